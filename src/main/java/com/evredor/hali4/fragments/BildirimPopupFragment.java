/*
 * Shows the text of one notification, rendered as HTML, in a dialog with a close button.
 * callMeMaybe supplies the list adapter and a position, and onCreateView takes the
 * NotificationModel at that position through objectPickup. onSaveInstanceState stores the text
 * under KEY_MESSAGE so a recreated dialog can show it without the adapter.
 */
package com.evredor.hali4.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evredor.hali4.R;
import com.evredor.hali4.adapters.BildirimAdapter;
import com.evredor.hali4.models.NotificationModel;

import java.util.Objects;

public class BildirimPopupFragment extends DialogFragment {

    private Button btnmsgfragmentdismiss;
    private BildirimAdapter bildirimAdapter;
    private TextView txtmsgfragmentmessage;
    /**
     * Position in the adapter's data; it is used only together with bildirimAdapter.
     */
    private int index;
    private NotificationModel notificationModel;
    private String message;
    /**
     * Bundle key shared by onSaveInstanceState and the restore branch in onCreateView.
     */
    private static final String KEY_MESSAGE = "message";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_bildirim_popup, container, false);

        btnmsgfragmentdismiss = v.findViewById(R.id.btn_msgfragment_dismiss);
        txtmsgfragmentmessage = v.findViewById(R.id.txt_msgfragment_message);
        // No-title is requested before the view becomes the dialog's content, because
        // requestFeature is refused after that.
        Objects.requireNonNull(getDialog().getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        // callMeMaybe must run before the dialog is first shown; when the dialog is recreated,
        // the message is taken from the saved state instead.
        if (bildirimAdapter != null) {
            notificationModel = (NotificationModel) bildirimAdapter.objectPickup(index);
            message = notificationModel.getText();
        } else if (savedInstanceState != null) {
            message = savedInstanceState.getString(KEY_MESSAGE);
        }

        btnmsgfragmentdismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Html.fromHtml turns markup in the notification text into styling instead of showing the
        // tags literally.
        txtmsgfragmentmessage.setText(Html.fromHtml(message));

        return v;

    }

    /**
     * The object must be a BildirimAdapter, or the cast throws ClassCastException here, before the
     * dialog is shown.
     */
    public void callMeMaybe(int index, Object o) {
        this.index = index;
        bildirimAdapter = (BildirimAdapter) o;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The text is saved instead of the adapter, so the dialog can be rebuilt after the list is
        // gone.
        outState.putString(KEY_MESSAGE, message);
    }

    @Override
    public void onResume() {
        super.onResume();
        final Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }
}
