/*
 * Lets the user add a car to the current customer's car list, or edit the car at the index passed
 * in the intent, and saves the whole customer through WhooshStoreManager. A save click runs a
 * network check first, then a country-specific plate pattern check that only warns, then
 * submitForm's length, duplicate and default-car rules, and finally updateOrCreateCar.
 * updateOrCreateCar changes the shared customer in memory before the asynchronous update. The
 * chosen plate country lives in mCountryHolder: it is set at start-up from the stored favorite
 * country or from the edited car, and the country picker can replace it. That country decides
 * whether the US-state row shows and is saved as the plate country. Success returns RESULT_OK and
 * closes the screen, while every error callback leaves the form open for another try.
 */
package com.selriria.selriria.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;
import com.selriria.selriria.fetcher.whooshstore.CustomerUpdateListener;
import com.selriria.selriria.fetcher.whooshstore.WhooshStoreManager;
import com.selriria.selriria.holders.CountryHolder;
import com.selriria.selriria.model.whooshmodel.Car;
import com.selriria.selriria.utils.NetworkUtils;
import com.selriria.selriria.utils.SelririaUtils;
import com.selriria.selriria.utils.USState;
import com.selriria.selriria.view.LatoFontsBbutton;
import com.selriria.selriria.view.LatoFontsEditText;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class AddCarPlateActivity extends SelririaActivity implements View.OnClickListener {

	/**
	 * Intent extra holding the position of the car to edit in the customer's car list; without it
	 * the index is -1 and the screen adds a new car.
	 */
	public static final String BUNDLE_EDIT_CAR_INDEX = "edit_car_index";

	private LatoFontsEditText mCarPlateField;
	/**
	 * Set only when the index falls inside the car list; null means add mode, and every later
	 * choice between adding and editing tests it.
	 */
	private Car mEditableCar;
	// The car the last save added to the customer, while the server has not taken it.
	private Car mUnsavedCar;
	private LatoFontsEditText mCarNameField;
	private LatoFontsBbutton mSaveButton;
	private Spinner mStateSpinner;
	private LinearLayout layoutCarPlate;
	private ImageView mCarPlateFlag;
	/**
	 * Its ISO code picks the plate pattern in isCarPlateValid, shows or hides the US-state row and
	 * is stored as the car's plate country.
	 */
	private CountryHolder mCountryHolder;
	private int index;
	/**
	 * USState values without UNKNOWN, in the same order as the spinner's adapter, so a position in
	 * this list is a spinner position.
	 */
	private List<USState> stateList;
	/**
	 * Favorite country read from preferences; null when none was ever stored.
	 */
	private String mCountryCode;
	private CheckBox mDefaultCheckbox;
	
	public static final int REQUEST_EDIT_CAR_PLATE = 3010;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car_plate);
		// Must run before the form is built, because the branch below and onResume choose between
		// edit and add mode from mEditableCar.
		setEditableCar();
		mCarPlateField = (LatoFontsEditText) findViewById(R.id.add_car_field_plate_number);
		mCarNameField = (LatoFontsEditText) findViewById(R.id.add_car_field_name);
		mStateSpinner = (Spinner) findViewById(R.id.add_car_vehicle_state_spinner);

		layoutCarPlate = (LinearLayout) findViewById(R.id.layoutCarPlate);
		mCarPlateFlag = (ImageView) findViewById(R.id.add_car_car_plate_flag);
		mDefaultCheckbox = (CheckBox) findViewById(R.id.is_default_checkbox);
		mCarPlateFlag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToPickCountryFoCarPlate();
			}
		});
		
		mCountryHolder = new CountryHolder();
		mSaveButton = (LatoFontsBbutton) findViewById(R.id.add_car_button_save);
		mSaveButton.setOnClickListener(this);
		// Init state spinner
		stateList = new LinkedList<>(Arrays.asList(USState.values()));
		stateList.remove(USState.UNKNOWN);
		ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
				stateList.toArray(new USState[stateList.size()]));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mStateSpinner.setAdapter(adapter);
		SharedPreferences sharedPreferences = getSharedPreferences("selected_pref", 0);
		mCountryCode = sharedPreferences.getString("favorite_country", null);
		if (mEditableCar != null) {
			// populateForm calls updateCarPlateFlag, which replaces the holder created above with
			// the edited car's own country.
			populateForm(mEditableCar);
		} else {
			// Without a stored favorite the plate country is France: no preference gives ISO "FR"
			// and a hidden state row.
			Locale locale = new Locale("", "FR");
			if (mCountryCode != null) {
				locale = new Locale("", mCountryCode);
			}
			// Init car plate fields
			updateCarPlateFlag(locale);
			// Re-applies the flag and row visibility from the raw favorite code, so with no
			// favorite the state row stays hidden.
			checkDisplayCarPlate();
		}
	}

	/**
	 * The flag is the resource whose full name is SelririaUtils.getFlagUri plus the lowercased
	 * code; the state row shows only for "us", in any letter case.
	 */
	private void checkDisplayCarPlate() {
		if (mCountryCode != null) {
			mCarPlateFlag.setImageResource(getResources().getIdentifier(
					SelririaUtils.getFlagUri(this) + mCountryCode.toLowerCase(), null, null));
			if (!mCountryCode.equalsIgnoreCase("us")) {
				layoutCarPlate.setVisibility(View.GONE);
			} else {
				layoutCarPlate.setVisibility(View.VISIBLE);
			}
		} else {
			layoutCarPlate.setVisibility(View.GONE);
		}
	}

	/**
	 * Also runs on return from the country picker. Editing the default car locks the box checked,
	 * so the default cannot be removed here; in add mode the box is unchecked and enabled again on
	 * every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mEditableCar != null) {
			if (mEditableCar.isDefault()) {
				mDefaultCheckbox.setEnabled(false);
				mDefaultCheckbox.setChecked(mEditableCar.isDefault());
			}
		} else {
			mDefaultCheckbox.setChecked(false);
			mDefaultCheckbox.setEnabled(true);
		}
	}

	/**
	 * Builds a fresh holder from the locale's country: flag resource, ISO code and display name,
	 * so new Locale("", "FR") gives "FR" and a country name in the device language.
	 */
	private void updateCarPlateFlag(final Locale locale) {
		mCountryHolder = new CountryHolder();
		mCountryHolder.setFlagId(getResources().getIdentifier(
				SelririaUtils.getFlagUri(this) + locale.getCountry().toLowerCase(), null, null));
		mCountryHolder.setIsoLocale(locale.getCountry());
		mCountryHolder.setName(locale.getDisplayName());
		mCarPlateFlag.setImageResource(mCountryHolder.getFlagId());

		if (Locale.US.getCountry().equalsIgnoreCase(locale.getCountry())) {
			layoutCarPlate.setVisibility(View.VISIBLE);
		} else {
			layoutCarPlate.setVisibility(View.GONE);
		}
	}

	private void goToPickCountryFoCarPlate() {
		Intent intent = new Intent(this, CountryPickerActivity.class);
		// Request code 2006 is the one onActivityResult waits for.
		startActivityForResult(intent, 2006);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Only a RESULT_OK answer from the picker replaces the holder; a cancelled pick keeps the
		// previous country.
		if (requestCode == 2006) {
			if (resultCode == RESULT_OK) {
				mCountryHolder = (CountryHolder) data.getSerializableExtra("com.selriria.ptp.country_label");
				mCarPlateFlag.setImageResource(mCountryHolder.getFlagId());
				if (Locale.US.getCountry().equalsIgnoreCase(mCountryHolder.getIsoLocale())) {
					layoutCarPlate.setVisibility(View.VISIBLE);
				} else {
					layoutCarPlate.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Returns true for a null country or any country other than FR and ES. For those two, the
	 * whole plate must match one of two patterns, with letters in either case and an optional
	 * hyphen, comma or whitespace between groups.
	 */
	public static boolean isCarPlateValid(final String countryString, final String carPlate) {
		if (countryString == null) {
			return true;
		}
		if (countryString.toLowerCase().equals("fr") ) {
			// Older French format: 2 to 4 digits, 2 or 3 letters, 2 digits, for example "1234 AB
			// 56" or "123ABC75".
			String carPlateFRTwoDigitRegex = "[0-9]{2,4}[\\-,\\s]?[A-Za-z]{2,3}[\\-,\\s]?[0-9]{2}";
			String spaceRegex = "[\\-,\\s]?";
			// Newer French format, for example "AB-123-CD".
			String carPlateFRThreeDigitRegex = "[A-Za-z]{2}" + spaceRegex + "[0-9]{3}" + spaceRegex + "[A-Za-z]{2}";
			return (carPlate.matches(carPlateFRTwoDigitRegex) || carPlate
					.matches(carPlateFRThreeDigitRegex));

		} else if (countryString.toLowerCase().equals("es")) {
			String spaceRegex = "[\\-,\\s]?";
			// One letter, four digits and two letters, for example "M 1234 AB".
			String carPlateESAfter2000 = "[A-Za-z]{1}" + spaceRegex + "[0-9]{4}" + spaceRegex + "[A-Za-z]{2}";
			// Four digits then three letters, for example "1234 BCD".
			String carPlateESValid = "[0-9]{4}" + spaceRegex + "[A-Za-z]{3}";

			return (carPlate.matches(carPlateESAfter2000) || carPlate
					.matches(carPlateESValid));
		} else {
			return true;
		}

	}

	@Override
	public void onClick(final View v) {
		// Connectivity is checked first, so no form check runs while offline.
		if (!NetworkUtils.isNetworkConnected(this)) {
			showErrorDialog(getResources().getString(R.string.network_connectivity_issue));
		} else {
			String countryStringCode = mCountryHolder.getIsoLocale();
			String licensePlate = mCarPlateField.getText().toString();
			// A plate that fails its country's pattern does not block saving, because the confirm
			// dialog can still pass it to submitForm.
			if (!isCarPlateValid(countryStringCode, licensePlate)) {

				displayConfirmInvalidCarNumberPlate();
			} else {
				submitForm();
			}
		}

	}

	/**
	 * Every check runs even after one fails, so all errors show at once. The last failing field
	 * takes focus, which means the name field wins over the plate field.
	 */
	private void submitForm() {
		mCarPlateField.setError(null);
		mCarNameField.setError(null);
		boolean valid = true;
		String plate = mCarPlateField.getText().toString();
		String name = mCarNameField.getText().toString();
		// The plate limit is 16 characters and the name limit 32. An empty FR or ES plate reaches
		// here only after the invalid-plate dialog.
		if (plate.length() > 16) {
			mCarPlateField.setError(getString(R.string.error_car_plate_is_long));
			mCarPlateField.requestFocus();
			valid = false;
		}
		if (plate.isEmpty()) {
			mCarPlateField.setError(getString(R.string.error_empty_car_plate));
			mCarPlateField.requestFocus();
			valid = false;
		}

		if (name.length() > 32) {
			mCarNameField.setError(getString(R.string.error_field_length_too_much));
			mCarNameField.requestFocus();
			valid = false;
		}
		// In add mode, or when the edited car is not the current default, only the duplicate check
		// applies. Editing the default car also requires the box to stay checked.
		if (!checkCurrentIndexIsMainCarDefault(index)) {
			// checkCarAdded skips the edited car and the unsaved one, so keeping a car's own plate
			// or retrying a failed add is not taken as a duplicate.
			if (checkCarAdded(mCarPlateField.getText().toString())) {
				showErrorDialog(getString(R.string.car_added_message));
				valid = false;
			}
		} else {
			if (!mDefaultCheckbox.isChecked()) {
				if (mEditableCar == null) {
					showErrorDialog(getString(R.string.error_duplicate_main_car));
					valid = false;
				} else {
					showErrorDialog(getString(R.string.check_valid_main_car_defaul));
					valid = false;
				}
			} else {
				if (checkCarAdded(mCarPlateField.getText().toString())){
					showErrorDialog(getString(R.string.car_added_message));
					valid = false;
				}
			}
		}
		if(valid) {
			updateOrCreateCar();
		}

	}

	private void displayConfirmInvalidCarNumberPlate() {

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				new ContextThemeWrapper(this, R.style.AppTheme));
		// set dialog message
		alertDialogBuilder.setMessage(getResources().getString(R.string.confirm_invalid_plate_message));
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						// OK still goes through submitForm, so the length, empty and duplicate
						// checks apply to the unusual plate.
						submitForm();
						dialog.dismiss();
					}
				});

		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();

	}

	private void populateForm(final Car car) {
		mCarNameField.setText(car.getLabel());
		mCarPlateField.setText(car.getPlate());
		// A car with no state, or a state missing from stateList, leaves the spinner at its first
		// entry.
		int pos = getIndexEditCountryPlate(car.getState());
		if (pos != -1) {
			mStateSpinner.setSelection(pos);
		}
		updateCarPlateFlag(new Locale("", car.getCountryPlate()));

	}

	private void setEditableCar(){
		// An out-of-range index leaves mEditableCar null, so the screen falls back to adding a
		// car.
		index = getIntent().getIntExtra(BUNDLE_EDIT_CAR_INDEX, -1);
		Log.v("TEST", "setEditableCar: index " + index);
		if (index != -1 && index < WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().size()){
			mEditableCar = WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().get(index);
		}
	}

	private int getIndexEditCountryPlate(final USState data) {
		if (stateList != null) {
			for (USState country : stateList) {
				if (country.equals(data)) {
                    // indexOf gives the same position the loop has reached, since each USState
                    // appears once in the list.
                    return stateList.indexOf(country);
                }
			}
		}
		return -1;
	}

	/**
	 * Returns false when there is no customer or the car list is empty. Plates compare ignoring
	 * case, so "ab-123-cd" matches a stored "AB-123-CD"; cars are skipped by identity, not by
	 * equals.
	 */
	private boolean checkCarAdded(final String data) {
		if (WhooshStoreManager.getInstance().getCurrentCustomer() != null
				&& WhooshStoreManager.getInstance().getCurrentCustomer().getCarList() != null
				&& !WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().isEmpty()) {

			for (Car e : WhooshStoreManager.getInstance().getCurrentCustomer().getCarList()) {
				if (e != mEditableCar && e != mUnsavedCar && e.getPlate().equalsIgnoreCase(data)) {
                    return true;
                }
			}
		}
		return false;
	}

	private void updateOrCreateCar(){
		displayProgressDialog();

		// A car that an earlier save added, and the server refused, goes out before the form's car
		// goes in.
		if (mUnsavedCar != null) {
			// The same position is also passed to deleteCarsAt after the list removal.
			int unsaved = WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().indexOf(mUnsavedCar);
			WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().remove(unsaved);
			WhooshStoreManager.getInstance().getCurrentCustomer().deleteCarsAt(unsaved);
		}
		
		// When the box is checked, clears every car's default flag before the new or edited car
		// takes the checkbox value, so at most one car is default.
		updateMainCarSelected();
		
		if (mEditableCar == null) {
			Car car = new Car();
			// Plates are stored uppercased, and the state is set only for a US plate.
			car.setLicensePlate(mCarPlateField.getText().toString().toUpperCase());
			car.setLabel(mCarNameField.getText().toString());
			car.setIsDefault(mDefaultCheckbox.isChecked());
			if ("US".equalsIgnoreCase(mCountryHolder.getIsoLocale())) {
				car.setState((USState) mStateSpinner.getSelectedItem());
			}
			car.setCountryPlate(mCountryHolder.getIsoLocale());
			WhooshStoreManager.getInstance().getCurrentCustomer().addNewCar(car);
			// Remembered so that, after a failed update, the next save removes this car first, and
			// so checkCarAdded does not count it as a duplicate of itself.
			mUnsavedCar = car;
		} else {
			if (mDefaultCheckbox.isChecked()) {
				// clear the default flag on every car
				for (Car car : WhooshStoreManager.getInstance().getCurrentCustomer().getCarList()) {
					car.setIsDefault(false);
					car.updateDefault(false);
				}
			}

			// The edited car is changed in place, in its own element of the customer document.
			mEditableCar.updatePlate(mCarPlateField.getText().toString().toUpperCase());
			mEditableCar.updateLabeL(mCarNameField.getText().toString());
			mEditableCar.updateDefault(mDefaultCheckbox.isChecked());
			if ("US".equalsIgnoreCase(mCountryHolder.getIsoLocale())) {
				mEditableCar.updateState((USState) mStateSpinner.getSelectedItem());

			}
			mEditableCar.updateCountryPlate(mCountryHolder.getIsoLocale());
		}
		// The whole customer is sent, with the car list as changed above. Every callback dismisses
		// the progress dialog, and only customerUpdated closes the screen, so after any error
		// mUnsavedCar stays set for the next try.
		WhooshStoreManager.getInstance().updateCustomer(WhooshStoreManager.getInstance().getCurrentCustomer(),
				new CustomerUpdateListener() {
					@Override
					public void onNetworkError() {
						dismissProgressDialog();
						showErrorDialog(getString(R.string.network_connectivity_issue));
						// A network failure also sends an analytics event.
						SelririaApplication.getContext().sendGAEvent("bouton", "Bad_Network");
					}

					@Override
					public void onUnexpectedError() {
						dismissProgressDialog();
						showErrorDialog(getString(R.string.unexpected_response_from_server));
					}

					@Override
					public void customerUpdated() {
						dismissProgressDialog();
						if (mDefaultCheckbox.isChecked()) {
							mDefaultCheckbox.setEnabled(false);
						} else {
							mDefaultCheckbox.setEnabled(true);
						}
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void updateEmailExisted() {
						dismissProgressDialog();
						showErrorDialog(getString(R.string.update_customer_error_email_existed));
					}
					
					@Override
					public void updatePhoneExisted() {
						dismissProgressDialog();
						showErrorDialog(getString(R.string.update_customer_error_phone_existed));
					}

					@Override
					public void updateCarPlateErrorInput() {
						dismissProgressDialog();
						showErrorDialog(getString(R.string.update_customer_error_car_number_invalid_input));

					}

					@Override
					public void updateCarPlateExistedCountry() {
						dismissProgressDialog();
						showErrorDialog(getString(R.string.update_customer_error_car_number_invalid_country));

					}

					@Override
					public void updateMainCarPlateOnly1() {
						dismissProgressDialog();
						showErrorDialog(getString(R.string.error_duplicate_main_car));
					}

					@Override
					public void onAuthenticationError() {
						dismissProgressDialog();
						showErrorDialog(getString(R.string.error_authentication_error));
					}
				});
	}
	/**
	 * With a valid index, the edited car takes the checkbox value. When the box is checked all
	 * existing cars are first made non-default; in add mode the new car takes the value when it is
	 * created.
	 */
	private void updateMainCarSelected(){
		// With no customer or an empty car list nothing changes; a new car added to an empty list
		// takes the checkbox value when it is created.
		if (WhooshStoreManager.getInstance() != null && WhooshStoreManager.getInstance().getCurrentCustomer() != null
				&& WhooshStoreManager.getInstance().getCurrentCustomer().getCarList() != null
				&& !WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().isEmpty()) {
			if (mDefaultCheckbox.isChecked()) {
				for (int i = 0; i < WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().size(); i++) {
					WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().get(i).setIsDefault(false, null);
					WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().get(i).updateDefault(false);
				}
			}
			// Same bound as in setEditableCar, so in add mode, where index is -1, only the
			// clearing above touches existing cars.
			if (index != -1 && index < WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().size()) {
				WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().get(index)
						.setIsDefault(mDefaultCheckbox.isChecked(), null);
				WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().get(index)
						.updateDefault(mDefaultCheckbox.isChecked());
			}
		}
	}
	private int numbMainCarDefault(){
		int numMainDefault = 0;
		if (WhooshStoreManager.getInstance() != null && WhooshStoreManager.getInstance().getCurrentCustomer() != null
				&& WhooshStoreManager.getInstance().getCurrentCustomer().getCarList() != null
				&& !WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().isEmpty()) {
			for (int i = 0; i < WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().size(); i++) {
				if (WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().get(i).isDefault()) {
					numMainDefault++;
				}
			}
		}
		return numMainDefault;
	}
	/**
	 * True only for a valid index whose car is default; for example -1, or 2 in a two-car list,
	 * gives false.
	 */
	private boolean checkCurrentIndexIsMainCarDefault(int currentIndex){
		if (WhooshStoreManager.getInstance() != null && WhooshStoreManager.getInstance().getCurrentCustomer() != null
				&& WhooshStoreManager.getInstance().getCurrentCustomer().getCarList() != null
				&& !WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().isEmpty()) {
			if (currentIndex != -1 && currentIndex < WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().size()) {
				return WhooshStoreManager.getInstance().getCurrentCustomer().getCarList().get(currentIndex).isDefault();
			}
		}
		return false;
	}
	private void showCarPlateConfirmationDialog(){
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setMessage(getString(R.string.add_plate_confirmation_text));
		alertDialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateOrCreateCar();
				dialog.dismiss();
			}
		});
		alertDialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDialog.show();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
