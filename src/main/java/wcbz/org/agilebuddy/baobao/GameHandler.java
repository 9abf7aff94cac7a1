/*
 * Receives GameThread's end-of-game message on the main thread and turns it into a dialog that
 * cannot be cancelled. Each button calls back into AgileBuddyView.restartGame or finishes the
 * activity.
 */
package wcbz.org.agilebuddy.baobao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import wcbz.org.agilebuddy.baobao.data.GameData;

/**
 * Takes the code under key "1": the quit code finishes the game activity, and the game-over code
 * offers a revive, a new game or leaving.
 */
class GameHandler extends Handler
  implements DialogInterface.OnClickListener
{
  final AgileBuddyView view;

  GameHandler(AgileBuddyView view)
  {
    // The main looper makes handleMessage and the dialog run on the UI thread, although GameThread
    // sends its message from its own thread.
    super(Looper.getMainLooper());
    this.view = view;
  }

  public void handleMessage(Message msg)
  {
    // Any other code, QUIT_CODE included, finishes the activity, which the view's context must be.
    if (msg.getData().getInt("1") == GameData.GAME_OVER_CODE)
      showChoices();
    else
      ((Activity)this.view.context).finish();
  }

  private void showChoices()
  {
    new AlertDialog.Builder(this.view.context)
      .setTitle(this.view.context.getString(R.string.game_over, GameData.floor))
      .setCancelable(false)
      .setPositiveButton(R.string.revive, this)
      .setNeutralButton(R.string.new_game, this)
      .setNegativeButton(R.string.leave, this)
      .show();
  }

  public void onClick(DialogInterface dialog, int which)
  {
    if (which == DialogInterface.BUTTON_POSITIVE) {
      // restartGame keeps the old thread when it refuses the revive for want of coins.
      GameThread before = this.view.gameThread;
      this.view.restartGame(true);
      // An unchanged thread means the revive was refused, so the choices are shown again and the
      // player is not left without a dialog.
      if (this.view.gameThread == before)
        showChoices();
    }
    else if (which == DialogInterface.BUTTON_NEUTRAL) {
      // The neutral button restarts without a revive.
      this.view.restartGame(false);
    }
    else {
      ((Activity)this.view.context).finish();
    }
  }
}
