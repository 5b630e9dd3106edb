/*
 * Settings list of on/off switches whose states live in the private SharedPreferences file
 * FiltersPreferencesName. FiltersListAdapter builds a switch row for each position with the stored
 * boolean for that row's key, and flipping a switch calls handleToggle, which inverts the stored
 * value for the same position. A place string stored under FiltersPreferencesKeyUserPlace changes
 * the row view types, and the trash button of the place row clears it.
 */
package com.selriria.selriria.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;

/**
 * Settings screen listing the filter switches.
 */
public class FiltersFragment extends Fragment {

    /**
     * Preference file name and keys, public so other classes can read the same filter values.
     */
    public static final String FiltersPreferencesName = "FiltersPreferencesName";
    public static final String FiltersPreferencesKeyResidentPlymouth = "FiltersPreferencesKeyResidentPlymouth";
    public static final String FiltersPreferencesKeyResidentMilano = "FiltersPreferencesKeyResidentMilano";
    public static final String FiltersPreferencesKey3DBuilding = "FiltersPreferencesKey3DBuilding";
    public static final String FiltersPreferencesKeyUserPlace = "FiltersPreferencesKeyUserPlace";

    private boolean mHasResident;

    public FiltersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_filters, container, false);
        ListView list = (ListView) rootView.findViewById(R.id.list);

        list.setAdapter(new FiltersListAdapter());
        mHasResident = SelririaApplication.hasResident();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        SelririaApplication.getContext().sendGAScreenName("Setting");
    }

    /**
     * Inverts the stored boolean instead of writing the switch's new state, so switch and
     * preference stay aligned only while they start equal; positions outside 0 to 2 leave the key
     * null.
     */
    private void handleToggle(int groupPosition) {
        String SharedPreferencesKey = null;
        final boolean userFilterReference = false;
        String label = null;
        switch (groupPosition) {
            case 0:
                SharedPreferencesKey = FiltersPreferencesKeyResidentPlymouth;
                break;
            case 1:
                SharedPreferencesKey = FiltersPreferencesKeyResidentMilano;
                break;
            case 2:
                SharedPreferencesKey = FiltersPreferencesKey3DBuilding;
                break;
            default:
                break;
        }

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(FiltersPreferencesName, Context.MODE_PRIVATE);
        // A missing key reads as false, so the first toggle stores true.
        sharedPreferences.edit().putBoolean(SharedPreferencesKey, !sharedPreferences.getBoolean(SharedPreferencesKey, userFilterReference)).apply();
        if (userFilterReference) {
            SelririaApplication.getContext().sendGAEvent("bouton",label);
        }

    }

    private class FiltersListAdapter extends BaseAdapter {

        @Override
        public int getItemViewType(int position) {
            SharedPreferences sharedPref = getActivity().getSharedPreferences(FiltersPreferencesName, Context.MODE_PRIVATE);
            String selectedPlace = sharedPref.getString(FiltersFragment.FiltersPreferencesKeyUserPlace, null);
            // With no place stored every row gets type 2; otherwise the type counts down from the
            // end, capped at 2, so with three rows positions 0, 1 and 2 get types 2, 1 and 0.
            return selectedPlace == null ? 2 : Math.min(getCount() - position - 1, getViewTypeCount() - 1);
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public View getView(final int groupPosition, View convertView, ViewGroup parent) {
            // The layout is chosen by position: below 5 a switch row, exactly 5 a separator,
            // anything later the place row; getCount keeps the list at positions 0 to 2.
            if (groupPosition < 5) {
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.filters_switch_cell, null);
                }
                // Rows below position 4 use the separated background, later ones plain white.
                convertView.findViewById(R.id.content_frame).setBackgroundResource(groupPosition < 4 ? R.drawable.cell_separated_background : android.R.color.white);
                int imageId = 0,
                    labelId = 0;
                String prefKey = null;
                switch (groupPosition) {
                    case 0:
                        imageId = R.drawable.filters_resident_icon;
                        labelId = R.string.plymouth_resident;
                        prefKey = FiltersPreferencesKeyResidentPlymouth;

                        break;
                    case 1:
                        imageId = R.drawable.filters_resident_icon;
                        labelId = R.string.milan_resident;
                        prefKey = FiltersPreferencesKeyResidentMilano;
                        break;

                    case 2:
                        imageId = R.drawable.ic_3d_building;
                        labelId = R.string.str_setting_3d_building;
                        prefKey = FiltersPreferencesKey3DBuilding;
                        break;
                }
                ((ImageView)convertView.findViewById(R.id.image)).setImageResource(imageId);
                ((TextView)convertView.findViewById(R.id.text)).setText(labelId);
                Switch onOffSwitch = (Switch) convertView.findViewById(R.id.cell_switch);
                // A recycled view may still carry the previous row's listener; removing it first
                // stops setChecked from toggling that row's preference.
                onOffSwitch.setOnCheckedChangeListener(null);
                onOffSwitch.setChecked(getActivity().getSharedPreferences(FiltersPreferencesName, Context.MODE_PRIVATE)
                        .getBoolean(prefKey, false));
                onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The isChecked value is ignored; handleToggle flips whatever is stored
                        // for this position.
                        handleToggle(groupPosition);
                    }
                });

            } else if (groupPosition == 5) {
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.filters_simple_separator_cell, null);
                }
            } else {
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.filter_my_place_cell, null);
                    // The click listener is attached only when the cell is inflated, so a recycled
                    // place cell keeps the one it already has.
                    convertView.findViewById(R.id.trash_button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Storing null removes the place, so after the refresh getItemViewType
                            // returns 2 for every row.
                            getActivity().getSharedPreferences(FiltersPreferencesName, Context.MODE_PRIVATE)
                                    .edit().putString(FiltersPreferencesKeyUserPlace, null).apply();
                            FiltersListAdapter.this.notifyDataSetChanged();
                            SelririaApplication.getContext().sendGAEvent("bouton","Settings_DeleteMySpace");
                        }
                    });
                }
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
