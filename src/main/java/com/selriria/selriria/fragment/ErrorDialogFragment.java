package com.selriria.selriria.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selriria.selriria.R;

/**
 * Error dialog with a message and an OK button. OK closes it and tells the listener, if one is
 * set.
 */
public class ErrorDialogFragment extends DialogFragment {

    /**
     * Read in onCreateDialog, so it must be set before show.
     */
    private String mMessage;
    private OnErrorDialogClickListener mOnErrorDialogClickListener;

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setOnErrorDialogClickListener(OnErrorDialogClickListener onErrorDialogClickListener) {
        this.mOnErrorDialogClickListener = onErrorDialogClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(mMessage);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mOnErrorDialogClickListener != null) {
                    mOnErrorDialogClickListener.onButtonOkClicked();
                }
            }
        });
        return builder.create();
    }

    public interface OnErrorDialogClickListener {
        void onButtonOkClicked();
    }
}
