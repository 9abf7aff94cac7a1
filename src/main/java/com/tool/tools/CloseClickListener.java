/*
 * Click handler for the message dialog's title-bar close icon. It removes every view from
 * BillingHelper's static scroll view and container and nulls all four static view fields. It then
 * dismisses the dialog it was built with. Each step has its own try, so a failure in one step is
 * logged and the later steps still run.
 */
package com.tool.tools;

import android.app.Dialog;
import android.view.View;

class CloseClickListener implements View.OnClickListener {

    private final Dialog dialog;

    CloseClickListener(Dialog dialog) {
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
        // After this, other handlers find null and skip their removal, and fillMessageView fetches
        // all four fields again for the next dialog.
        BillingHelper.scrollView = null;
        BillingHelper.inflater = null;
        BillingHelper.container = null;
        BillingHelper.listInflater = null;
        // Dismissal comes last, after the shared views are released.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
