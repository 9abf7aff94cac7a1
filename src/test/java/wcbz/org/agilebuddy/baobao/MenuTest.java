/*
 * Drives the menu, settings, tips and game screens through Robolectric and checks what they change
 * in the shared preferences file, the music player, the bound service, the audio volume, dialogs
 * and toasts. Each test builds fresh activities and reads back the same preferences file the
 * screens write, so values stored by one screen carry to the next within a test. started() pops
 * the next queued start intent, so successive calls check the navigation steps in click order.
 * Most views are found by raw resource ids.
 */
package wcbz.org.agilebuddy.baobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.tool.tools.SoundPlayer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest
{
  Application app;
  /**
   * Set only by openMenu; a test that never calls it leaves this null.
   */
  SplashActivity menu;

  @Before
  public void setUp() throws Exception
  {
    Fresh.reset();
    app = RuntimeEnvironment.getApplication();
  }

  void openMenu()
  {
    // setup() runs create, start, post-create and resume and makes the activity visible, so
    // anything the menu does on opening has already happened when get() returns.
    menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
  }

  SharedPreferences prefs()
  {
    // Mode 0 is Context.MODE_PRIVATE; every preference check in these tests reads this one file.
    return app.getSharedPreferences("100ManData", 0);
  }

  static String started(Activity activity)
  {
    // getNextStartedActivity removes the intent it returns from Robolectric's queue, so a second
    // call sees the next start; if nothing was started it gives null and this line throws
    // NullPointerException.
    return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
  }

  Prefs openSettings()
  {
    return Robolectric.buildActivity(Prefs.class).setup().get();
  }

  @Test
  public void menuStartsTheMusicAndBindsTheService()
  {
    // The host's part: binding reaches the service that it creates.
    ScoreUpgrateService service = Robolectric.setupService(ScoreUpgrateService.class);
    // This maps the service's component to its binder, so the menu's bindService call reaches a
    // real service and its connection is recorded for the check below.
    shadowOf(app).setComponentNameAndServiceForBindService(
      new ComponentName(app, ScoreUpgrateService.class), service.onBind(null));
    openMenu();
    assertTrue(SoundPlayer.player.isPlaying());
    // The first player is kept before the same track is played again, so the test can check that
    // play() ends the old MediaPlayer (state END, reached after release) and leaves a new one
    // playing.
    MediaPlayer first = SoundPlayer.player;
    SoundPlayer.getInstance().play(menu, "music/bg.mp3", true);
    assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    assertTrue(SoundPlayer.player.isPlaying());
    assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
    assertFalse(prefs().getString("uid", "").isEmpty());
    // The -1 default tells a missing key from a stored 0, so this passes only if opening the menu
    // wrote best_record.
    assertEquals(0, prefs().getInt("best_record", -1));
  }

  @Test
  public void startWithTipsOnOpensTipsWhoseButtonOpensTheGame()
  {
    openMenu();
    // With fresh preferences the tips setting is on, as the settings test checks, so this click
    // goes to TipsActivity; the same click after tips are turned off opens the game instead.
    menu.findViewById(2131296312).performClick();
    assertEquals(TipsActivity.class.getName(), started(menu));
    TipsActivity tips = Robolectric.buildActivity(TipsActivity.class).setup().get();
    tips.findViewById(R.id.tips_play).performClick();
    assertEquals(AgileBuddyActivity.class.getName(), started(tips));
    assertTrue(tips.isFinishing());
  }

  @Test
  public void settingsAreStoredAndShownAgainAndTipsOffStartsTheGame()
  {
    openMenu();
    Prefs settings = openSettings();
    CheckBox vibration = (CheckBox)settings.findViewById(2131296263);
    CheckBox music = (CheckBox)settings.findViewById(2131296264);
    CheckBox tips = (CheckBox)settings.findViewById(2131296265);
    SeekBar power = (SeekBar)settings.findViewById(2131296267);
    assertTrue(vibration.isChecked() && music.isChecked() && tips.isChecked());
    assertEquals(40, power.getProgress());

    vibration.performClick();
    tips.performClick();
    power.setProgress(70);
    // setProgress from code does not call onStopTrackingTouch, so the test calls it as a finished
    // drag would; the 70 read back after reopening relies on this call.
    settings.onStopTrackingTouch(power);
    // Three clicks leave music off: the first stops the player, the second restarts it, the third
    // stops it again so that off is what gets stored.
    music.performClick();
    assertFalse(SoundPlayer.player.isPlaying());
    music.performClick();
    assertTrue(SoundPlayer.player.isPlaying());
    music.performClick();

    // A new Prefs instance has only the stored preferences to go on, so its unchecked boxes and
    // progress of 70 show what was saved.
    settings = openSettings();
    assertFalse(((CheckBox)settings.findViewById(2131296263)).isChecked());
    assertFalse(((CheckBox)settings.findViewById(2131296264)).isChecked());
    assertFalse(((CheckBox)settings.findViewById(2131296265)).isChecked());
    assertEquals(70, ((SeekBar)settings.findViewById(2131296267)).getProgress());

    menu.findViewById(2131296312).performClick();
    assertEquals(AgileBuddyActivity.class.getName(), started(menu));
  }

  @Test
  public void nameIsTrimmedAndAnEmptyOrLongNameIsRefused()
  {
    Prefs settings = openSettings();
    EditText name = (EditText)settings.findViewById(2131296269);
    // Whitespace-only text, which is empty after trimming, and a 21-character name are both
    // refused: the screen stays open and save_name is never written.
    for (String refused : new String[] { " \n ", "abcdefghijklmnopqrstu" }) {
      name.setText(refused);
      settings.findViewById(2131296272).performClick();
      assertFalse(settings.isFinishing());
      assertFalse(prefs().contains("save_name"));
    }
    // After the loop the latest toast is the one for the 21-character name; an empty name then
    // gives a different message.
    assertEquals(settings.getString(2131165221), ShadowToast.getTextOfLatestToast());
    name.setText("");
    settings.findViewById(2131296272).performClick();
    assertEquals(settings.getString(2131165220), ShadowToast.getTextOfLatestToast());

    // Leading spaces and the trailing newline are trimmed before saving, and a saved name closes
    // the screen.
    name.setText("  ab\n");
    settings.findViewById(2131296272).performClick();
    assertEquals("ab", prefs().getString("save_name", null));
    assertTrue(settings.isFinishing());
  }

  @Test
  public void lastScoreFlipsItsFlagAndTipsOpensTheTips()
  {
    // commit() writes synchronously, so the settings screen built next already sees these values.
    prefs().edit().putString("save_name", "ab").putInt("best_record", 9).commit();
    Prefs settings = openSettings();
    assertTrue(((TextView)settings.findViewById(2131296270)).getText().toString().endsWith("9"));
    settings.findViewById(2131296273).performClick();
    // Each click flips the stored flag; the second check uses true as its default, so it passes
    // only if false was actually written.
    assertTrue(prefs().getBoolean("last_score", false));
    settings.findViewById(2131296273).performClick();
    assertFalse(prefs().getBoolean("last_score", true));
    settings.findViewById(2131296274).performClick();
    assertEquals(TipsActivity.class.getName(), started(settings));
  }

  @Test
  public void volumeKeysRaiseAndLowerTheMusicInTheMenuAndTheGame()
  {
    openMenu();
    AudioManager audio = (AudioManager)menu.getSystemService(Context.AUDIO_SERVICE);
    // Starting at 5 leaves room to step one up and one down without reaching either end of the
    // music stream's range.
    int volume = 5;
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    // Key codes 24 and 25 are KEYCODE_VOLUME_UP and KEYCODE_VOLUME_DOWN; each press moves
    // STREAM_MUSIC by one step.
    menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 24));
    assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 25));
    assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

    // The static flag is set before the game activity is built, so the game starts with it on;
    // this test does not reset it.
    AgileBuddyView.touchControls = true;
    AgileBuddyActivity game = Robolectric.buildActivity(AgileBuddyActivity.class).setup().get();
    // The game handles the volume keys too: down then up takes the volume from 5 to 4 and back.
    game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 25));
    assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 24));
    assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
  }

  @Test
  public void backAndExitAskToConfirmAndMoreGamesShowsTheNotice()
  {
    openMenu();
    menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(confirm.isShowing());
    confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    // A dialog button click posts the dismissal to the main looper, so the looper must be idled
    // before isShowing can read false.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(confirm.isShowing());
    assertFalse(menu.isFinishing());

    // This view also brings up a dialog, and the menu stays open while it shows.
    menu.findViewById(2131296317).performClick();
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    assertFalse(menu.isFinishing());

    menu.findViewById(2131296315).performClick();
    // The prefix matches the toast text shown by viewMoreGames in the GameInterface stub.
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("More games"));
  }
}
