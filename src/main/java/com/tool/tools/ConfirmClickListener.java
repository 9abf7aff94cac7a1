/*
 * Click handler for the message dialog's confirm button. It does the same teardown as the close
 * icon: it empties and nulls BillingHelper's static scroll view, container and inflaters, then
 * dismisses its own dialog. The separate try blocks keep one failing step from stopping the next.
 */
package com.tool.tools;

import android.app.Dialog;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener{

    private final Dialog  dialog;

    ConfirmClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            if (BillingHelper.scrollView != null) {
                if (BillingHelper.scrollView.getChildCount() > 0) {
                    for (int i = 0; i < BillingHelper.scrollView.getChildCount(); i++) {
                        View view = BillingHelper.scrollView.getChildAt(i);
                        view = null;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (BillingHelper.scrollView != null) {
                BillingHelper.scrollView.removeAllViews();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (BillingHelper.container != null) {
                BillingHelper.container.removeAllViews();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Clearing the static references means the next fillMessageView starts from fresh lookups
        // rather than from views of a dismissed window.
        BillingHelper.scrollView = null;
        BillingHelper.inflater = null;
        BillingHelper.container = null;
        BillingHelper.listInflater = null;
        // The dialog passed in at construction is dismissed even if the earlier view cleanup
        // threw.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
