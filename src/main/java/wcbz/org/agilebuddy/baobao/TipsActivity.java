/*
 * A full-screen tips screen whose play button opens AgileBuddyActivity and finishes itself, so
 * Back from the game does not return to the tips. While it is in front, the music follows
 * BillingHelper.musicOn.
 */
package wcbz.org.agilebuddy.baobao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows the tips; its one button starts the game and closes the tips.
 */
public class TipsActivity extends Activity
  implements View.OnClickListener
{
  public void onClick(View v)
  {
    startActivity(new Intent(this, AgileBuddyActivity.class));
    finish();
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // requestWindowFeature must come before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.tips);

    findViewById(R.id.tips_play).setOnClickListener(this);
  }

  protected void onPause()
  {
    super.onPause();
    // Pausing when the screen leaves the front keeps the music from playing on behind other
    // screens.
    com.tool.tools.SoundPlayer.getInstance().pause();
  }

  protected void onResume()
  {
    super.onResume();
    // The flag is read again on each resume, so a change made on another screen takes effect here.
    if (com.tool.tools.BillingHelper.getInstance().musicOn)
      com.tool.tools.SoundPlayer.getInstance().resume();
    else
      com.tool.tools.SoundPlayer.getInstance().pause();
  }
}
