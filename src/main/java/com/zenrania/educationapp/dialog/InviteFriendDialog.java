/*
 * Dialog fragment that asks the user to invite friends. onCreateDialog styles the window,
 * onCreateView inflates the layout and wires its button, and a tap on that button closes the
 * dialog and hands off to MainActivity.shareApp with the hosting activity.
 */
package com.zenrania.educationapp.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.activity.MainActivity;
import com.zenrania.educationapp.comp.BTextView;

public class InviteFriendDialog extends DialogFragment implements View.OnClickListener {
    private CheckBox checkBox;

    private BTextView btnInvite;

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {

        final Dialog dlg = super.onCreateDialog(savedInstanceState);
        // requestFeature has to run before the window content is set, which is why the title bar
        // is removed here, ahead of onCreateView supplying the layout.
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        dlg.setCanceledOnTouchOutside(false);
        // A transparent background lets the inflated layout's own shape show without the default
        // dialog frame.
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return dlg;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dlg_invite_friends, container, false);
        initView(rootView);
        return rootView;
    }


    private void initView(View rootView) {
        checkBox = rootView.findViewById(R.id.check);
        btnInvite = rootView.findViewById(R.id.btn_ok);
        btnInvite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the invite button is registered with this listener, so every click here means
        // invite.
        dismiss();
        MainActivity.shareApp(getActivity());
    }
}
