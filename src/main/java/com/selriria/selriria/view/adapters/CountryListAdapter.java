/*
 * Binds a flat list of CountryHolder entries into a RecyclerView in which entries whose name is a
 * single character render as section headers and all others as selectable country rows.
 * getItemViewType picks the row kind, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it. A country row may show a "+code" dialling prefix from libphonenumber
 * and a flag drawable found by resource name, which is cached back on the CountryHolder. Taps on
 * country rows go to the OnCountryPickerListener given to setOnCountryPickerListener; header rows
 * have no click handling.
 */
package com.selriria.selriria.view.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.selriria.selriria.R;
import com.selriria.selriria.holders.CountryHolder;
import com.selriria.selriria.utils.SelririaUtils;

import java.util.List;

/**
 * Country List Adapter for country picker view
 */

public class CountryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and tested in onCreateViewHolder; they only need
     * to differ from each other.
     */
    private final int HEADER = 1;
    private final int ITEM = 2;
    /**
     * Kept by reference, not copied; headers and countries share this one list, so an adapter
     * position indexes both kinds.
     */
    private final List<CountryHolder> mCountryHolderList;
    /**
     * Created lazily on the first bind that needs a prefix, so a list shown without prefixes never
     * touches PhoneNumberUtil.
     */
    private PhoneNumberUtil mPhoneNumberUtil;
    private OnCountryPickerListener mOnCountryPickerListener;
    private boolean isWithPhonePrefix;
    private Typeface mTextTypeface;
    private Context mContext;


    public CountryListAdapter(Context context, List<CountryHolder> countryHolders,
                              boolean isNeedWithPhonePrefix) {
        mCountryHolderList = countryHolders;
        // The font is loaded from assets once here and reused for every bound row instead of on
        // each bind.
        mTextTypeface = Typeface.createFromAsset(context.getAssets(),
                "Lato-Regular.ttf");
        mContext = context;
        isWithPhonePrefix = isNeedWithPhonePrefix;
    }

    public void setOnCountryPickerListener(OnCountryPickerListener onCountryPickerListener) {
        mOnCountryPickerListener = onCountryPickerListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than HEADER gets a country row.
        return viewType == HEADER ?  new CountryListHolderHeader(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.country_list_header, parent, false)) : new CountryListHolderItem(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.country_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The two instanceof checks pick the binding for whichever holder type onCreateViewHolder
        // made for this position.
        if (holder instanceof CountryListHolderHeader) {
            ((CountryListHolderHeader)holder).countryHeader.setText(mCountryHolderList.get(position).getName());
            ((CountryListHolderHeader)holder).countryHeader.setTypeface(mTextTypeface);
        }

        if (holder instanceof CountryListHolderItem) {
            CountryHolder countryHolder = mCountryHolderList.get(position);
            ((CountryListHolderItem)holder).countryFirstText.setTypeface(mTextTypeface);
            ((CountryListHolderItem)holder).countryFirstText.setText(countryHolder.getName());

            if (isWithPhonePrefix) {
                if (mPhoneNumberUtil == null) {
                    mPhoneNumberUtil = PhoneNumberUtil.getInstance();
                }
                ((CountryListHolderItem)holder).countrySecondText.setVisibility(View.VISIBLE);
                // Tries the mobile example number first; for region "DE" its country code is 49,
                // so the row shows "+49".
                Phonenumber.PhoneNumber phoneNumber = mPhoneNumberUtil
                        .getExampleNumberForType(countryHolder.getIsoLocale(), PhoneNumberUtil.PhoneNumberType.MOBILE);

                // Falls back to the region's general example number when no mobile example exists.
                if(phoneNumber == null){
                    phoneNumber = mPhoneNumberUtil.getExampleNumber(countryHolder.getIsoLocale());
                }

                // When neither lookup yields a number, the prefix view is hidden so a recycled row
                // does not keep another country's code.
                if (phoneNumber != null) {
                    ((CountryListHolderItem)holder).countrySecondText.setTypeface(mTextTypeface);
                    ((CountryListHolderItem)holder).countrySecondText.setText("+" + phoneNumber.getCountryCode());
                } else  {
                    // if it failed to retrieve phone code abort without phone number
                    ((CountryListHolderItem)holder).countrySecondText.setVisibility(View.GONE);
                }
            } else {
                ((CountryListHolderItem)holder).countrySecondText.setVisibility(View.GONE);
            }

            // A flag id of 0 means not yet resolved. The resource name is SelririaUtils.getFlagUri
            // plus the lowercased ISO code, and the result is stored on the holder so later binds
            // skip getIdentifier. getIdentifier returns 0 when nothing matches, so such a country
            // is looked up again on every bind.
            if (countryHolder.getFlagId() == 0 && countryHolder.getIsoLocale() != null) {
                countryHolder.setFlagId(mContext.getResources().getIdentifier(
                        SelririaUtils.getFlagUri(mContext)
                                + countryHolder.getIsoLocale().toLowerCase(), null, null));
            }
            int id = countryHolder.getFlagId();
            // The else branch clears any flag left on the recycled view by an earlier row.
            if (id != 0) {
                Drawable drawable = ContextCompat.getDrawable(mContext, id);
                ((CountryListHolderItem)holder).countryFirstText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            } else {
                ((CountryListHolderItem)holder).countryFirstText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mCountryHolderList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An entry whose name has exactly one character, such as "A", is a header; every longer
        // name is a country row.
        String countryHeaderTitle = mCountryHolderList.get(position).getName();
        return countryHeaderTitle.length() == 1 ? HEADER : ITEM;
    }

    public final class CountryListHolderHeader extends RecyclerView.ViewHolder  {
        public TextView countryHeader;

        public CountryListHolderHeader(View itemView) {
            super(itemView);
            countryHeader = (TextView) itemView.findViewById(R.id.country_cell_separator);
        }
    }

    public final class CountryListHolderItem extends RecyclerView.ViewHolder implements View.OnClickListener  {
        public TextView countryFirstText;
        public TextView countrySecondText;

        public CountryListHolderItem(View itemView) {
            super(itemView);
            countryFirstText = (TextView) itemView.findViewById(R.id.country_cell_firstText);
            countrySecondText = (TextView) itemView.findViewById(R.id.country_cell_secondText);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while an adapter update is pending; the guard
            // drops such taps and taps made before a listener is set.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION && mCountryHolderList != null && mCountryHolderList.size() != 0 && mOnCountryPickerListener != null){
                mOnCountryPickerListener.onCountryPicked(mCountryHolderList.get(position));
            }
        }
    }
    /**
     * Receives the CountryHolder of the tapped country row; header rows never call it.
     */
    public interface OnCountryPickerListener {
        void onCountryPicked(CountryHolder countryHolder);
    }

}
