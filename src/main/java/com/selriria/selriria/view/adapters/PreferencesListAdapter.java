/*
 * Renders a mixed preferences list in a RecyclerView: section headers, plain text rows,
 * credit-card rows, car-number rows and add-item rows. Each PreferenceItem's getCurrentType value
 * is the view type, which picks the layout in onCreateViewHolder and the model class the item is
 * cast to in onBindViewHolder. Fonts and two resource strings are resolved once in the constructor
 * and reused on every bind. The holders read the adapter's shared item list and listener at click
 * time. They look up the clicked item by its current adapter position and forward the event to
 * OnPreferenceClickListener.
 */
package com.selriria.selriria.view.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.selriria.selriria.R;
import com.selriria.selriria.preference.PreferenceAddCar;
import com.selriria.selriria.preference.PreferenceAddCreditCard;
import com.selriria.selriria.preference.PreferenceCarNumber;
import com.selriria.selriria.preference.PreferenceCreditCard;
import com.selriria.selriria.preference.PreferenceDefaultItem;
import com.selriria.selriria.preference.PreferenceHeader;
import com.selriria.selriria.preference.PreferenceItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PreferencesListAdapter extends RecyclerView.Adapter {

    //Constants
    private static final int VIEW_TYPE_DEFAULT = 0;
    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_CAR_NUMBER = 2;
    private static final int VIEW_TYPE_EMPTY = 3;
    /**
     * Credit-card rows reuse the default text layout and holder, and both binding and the holder's
     * click handler tell them apart by this value; no constant uses 4.
     */
    private static final int VIEW_TYPE_CREDIT_CARD = 5;

    /**
     * Bold font for main and header text, regular font for secondary and car-number text.
     */
    private final Typeface mMainTextTypeface;
    private final Typeface mSecondaryTextTypeface;
    /**
     * strAddCreditCard is compared with card names to recognise the add-card row, and strNone
     * replaces a null card number; both are fixed to the resources read when the adapter is
     * created.
     */
    private final String strNone;
    private final String strAddCreditCard;

    private ArrayList<PreferenceItem> mAccountInfoItems;

    private PreferencesListAdapter.OnPreferenceClickListener mOnPreferenceClickListener;

    /**
     * A WeakReference does not by itself keep the Context reachable.
     */
    private WeakReference<Context> context;

    public PreferencesListAdapter(final Context context,
                                  final ArrayList<PreferenceItem> items) {
        mMainTextTypeface = Typeface.createFromAsset(context.getAssets(), "Lato-Bold.ttf");
        mSecondaryTextTypeface = Typeface.createFromAsset(context.getAssets(), "Lato-Regular.ttf");
        // The list is kept by reference, so changes the caller makes to it show up on the next
        // bind.
        this.mAccountInfoItems = items;
        strNone = context.getResources().getString(R.string.none);
        strAddCreditCard = context.getResources().getString(R.string.pref_add_credit_card);
        this.context = new WeakReference<>(context);
    }

    public void setAccountInfoItems(final List<PreferenceItem> items) {
        // The runtime list must be an ArrayList or this cast throws; no change notification is
        // sent here.
        this.mAccountInfoItems = (ArrayList<PreferenceItem>) items;
    }

    public void setOnPreferenceClickListener(final PreferencesListAdapter.OnPreferenceClickListener listener) {
        mOnPreferenceClickListener = listener;
    }


    /**
     * The car callbacks receive the value of getCarItemIndexInList stored on the item, not the
     * row's adapter position.
     */
    public interface OnPreferenceClickListener {
        void onDefaulItemClicked(PreferenceDefaultItem preferenceItem);
        void onRemoveCar(int carItemInTheList);
        void onEditCarClicked(int carItemInTheList);
        void onCreditCardClicked(PreferenceCreditCard preferenceItem);
        void onNewCarClicked();

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder holder;
        // Credit-card and default rows fall through to the same text layout.
        switch (viewType) {
            case VIEW_TYPE_CREDIT_CARD:
            case VIEW_TYPE_DEFAULT:
                holder = new PreferencesTextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_item, parent, false));
                break;
            case VIEW_TYPE_CAR_NUMBER:
                holder = new PreferenceCarNumberHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_car_number, parent, false));
                break;
            case VIEW_TYPE_EMPTY:
                holder = new EmptyItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_empty_item, parent, false));
                break;
            case VIEW_TYPE_HEADER:
                holder = new PreferencesHeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_header, parent, false));
                break;
            default:
                holder = new PreferencesTextHolder(parent);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        // Each case casts the item to the class that matches its type, so an item whose
        // getCurrentType disagrees with its class throws ClassCastException here.
        switch (getItemViewType(pos)) {
            case VIEW_TYPE_CREDIT_CARD:{
                PreferencesTextHolder item = (PreferencesTextHolder)holder;
                PreferenceCreditCard preferenceItem = (PreferenceCreditCard) mAccountInfoItems.get(pos);

                // A null name hides the main text and shows the number and edit button. A name
                // equal to the add-card string shows only the main text. An empty name hides the
                // main text but shows the number and edit button. Any other name shows all three.
                if(preferenceItem.getPaymentCard().getCardName()!=null){
                    item.mainText.setVisibility(View.VISIBLE);
                    item.mainText.setText(preferenceItem.getPaymentCard().getCardName());
                    if (preferenceItem.getPaymentCard().getCardName()
                            .equals(strAddCreditCard)) {
                        item.mainText.setTypeface(mMainTextTypeface);
                        item.edtButton.setVisibility(View.GONE);
                        item.secondaryText.setVisibility(View.GONE);

                    } else{
                        item.mainText.setTypeface(mMainTextTypeface);
                        item.secondaryText.setVisibility(View.VISIBLE);
                        item.edtButton.setVisibility(View.VISIBLE);
                    }

                    if (!preferenceItem.getPaymentCard().getCardName().isEmpty()) {
                        item.mainText.setVisibility(View.VISIBLE);
                    } else {
                            item.mainText.setVisibility(View.GONE);
                    }
                } else {
                    item.mainText.setVisibility(View.GONE);
                    item.secondaryText.setVisibility(View.VISIBLE);
                    item.edtButton.setVisibility(View.VISIBLE);
                }
                 // The number line is filled on every bind, even when hidden, with strNone
                 // standing in for a null number.
                 item.secondaryText.setText(
                            preferenceItem.getPaymentCard().getCardNumber() != null ?
                            preferenceItem.getPaymentCard().getCardNumber() : strNone
                            );
                item.secondaryText.setTypeface(mSecondaryTextTypeface);
                item.icon.setImageResource(preferenceItem.getIconResourceId());
                break;
            }
            case VIEW_TYPE_DEFAULT: {
                PreferencesTextHolder item = (PreferencesTextHolder)holder;
                PreferenceDefaultItem preferenceItem = (PreferenceDefaultItem) mAccountInfoItems.get(pos);
                item.mainText.setText(preferenceItem.getMainText());
                item.mainText.setTypeface(mMainTextTypeface);
                item.secondaryText.setText(preferenceItem.getSecondaryText());
                item.secondaryText.setTypeface(mSecondaryTextTypeface);
                item.icon.setImageResource(preferenceItem.getIconResource());
                // Rows whose icon is the country drawable hide the edit button; this is set both
                // ways because holders are reused between rows.
                if(preferenceItem.getIconResource() == R.drawable.ic_country){
                        item.edtButton.setVisibility(View.GONE);
                } else {
                        item.edtButton.setVisibility(View.VISIBLE);
                }
                break;
            }
            case VIEW_TYPE_CAR_NUMBER:{
                PreferenceCarNumberHolder item = (PreferenceCarNumberHolder)holder;
                PreferenceCarNumber preferenceItem = (PreferenceCarNumber) mAccountInfoItems.get(pos);
                item.carNumber.setText(preferenceItem.getCarNumber());
                // A recycled holder may still be swiped open from its previous row, so it is
                // closed without animation (false) before showing the new car number.
                item.layoutSwipe.close(false);
                item.carNumber.setTypeface(mSecondaryTextTypeface);
                item.icon.setImageResource(preferenceItem.getIconResource());
            break;
            }
            case VIEW_TYPE_EMPTY:{
                EmptyItemHolder item = (EmptyItemHolder)holder;
                // Items of type VIEW_TYPE_EMPTY are cast to PreferenceAddCar, others to
                // PreferenceAddCreditCard; both supply main text and an icon.
                if (mAccountInfoItems.get(pos).getCurrentType() == VIEW_TYPE_EMPTY)
                {
                    PreferenceAddCar preferenceAddCar = (PreferenceAddCar) mAccountInfoItems.get(pos);
                    item.mainTextView.setText(preferenceAddCar.getMainText());
                    item.icon.setImageResource(preferenceAddCar.getIconResource());
                    item.mainTextView.setTypeface(mMainTextTypeface);
                }else{
                    PreferenceAddCreditCard preferenceItem = (PreferenceAddCreditCard) mAccountInfoItems.get(pos);
                    item.mainTextView.setText(preferenceItem.getMainText());
                    item.icon.setImageResource(preferenceItem.getIconResource());
                    item.mainTextView.setTypeface(mMainTextTypeface);
                }

                break;
            }
            case VIEW_TYPE_HEADER:{
                PreferencesHeaderHolder item = (PreferencesHeaderHolder)holder;
                item.headerText.setText(((PreferenceHeader) mAccountInfoItems.get(pos)).getHeaderText());
                item.headerText.setTypeface(mMainTextTypeface);
                // Upper-casing happens only in the display transform, so the stored header text
                // keeps its case.
                item.headerText.setAllCaps(true);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return mAccountInfoItems.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // The item decides its own row kind, so each PreferenceItem subclass must return one of
        // the VIEW_TYPE constants above.
        return mAccountInfoItems.get(position).getCurrentType();
    }

    public final class PreferencesHeaderHolder extends RecyclerView.ViewHolder {

        public TextView headerText;

        public PreferencesHeaderHolder(final View itemView) {
            super(itemView);
            // The whole item view is cast to a TextView, so the header layout's root must itself
            // be a TextView.
            headerText = (TextView) itemView;
        }
    }

    /**
     * Car row inside a SwipeRevealLayout: the car-number text and the edit button both trigger the
     * edit callback, and the remove button triggers the remove callback.
     */
    public final class PreferenceCarNumberHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public ImageView icon;
        public TextView  carNumber;
        public ImageButton edit_button;
        public ImageButton removeButton;
        public SwipeRevealLayout layoutSwipe;


        public PreferenceCarNumberHolder(final View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.pref_car_number_icon);
            carNumber = (TextView)itemView.findViewById(R.id.pref_car_number_text);
            edit_button = (ImageButton)itemView.findViewById(R.id.edit_button);
            removeButton = (ImageButton)itemView.findViewById(R.id.removeButton);
            layoutSwipe = (SwipeRevealLayout)itemView.findViewById(R.id.layoutSwipe);
            edit_button.setOnClickListener(this);
            carNumber.setOnClickListener(this);
            removeButton.setOnClickListener(this);
            // The edit button is made visible once at creation, and bind never changes it.
            edit_button.setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()){
            case R.id.removeButton:
                // The item is read at click time at the holder's current position, so the index
                // passed on belongs to the car now shown in this row.
                if (mOnPreferenceClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mOnPreferenceClickListener.onRemoveCar(((PreferenceCarNumber) mAccountInfoItems.get(getAdapterPosition())).getCarItemIndexInList());
                }
                break;
            case R.id.pref_car_number_text:
            case R.id.edit_button:
                    if (mOnPreferenceClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        mOnPreferenceClickListener.onEditCarClicked(((PreferenceCarNumber) mAccountInfoItems.get(getAdapterPosition())).getCarItemIndexInList());
                    }
            break;
            }
        }
    }

    /**
     * View holder for the default preference item that consists of main text, secondary text and an icon.
     */
    public final class PreferencesTextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mainText;
        public TextView secondaryText;
        public ImageView icon;
        public ImageButton edtButton;
        public PreferencesTextHolder(final View itemView) {
            super(itemView);
            mainText = (TextView) itemView.findViewById(R.id.main_text);
            secondaryText = (TextView) itemView.findViewById(R.id.secondary_text);
            icon = (ImageView) itemView.findViewById(R.id.preference_icon);
            edtButton = (ImageButton)itemView.findViewById(R.id.edit_button);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {
            if (mOnPreferenceClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                // Credit-card items go to onCreditCardClicked; any other item bound to this holder
                // is cast to PreferenceDefaultItem.
                if(mAccountInfoItems.get(getAdapterPosition()).getCurrentType() == VIEW_TYPE_CREDIT_CARD)
                    mOnPreferenceClickListener.onCreditCardClicked((PreferenceCreditCard) mAccountInfoItems.get(getAdapterPosition()));
                else
                    mOnPreferenceClickListener.onDefaulItemClicked((PreferenceDefaultItem) mAccountInfoItems.get(getAdapterPosition()));
                }
            }
        }

    /**
     * Holder for add-item rows, showing a text and a plus icon; only add-car items report clicks.
     */
    public final class EmptyItemHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {

        public TextView mainTextView;
        public ImageView icon;

        public EmptyItemHolder(final View itemView) {
            super(itemView);
            mainTextView = (TextView) itemView.findViewById(R.id.pref_add_new_item_text);
            icon = (ImageView) itemView.findViewById(R.id.pref_image_plus);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View v) {

            // The type check means a click reaches onNewCarClicked only for VIEW_TYPE_EMPTY items,
            // and only while the row has a valid position and a listener is set.
            if (mOnPreferenceClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION && mAccountInfoItems.get(getAdapterPosition()).getCurrentType() == VIEW_TYPE_EMPTY) {
                mOnPreferenceClickListener.onNewCarClicked();
            }

        }
    }
}
