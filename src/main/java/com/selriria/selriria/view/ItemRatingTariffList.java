/*
 * Shows one tariff row. addData shows either a plus icon or the raw option text, strips the start
 * and end times down to digits, and maps the item's pressure to a probability label appended to a
 * localized prefix.
 */
package com.selriria.selriria.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selriria.selriria.R;
import com.selriria.selriria.view.model.RatingTariffItems;

public class ItemRatingTariffList extends RelativeLayout {

    private final TextView txt_start_time,
            txt_end_time,
            txt_name,
            txt_duration;

    private final ImageView img_plus;

    /**
     * Labels ordered from very low to high probability; addData picks one by pressure band.
     */
    private int[] probabilityType = new int []{R.string.very_low_probability, R.string.low_probability, R.string.medium_probability, R.string.high_probability};


    public ItemRatingTariffList(Context context, Activity activity) {
        super(context);

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.item_lst_rating_tariff, this, true);

        txt_start_time = (TextView) findViewById(R.id.txt_start_time);
        txt_end_time = (TextView) findViewById(R.id.txt_end_time);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_duration = (TextView) findViewById(R.id.txt_duration);
        img_plus = (ImageView) findViewById(R.id.img_plus);
    }



    public void addData(RatingTariffItems items) throws Exception {
        // Any option containing "plus" hides the duration text. Only the exact values 1plus to
        // 4plus set an icon, so any other such value leaves the image with whatever background it
        // already had. The option is read without a null check.
        if (items.getOption().contains("plus")) {
            txt_duration.setVisibility(View.GONE);
            img_plus.setVisibility(View.VISIBLE);

            if (items.getOption().equals("1plus")) {
                img_plus.setBackgroundResource(R.drawable.ic_1plus);
            } else if (items.getOption().equals("2plus")) {
                img_plus.setBackgroundResource(R.drawable.ic_2plus);
            } else if (items.getOption().equals("3plus")) {
                img_plus.setBackgroundResource(R.drawable.ic_3plus);
            } else if (items.getOption().equals("4plus")) {
                img_plus.setBackgroundResource(R.drawable.ic_4plus);
            }

        } else {
            txt_duration.setVisibility(View.VISIBLE);
            img_plus.setVisibility(View.GONE);
            txt_duration.setText(items.getOption());
        }

        // Every non-digit character is removed, so "08:30" is shown as "0830".
        txt_start_time.setText(items.getStartTime().replaceAll("[^0-9]",""));
        txt_end_time.setText(items.getEndTime().replaceAll("[^0-9]",""));
        String parkingProbabilityText = getResources().getString(R.string.txt_parking_probability_text);
        // Higher pressure means lower probability: 7 or more gives very low, at least 5 but under
        // 7 gives low, at least 3 but under 5 gives medium, and under 3 gives high. For example,
        // pressure 6 gives low. The medium default stays only if no branch matches.
        int parkintProbabilityType = probabilityType[2];
        if(items.getPressure() >= 7){
            parkintProbabilityType = probabilityType[0];
        }else if(items.getPressure() >= 5){
            parkintProbabilityType = probabilityType[1];
        }else if(items.getPressure() >= 3){
            parkintProbabilityType = probabilityType[2];
        }else if(items.getPressure() < 3){
            parkintProbabilityType = probabilityType[3];
        }
        // The final text is the localized prefix, one space, then the chosen label.
        txt_name.setText(parkingProbabilityText + " " + getResources().getString(parkintProbabilityType));
    }

}
