/*
 * Runs one game on its own thread: configure must be called first to set the area, life and
 * settings, then run repeats step, draw and a sleep until running turns false. step moves the
 * platforms and the buddy and hands landings to land, hurts to hurt, and icons and sounds to event
 * and play. It reads tilt and direction, which other threads write through setTilt and steer.
 * State shared with the rest of the game lives in GameData's statics (state, floor, coins) and in
 * fields of the view (sounds, vibrator, bitmaps). gameOver stops the loop, records the floor in
 * the rankings and tells the handler.
 */
package wcbz.org.agilebuddy.baobao;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

import wcbz.org.agilebuddy.baobao.data.GameData;
import wcbz.org.agilebuddy.baobao.model.ViewPort;
import wcbz.org.agilebuddy.baobao.ranking.RankingStore;

/**
 * Steps one run of the game and draws it on the view's surface. Platforms rise from the bottom of
 * the area; the buddy falls onto them and rides them up, moved sideways by tilt or by steering.
 * Each platform that leaves through the top is a floor passed. Touching the top costs life, and
 * the game is over when the buddy falls out of the bottom or its life is 0.
 */
public class GameThread extends Thread
{
  /**
   * Kind codes sit in each platform's third element and are compared in step, land and draw.
   */
  static final int NORMAL = 0;
  static final int HEAL = 1;
  static final int SPIKES = 2;
  static final int SPRING = 3;
  static final int CONVEYOR_LEFT = 4;
  static final int CONVEYOR_RIGHT = 5;
  static final int FRAGILE = 6;
  /** Plain platforms come four times as often as each other kind. */
  private static final int[] KINDS = { NORMAL, NORMAL, NORMAL, NORMAL, HEAL, SPIKES, SPRING,
    CONVEYOR_LEFT, CONVEYOR_RIGHT, FRAGILE };

  /**
   * Pixel sizes used for overlap tests and centring; draw paints the bitmaps at their own size.
   */
  static final int PLATFORM_WIDTH = 100;
  static final int PLATFORM_HEIGHT = 20;
  static final int BUDDY_WIDTH = 32;
  static final int BUDDY_HEIGHT = 48;
  /** Pixels the platforms rise each step, and the space between two of them. */
  static final int RISE = 2;
  /**
   * A platform is added at the bottom once the lowest one has risen GAP above it. For example,
   * with height 470 a platform added at 470 rises to 400 after 35 steps, and the next is added
   * then, so the spacing stays at 70.
   */
  static final int GAP = 70;
  /**
   * From FULL_LIFE 12, three hurts leave life at 0, which ends the game in that same step.
   */
  static final int DAMAGE = 4;
  static final int STEER_SPEED = 5;
  /**
   * Gravity is added to vy on each falling step, and vy is capped at MAX_FALL: from rest the fall
   * reaches 8 px a step after 16 steps.
   */
  static final float GRAVITY = 0.5F;
  static final float MAX_FALL = 8.0F;
  /**
   * A negative speed is upward; gravity of 0.5 brings -9 to 0 after 18 steps.
   */
  static final float SPRING_SPEED = -9.0F;
  static final int STEP_MILLIS = 20;
  /** About two seconds of steps. */
  static final int PROMPT_STEPS = 100;
  /**
   * Steps the buddy may stand on a fragile platform. land resets the count on each landing.
   */
  static final int BREAK_STEPS = 15;
  /**
   * The effect icon and the hurt frames last this long: 25 steps, at least half a second at 20 ms
   * a step.
   */
  static final int EFFECT_STEPS = 25;

  /**
   * Effect codes index the array in draw, so their order must match iconHeal, iconSpikes,
   * iconSpring, iconTop, iconBreak.
   */
  static final int EFFECT_HEAL = 0;
  static final int EFFECT_SPIKES = 1;
  static final int EFFECT_SPRING = 2;
  static final int EFFECT_TOP = 3;
  static final int EFFECT_BREAK = 4;

