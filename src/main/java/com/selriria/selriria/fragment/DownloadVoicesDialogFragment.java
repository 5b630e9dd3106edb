package com.selriria.selriria.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selriria.selriria.R;

/**
 * Offers to download the guidance voice of the device language, showing its size in MB.
 * Download and Cancel close the dialog and go to the listener; the dialog cannot be dismissed
 * otherwise.
 */
public class DownloadVoicesDialogFragment extends DialogFragment {

    private OnDialogDownloadVoiceClick mOnDialogDownloadVoiceClick;
    /**
     * Size of the voice package in MB; read in onCreateDialog, so it must be set before show.
     */
    private float mDownloadSize;

    public void setOnDialogDownloadVoiceClick(OnDialogDownloadVoiceClick onDialogDownloadVoiceClick) {
        this.mOnDialogDownloadVoiceClick = onDialogDownloadVoiceClick;
    }

    public void setDownloadSize(float downloadSize) {
        this.mDownloadSize = downloadSize;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.ui_download_voice_title);
        builder.setMessage(getString(R.string.ui_download_voice_message, mDownloadSize));
        builder.setPositiveButton(R.string.ui_download_voice_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mOnDialogDownloadVoiceClick != null) {
                    mOnDialogDownloadVoiceClick.onButtonDownloadClicked();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (mOnDialogDownloadVoiceClick != null) {
                    mOnDialogDownloadVoiceClick.onButtonCancelClicked();
                }
            }
        });
        return builder.create();
    }

    public interface OnDialogDownloadVoiceClick {
        void onButtonDownloadClicked();

        void onButtonCancelClicked();
    }
}
