/*
 * Binds the views of SignUpActivity's layout to its fields and later clears them. The constructor
 * finds each required view by resource id through a ButterKnife Finder, casts it to the field's
 * type and stores it in the target activity. unbind() sets the same thirteen fields back to null
 * and drops the target reference, so each binding can be unbound only once.
 */
package com.selriria.selriria.activity;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selriria.selriria.R;
import com.selriria.selriria.view.LatoFontsTextView;

public class SignUpActivity_ViewBinding<T extends SignUpActivity> implements Unbinder {
  /**
   * Held until unbind(); a null value marks the binding as already cleared.
   */
  protected T target;

  /**
   * The source is the object the Finder searches, such as the activity or its root view. A missing
   * view or a wrong type makes findRequiredViewAsType throw, and the quoted field description
   * names the field in the message.
   */
  public SignUpActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mEmailField = finder.findRequiredViewAsType(source, R.id.sign_up_email, "field 'mEmailField'", EditText.class);
    target.mPasswordField = finder.findRequiredViewAsType(source, R.id.sign_up_password, "field 'mPasswordField'", EditText.class);
    target.mPhoneField = finder.findRequiredViewAsType(source, R.id.sign_up_phone, "field 'mPhoneField'", EditText.class);
    target.mCarPlatFlag = finder.findRequiredViewAsType(source, R.id.sign_up_car_plate_flag, "field 'mCarPlatFlag'", ImageView.class);
    target.iconState = finder.findRequiredViewAsType(source, R.id.iconState, "field 'iconState'", ImageView.class);
    target.mPhonePrefix = finder.findRequiredViewAsType(source, R.id.sign_up_phone_prefix, "field 'mPhonePrefix'", TextView.class);
    target.mStateSpinner = finder.findRequiredViewAsType(source, R.id.sign_up_vehicle_state, "field 'mStateSpinner'", Spinner.class);
    target.mCarNumberField = finder.findRequiredViewAsType(source, R.id.sign_up_car_number, "field 'mCarNumberField'", EditText.class);
    target.mRegisterbutton = finder.findRequiredViewAsType(source, R.id.button_continue_registration, "field 'mRegisterbutton'", Button.class);
    target.mUseExistingAccountButton = finder.findRequiredViewAsType(source, R.id.btn_use_existing_account, "field 'mUseExistingAccountButton'", Button.class);
    target.mUseFacebookConnection = finder.findRequiredViewAsType(source, R.id.button_register_with_facebook, "field 'mUseFacebookConnection'", Button.class);
    target.checkBoxTC = finder.findRequiredViewAsType(source, R.id.checkBoxTC, "field 'checkBoxTC'", CheckBox.class);
    target.labelTCLink = finder.findRequiredViewAsType(source, R.id.labelTCLink, "field 'labelTCLink'", LatoFontsTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds the target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEmailField = null;
    target.mPasswordField = null;
    target.mPhoneField = null;
    target.mCarPlatFlag = null;
    target.iconState = null;
    target.mPhonePrefix = null;
    target.mStateSpinner = null;
    target.mCarNumberField = null;
    target.mRegisterbutton = null;
    target.mUseExistingAccountButton = null;
    target.mUseFacebookConnection = null;
    target.checkBoxTC = null;
    target.labelTCLink = null;

    // Clearing the reference last makes any later unbind() fail the check above.
    this.target = null;
  }
}
