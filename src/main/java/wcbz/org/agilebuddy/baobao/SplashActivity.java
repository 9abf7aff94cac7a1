/*
 * Main menu and app entry work. onCreate wires six buttons, binds ScoreUpgrateService with
 * BIND_AUTO_CREATE and opens "100ManData". It sets up RankingStore, and on the first pass also
 * sets up BillingHelper and background music. onClick sends each button to an activity or a
 * BillingHelper or ReviveShop call. finish unbinds the service, and the back key always exits
 * through BillingHelper.
 */
package wcbz.org.agilebuddy.baobao;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.tool.tools.ReviveShop;
import wcbz.org.agilebuddy.baobao.ranking.RankingStore;

public class SplashActivity extends Activity
  implements View.OnClickListener
{
  /**
   * The same connection object must be given to bindService and to unbindService.
   */
  private ServiceConnection serviceConnection = new ScoreServiceConnection(this);

  private SharedPreferences prefs;

  public void finish()
  {
    // Pairs with the bindService call in onCreate.
    unbindService(this.serviceConnection);
    super.finish();
  }

  public void onClick(View v)
  {
    // i stays null for the more-games and shop buttons, so only the activity cases start anything;
    // the exit button returns early.
    Intent i = null;
    switch (v.getId())
    {
    case 2131296312:
      // The tips screen is shown before the game while "tipshow" is true, which is the default.
      if (this.prefs.getBoolean("tipshow", true))
        i = new Intent(this, TipsActivity.class);
      else {
        i = new Intent(this, AgileBuddyActivity.class);
      }
      break;
    case 2131296313:
      i = new Intent(this, GlobalRankingActivity.class);
      break;
    case 2131296315:
      com.tool.tools.BillingHelper.getInstance().showMoreGames(this);
      break;
    case 2131296316:
      ReviveShop.getInstance().show(this, "", "", "");

      break;
    case 2131296314:
      i = new Intent(this, Prefs.class);
      break;
    case 2131296317:
      com.tool.tools.BillingHelper.getInstance().exit(this);
      return;
    }

    if (i != null)
      startActivity(i);
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    setContentView(2130903056);

    ((Button)findViewById(2131296312)).setOnClickListener(this);

    ((Button)findViewById(2131296313)).setOnClickListener(this);

    ((Button)findViewById(2131296315)).setOnClickListener(this);

    ((Button)findViewById(2131296316)).setOnClickListener(this);

    ((Button)findViewById(2131296314)).setOnClickListener(this);

    ((Button)findViewById(2131296317)).setOnClickListener(this);

    Intent i = new Intent(this, ScoreUpgrateService.class);

    bindService(i, this.serviceConnection, BIND_AUTO_CREATE);

    // onClick reads these preferences. Clicks arrive only after onCreate has returned, so this
    // field is set by then.
    this.prefs = getSharedPreferences("100ManData", MODE_PRIVATE);

    RankingStore.getInstance().init(this);

    // soundEnabled is set true after setup, so later creations of this menu skip setup and do not
    // restart the music.
    if (!com.tool.tools.BillingHelper.getInstance().soundEnabled) {
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);

      com.tool.tools.BillingHelper.getInstance().init(this, dm.widthPixels, dm.heightPixels);

      com.tool.tools.BillingHelper.getInstance().musicOn = com.tool.tools.BillingHelper.getInstance().isMusicEnabled();
      com.tool.tools.BillingHelper.getInstance().soundEnabled = true;

      // The music is started looping and then paused at once if musicOn is false.
      com.tool.tools.SoundPlayer.getInstance().play(this, "music/bg.mp3", true);

      if (com.tool.tools.BillingHelper.getInstance().musicOn)
        com.tool.tools.SoundPlayer.getInstance().resume();
      else
        com.tool.tools.SoundPlayer.getInstance().pause();
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      com.tool.tools.BillingHelper.getInstance().volumeUp(this);
    }
    else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      com.tool.tools.BillingHelper.getInstance().volumeDown(this);
    }
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // Back always exits. Since true is returned, no key is left for the system to handle.
      com.tool.tools.BillingHelper.getInstance().exit(this);
    }
    return true;
  }

  protected void onPause()
  {
    super.onPause();
    com.tool.tools.SoundPlayer.getInstance().pause();
  }

  protected void onResume()
  {
    super.onResume();
    if (com.tool.tools.BillingHelper.getInstance().musicOn)
      com.tool.tools.SoundPlayer.getInstance().resume();
    else
      com.tool.tools.SoundPlayer.getInstance().pause();
  }
}
