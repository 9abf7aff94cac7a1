/*
 * The statics are shared by every thread and run: GameThread moves state from FRESH through PLAY
 * to OVER, getMessageCode turns that into GameHandler's code, and RankingStore saves and loads
 * coins.
 */
package wcbz.org.agilebuddy.baobao.data;

import java.util.ArrayList;

/**
 * The game's data. The static part lasts from game to game: the state, the revives held (coins)
 * and the floor count, which a revive continues. Each GameThread holds one instance for its run.
 */
public class GameData
{
  /** A fresh game about to start, which then moves to nextState. */
  public static final int FRESH = 0;
  /**
   * PLAY is the only state in which step moves the world.
   */
  public static final int PLAY = 1;
  public static final int OVER = 2;

  /** What getMessageCode answers before and after the game is over. */
  public static final int QUIT_CODE = 0;
  public static final int GAME_OVER_CODE = 1;

  /**
   * A heal never lifts life above this, and each hurt takes 4.
   */
  public static final int FULL_LIFE = 12;

  public static int state = FRESH;
  public static int nextState = PLAY;
  /**
   * Coins are a float because a pack may add a fraction: 3 plus 0.1 gives 3.1 in ShopTest.
   */
  public static float coins = 0.0F;
  /**
   * floor rises by one for each platform leaving the top; configure sets it back to 0 only for a
   * fresh game.
   */
  public static int floor = 0;

  /** 2 is the quit prompt that the first Back sets; 0 is play. */
  public int screen = 0;
  /** The buddy's life. */
  public int life = FULL_LIFE;
  /** Each platform is {x, y, kind}; y is its top edge. */
  public final ArrayList<int[]> platforms = new ArrayList<int[]>();
  /** The platform the buddy stands on, or null while it falls. */
  public int[] platform;
  /** The buddy's top left corner and its vertical speed. */
  public float x;
  public float y;
  public float vy;
  /** The last sideways move, which picks the buddy's frame. */
  public float dx;
  /**
   * standSteps counts the steps on a fragile platform since landing; promptSteps counts the steps
   * under the quit prompt; hurtSteps counts down the hurt frames.
   */
  public int standSteps;
  public int promptSteps;
  public int hurtSteps;
  /** The icon of the last event, shown over the buddy while effectSteps lasts. */
  public int effect;
  public int effectSteps;

  public static int getMessageCode()
  {
    return state == OVER ? GAME_OVER_CODE : QUIT_CODE;
  }
}
