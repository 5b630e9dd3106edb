package com.selriria.selriria.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selriria.selriria.R;

/**
 * Explains why the app needs the device location after the user refused it once. OK and Cancel
 * close the dialog and go to the listener; the dialog cannot be dismissed otherwise, so the host
 * always gets one of the two answers.
 */
public class PermissionNeededDialogFragment extends DialogFragment {

    private OnClickButtonsPermissionListener mOnClickButtonsPermissionListener;

    public void setOnClickButtonsPermissionListener(OnClickButtonsPermissionListener listener) {
        this.mOnClickButtonsPermissionListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.ui_permission_location_title);
        builder.setMessage(R.string.ui_permission_location_message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mOnClickButtonsPermissionListener != null) {
                    mOnClickButtonsPermissionListener.OnButtonOkClicked();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mOnClickButtonsPermissionListener != null) {
                    mOnClickButtonsPermissionListener.OnButtonCancelClicked();
                }
            }
        });
        return builder.create();
    }

    public interface OnClickButtonsPermissionListener {
        void OnButtonOkClicked();

        void OnButtonCancelClicked();
    }
}
