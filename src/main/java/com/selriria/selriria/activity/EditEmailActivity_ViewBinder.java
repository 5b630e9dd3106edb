/*
 * Gives ButterKnife a binder that sets EditEmailActivity's bound views through
 * EditEmailActivity_ViewBinding.
 */
package com.selriria.selriria.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditEmailActivity_ViewBinder implements ViewBinder<EditEmailActivity> {
  @Override public Unbinder bind(Finder finder, EditEmailActivity target, Object source) {
    return new EditEmailActivity_ViewBinding<>(target, finder, source);
  }
}
