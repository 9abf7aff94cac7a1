/*
 * Both binding callbacks only write a debug line tagged ScoreService with the component name; the
 * IBinder handed to onServiceConnected is not kept.
 */
package wcbz.org.agilebuddy.baobao;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * SplashActivity's connection to ScoreUpgrateService; it only logs the binding.
 */
class ScoreServiceConnection
  implements ServiceConnection
{
  final SplashActivity owner;

  ScoreServiceConnection(SplashActivity owner)
  {
    this.owner = owner;
  }

  public void onServiceConnected(ComponentName name, IBinder service)
  {
    Log.d("ScoreService", "connected " + name);
  }

  /**
   * Android calls this when the connection is lost, not when the client unbinds.
   */
  public void onServiceDisconnected(ComponentName name)
  {
    Log.d("ScoreService", "disconnected " + name);
  }
}
