/*
 * Writes the broadcast's result code to the debug log under the tag SendReceiver; getResultCode
 * gives the code set by the sender or an earlier receiver.
 */
package com.tool.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Registered by ReviveShop.show for its send action; only logs the result code it receives.
 */
public class SendReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SendReceiver", "result code " + getResultCode());
    }
}
