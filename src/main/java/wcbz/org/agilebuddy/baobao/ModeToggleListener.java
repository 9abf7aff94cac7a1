/*
 * Writes the box state to BillingHelper.musicOn, which TipsActivity.onResume and
 * GameThread.configure read later, and pauses or resumes SoundPlayer at once.
 */
package wcbz.org.agilebuddy.baobao;

import android.widget.CompoundButton;

/**
 * Sets the music flag, BillingHelper.musicOn, from the box and resumes or pauses the music to
 * match.
 */
class ModeToggleListener
  implements CompoundButton.OnCheckedChangeListener
{
  final Prefs owner;

  ModeToggleListener(Prefs owner)
  {
    this.owner = owner;
  }

  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    com.tool.tools.BillingHelper.getInstance().musicOn = isChecked;
    if (isChecked)
      com.tool.tools.SoundPlayer.getInstance().resume();
    else
      com.tool.tools.SoundPlayer.getInstance().pause();
  }
}
