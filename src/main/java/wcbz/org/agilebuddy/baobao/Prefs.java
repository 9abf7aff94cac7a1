/*
 * Settings screen backed by the "100ManData" SharedPreferences file. onCreate fills in the
 * vibration, tips and power controls and the saved name from that file, and the music box from
 * BillingHelper.musicOn. It also adds best_record to the end of a label. Separate listener classes
 * handle checkbox changes, and the seek bar is saved only when a drag ends. Each of the three
 * buttons first checks and saves the name, and only then does its own job.
 */
package wcbz.org.agilebuddy.baobao;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class Prefs extends Activity
  implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
  SharedPreferences defaultPrefs;
  /**
   * Opens the same file in the same mode as defaultPrefs, so a write through either one is seen by
   * both.
   */
  private SharedPreferences savePrefs;
  private EditText nameInput;

  private void showToast(int resId)
  {
    Toast toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);

    toast.setGravity(Gravity.TOP, 0, 220);
    toast.show();
  }

  public void onClick(View v)
  {
    String saveName = null;
    // Newlines become spaces before trimming, so "  Ann\nLee " is saved as "Ann Lee".
    if (this.nameInput.getText() != null) {
      saveName = this.nameInput.getText().toString();

      saveName = saveName.replace("\n", " ");
      saveName = saveName.trim();
    }

    // An empty or all-space name shows a toast and returns, so nothing is saved and no button
    // action runs.
    if ((saveName == null) || ("".equals(saveName))) {
      showToast(2131165220);

      return;
    }

    // The 20-character limit is checked after trimming.
    if (saveName.length() > 20) {
      showToast(2131165221);

      return;
    }

    // The name is saved before the switch, so all three buttons store it.
    this.savePrefs.edit().putString("save_name", saveName)
      .commit();
    switch (v.getId())
    {
    case 2131296272:
      finish();
      break;
    case 2131296273:
      // Flips the stored flag. With nothing stored the default is false, so the first press stores
      // true.
      this.savePrefs.edit()
        .putBoolean("last_score", !this.savePrefs.getBoolean("last_score", false)).commit();

      break;
    case 2131296274:
      Intent i = new Intent(this, TipsActivity.class);
      startActivity(i);
    }
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    setContentView(2130903042);

    this.defaultPrefs = getSharedPreferences("100ManData", MODE_PRIVATE);
    CheckBox vibrationToggle = (CheckBox)findViewById(2131296263);

    vibrationToggle.setChecked(this.defaultPrefs.getBoolean("zhendong", true));
    vibrationToggle.setOnCheckedChangeListener(new VibrateToggleListener(this));

    CheckBox gameModeToggle = (CheckBox)findViewById(2131296264);

    // The mode box mirrors BillingHelper.musicOn, the flag the activities use to decide whether
    // music plays.
    gameModeToggle.setChecked(com.tool.tools.BillingHelper.getInstance().musicOn);

    gameModeToggle.setOnCheckedChangeListener(new ModeToggleListener(this));

    CheckBox tipsToggle = (CheckBox)findViewById(2131296265);

    tipsToggle.setChecked(this.defaultPrefs.getBoolean("tipshow", true));
    tipsToggle.setOnCheckedChangeListener(new TipsToggleListener(this));

    SeekBar powerControl = (SeekBar)findViewById(2131296267);

    // Starts at 40 when no value has been saved yet.
    powerControl.setProgress(this.defaultPrefs.getInt("power_control", 40));

    powerControl.setOnSeekBarChangeListener(this);

    this.savePrefs = getSharedPreferences("100ManData", MODE_PRIVATE);
    this.nameInput = ((EditText)findViewById(2131296269));
    this.nameInput.setText(this.savePrefs.getString("save_name", ""));
    TextView high = (TextView)findViewById(2131296270);
    // The best record is added after the label's existing text, and is 0 if none is stored.
    high.setText("" + high.getText() + this.savePrefs.getInt("best_record", 0));

    ((Button)findViewById(2131296272)).setOnClickListener(this);

    ((Button)findViewById(2131296273)).setOnClickListener(this);

    ((Button)findViewById(2131296274)).setOnClickListener(this);
  }

  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  public void onStopTrackingTouch(SeekBar seekBar)
  {
    // The value is written only when the user lets go of the bar; onProgressChanged does nothing.
    this.defaultPrefs.edit().putInt("power_control", seekBar.getProgress()).commit();
  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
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
