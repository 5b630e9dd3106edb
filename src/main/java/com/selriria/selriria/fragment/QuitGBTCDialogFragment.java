/*
 * Asks the user how to quit: cancel, quit outright, or quit while keeping the parking position,
 * and reports the choice to the hosting activity. onCreate casts the activity to the callback
 * interface, so the host must implement it.
 */
package com.selriria.selriria.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.selriria.selriria.R;
import com.selriria.selriria.view.LatoFontsBbutton;

public class QuitGBTCDialogFragment extends DialogFragment implements View.OnClickListener {

    private QuitGBTCDialogFragmentInterface listener;

    private LatoFontsBbutton btnCancel;
    private LatoFontsBbutton btnQuitDefinitly;
    private LatoFontsBbutton btnQuitButSave;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listener = (QuitGBTCDialogFragmentInterface) getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.quit_gbtc_layout, null);
        builder.setView(view);

        btnCancel = (LatoFontsBbutton) view.findViewById(R.id.btn_cancel);
        btnQuitDefinitly = (LatoFontsBbutton) view.findViewById(R.id.btn_quit_definitly);
        btnQuitButSave = (LatoFontsBbutton) view.findViewById(R.id.btn_quit_but_save_parking_position);

        btnCancel.setOnClickListener(this);
        btnQuitDefinitly.setOnClickListener(this);
        btnQuitButSave.setOnClickListener(this);

        return builder.create();
    }


    @Override
    public void onClick(View v) {

        // Cancel has no case of its own and only reaches the dismiss below.
        switch (v.getId()) {

            case R.id.btn_quit_definitly:
                listener.onClickQuitDefinitly();
                break;

            case R.id.btn_quit_but_save_parking_position:
                listener.onClickQuitButSaveParking();
            default:
        }
        // Every press ends here, after any callback, so the activity is told of the choice before
        // the dialog closes.
        dismiss();
    }

    public interface QuitGBTCDialogFragmentInterface {
         void onClickQuitDefinitly();
         void onClickQuitButSaveParking();
    }


}
