/*
 * Gives ButterKnife a binding for SignUpActivity: each bind call builds a new
 * SignUpActivity_ViewBinding over the finder and source, returned as its Unbinder.
 */
package com.selriria.selriria.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Lets ButterKnife.bind create the view binding for SignUpActivity.
 */
public final class SignUpActivity_ViewBinder implements ViewBinder<SignUpActivity> {
  @Override public Unbinder bind(Finder finder, SignUpActivity target, Object source) {
    return new SignUpActivity_ViewBinding<>(target, finder, source);
  }
}