  /**
   * running is volatile because setRunning and gameOver write it while run reads it on this
   * thread.
   */
  public volatile boolean running = false;
  public GameData data = new GameData();
  private final AgileBuddyView view;
  private final SurfaceHolder holder;
  private final Context context;
  private final Handler handler;
  private final Random random = new Random();
  private ViewPort viewport;
  /**
   * tilt is the accelerometer x, direction is -1, 0 or 1, power scales the tilt, and frame counts
   * the played steps for animation.
   */
  private float tilt;
  private int direction;
  private int power;
  private int frame;

  public GameThread(AgileBuddyView view, SurfaceHolder holder, Context context, Handler handler)
  {
    this.view = view;
    this.holder = holder;
    this.context = context;
    this.handler = handler;
  }

  /**
   * A life of -100 starts a fresh game at full life from floor 0; any other life continues the run
   * with that life.
   */
  public void configure(ViewPort viewport, int life)
  {
    this.viewport = viewport;
    // Any other life, the revive's included, keeps GameData.floor.
    if (life == -100) {
      GameData.floor = 0;
      this.data.life = GameData.FULL_LIFE;
    }
    else {
      this.data.life = life;
      // A revive follows gameOver, which left the state at OVER; without setting PLAY here, step
      // would return at once.
      GameData.state = GameData.PLAY;
    }

    SharedPreferences prefs = this.context.getSharedPreferences("100ManData", Context.MODE_PRIVATE);
    // The default of 40 makes the tilt factor power / 40 equal to 1 in step.
    this.power = prefs.getInt("power_control", 40);
    this.view.vibrationEnabled = prefs.getBoolean("zhendong", true);
    this.view.vibrator = ((Vibrator)this.context.getSystemService(Context.VIBRATOR_SERVICE));
    this.view.muted = !com.tool.tools.BillingHelper.getInstance().musicOn;

    // The buddy starts on a plain platform in the middle, with random ones below it.
    int y = viewport.top + 100;
    this.data.platforms.clear();
    // The start platform is centred: a width of 320 puts it at left + 110.
    this.data.platform = new int[] { viewport.left + (viewport.width - PLATFORM_WIDTH) / 2, y, NORMAL };
    this.data.platforms.add(this.data.platform);
    // With top 20 and height 470, platforms go at 120, 190, 260, 330 and 400; 470 fails y <
    // height.
    for (y += GAP; y < viewport.height; y += GAP) {
      addPlatform(y);
    }
    this.data.x = viewport.left + (viewport.width - BUDDY_WIDTH) / 2;
    // The buddy's feet rest on the start platform's top edge.
    this.data.y = this.data.platform[1] - BUDDY_HEIGHT;
  }

  public void setRunning(boolean running)
  {
    this.running = running;
  }

  public void setTilt(float tilt)
  {
    this.tilt = tilt;
  }

  /**
   * -1 steers left, 1 right and 0 leaves the buddy to the tilt.
   */
  public void steer(int direction)
  {
    this.direction = direction;
  }

  public void run()
  {
    // gameOver clears running inside step, so the final frame with the game-over overlay is still
    // drawn before the loop ends.
    while (this.running) {
      step();
      Canvas canvas = this.holder.lockCanvas();
      // lockCanvas returns null while the surface is not available; the frame is then skipped, but
      // the step has already happened.
      if (canvas != null) {
        try {
          draw(canvas);
        } finally {
          // finally posts the canvas even if draw throws, so the surface is not left locked.
          this.holder.unlockCanvasAndPost(canvas);
        }
      }
      try {
        Thread.sleep(STEP_MILLIS);
      } catch (InterruptedException e) {
        // An interrupt ends the thread without a further step.
        return;
      }
    }
  }

  private void addPlatform(int y)
  {
    // nextInt(width - 100 + 1) gives 0 to width - 100, so the platform stays inside the area. A
    // width under PLATFORM_WIDTH makes the bound 0 or less, and nextInt throws
    // IllegalArgumentException.
    int x = this.viewport.left + this.random.nextInt(this.viewport.width - PLATFORM_WIDTH + 1);
    this.data.platforms.add(new int[] { x, y, KINDS[this.random.nextInt(KINDS.length)] });
  }

