/*
 * Formats a float price into text for buttons and text views on the parking detail screen. The
 * amount is paired with a localized currency string, a reservation prefix or a fixed currency
 * suffix. Every method builds the amount the same way: two decimals, the decimal separator forced
 * to a period, and a trailing ".00" dropped for whole amounts. A missing string resource is only
 * logged, and the view keeps its previous text.
 */
package com.selriria.selriria.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.Button;
import android.widget.TextView;

import com.selriria.selriria.R;
import com.selriria.selriria.view.LatoFontsBbutton;
import com.selriria.selriria.view.LatoFontsTextView;

import java.text.DecimalFormat;
import java.util.Locale;

public class ViewUtils {
    //Utility class with static methods used to modify the View

    //<editor-fold desc="Displaying the price on the top of the parking detail activity BEGIN">

    public static void displayPriceOfParkingDetail(Activity activity,
                                                   LatoFontsBbutton button, float price) {
        try {
            // "0.00" always prints two decimals and never groups thousands, e.g. 1234.5 gives
            // "1234.50".
            DecimalFormat formater = new DecimalFormat("0.00");
            // DecimalFormat follows the default locale, so where the separator is a comma the
            // output is "1234,50"; the pattern has no grouping, so that is the only comma, and
            // this step turns it into "1234.50".
            String formatPrice = formater.format(price).replace(",", ".");
            // Dropping ".00" shows whole prices without cents: 12f gives "12.00" and then "12",
            // while 12.5f stays "12.50". The text reads as the reservation string, a space, the
            // currency string and then the amount.
            button.setText(activity.getResources().getString(R.string.reserve_parking_for_x) + " " + activity
                    .getResources().getString(R.string.dollar_text)
                    + formatPrice.replace(".00", ""));
        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught, and the view keeps whatever text it had before.
            e.printStackTrace();
        }
    }

    /**
     * Uses the same amount formatting, but puts the currency string before the amount with no
     * reservation prefix, e.g. 7.25f shows that string followed by "7.25".
     */
    public static void displayPriceOnlyOfParkingDetail(Activity activity,
                                                   TextView button, float price) {
        try {
            DecimalFormat formater = new DecimalFormat("0.00");
            String formatPrice = formater.format(price).replace(",", ".");
            button.setText( activity
                    .getResources().getString(R.string.dollar_text)
                    + formatPrice.replace(".00", ""));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * Puts the amount first and the euro_text string right after it with no space, e.g. 3f shows
     * "3" followed by that string.
     */
    public static void displayPriceOnlyOfParkingDetailNonePanda(Activity activity,
                                                       TextView button, float price) {
        try {
            DecimalFormat formater = new DecimalFormat("0.00");
            String formatPrice = formater.format(price).replace(",", ".");
            button.setText( formatPrice.replace(".00", "") +
                    activity
                    .getResources().getString(R.string.euro_text)
                    );
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends a literal " SEK" rather than a resource string, so 40.5f displays "40.50 SEK".
     */
    public static void displayPriceOnlyOfParkingDetailParkopedia(Activity activity,
                                                       TextView button, float price) {
        try {
            DecimalFormat formater = new DecimalFormat("0.00");
            String formatPrice = formater.format(price).replace(",", ".");
            button.setText( formatPrice.replace(".00", "") +
                    " SEK"
            );
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the button overloads, shows only the currency string and the amount, with no
     * reservation prefix.
     */
    public static void displayPriceOfParkingDetail(Activity activity,
                                                   LatoFontsTextView textView, float price) {
        try {
            if(Locale.getDefault().getLanguage().equals("en")){
            }
            DecimalFormat formater = new DecimalFormat("0.00");

            String formatPrice = formater.format(price).replace(",", ".");
            textView.setText(activity
                    .getResources().getString(R.string.dollar_text) + formatPrice.replace(".00", ""));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Produces the same text as the LatoFontsBbutton overload, for a plain Button.
     */
    public static void displayPriceOfParkingDetail(Activity activity,
                                                   Button button, float price) {
        try {
            DecimalFormat formater = new DecimalFormat("0.00");
            String formatPrice = formater.format(price).replace(",", ".");
            button.setText(activity.getResources().getString(R.string.reserve_parking_for_x) + " " + activity
                    .getResources().getString(R.string.dollar_text)
                    + formatPrice.replace(".00", ""));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
    //</editor-fold>
}
