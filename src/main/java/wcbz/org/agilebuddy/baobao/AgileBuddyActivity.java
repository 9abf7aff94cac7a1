/*
 * Runs the game screen and picks its steering mode from the static AgileBuddyView.touchControls.
 * In tilt mode it hides the control layout and feeds accelerometer readings to a
 * TiltSensorListener at game rate. In touch mode it shows the layout and turns presses on two
 * buttons into gameView.steer calls. The accelerometer listener is unregistered in onPause and
 * finish and registered again in onResume. The back key works in two steps through the game
 * thread's data.screen field. Background music follows BillingHelper.musicOn on resume and is
 * always paused on pause.
 */
package wcbz.org.agilebuddy.baobao;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import wcbz.org.agilebuddy.baobao.data.GameData;

public class AgileBuddyActivity
  extends Activity
  implements View.OnTouchListener
{
  /**
   * Set true in onPause and false in onResume. Being public and static, it can be read without a
   * reference to the activity.
   */
  public static boolean paused = false;
  AgileBuddyView gameView;
  private SensorEventListener sensorListener;
  private Sensor accelerometer;
  private SensorManager sensorManager;
  private RelativeLayout controlLayout = null;
  public boolean enabled = true;

  /**
   * sensorManager is only set in tilt mode, so in touch mode there is no listener to unregister.
   * The listener is also unregistered while the game is paused and registered again on resume.
   */
  public void finish()
  {
    if (this.sensorManager != null) {
      this.sensorManager.unregisterListener(this.sensorListener, this.accelerometer);
    }
    this.controlLayout = null;
    super.finish();
  }

  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView, so the title bar is dropped first.
    // The flags then keep the screen on and hide the status bar.
    requestWindowFeature(Window.FEATURE_NO_TITLE);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    setContentView(2130903040);
    this.gameView = ((AgileBuddyView)findViewById(2131296256));
    this.controlLayout = ((RelativeLayout)findViewById(2131296257));

    // touchControls is only read here and in onTouch, so it must be set before this activity is
    // created to take effect.
    if (!AgileBuddyView.touchControls) {
      this.controlLayout.setVisibility(View.GONE);

      // sensorManager is assigned only on this path, so a non-null value means tilt mode; finish,
      // onPause and onResume rely on that check.
      this.sensorManager = ((SensorManager)getSystemService(SENSOR_SERVICE));
      this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

      this.sensorListener = new TiltSensorListener(this);

      this.sensorManager.registerListener(this.sensorListener, this.accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }
    else
    {
      this.controlLayout.setVisibility(View.VISIBLE);

      View leftSteerBtn = findViewById(2131296258);
      leftSteerBtn.setOnTouchListener(this);

      View rightSteerBtn = findViewById(2131296259);
      rightSteerBtn.setOnTouchListener(this);
    }
  }

  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The volume keys go to BillingHelper and then fall through to the back-key check. Because the
    // method always returns true, the system never handles any key itself.
    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
      com.tool.tools.BillingHelper.getInstance().volumeUp(this);
    }
    else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
      com.tool.tools.BillingHelper.getInstance().volumeDown(this);
    }
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      try {
        // The first back press switches data.screen to 2. A press while it is already 2 posts the
        // message code and stops the thread. Any exception raised while reaching the thread's data
        // is printed, and the key is still consumed.
        if (this.gameView.gameThread.data.screen != 2) {
          this.gameView.gameThread.data.screen = 2;
        }
        else {
          // The code travels in the message's Bundle under the key "1".
          Message msg = new Message();

          Bundle bundle = new Bundle();
          bundle.putInt("1", GameData.getMessageCode());
          msg.setData(bundle);

          this.gameView.handler.sendMessage(msg);

          // The running flag is cleared only after the message is queued on the view's handler.
          this.gameView.gameThread.running = false;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return true;
  }

  protected void onPause()
  {
    super.onPause();
    com.tool.tools.SoundPlayer.getInstance().pause();
    if (this.sensorManager != null) {
      this.sensorManager.unregisterListener(this.sensorListener, this.accelerometer);
    }
    paused = true;
  }

  protected void onResume()
  {
    super.onResume();
    if (com.tool.tools.BillingHelper.getInstance().musicOn)
      com.tool.tools.SoundPlayer.getInstance().resume();
    else
      com.tool.tools.SoundPlayer.getInstance().pause();
    if (this.sensorManager != null) {
      // Registers at the same SENSOR_DELAY_GAME rate as onCreate, so steering reacts the same
      // after a resume.
      this.sensorManager.registerListener(this.sensorListener, this.accelerometer, SensorManager.SENSOR_DELAY_GAME);
    }
    paused = false;
  }

  public boolean onTouch(View v, MotionEvent event)
  {
    if (AgileBuddyView.touchControls) {
      int action = event.getAction();
      // Lifting a finger centres the steering. A press or a move on a button steers left (-1) or
      // right (1), so holding a button still keeps steering. Returning false lets the button
      // handle the event too.
      if (action == MotionEvent.ACTION_UP) {
        this.gameView.steer(0);
      }
      if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
        if (v.getId() == 2131296258)
          this.gameView.steer(-1);
        else if (v.getId() == 2131296259) {
          this.gameView.steer(1);
        }
      }
    }
    return false;
  }
}
