/*
 * Compound view that shows either a price or a probability word in place of the price. A price is
 * split into whole and fractional parts, with a currency label before or after it. initialize
 * inflates the layout and binds the four labels once per construction. setPrice colors all labels
 * with the icon color and picks the label arrangement from the currency resource id.
 * setProbability recolors them white and writes one of four probability strings into the integer
 * label. Each call rewrites the colors and the integer label, so the last call decides what is
 * shown.
 */
package com.selriria.selriria.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selriria.selriria.R;

import java.util.Locale;

public class PriceView extends LinearLayout {

    private TextView mIntegerPricePart;
    private TextView mFloatPricePart;
    private TextView labelCurrencyFirst;
    private TextView labelCurrencySecond;
    /**
     * Indexes 0 to 3 run from very low to high probability; setProbability picks the index from a
     * percentage.
     */
    private int[] probabilityType = {
            R.string.very_low_probability,
            R.string.low_probability,
            R.string.medium_probability,
            R.string.high_probability
    };

    public PriceView(Context context) {
        super(context);
        initialize(context);
    }

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public PriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PriceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context);
    }

    private void initialize(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.price_view_layout, this, true);
        mIntegerPricePart = (TextView) findViewById(R.id.integer_part_price);
        labelCurrencyFirst = (TextView) findViewById(R.id.labelCurrencyFirst);
        labelCurrencySecond = (TextView) findViewById(R.id.labelCurrencySecond);
        mFloatPricePart = (TextView) findViewById(R.id.float_part_price);
    }

    /**
     * Typefaces go only on the two price parts, never on the currency labels.
     */
    public void setIntegerPartTypeFace(Typeface tf) {
        mIntegerPricePart.setTypeface(tf);
    }

    public void setFloatPartTypeFace(Typeface tf) {
        mFloatPricePart.setTypeface(tf);
    }

    public void setPrice(float price, int currencyId, String parkingPriceFree){
        // The colors are set before the zero check. A price of 0 shows parkingPriceFree in place
        // of the number and hides both labels.
        labelCurrencySecond.setTextColor(getResources().getColor(R.color.selriria_icon_colors));
        mFloatPricePart.setTextColor(getResources().getColor(R.color.selriria_icon_colors));
        labelCurrencyFirst.setTextColor(getResources().getColor(R.color.selriria_icon_colors));
        mIntegerPricePart.setTextColor(getResources().getColor(R.color.selriria_icon_colors));

        // %.2f rounds to two decimals using the default locale, so 3.456 becomes "3.46" or "3,46".
        String PriceText = String.format(Locale.getDefault(), "%.2f", price);
        // This is an exact float comparison: 0.001 is not zero, formats as "0.00" and, with the
        // euro id, shows 0 with the currency label.
        if (price == 0) {
            mIntegerPricePart.setText(parkingPriceFree);
            labelCurrencySecond.setVisibility(View.GONE);
            labelCurrencyFirst.setVisibility(View.GONE);
            mFloatPricePart.setText("");
            mIntegerPricePart.requestLayout();
            return;
        }
        // The decimal separator depends on the default locale
        boolean isHasQuote = PriceText.contains(",");
        // split takes a regex, so the dot must be escaped; "12.50" gives ["12", "50"].
        String[] priceParts = isHasQuote ? PriceText.split(",") : PriceText.split("\\.");

        // The else branch runs when the formatted text contains neither ',' nor '.', and it then
        // shows that text whole.
        if (priceParts.length >= 2) {
            // currencyId is compared against string resource ids: the euro id puts the label after
            // the number, the dollar id puts it before, and any other id shows parkingPriceFree.
            if (currencyId == R.string.euro_text) {
                mIntegerPricePart.setText(String.format(Locale.getDefault(), "%d", Integer.parseInt(priceParts[0])));
                // A fraction of "00" parses to 0, so 5.00 shows "5" with no decimals while 5.05
                // shows "5" and ".05"; the fraction always follows a dot, even when the locale
                // formatted it with a comma.
                if (Integer.parseInt(priceParts[1]) > 0) {
                    mFloatPricePart.setText(String.valueOf("." + priceParts[1]));
                    labelCurrencySecond.setVisibility(View.VISIBLE);
                    labelCurrencyFirst.setVisibility(View.GONE);
                    labelCurrencySecond.setText(getContext().getString(currencyId));
                } else {
                    mFloatPricePart.setText("");
                    labelCurrencySecond.setVisibility(View.VISIBLE);
                    labelCurrencyFirst.setVisibility(View.GONE);
                    labelCurrencySecond.setText(getContext().getString(currencyId));
                }
            } else if (currencyId == R.string.dollar_text) {
                mIntegerPricePart.setText(String.valueOf(Integer.parseInt(priceParts[0])));
                labelCurrencyFirst.setVisibility(View.VISIBLE);
                labelCurrencySecond.setVisibility(View.GONE);
                labelCurrencyFirst.setText(getContext().getString(currencyId));
                // Same fraction rule as the euro branch: 7.50 shows the label, then "7" and ".50".
                if (Integer.parseInt(priceParts[1]) > 0) {
                    mFloatPricePart.setText("." + priceParts[1]);
                } else {
                    mFloatPricePart.setText("");
                }
            } else {
                mIntegerPricePart.setText(parkingPriceFree);
                labelCurrencySecond.setVisibility(View.GONE);
                labelCurrencyFirst.setVisibility(View.GONE);
                mFloatPricePart.setText("");
            }
        } else {
            if (currencyId == R.string.euro_text) {
                mIntegerPricePart.setText(String.valueOf(PriceText));
                labelCurrencySecond.setVisibility(View.VISIBLE);
                labelCurrencyFirst.setVisibility(View.GONE);
                labelCurrencySecond.setText(getContext().getString(currencyId));
            } else if (currencyId == R.string.dollar_text) {
                mIntegerPricePart.setText(String.valueOf(PriceText));
                labelCurrencyFirst.setVisibility(View.VISIBLE);
                labelCurrencySecond.setVisibility(View.GONE);
                labelCurrencyFirst.setText(getContext().getString(currencyId));
            } else {
                mIntegerPricePart.setText(parkingPriceFree);
                labelCurrencySecond.setVisibility(View.GONE);
                labelCurrencyFirst.setVisibility(View.GONE);
                mFloatPricePart.setText("");
            }
        }
        // Lets the row remeasure after the integer text width has changed.
        mIntegerPricePart.requestLayout();

    }

    /**
     * Expects text such as "60%"; text without '%' keeps the medium index. Only the label colors
     * change here, so the labels keep whatever visibility setPrice last gave them.
     */
    public void setProbability(String probability) {

        labelCurrencySecond.setTextColor(getResources().getColor(R.color.white_color));
        mFloatPricePart.setTextColor(getResources().getColor(R.color.white_color));
        labelCurrencyFirst.setTextColor(getResources().getColor(R.color.white_color));
        mIntegerPricePart.setTextColor(getResources().getColor(R.color.white_color));

        Log.v("TEST", "setProbability: " + probability);
        int type = 2;
        // parseInt throws NumberFormatException when the text is not a plain integer once '%' is
        // removed, for example "12.5%" or " 40%".
        if (probability.contains("%")) {
            int nProbability = Integer.parseInt(probability.replace("%", ""));
            // Below 25 gives 0, 25 to 49 gives 1, 51 to 74 gives 2 and above 75 gives 3; exactly
            // 50 or 75 matches no branch and keeps 2.
            if (nProbability > 50 && nProbability < 75) {
                type = 2;
            } else if (nProbability < 25) {
                type = 0;
            } else if (nProbability < 50) {
                type = 1;
            } else if (nProbability > 75) {
                type = 3;
            }
        }

        mIntegerPricePart.requestLayout();
        // setText with an int resolves it as a string resource, so the label shows the probability
        // word.
        mIntegerPricePart.setText(this.probabilityType[type]);
        mFloatPricePart.setText("");
    }
}
