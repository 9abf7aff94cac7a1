package com.tool.tools;

import android.os.Handler;
import android.os.Message;

/**
 * what 0 reopens the shop on its last activity with an empty code. what 2 shows an error on the
 * activity that BillingHelper.init was given. Other values are ignored.
 */
class MessageHandler extends Handler {

    final BillingHelper owner;

    MessageHandler(BillingHelper billingHelper) {
        owner = billingHelper;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                ReviveShop.getInstance().show(ReviveShop.getInstance().activity, "", "", "");
                break;
            case 2:
            	BillingHelper.showDialog(owner.activity, "您当前的VIP等级高于或等于购买的VIP等级，请购买高于当前等级的VIP！", R.style.NormalDialogBlackBG,
            			(byte) 0);
            	break;
            default:
                break;
        }
    }
}
