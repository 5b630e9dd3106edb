/*
 * RecyclerView adapter that shows Amenity items, each as one row with the amenity's description as
 * text and an icon chosen from its numeric value. onCreateViewHolder inflates item_amenities, and
 * the holder caches the icon and text views, so onBindViewHolder only sets content. getItemCount
 * takes its size from the list the constructor received, which the adapter keeps as is rather than
 * copying.
 */
package com.selriria.selriria.detail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selriria.selriria.R;
import com.selriria.selriria.model.parkingpandamodel.Amenity;

import java.util.ArrayList;
import java.util.List;

public class ListAmenitiesAdapter extends RecyclerView.Adapter<ListAmenitiesAdapter.MyViewHolder> {

    /**
     * The constructor replaces this with its argument, and getItemCount calls size on it, so that
     * argument must not be null.
     */
    private List<Amenity> dataSet = new ArrayList<>();
    /**
     * Keys in the same order as the icon cases in onBindViewHolder: index i matches value i + 1,
     * for example index 10 is evcharging, which is value 11.
     */
    private String [] arrAmenities = {"alwaysopen", "covered", "valet", "accessible", "onsiteStaff", "rvParking", "tailgating", "restrooms", "shuttle", "inout", "evcharging", "overnight", "gate", "bus", "elevator"};

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgAmenty;
        public TextView nameAmenty;

        /**
         * The views are looked up once per holder, so recycled rows reuse them without calling
         * findViewById again.
         */
        public MyViewHolder(View view) {
            super(view);

            imgAmenty = (ImageView) view.findViewById(R.id.imgAmenty);
            nameAmenty = (TextView) view.findViewById(R.id.nameAmenty);
        }
    }

    /**
     * The list is kept by reference, so later changes to it show once the adapter is notified.
     */
    public ListAmenitiesAdapter(List<Amenity> moviesList) {

        dataSet = moviesList;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // RecyclerView passes a position below getItemCount, which means below the list size.
        Amenity dataItem = dataSet.get(position);
        // A null entry is skipped entirely, so a recycled holder keeps the text and icon of the
        // item it last showed.
        if (dataItem != null) {

            holder.nameAmenty.setText(dataItem.getDescription());

            // Values 1 to 15 follow the order of arrAmenities, so 1 is alwaysopen and 11 is
            // evcharging. Any other value clears the recycled holder's old background, so
            // the row shows no icon.
            switch (dataItem.getValue()) {

                case 1:
                    holder.imgAmenty.setBackgroundResource(R.drawable.icon_details_amenities_alwaysopen);
                    break;
                case 2:
                    holder.imgAmenty.setBackgroundResource(R.drawable.icon_details_amenities_covered);
                    break;
                case 3:
                    holder.imgAmenty.setBackgroundResource(R.drawable.icon_details_amenities_valet);
                    break;
                case 4:
                    holder.imgAmenty.setBackgroundResource(R.drawable.icon_details_amenities_accessible);
                    break;
                case 5:
                    holder.imgAmenty.setBackgroundResource(R.drawable.icon_details_amenities_onsitestaff);
                    break;
                case 6:
                    holder.imgAmenty.setBackgroundResource(R.drawable.icon_details_amenities_rvparking);
                    break;
                case 7:
                    holder.imgAmenty.setBackgroundResource(R.drawable.icon_details_amenities_tailgating);
                    break;
                case 8:
                    holder.imgAmenty.setBackgroundResource(R.drawable.icon_details_amenities_restrooms);
                    break;
                case 9:
                    holder.imgAmenty.setBackgroundResource(R.drawable.icon_details_amenities_shuttle);
                    break;
                case 10:
                    holder.imgAmenty.setBackgroundResource(R.drawable.icon_details_amenities_inout);
                    break;
                case 11:
                    holder.imgAmenty.setBackgroundResource(R.drawable.icon_details_amenities_evcharging);
                    break;
                case 12:
                    holder.imgAmenty.setBackgroundResource(R.drawable.icon_details_amenities_overnight);
                    break;
                case 13:
                    holder.imgAmenty.setBackgroundResource(R.drawable.icon_details_amenities_gate);
                    break;
                case 14:
                    holder.imgAmenty.setBackgroundResource(R.drawable.icon_details_amenities_bus);
                    break;
                case 15:
                    holder.imgAmenty.setBackgroundResource(R.drawable.icon_details_amenities_elevator);
                    break;
                default:
                    holder.imgAmenty.setBackgroundResource(0);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {

        return dataSet.size();
    }

    @Override
    public ListAmenitiesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row layout params from the RecyclerView
        // while leaving it to attach the row.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_amenities, parent, false);

        return new ListAmenitiesAdapter.MyViewHolder(itemView);
    }
}
