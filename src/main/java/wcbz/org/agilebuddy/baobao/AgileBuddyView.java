/*
 * Owns the game's sounds, bitmaps and paints, and the GameThread that draws on this surface.
 * Surface events and input are passed on to that thread. The constructor resets GameData.state,
 * creates a GameHandler and loads every asset, then builds a GameThread without starting it.
 * surfaceChanged builds a ViewPort from the surface size, replaces the thread if it has already
 * run, then configures and starts it. surfaceDestroyed clears the running flag and waits for the
 * thread to end. restartGame either spends coins to continue or resets the game state, and in both
 * cases runs a brand-new thread.
 */
package wcbz.org.agilebuddy.baobao;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.util.HashMap;

import wcbz.org.agilebuddy.baobao.model.ViewPort;
import wcbz.org.agilebuddy.baobao.data.GameData;
import wcbz.org.agilebuddy.baobao.ranking.RankingStore;

public class AgileBuddyView extends SurfaceView
  implements SurfaceHolder.Callback
{
  /**
   * Chooses playerImage in loadResources. It is read only while the view is being built, so a
   * later change takes effect only in a new view.
   */
  public static int level = 0;
  /**
   * Read by AgileBuddyActivity to choose between on-screen buttons and the accelerometer.
   */
  public static boolean touchControls = false;
  Context context;
  ViewPort viewport;
  int phase;
  boolean muted;
  Vibrator vibrator;
  boolean vibrationEnabled;
  SoundPool soundPool;
  /**
   * Maps keys 1 to 6 to the sample IDs that SoundPool.load returned for each sound.
   */
  HashMap soundIds;
  /**
   * restartGame and surfaceChanged both replace this thread, so callers should read the field each
   * time instead of keeping an old reference.
   */
  public GameThread gameThread;
  Bitmap playerImage;
  Bitmap buddyStand;
  Bitmap buddyLeft1;
  Bitmap buddyLeft2;
  Bitmap buddyRight1;
  Bitmap buddyRight2;
  Bitmap buddyFall1;
  Bitmap buddyFall2;
  Bitmap buddyHurt1;
  Bitmap buddyHurt2;
  Bitmap buddyBounce;
  Bitmap buddyOver;
  Bitmap platformNormal;
  Bitmap platformHeal;
  Bitmap platformSpikes;
  Bitmap platformSpring;
  Bitmap platformFragile;
  Bitmap platformLeft1;
  Bitmap platformLeft2;
  Bitmap platformRight1;
  Bitmap platformRight2;
  Bitmap iconLife;
  Bitmap iconFloor;
  Bitmap iconHeal;
  Bitmap iconSpikes;
  Bitmap iconSpring;
  Bitmap iconTop;
  Bitmap iconBreak;
  Bitmap iconMuted;
  Drawable overlayPrompt;
  Drawable overlayGameOver;
  Drawable overlayCeiling;
  Paint rightTextPaint;
  Paint leftTextPaint;
  public Handler handler;

  public AgileBuddyView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    // Each new view puts the shared GameData back in state 0.
    GameData.state = 0;

    SurfaceHolder holder = getHolder();
    holder.addCallback(this);

    // The handler must exist before the thread, because the thread is given it when it is built.
    this.handler = new GameHandler(this);

    loadResources();

    // The thread is built but not started. It starts only in surfaceChanged, once the surface size
    // is known for the viewport.
    this.gameThread = new GameThread(this, holder, context, this.handler);

    setFocusable(true);
  }

  private void loadResources()
  {
    // Up to 10 sounds can play at once, on the ring audio stream.
    this.soundPool = new SoundPool(10, AudioManager.STREAM_RING, 5);
    this.soundIds = new HashMap();
    // Each load is given priority 1, and the sample ID it returns is stored under a small integer
    // key for later playback.
    this.soundIds.put(Integer.valueOf(1), Integer.valueOf(this.soundPool.load(getContext(), 2131034113, 1)));

    this.soundIds.put(Integer.valueOf(2), Integer.valueOf(this.soundPool.load(getContext(), 2131034118, 1)));

    this.soundIds.put(Integer.valueOf(3), Integer.valueOf(this.soundPool.load(getContext(), 2131034116, 1)));

    this.soundIds.put(Integer.valueOf(4), Integer.valueOf(this.soundPool.load(getContext(), 2131034115, 1)));

    this.soundIds.put(Integer.valueOf(5), Integer.valueOf(this.soundPool.load(getContext(), 2131034112, 1)));

    this.soundIds.put(Integer.valueOf(6), Integer.valueOf(this.soundPool.load(getContext(), 2131034117, 1)));

    // Anti-aliased bold yellow text at 15 px. One paint aligns left, the other right.
    this.leftTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.leftTextPaint.setColor(Color.YELLOW);
    this.leftTextPaint.setStyle(Paint.Style.FILL);
    this.leftTextPaint.setTextSize(15.0F);
    this.leftTextPaint.setTextAlign(Paint.Align.LEFT);
    this.leftTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

    this.rightTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.rightTextPaint.setColor(Color.YELLOW);
    this.rightTextPaint.setStyle(Paint.Style.FILL);
    this.rightTextPaint.setTextSize(15.0F);
    this.rightTextPaint.setTextAlign(Paint.Align.RIGHT);
    this.rightTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

    Resources res = this.context.getResources();

    this.overlayPrompt = res.getDrawable(2130837617);
    this.overlayGameOver = res.getDrawable(2130837591);
    this.overlayCeiling = res.getDrawable(2130837590);

    // Character frames are scaled with filtering to 32×48. Platforms below are scaled to 100×20
    // and icons to 24×24.
    this.buddyLeft1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837600), 32, 48, true);
    this.buddyStand = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837610), 32, 48, true);

    this.buddyLeft2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837601), 32, 48, true);
    this.buddyRight1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837602), 32, 48, true);
    this.buddyRight2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837603), 32, 48, true);
    this.buddyFall1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837604), 32, 48, true);
    this.buddyFall2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837605), 32, 48, true);
    this.buddyHurt1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837606), 32, 48, true);
    this.buddyHurt2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837607), 32, 48, true);
    this.buddyBounce = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837608), 32, 48, true);
    this.buddyOver = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837609), 32, 48, true);

    this.platformNormal = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837532), 100, 20, true);

    this.platformHeal = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837535), 100, 20, true);

    this.platformSpikes = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837536), 100, 20, true);

    this.platformSpring = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837534), 100, 20, true);

    this.platformFragile = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837533), 100, 20, true);

    this.platformLeft1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837528), 100, 20, true);

    this.platformLeft2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837529), 100, 20, true);

    this.platformRight1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837530), 100, 20, true);

    this.platformRight2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837531), 100, 20, true);

    this.iconLife = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837520), 24, 24, true);
    this.iconFloor = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837521), 24, 24, true);

    this.iconHeal = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837522), 24, 24, true);

    this.iconSpikes = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837523), 24, 24, true);

    this.iconSpring = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837524), 24, 24, true);

    this.iconTop = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837525), 24, 24, true);

    this.iconBreak = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837526), 24, 24, true);

    this.iconMuted = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, 2130837527), 24, 24, true);

    // Level 0 and level 1 each have their own image, and any other value gets the third one. This
    // image is left at its decoded size.
    if (level == 0)
      this.playerImage = BitmapFactory.decodeResource(res, 2130837505);
    else if (level == 1)
      this.playerImage = BitmapFactory.decodeResource(res, 2130837506);
    else
      this.playerImage = BitmapFactory.decodeResource(res, 2130837507);
  }

  /**
   * Takes a string resource ID and shows a long toast at the top of the screen, 220 px down.
   */
  final void showToast(int code)
  {
    Toast toast = Toast.makeText(this.context, code, Toast.LENGTH_LONG);
    toast.setGravity(Gravity.TOP, 0, 220);
    toast.show();
  }

  /**
   * The null check means tilt input arriving before a thread exists is dropped.
   */
  public void setTilt(float tilt) {
    if (this.gameThread != null)
      this.gameThread.setTilt(tilt);
  }

  public void steer(int direction)
  {
    if (this.gameThread != null)
      this.gameThread.steer(direction);
  }

  /**
   * When restart is true, coins are spent to continue with refilled life. When false, GameData is
   * reset to state 0 with next state 1 and a fresh game starts. With no coins it only shows a
   * toast and returns without a new thread.
   */
  public void restartGame(boolean restart)
  {
    if (restart) {
      // Coins are read once, so all the branches below test the same value.
      float coins = GameData.coins;
      if (coins <= 0.0F) {
        showToast(2131165223);

        return;
      }
      // A whole coin refills all 12 life points; a fraction of a coin refills a matching share
      if (coins >= 1.0F) {
        GameData.coins -= 1.0F;

        // The ranking store is saved right after the coin is spent, so the lower balance is kept.
        RankingStore.getInstance().save(this.context);

        this.gameThread.data.life = GameData.FULL_LIFE;
        showToast(2131165222);

      }
      else if ((coins > 0.0F) && (coins < 1.0F)) {
        // For example, 0.5 coins gives 6 life points and 0.3 gives 3, since the cast truncates 3.6.
        this.gameThread.data.life = ((int)(GameData.FULL_LIFE * coins));
        GameData.coins = 0.0F;
        RankingStore.getInstance().save(this.context);
        showToast(2131165222);
      }
    }
    else {
      GameData.state = 0;
      GameData.nextState = 1;
    }

    // Life is read from the old thread after any refill. For example, 0.5 coins gives life 6,
    // which is passed to configure; a new game passes -100 instead.
    int life = this.gameThread.data.life;

    this.gameThread = new GameThread(this, getHolder(), getContext(), this.handler);
    // -100 is the same value surfaceChanged passes when it starts a fresh game.
    this.gameThread.configure(this.viewport, !restart ? -100 : life);
    this.gameThread.setRunning(true);

    this.gameThread.start();
  }

  public void draw(Canvas canvas) {
    super.draw(canvas);
  }

  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    // The viewport starts 20 px down from the top and uses the surface's full width and height.
    this.viewport = new ViewPort(0, 20, width, height);

    // A Java thread starts only once, so a surface that comes back or changes size stops the
    // thread that ran on it and gets a new one.
    if (this.gameThread.getState() != Thread.State.NEW) {
      surfaceDestroyed(holder);
      this.gameThread = new GameThread(this, holder, getContext(), this.handler);
    }
    this.gameThread.configure(this.viewport, -100);
    this.gameThread.setRunning(true);
    this.gameThread.start();
  }

  /**
   * Nothing starts here, because the thread needs the surface size, which first arrives in
   * surfaceChanged.
   */
  public void surfaceCreated(SurfaceHolder holder)
  {
  }

  public void surfaceDestroyed(SurfaceHolder holder)
  {
    // The running flag is cleared first so the thread's loop can end; otherwise the join below
    // would never return.
    this.gameThread.setRunning(false);

    boolean retry = true;
    // Each interrupted join is logged and tried again, so this method blocks until the thread has
    // really ended.
    while (retry)
      try {
        this.gameThread.join();

        retry = false;
      }
      catch (InterruptedException e) {
        Log.d("", "Surface destroy failure:", e);
      }
  }
}
