package wcbz.org.agilebuddy.baobao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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

    requestWindowFeature(1);

    getWindow().setFlags(1024, 1024);

    setContentView(R.layout.tips);

    findViewById(R.id.tips_play).setOnClickListener(this);
  }

  protected void onPause()
  {
    super.onPause();
    com.tool.tools.SoundPlayer.getInstance().pause();
  }

  protected void onResume()
  {
    super.onResume();
    if (com.tool.tools.BillingHelper.getInstance().paused)
      com.tool.tools.SoundPlayer.getInstance().resume();
    else
      com.tool.tools.SoundPlayer.getInstance().pause();
  }
}