  void step()
  {
    // FRESH is used up on the first step of a game.
    if (GameData.state == GameData.FRESH) {
      GameData.state = GameData.nextState;
    }
    if (GameData.state != GameData.PLAY) {
      return;
    }
    GameData d = this.data;
    ViewPort v = this.viewport;
    if (d.screen == 2) {
      // The world holds still under the quit prompt, then play resumes.
      if (++d.promptSteps >= PROMPT_STEPS) {
        // Resetting the count gives the next prompt the full PROMPT_STEPS; the pre-increment makes
        // the 100th held step the last.
        d.screen = 0;
        d.promptSteps = 0;
      }
      return;
    }
    // frame only advances in play, so the animations freeze under the prompt.
    this.frame++;
    if (d.hurtSteps > 0) {
      d.hurtSteps--;
    }
    if (d.effectSteps > 0) {
      d.effectSteps--;
    }

    // Starting at v.top makes an empty list add a platform at once whenever top <= height - GAP.
    int lowest = v.top;
    for (Iterator<int[]> it = d.platforms.iterator(); it.hasNext(); ) {
      int[] p = it.next();
      p[1] -= RISE;
      // A platform is removed only when its bottom edge is above the top, whether or not the buddy
      // rode it. With top 20 that happens once y < 0.
      if (p[1] + PLATFORM_HEIGHT < v.top) {
        // Removing through the iterator avoids ConcurrentModificationException during the loop.
        it.remove();
        GameData.floor++;
      }
      else {
        lowest = Math.max(lowest, p[1]);
      }
    }
    if (lowest <= v.height - GAP) {
      addPlatform(v.height);
    }

    // Sideways: steering, else the tilt scaled by the power setting; conveyors carry the buddy.
    d.dx = this.direction != 0 ? this.direction * STEER_SPEED : -this.tilt * this.power / 40.0F;
    // The tilt is negated: a tilt of 5 at power 40 gives dx -5, and power 80 gives -10. Steering
    // ignores the tilt.
    float move = d.dx;
    // The conveyor's 2 px goes into move, not dx, so draw picks the frame from the input alone.
    if (d.platform != null && d.platform[2] == CONVEYOR_LEFT) {
      move -= 2;
    }
    else if (d.platform != null && d.platform[2] == CONVEYOR_RIGHT) {
      move += 2;
    }
    // Clamps x so the buddy stays inside: left 0 and width 320 give a range of 0 to 288.
    d.x = Math.max(v.left, Math.min(v.left + v.width - BUDDY_WIDTH, d.x + move));

    if (d.platform != null) {
      int[] p = d.platform;
      // With no horizontal overlap the buddy leaves the platform and starts falling in this same
      // step.
      if (d.x + BUDDY_WIDTH <= p[0] || d.x >= p[0] + PLATFORM_WIDTH) {
        d.platform = null;
      }
      else if (p[2] == FRAGILE && ++d.standSteps >= BREAK_STEPS) {
        d.platforms.remove(p);
        d.platform = null;
        event(EFFECT_BREAK, 5);
      }
      else {
        // This keeps the buddy glued to the platform as it rises.
        d.y = p[1] - BUDDY_HEIGHT;
      }
    }
    if (d.platform == null) {
      // Feet are taken before the move, so a landing needs the feet to cross the platform's top
      // from above.
      float feet = d.y + BUDDY_HEIGHT;
      d.vy = Math.min(d.vy + GRAVITY, MAX_FALL);
      d.y += d.vy;
      // The vy > 0 test ends the scan once land sets vy to 0 or a spring sets it negative, so
      // there is at most one landing per step.
      for (int i = 0; d.vy > 0 && i < d.platforms.size(); i++) {
        int[] p = d.platforms.get(i);
        // p[1] + RISE is where the platform's top was before it rose this step.
        if (feet <= p[1] + RISE && d.y + BUDDY_HEIGHT >= p[1]
          && d.x + BUDDY_WIDTH > p[0] && d.x < p[0] + PLATFORM_WIDTH) {
          // Example: feet at 293, platform now at 292 (294 before it rose), feet after the move at
          // 295; 293 <= 294 and 295 >= 292, so the buddy lands.
          land(p);
        }
      }
    }

    if (d.y < v.top) {
      // The ceiling hurts and drops the buddy through the platform it rode.
      d.y = d.platform != null ? d.platform[1] + PLATFORM_HEIGHT : v.top;
      d.platform = null;
      d.vy = 0;
      hurt(EFFECT_TOP);
    }
    // Both checks come after this step's hurts, so a hurt that takes life to 0 ends the game in
    // the same step.
    if (d.y > v.height || d.life <= 0) {
      gameOver();
    }
  }

