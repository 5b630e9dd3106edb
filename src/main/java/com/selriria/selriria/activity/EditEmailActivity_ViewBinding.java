/*
 * Assigns the email field and confirm button of an EditEmailActivity by id in the constructor, and
 * clears them again on unbind.
 */
package com.selriria.selriria.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.selriria.selriria.R;
import com.selriria.selriria.view.LatoFontsBbutton;
import com.selriria.selriria.view.LatoFontsEditText;

public class EditEmailActivity_ViewBinding<T extends EditEmailActivity> implements Unbinder {
  protected T target;

  public EditEmailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type. The quoted
    // string names the field in that failure.
    target.edtEmail = finder.findRequiredViewAsType(source, R.id.edit_add_email, "field 'edtEmail'", LatoFontsEditText.class);
    target.mButtonConfirm = finder.findRequiredViewAsType(source, R.id.button_save_name, "field 'mButtonConfirm'", LatoFontsBbutton.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.edtEmail = null;
    target.mButtonConfirm = null;

    this.target = null;
  }
}
