/*
 * Exit callback handed to GameInterface.exit; confirming ends the process with status 0, and
 * cancelling does nothing.
 */
package com.tool.tools;

import cn.cmgame.billing.api.GameInterface;

class ExitCallback implements GameInterface.GameExitCallback {

    final BillingHelper owner;

    ExitCallback(BillingHelper billingHelper) {
        owner = billingHelper;
    }

    public void onCancelExit() {
    }

    public void onConfirmExit() {
        System.exit(0);
    }
}
