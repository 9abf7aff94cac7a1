/*
 * Handles the billing result for one purchase. It maps the returned billing index to a pack
 * through getItemDetail. On success it credits the pack, saves, and refreshes the shop's counter,
 * and it reports the outcome in a type 0 message dialog on BillingHelper's activity.
 */
package com.tool.tools;

import android.content.Context;

import cn.cmgame.billing.api.GameInterface;
import wcbz.org.agilebuddy.baobao.data.GameData;
import wcbz.org.agilebuddy.baobao.ranking.RankingStore;

class PayCallback implements GameInterface.IPayCallback {

    final BillingHelper owner;
    private final Context context;


    PayCallback(BillingHelper billingHelper, Context context) {
        owner = billingHelper;
        this.context = context;
    }

    public void onResult(int resultCode, String billingIndex, Object extra) {
        // For an unknown index getItemDetail returns "", and splitting that gives one empty
        // element. With length 1 the result goes to the failure dialog whatever resultCode was, so
        // for example "099" always fails.
        String userInfo = owner.getItemDetail(billingIndex);
        String[] split = userInfo.split("#");
        //购买失败的各种情况
        if (split == null || split.length <= 1) {
            if (split != null) {
                for (int i = 0; i < split.length; i++) {
                    split[i] = null;
                }
            }
            BillingHelper.showDialog(owner.activity, "购买道具失败！",
                    R.style.NormalDialogBlackBG, (byte) 0);
            return;
        }
        // Code 1 is handled as success and 2 as failure. Any other code shows no dialog.
        if (1 == resultCode) {
            try {
                // Adds column 6 parsed as a float, so index "001" adds 0.1. A parse failure is
                // only logged, and the save, the refresh and the success dialog still run.
                GameData.coins += Float.parseFloat(split[1] + "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            RankingStore.getInstance().save(context);
            // coinText is null until ReviveShop.show has run, so the counter is refreshed only
            // when a shop has been opened.
            if (ReviveShop.getInstance().coinText != null) {
            	ReviveShop.getInstance().coinText.setText("复生X" + GameData.coins);
            }
            BillingHelper.showDialog(owner.activity, "购买道具 " + split[0]
                    + " 成功！", R.style.NormalDialogBlackBG, (byte) 0);
        } else if (2 == resultCode) {
            BillingHelper.showDialog(owner.activity, "购买道具 " + split[0]
                    + " 失败！", R.style.NormalDialogBlackBG, (byte) 0);
        }

        if (split != null) {
            for (int i = 0; i < split.length; i++) {
                split[i] = null;
            }
        }
    }
}
