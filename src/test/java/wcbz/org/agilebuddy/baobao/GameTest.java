/*
 * Robolectric tests that drive the game screen one step at a time. startGame opens
 * AgileBuddyActivity and gives the surface a size of 320x470 so the view starts its loop; stopLoop
 * then ends that loop so the test can call GameThread.step itself. Helpers set up situations
 * directly in GameData (dropOnto, endGame), feed the accelerometer through the shadow
 * SensorManager, and press dialog buttons, idling the main looper so GameHandler's messages and
 * dialogs run. The tests cover tilt and button steering, platform kinds, the floor count, the Back
 * prompt, the game-over choices, revives paid for with coins, the rankings, and a new loop after
 * surface changes.
 */
package wcbz.org.agilebuddy.baobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import cn.cmgame.billing.api.GameInterface;
import wcbz.org.agilebuddy.baobao.data.GameData;

@RunWith(RobolectricTestRunner.class)
public class GameTest
{
  AgileBuddyActivity activity;
  AgileBuddyView view;
  GameData data;
  SensorManager sensors;

  @Before
  public void setUp() throws Exception
  {
    Fresh.reset();
    sensors = (SensorManager)RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    // The added sensor makes getDefaultSensor(TYPE_ACCELEROMETER) return one, which tilt relies
    // on.
    shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
  }

  /** Opens the game screen and does the host's part: the surface gets its size (320x470). */
  void startGame() throws Exception
  {
    activity = Robolectric.buildActivity(AgileBuddyActivity.class).setup().get();
    view = activity.gameView;
    ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
    // Every registered callback hears the size, as it would from the platform.
    for (SurfaceHolder.Callback callback : holder.getCallbacks())
      callback.surfaceChanged(holder, 0, 320, 470);
    // Stopping at once keeps the loop's own steps from running alongside the test's.
    stopLoop();
  }

  /** Stops the running loop so that the test takes each step itself. */
  void stopLoop() throws Exception
  {
    view.gameThread.setRunning(false);
    // join waits until run returns, so no step can run concurrently after this.
    view.gameThread.join();
    // Each restart makes a new thread with its own GameData, so data must be read again.
    data = view.gameThread.data;
  }

  void steps(int count)
  {
    for (int i = 0; i < count; i++)
      view.gameThread.step();
  }

  /** Leaves one platform of the kind, with the buddy 10 px above it and falling. */
  int[] dropOnto(int kind)
  {
    // The platform spans x 110 to 210 and the buddy 144 to 176, with feet at 290. Falling, the
    // buddy meets the rising platform on the fourth step (feet at 295, platform at 292).
    int[] platform = { 110, 300, kind };
    data.platforms.clear();
    data.platforms.add(platform);
    data.platform = null;
    data.x = 144;
    data.y = 300 - 48 - 10;
    data.vy = 0;
    return platform;
  }