  /**
   * Called from step only while vy > 0, so a platform's kind takes effect once per landing, not on
   * every step spent standing on it.
   */
  private void land(int[] p)
  {
    GameData d = this.data;
    d.platform = p;
    d.vy = 0;
    d.standSteps = 0;
    d.y = p[1] - BUDDY_HEIGHT;
    if (p[2] == HEAL) {
      // Life is capped: 11 becomes 12, and 12 stays 12.
      d.life = Math.min(GameData.FULL_LIFE, d.life + 1);
      event(EFFECT_HEAL, 2);
    }
    else if (p[2] == SPIKES) {
      hurt(EFFECT_SPIKES);
    }
    else if (p[2] == SPRING) {
      // Clearing platform and setting vy to -9 sends the buddy up on the next step, and the
      // landing scan in step stops because vy is no longer positive.
      d.platform = null;
      d.vy = SPRING_SPEED;
      event(EFFECT_SPRING, 4);
    }
    else {
      play(1);
    }
  }

  private void hurt(int effect)
  {
    this.data.life -= DAMAGE;
    // hurtSteps picks the hurt frames in draw until it counts down to 0.
    this.data.hurtSteps = EFFECT_STEPS;
    event(effect, 3);
    if (this.view.vibrationEnabled && this.view.vibrator != null) {
      this.view.vibrator.vibrate(100);
    }
  }

  private void event(int effect, int sound)
  {
    // A new event replaces an icon that is still showing and restarts its time.
    this.data.effect = effect;
    this.data.effectSteps = EFFECT_STEPS;
    play(sound);
  }

  private void play(int sound)
  {
    if (!this.view.muted) {
      // soundIds must hold every id passed to play; unboxing the value of a missing key throws
      // NullPointerException.
      this.view.soundPool.play(((Integer)this.view.soundIds.get(Integer.valueOf(sound))).intValue(), 1.0F, 1.0F, 1, 0, 1.0F);
    }
  }

  private void gameOver()
  {
    // The state is set first so that getMessageCode below answers GAME_OVER_CODE.
    GameData.state = GameData.OVER;
    this.running = false;
    play(6);
    record();

    Message msg = new Message();
    Bundle bundle = new Bundle();
    bundle.putInt("1", GameData.getMessageCode());
    msg.setData(bundle);
    this.handler.sendMessage(msg);
  }

  /**
   * Adds {name, floor, date} to the rankings, best first, saves them and raises best_record when
   * the floor beats it.
   */
  private void record()
  {
    SharedPreferences prefs = this.context.getSharedPreferences("100ManData", Context.MODE_PRIVATE);
    RankingStore store = RankingStore.getInstance();
    if (store.rankings == null) {
      store.rankings = new ArrayList<String[]>();
    }
    store.rankings.add(new String[] { prefs.getString("save_name", ""), "" + GameData.floor,
      new SimpleDateFormat("yyyy-MM-dd").format(new Date()) });
    Collections.sort(store.rankings, new Comparator<String[]>() {
      public int compare(String[] a, String[] b) {
        // Sorts by score, highest first. Collections.sort is stable, so a new entry goes after
        // earlier entries with the same floor.
        return Integer.parseInt(b[1]) - Integer.parseInt(a[1]);
      }
    });
    // save also writes GameData.coins.
    store.save(this.context);
    // best_record is only ever raised.
    if (GameData.floor > prefs.getInt("best_record", 0)) {
      prefs.edit().putInt("best_record", GameData.floor).commit();
    }
  }

