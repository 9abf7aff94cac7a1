package com.tool.tools;

import android.content.Context;
import android.view.View;

class BuyClickListener implements View.OnClickListener{

    final ReviveShop owner;
    private final int i;
    private final String item;
    private final Context context;

    BuyClickListener(ReviveShop owner, int i, String item, Context context) {
        this.owner = owner;
        this.i = i;
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // Records the selected name before billing starts.
        ReviveShop.getInstance().selectedItemName = owner.items[i][0].trim();

        String message = "" + item;
        // Left-pads the code with zeros to codeLength (16) characters, e.g. "42" becomes
        // "0000000000000042" and "" becomes sixteen zeros. Longer codes are left as they are,
        // apart from trimming.
        while (message.trim().length() < owner.codeLength) {
            message = "0".trim() + message.trim();
        }
        BillingHelper.getInstance().pay(context, true, true,
                owner.items[i][3], "" + message);
    }
}