  void tilt(float x)
  {
    Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    // Only values[0] matters; the listener passes it on as the tilt.
    shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
      .setSensor(accelerometer).setValues(new float[] { x, 0, 0 }).setTimestamp(1).build());
  }

  /** Drops the buddy out of the bottom and returns the game-over dialog. */
  AlertDialog endGame()
  {
    data.platforms.clear();
    data.platform = null;
    // With no platforms and y at 471, below height 470, one step ends the game; idle then lets
    // GameHandler show its dialog.
    data.y = 471;
    steps(1);
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowAlertDialog.getLatestAlertDialog();
  }

  void choose(AlertDialog dialog, int button) throws Exception
  {
    dialog.getButton(button).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // A restart starts a new loop, which has to be stopped again.
    stopLoop();
  }

  @Test
  public void tiltMovesTheBuddyBothWays() throws Exception
  {
    startGame();
    float start = data.x;
    // A tilt of 5 at the default power gives dx -5, so three steps move the buddy from 144 to 129.
    tilt(5);
    steps(3);
    float left = data.x;
    assertTrue(left < start);
    tilt(-5);
    steps(3);
    assertTrue(data.x > left);
  }

  @Test
  public void buttonsSteerWhileMovedOnAndStopWhenLifted() throws Exception
  {
    // Set before startGame so that the activity shows the steering buttons.
    AgileBuddyView.touchControls = true;
    startGame();
    View leftButton = activity.findViewById(2131296258);
    View rightButton = activity.findViewById(2131296259);
    assertEquals(View.VISIBLE, activity.findViewById(2131296257).getVisibility());

    float start = data.x;
    // ACTION_MOVE steers; two steps at STEER_SPEED 5 move 10 px, and the buddy at 134 still
    // overlaps the plain start platform, so no conveyor adds to the move.
    leftButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
    steps(2);
    assertEquals(start - 10, data.x, 0.01);
    // ACTION_UP sets the direction back to 0, and the tilt is still 0, so the buddy stays put.
    leftButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    steps(2);
    assertEquals(start - 10, data.x, 0.01);
    rightButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
    steps(2);
    assertEquals(start, data.x, 0.01);
  }

  @Test
  public void aSurfaceThatComesBackOrResizesGetsOneNewLoop() throws Exception
  {
    startGame();
    ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
    // Destroying and bringing back the surface must leave exactly one live loop; swapping the size
    // then ends that loop and starts another.
    view.surfaceDestroyed(holder);
    view.surfaceChanged(holder, 0, 320, 470);
    GameThread running = view.gameThread;
    assertTrue(running.isAlive());
    view.surfaceChanged(holder, 0, 470, 320);
    assertFalse(running.isAlive());
    assertTrue(view.gameThread.isAlive());
    stopLoop();
  }

  @Test
  public void landingSpikesTopAndHealChangeLife() throws Exception
  {
    startGame();
    // Life starts at 11 so the heal is visible: 11 to 12, then the spikes take it to 8 and the
    // ceiling to 4.
    data.life = 11;
    int[] platform = dropOnto(GameThread.NORMAL);
    steps(10);
    assertSame(platform, data.platform);
    assertEquals(11, data.life);

    dropOnto(GameThread.HEAL);
    steps(10);
    assertEquals(12, data.life);
    steps(10);
    assertEquals("the heal counts once a landing", 12, data.life);

    platform = dropOnto(GameThread.SPIKES);
    steps(10);
    assertSame(platform, data.platform);
    assertEquals(8, data.life);

    // Riding the platform into the top costs life and drops the buddy through it.
    platform[1] = 20 + 48 + 1;
    steps(1);
    assertEquals(4, data.life);
    assertNull(data.platform);
    // The buddy goes to the platform's bottom edge, 87.
    assertTrue(data.y > platform[1]);

    dropOnto(GameThread.SPRING);
    // The landing on step 4 sets vy to -9; six more steps leave it at -6, still rising.
    steps(10);
    assertNull("a spring bounces the buddy up", data.platform);
    assertTrue(data.vy < 0);
  }

  @Test
  public void floorCountGrowsAsPlatformsPass() throws Exception
  {
    startGame();
    assertEquals(0, GameData.floor);
    dropOnto(GameThread.NORMAL);
    // After ten steps this platform is at y 10 with its bottom edge at 30; the count rises only
    // once that edge passes above the area's top, which happens within the next ten steps.
    data.platforms.add(new int[] { 0, 30, GameThread.NORMAL });
    steps(10);
    assertEquals(0, GameData.floor);
    steps(10);
    assertEquals(1, GameData.floor);
  }

  @Test
  public void firstBackPromptsThenPlayResumesAndASecondBackQuits() throws Exception
  {
    startGame();
    KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    activity.dispatchKeyEvent(back);
    assertEquals(2, data.screen);
    int y = data.platforms.get(0)[1];
    // The first 99 held steps keep the prompt up, and the 100th ends it.
    steps(GameThread.PROMPT_STEPS - 1);
    assertEquals("the world holds still", y, data.platforms.get(0)[1]);
    assertEquals(2, data.screen);
    steps(1);
    assertEquals(0, data.screen);

    activity.dispatchKeyEvent(back);
    assertFalse(activity.isFinishing());
    activity.dispatchKeyEvent(back);
    // idle runs the work posted by the second Back before the check.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void fallingOutEndsTheGameWithThreeChoices() throws Exception
  {
    startGame();
    AlertDialog dialog = endGame();
    assertEquals(GameData.OVER, GameData.state);
    assertFalse(view.gameThread.running);
    assertTrue(dialog.isShowing());
    // The expected labels are the English resource strings.
    assertEquals("Revive", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    assertEquals("New game", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    assertEquals("Leave", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
    choose(dialog, AlertDialog.BUTTON_NEGATIVE);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void reviveSpendsCoinsAndContinuesTheFloorCount() throws Exception
  {
    startGame();
    // With 1.5 coins the first revive leaves 0.5 and full life, the second spends the rest and
    // gives life 6, and the third is refused.
    GameData.coins = 1.5F;
    GameData.floor = 7;
    choose(endGame(), AlertDialog.BUTTON_POSITIVE);
    assertEquals(12, data.life);
    assertEquals(0.5F, GameData.coins, 0.001);
    assertEquals(7, GameData.floor);
    assertEquals(GameData.PLAY, GameData.state);

    choose(endGame(), AlertDialog.BUTTON_POSITIVE);
    assertEquals(6, data.life);
    assertEquals(0.0F, GameData.coins, 0.001);

    AlertDialog dialog = endGame();
    GameThread ended = view.gameThread;
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // A refused revive keeps the ended thread and shows a toast and a fresh dialog.
    assertSame(ended, view.gameThread);
    assertEquals(activity.getString(2131165223), ShadowToast.getTextOfLatestToast());
    AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
    assertNotSame(dialog, again);
    assertTrue(again.isShowing());
  }

  @Test
  public void newGameStartsAtFloorZeroWithFullLife() throws Exception
  {
    startGame();
    GameData.floor = 7;
    data.life = 3;
    choose(endGame(), AlertDialog.BUTTON_NEUTRAL);
    assertEquals(0, GameData.floor);
    assertEquals(12, data.life);
    // The new game's state becomes PLAY on its first step.
    steps(1);
    assertEquals(GameData.PLAY, GameData.state);
  }

  static String text(View holder, int id)
  {
    return ((TextView)holder.findViewById(id)).getText().toString();
  }

  @Test
  public void twoGamesAreRankedBestFirstAndSettingsShowsTheBest() throws Exception
  {
    // Both recorded rows carry this save_name.
    RuntimeEnvironment.getApplication().getSharedPreferences("100ManData", 0).edit()
      .putString("save_name", "ann").commit();
    startGame();
    GameData.floor = 5;
    // Floors 5 and 9 are recorded in that order; sorting puts 9 first.
    choose(endGame(), AlertDialog.BUTTON_NEUTRAL);
    GameData.floor = 9;
    choose(endGame(), AlertDialog.BUTTON_NEGATIVE);

    GlobalRankingActivity ranking = Robolectric.buildActivity(GlobalRankingActivity.class).setup().get();
    ListView list = (ListView)ranking.findViewById(2131296306);
    assertEquals(2, list.getCount());
    View best = list.getAdapter().getView(0, null, list);
    assertEquals("ann", text(best, 2131296301));
    assertEquals("9", text(best, 2131296302));
    // The date column follows the yyyy-MM-dd format that record uses.
    assertTrue(text(best, 2131296303).matches("\\d{4}-\\d{2}-\\d{2}"));
    assertEquals("5", text(list.getAdapter().getView(1, null, list), 2131296302));

    Prefs settings = Robolectric.buildActivity(Prefs.class).setup().get();
    // The settings screen shows best_record, now 9.
    assertTrue(text(settings.getWindow().getDecorView(), 2131296270).endsWith(" 9"));
  }

  @Test
  public void rankingsOpenEmptyWhileNothingIsStored()
  {
    GlobalRankingActivity ranking = Robolectric.buildActivity(GlobalRankingActivity.class).setup().get();
    // With nothing stored, rankings is null and the list shows no rows.
    assertEquals(0, ((ListView)ranking.findViewById(2131296306)).getCount());
  }

  @Test
  public void revivesBoughtInTheShopPayForARevive() throws Exception
  {
    // Payment is turned on, then the row-1 pack adds 3 coins; the revive spends 1 and leaves 2.
    GameInterface.answerPaid(true);
    SplashActivity menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
    menu.findViewById(2131296316).performClick();
    ScrollView packs = (ScrollView)ShadowDialog.getLatestDialog()
      .findViewById(com.tool.tools.R.id.money_buy_layout_interest_scrollview);
    ((ViewGroup)packs.getChildAt(0)).getChildAt(1).performClick();

    startGame();
    data.life = 2;
    choose(endGame(), AlertDialog.BUTTON_POSITIVE);
    assertEquals(12, data.life);
    assertEquals(2.0F, GameData.coins, 0.001);
  }
}
