/*
 * Key handler attached by BillingHelper.showDialog to every message dialog. On back, it runs the
 * same teardown as the close and confirm buttons: it empties the shared static scroll view and
 * container and nulls all four static view fields before dismissing.
 */
package com.tool.tools;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

/**
 * Returns true for every key, so no key reaches the dialog. Only the back key's ACTION_DOWN clears
 * the shared views and dismisses.
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Checking for ACTION_DOWN alone means one back press tears down and dismisses once, not
        // again on its ACTION_UP.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            try {
                if (BillingHelper.scrollView != null) {
                    if (BillingHelper.scrollView.getChildCount() > 0) {
                        for (int i = 0; i < BillingHelper.scrollView.getChildCount(); i++) {
                            View view = BillingHelper.scrollView.getChildAt(i);
                            view = null;
                        }
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            try {
                if (BillingHelper.scrollView != null) {
                    BillingHelper.scrollView.removeAllViews();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                if (BillingHelper.container != null) {
                    BillingHelper.container.removeAllViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulled so that later handlers skip removal and the next fillMessageView looks the
            // views up again.
            BillingHelper.scrollView = null;
            BillingHelper.inflater = null;
            BillingHelper.container = null;
            BillingHelper.listInflater = null;
            
            // Dismiss errors are only logged, and the key still counts as handled.
            if (dialogInterface != null) {
            	try {
            		dialogInterface.dismiss();
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
            return true;
        }
        return true;

    }

	
}