  void draw(Canvas canvas)
  {
    AgileBuddyView w = this.view;
    GameData d = this.data;
    ViewPort v = this.viewport;
    // second flips every 8 frames: frames 0 to 7 draw the first image and frames 8 to 15 the
    // second.
    boolean second = this.frame / 8 % 2 == 1;

    canvas.drawColor(Color.BLACK);
    // An 8 px strip marks the ceiling at the top of the area.
    w.overlayCeiling.setBounds(v.left, v.top, v.left + v.width, v.top + 8);
    w.overlayCeiling.draw(canvas);
    for (int[] p : d.platforms) {
      // The plain bitmap also covers any kind that is not named below.
      Bitmap image = w.platformNormal;
      if (p[2] == HEAL)
        image = w.platformHeal;
      else if (p[2] == SPIKES)
        image = w.platformSpikes;
      else if (p[2] == SPRING)
        image = w.platformSpring;
      else if (p[2] == FRAGILE)
        image = w.platformFragile;
      else if (p[2] == CONVEYOR_LEFT)
        image = second ? w.platformLeft2 : w.platformLeft1;
      else if (p[2] == CONVEYOR_RIGHT)
        image = second ? w.platformRight2 : w.platformRight1;
      canvas.drawBitmap(image, p[0], p[1], null);
    }

    Bitmap buddy = w.buddyStand;
    // Order of precedence: game over, hurt, rising, falling, then walking left or right, else
    // standing.
    if (GameData.state == GameData.OVER)
      buddy = w.buddyOver;
    else if (d.hurtSteps > 0)
      buddy = second ? w.buddyHurt2 : w.buddyHurt1;
    else if (d.platform == null && d.vy < 0)
      buddy = w.buddyBounce;
    else if (d.platform == null)
      buddy = second ? w.buddyFall2 : w.buddyFall1;
    else if (d.dx < 0)
      buddy = second ? w.buddyLeft2 : w.buddyLeft1;
    else if (d.dx > 0)
      buddy = second ? w.buddyRight2 : w.buddyRight1;
    canvas.drawBitmap(buddy, d.x, d.y, null);
    if (d.effectSteps > 0) {
      Bitmap[] effects = { w.iconHeal, w.iconSpikes, w.iconSpring, w.iconTop, w.iconBreak };
      // The icon sits 26 px above the buddy's top and 4 px in.
      canvas.drawBitmap(effects[d.effect], d.x + 4, d.y - 26, null);
    }

    // The text row above the area: the player, its life and the floor count, and muted sound.
    canvas.drawBitmap(w.playerImage, 0, 0, null);
    canvas.drawBitmap(w.iconLife, 22, -2, null);
    canvas.drawText(this.context.getString(R.string.life, d.life), 48, 16, w.leftTextPaint);
    canvas.drawBitmap(w.iconFloor, v.width - 24, -2, null);
    canvas.drawText(this.context.getString(R.string.floor, GameData.floor), v.width - 26, 16, w.rightTextPaint);
    if (w.muted) {
      canvas.drawBitmap(w.iconMuted, v.width / 2 - 12, -2, null);
    }

    // The quit prompt takes precedence over the game-over overlay.
    Drawable overlay = d.screen == 2 ? w.overlayPrompt : GameData.state == GameData.OVER ? w.overlayGameOver : null;
    if (overlay != null) {
      // A 60 px band centred on v.height / 2.
      overlay.setBounds(v.left, v.height / 2 - 30, v.left + v.width, v.height / 2 + 30);
      overlay.draw(canvas);
      String text = d.screen == 2 ? this.context.getString(R.string.quit_prompt)
        : this.context.getString(R.string.game_over, GameData.floor);
      canvas.drawText(text, v.left + 10, v.height / 2 + 5, w.leftTextPaint);
    }
  }
}
