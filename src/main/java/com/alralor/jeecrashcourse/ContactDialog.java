/*
 * Builds an alert dialog that shows the contact address from string resources and offers to
 * compose an email to it or simply close.
 */
package com.alralor.jeecrashcourse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class ContactDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once and captured by the positive button's listener, so the message and the mailto
        // link always carry the same address.
        final String email = getString(R.string.contact_email);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setTitle("Contact Us");
        builder.setMessage("For any query or feedback, write to us at " + email);
        builder.setPositiveButton("Email Us", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // ACTION_SENDTO with a mailto URI is answered only by apps that compose email,
                // with the address placed right after the scheme.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
            }
        });
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
