/*
 * On each accelerometer event, hands values[0] (the x axis) to owner.gameView.setTilt; changes in
 * accuracy are ignored.
 */
package wcbz.org.agilebuddy.baobao;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Hands the accelerometer's x to the game view as its tilt.
 */
class TiltSensorListener
  implements SensorEventListener
{
  final AgileBuddyActivity owner;

  TiltSensorListener(AgileBuddyActivity owner)
  {
    this.owner = owner;
  }

  public void onSensorChanged(SensorEvent event)
  {
    this.owner.gameView.setTilt(event.values[0]);
  }

  public void onAccuracyChanged(Sensor sensor, int accuracy)
  {
  }
}
