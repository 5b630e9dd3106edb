/*
 * Shows a list of minute counts, held as strings, in a RecyclerView, formatting each as minutes,
 * hours or days and drawing one selected row bold in the selected colour. The selected position
 * lives in lastSelectedItem. The constructor or setTimes sets it from a minute value, and clicks
 * in TimesListHolder move it. A click re-binds the old and new rows and reports the chosen minutes
 * to the optional OnSelectedTimeListener. Every entry must parse as an int, because both binding
 * and clicks call Integer.parseInt on it.
 */
package com.selriria.selriria.view.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selriria.selriria.R;

import java.util.ArrayList;

public class TimesListAdapter extends RecyclerView.Adapter<TimesListAdapter.TimesListHolder> {

    private ArrayList<String> mTimes;
    /**
     * Position of the highlighted row, or -1 when no row matches, which is also what indexOf
     * returns for an absent value.
     */
    private int lastSelectedItem = -1;
    private final Context mContext;
    private final Typeface mTypefaceThin;
    private final Typeface mTypefaceBold;
    private OnSelectedTimeListener mOnSelectedTimeListener;

    public TimesListAdapter(Context context, ArrayList<String> data, int initialTime) {
        super();
        mTimes = data;
        mContext = context;
        mTypefaceThin = Typeface.createFromAsset(context.getAssets(), "Lato-Thin.ttf");
        mTypefaceBold = Typeface.createFromAsset(context.getAssets(), "Lato-Bold.ttf");
        // The match is on the exact string form of the value, so 30 finds an entry "30" but not
        // "030".
        lastSelectedItem = data.indexOf(String.valueOf(initialTime));
    }

    public void setOnSelectedTimeListener(OnSelectedTimeListener listener) {
        mOnSelectedTimeListener = listener;
    }

    public int getLastSelectedItem() {
        return lastSelectedItem;
    }

    /**
     * No notify call is made here, so visible rows keep their old text and highlight until the
     * adapter is refreshed.
     */
    public void setTimes(ArrayList<String> times, int lastItem) {
        this.mTimes = times;
        lastSelectedItem = mTimes.indexOf(String.valueOf(lastItem));
    }

    public class TimesListHolder extends RecyclerView.ViewHolder{

        public TextView timeText;
        public TimesListHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.time_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks while the holder has no adapter position, for example during
                    // removal or before layout.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The old row is re-bound before the index moves, so it is redrawn thin; the
                    // new row is re-bound after, so it is redrawn bold.
                    notifyItemChanged(lastSelectedItem);
                    lastSelectedItem = getAdapterPosition();
                    if (mOnSelectedTimeListener != null) {
                        // The listener gets the entry parsed back to an int, so an entry "90"
                        // reports 90.
                        mOnSelectedTimeListener.durationSelected(Integer.parseInt(mTimes.get(lastSelectedItem)));
                    }
                    notifyItemChanged(lastSelectedItem);
                }
            });
        }
    }

    @Override
    public TimesListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.time_picker_item_list, parent, false);
        return new TimesListHolder(view);
    }

    @Override
    public void onBindViewHolder(TimesListHolder holder, int position) {
        // For example, "30" formats as "30min", "120" formats as "2.0h" and is trimmed to "2h", and "2880" becomes "2d".
        // The ",0" replace covers locales that use a decimal comma.
        int time  = Integer.parseInt(mTimes.get(position));
        // Float division keeps fractions: 90 gives 1.5 and shows as "1.5h".
        float timeHours = (time/60f);
        float timeMinutes = time;
        float timeDays = (timeHours/24f);

        StringBuilder timeBuilder = new StringBuilder();
        // A value of 0 leaves the text empty, because each branch appends only for a non-zero
        // amount.
        if (time < 60) {
            if (timeMinutes != 0) {
                timeBuilder.append(String.format("%.0fmin", timeMinutes));
            }
        } else if (time < 1440) {
            if (timeHours != 0) {
                // Rounding to one decimal can reach the next unit: 1439 gives 23.98, formatted
                // "24.0h" and trimmed to "24h".
                timeBuilder.append(String.format("%.1fh", timeHours).replace(".0", "").replace(",0",""));
            }
        } else {
            if (timeDays != 0) {
                timeBuilder.append(String.format("%.1fd", timeDays).replace(".0", "").replace(",0",""));
            }
        }
        holder.timeText.setText(timeBuilder.toString());
        // Both branches set typeface and colour, so a recycled holder never keeps the previous
        // row's style.
        if (position != lastSelectedItem) {
            holder.timeText.setTypeface(mTypefaceThin);
            holder.timeText.setTextColor(ContextCompat.getColor(mContext, R.color.time_text_unselected_color));
        } else {
            holder.timeText.setTypeface(mTypefaceBold);
            holder.timeText.setTextColor(ContextCompat.getColor(mContext, R.color.time_text_selected_color));
        }
    }

    @Override
    public int getItemCount() {
        return mTimes.size();
    }

    public interface OnSelectedTimeListener {
        void durationSelected(int minutes);
    }
}
