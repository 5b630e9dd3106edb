/*
 * Declares a fragment type that adds nothing to the platform Fragment.
 */
package com.selriria.selriria.fragment;

import android.app.Fragment;

public class ChooseCreditCardFragment extends Fragment {
}
