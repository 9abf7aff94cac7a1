/*
 * Bound service that makes sure "100ManData" holds a "uid". When the uid is empty, it uses the
 * telephony device ID. If that is null or the lookup throws, it uses a random UUID instead, and it
 * sets best_record to 0 in the same commit. The service registers itself for preference changes,
 * but the callback is empty; it unregisters in onDestroy. Clients receive a ScoreBinder built
 * around the service.
 */
package wcbz.org.agilebuddy.baobao;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class ScoreUpgrateService extends Service
  implements SharedPreferences.OnSharedPreferenceChangeListener
{
  private final IBinder binder = new ScoreBinder(this);

  public IBinder onBind(Intent intent)
  {
    return this.binder;
  }

  public void onCreate()
  {
    super.onCreate();

    SharedPreferences prefs = getSharedPreferences("100ManData", 
      MODE_PRIVATE);
    String cuid = prefs.getString("uid", "");
    if ("".equals(cuid)) {
      String deviceId = null;
      try {
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);

        deviceId = telephonyManager.getDeviceId();
      }
      catch (Exception localException)
      {
      }
      if (deviceId == null) {
        cuid = UUID.randomUUID().toString();
      }
      else {
        cuid = deviceId;
      }

      // This runs only while uid is empty, so best_record is reset only on the first run.
      prefs.edit().putString("uid", cuid).putInt("best_record", 0).commit();
    }

    prefs.registerOnSharedPreferenceChangeListener(this);
  }

  public void onDestroy() {
    SharedPreferences prefs = getSharedPreferences(
      "100ManData", MODE_PRIVATE);
    prefs.unregisterOnSharedPreferenceChangeListener(this);
  }

  public synchronized void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
  }

  public void onStart(Intent intent, int startId)
  {
    super.onStart(intent, startId);
  }
}
