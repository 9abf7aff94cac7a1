/*
 * Stand-in for the billing SDK's GameInterface, which can't be had here. It holds only the members
 * that the shop code calls. No payment is ever taken: doBilling answers unpaid (2) unless a test's
 * own call to answerPaid(true) has set it to answer paid (1).
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class GameInterface {

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object extra);
    }

    private static boolean paid = false;

    /** For tests only: whether doBilling answers paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public static void initializeApp(Activity activity) {
    }

    public static void doBilling(Context context, boolean isRepeat, boolean isRequestFeedback,
                                 String billingIndex, String message, IPayCallback callback) {
        callback.onResult(paid ? 1 : 2, billingIndex, null);
    }

    public static void exit(Context context, final GameExitCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage("Exit?")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirmExit();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancelExit();
                    }
                })
                .show();
    }

    public static void viewMoreGames(Context context) {
        Toast.makeText(context, "More games: the store page is not part of this build.", Toast.LENGTH_SHORT).show();
    }

    public static boolean isMusicEnabled() {
        return true;
    }
}
