/*
 * Info button handler for one shop row. It shows that row's column 2 text, the same text as the
 * row's interest field, in a type 2 message dialog, which gets a fixed title and plain text.
 */
package com.tool.tools;

import android.content.Context;
import android.view.View;

class InfoClickListener implements View.OnClickListener{

    final ReviveShop owner;
    private final Context context;
    private final int i;

    InfoClickListener(ReviveShop owner, Context context, int i) {
        this.owner = owner;
        this.context = context;
        this.i = i;
    }

    @Override
    public void onClick(View v) {
        BillingHelper.showDialog(context, ""
                + owner.items[i][2].trim(), R.style.NormalDialogBlackBG, (byte) 2);
    }
}
