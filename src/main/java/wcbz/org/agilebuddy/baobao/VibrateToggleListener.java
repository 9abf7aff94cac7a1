/*
 * Commits each change at once to the owner's defaultPrefs, true when the box is checked.
 */
package wcbz.org.agilebuddy.baobao;

import android.widget.CompoundButton;

/**
 * Stores the vibration box in "zhendong".
 */
class VibrateToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final Prefs owner;

  VibrateToggleListener(Prefs owner)
  {
    this.owner = owner;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    this.owner.defaultPrefs.edit().putBoolean("zhendong", isChecked).commit();
  }
}
