/*
 * Clears the singleton field instance of each listed class through reflection, resets GameData's
 * statics, turns touch controls and payments off, and makes ShadowMediaPlayer report every media
 * source as 5000 ms long. Tests call it before building any activity so that nothing carries over
 * between tests.
 */
package wcbz.org.agilebuddy.baobao;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import cn.cmgame.billing.api.GameInterface;
import wcbz.org.agilebuddy.baobao.data.GameData;

/**
 * Puts the app's static state back as a new process has it, and plays any media for five seconds.
 */
public class Fresh
{
  public static void reset() throws Exception
  {
    for (Class<?> type : new Class<?>[] { com.tool.tools.BillingHelper.class, com.tool.tools.ReviveShop.class,
      com.tool.tools.SoundPlayer.class, wcbz.org.agilebuddy.baobao.ranking.RankingStore.class }) {
      Field instance = type.getDeclaredField("instance");
      instance.setAccessible(true);
      // A static field takes null as the target object in Field.set.
      instance.set(null, null);
    }
    GameData.state = GameData.FRESH;
    GameData.nextState = GameData.PLAY;
    GameData.coins = 0.0F;
    GameData.floor = 0;
    AgileBuddyView.touchControls = false;
    GameInterface.answerPaid(false);
    // Without media info, ShadowMediaPlayer fails when the app prepares a sound source.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
  }
}
