/*
 * Shows a list of events in a RecyclerView and implements StickyHeaderAdapter so that a
 * sticky-header decoration can group the rows under section headers. Both the rows and the headers
 * are driven by eventList: getHeaderId groups rows by each item's getPosHeader, and
 * onBindHeaderViewHolder labels each header with the getTagHeader of the row at that position.
 * Each row shows the event's name, location and start time, and its image is loaded asynchronously
 * through the shared Universal Image Loader singleton, with a progress bar and a default icon as
 * fallback. Row clicks go to the hosting Context, which must implement ListEventParkingListener.
 */
package com.selriria.selriria.view.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selriria.selriria.R;
import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.utils.DateUtils;
import com.selriria.selriria.view.model.EventHomeItems;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListEventParkingAdapter extends RecyclerView.Adapter<ListEventParkingAdapter.MyViewHolder> implements StickyHeaderAdapter<ListEventParkingAdapter.HeaderHolder> {

    /**
     * Source for every row, header id and header label; the adapter and header callbacks both
     * index it by adapter position, so the list must not change without notifying the adapter.
     */
    private List<EventHomeItems> eventList = new ArrayList<>();
    private List<EventHomeItems> mListHeader = new ArrayList<>();
    private long headerPos;
    private ImageLoader imageLoader;
    private String lastTimeHeader;
    private final ListEventParkingListener listener;


    /**
     * The caller's list is stored by reference. The Context is used both to configure the image
     * loader and as the click listener.
     */
    public ListEventParkingAdapter(List<EventHomeItems> moviesList, Context activity, List<EventHomeItems> mListHeader) {
        this.eventList = moviesList;
        this.mListHeader = mListHeader;
        // The shared loader is configured here, before any displayImage call in onBindViewHolder
        // can use it.
        imageLoader = ImageLoader.getInstance(); // Get singleton instance
        imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        // Precondition: the Context must implement ListEventParkingListener, or this cast throws
        // ClassCastException while the adapter is being built.
        this.listener = (ListEventParkingListener) activity;

    }

    /**
     * The decoration treats adjacent rows with the same id as one section, so rows in a section
     * must be contiguous in eventList and carry equal getPosHeader values.
     */
    @Override
    public long getHeaderId(int position) {
        EventHomeItems item = eventList.get(position);
        return item.getPosHeader();
    }

    private int returnPosition(String tag) {
        int pos = 0;
        boolean isLangDe = Locale.getDefault().getLanguage().equals("de");
        boolean isLangFr = Locale.getDefault().getLanguage().equals("fr");
        boolean isLangUs;
        if (!isLangDe && !isLangFr)
            isLangUs = true;
        else
            isLangUs = false;
        for (int i = 0; i < mListHeader.size(); i++) {
            String tmp1 = DateUtils.getShortDateValueEvent(mListHeader.get(i).getStartTime(), GuidanceActivity.curTimezone, isLangUs);
            if (tag.equals(tmp1)) {
                pos = i;
                break;
            }
        }
        return pos;
    }


    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // The root of this header layout must itself be a TextView, because HeaderHolder casts the
        // whole view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reclycler_section_header, parent, false);
        return new HeaderHolder(view);
    }


    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {

        // The header label is taken from the row at the given position, so every row in a section
        // should carry the same tag header.
        final EventHomeItems item = eventList.get(position);
        if (item != null) {
            viewholder.header.setText(item.getTagHeader());
        }
    }

    /**
     * Looks up the row's views once per holder, so each recycled bind only sets their values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView eventName, eventDesc, eventDate, eventTime;
        public RelativeLayout itemClick, item_bg;
        public ImageView icon;
        public ProgressBar loading;

        public MyViewHolder(View view) {
            super(view);

            eventName = (TextView) view.findViewById(R.id.event_parking_name);
            eventDesc = (TextView) view.findViewById(R.id.event_parking_desc);
            eventDate = (TextView) view.findViewById(R.id.event_parking_date);
            eventTime = (TextView) view.findViewById(R.id.event_parking_time);

            itemClick = (RelativeLayout) view.findViewById(R.id.itemClick);
            item_bg = (RelativeLayout) view.findViewById(R.id.item_bg);

            icon = (ImageView) view.findViewById(R.id.event_parking_icon);
            loading = (ProgressBar) view.findViewById(R.id.loading);
        }
    }

    /**
     * Wraps a header view whose root is the label TextView itself.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView header;

        public HeaderHolder(View itemView) {
            super(itemView);

            this.header = (TextView) itemView;
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {

        // A null item is skipped entirely, so no row content is set for it.
        final EventHomeItems item = eventList.get(position);
        if (item != null) {
            // Backgrounds alternate by position: positions 0, 2 and 4 get #00004b, and positions
            // 1, 3 and 5 get #00005c.
            if (position % 2 == 0) {
                holder.item_bg.setBackgroundColor(Color.parseColor("#00004b"));
            } else {
                holder.item_bg.setBackgroundColor(Color.parseColor("#00005c"));
            }
            // Name and location fall back to an empty string, so every bind sets both texts and a
            // recycled holder never keeps another event's text.
            holder.eventName.setText(item.getName() != null ? item.getName() : "");
            holder.eventDesc.setText(item.getLocationName() != null ? item.getLocationName() : "");

            // The date field is always hidden. Only the start time is shown, formatted for
            // GuidanceActivity.curTimezone.
            holder.eventDate.setVisibility(View.GONE);
            holder.eventTime.setText(DateUtils.getTimeValueEvent(item.getStartTime(), GuidanceActivity.curTimezone));


            // loadImage
            if (item.getImage() != null && !item.getImage().isEmpty()) {
                // The spinner stays visible until one of the listener callbacks below hides it.
                holder.loading.setVisibility(View.VISIBLE);
                imageLoader.displayImage(item.getImage(), holder.icon,
                        new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            // On failure the spinner is hidden and the default event icon is set
                            // as the icon's background.
                            @Override
                            public void onLoadingFailed(String s, View view,
                                                        FailReason failReason) {
                                holder.loading.setVisibility(View.GONE);
                                holder.icon.setBackgroundResource(R.drawable.default_icon_event);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view,
                                                          Bitmap bitmap) {
                                // On success only the spinner is hidden; the loader has already
                                // placed the bitmap into the icon view.
                                holder.loading.setVisibility(View.GONE);

                            }

                            // A cancelled load is treated like a failure.
                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                holder.loading.setVisibility(View.GONE);
                                holder.icon.setBackgroundResource(R.drawable.default_icon_event);
                            }
                        });
            } else {
                // With a null or empty image URL, no load starts and the default icon is shown at
                // once.
                holder.loading.setVisibility(View.GONE);
                holder.icon.setBackgroundResource(R.drawable.default_icon_event);
            }

            // The listener is replaced on each bind, so a click always reports the item bound most
            // recently to this holder.
            holder.itemClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickEventItem(item);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself. The
        // parent is still passed so the layout parameters take effect.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_parking_item_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Implemented by the host Context passed to the constructor; called with the EventHomeItems of
     * the row that was clicked.
     */
    public interface ListEventParkingListener {
        void onClickEventItem(EventHomeItems item);
    }



}
