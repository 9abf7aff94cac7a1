/*
 * Keeps the ScoreUpgrateService it was made for in the final field owner.
 */
package wcbz.org.agilebuddy.baobao;

import android.os.Binder;

/**
 * The binder that ScoreUpgrateService hands to its clients.
 */
class ScoreBinder extends Binder
{
  final ScoreUpgrateService owner;

  ScoreBinder(ScoreUpgrateService owner)
  {
    this.owner = owner;
  }
}
