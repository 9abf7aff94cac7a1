/*
 * Commits each change synchronously to the owner's defaultPrefs, so the value is stored before the
 * call returns.
 */
package wcbz.org.agilebuddy.baobao;

import android.widget.CompoundButton;

/**
 * Stores the tips box as the tips flag, "tipshow", which SplashActivity reads.
 */
class TipsToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final Prefs owner;

  TipsToggleListener(Prefs owner)
  {
    this.owner = owner;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    this.owner.defaultPrefs.edit().putBoolean("tipshow", isChecked).commit();
  }
}
