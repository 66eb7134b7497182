/*
 * Shows a modal, title-less loading dialog that ignores back presses and outside touches until
 * dismiss is called.
 */
package com.alralor.jeecrashcourse;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

public class Loading {
    Dialog dialog;

    public void showDialog(Activity activity){
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.loading);

        dialog.show();

    }

    /**
     * Only valid after showDialog, which is the only place the dialog is created.
     */
    public void dismiss(){
        dialog.cancel();
    }
}
