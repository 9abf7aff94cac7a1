/*
 * Shows the stored rankings in a ListView. onCreate makes the window full-screen, loads the layout
 * and calls loadRankings. loadRankings reloads RankingStore and turns each entry into a map with
 * name, score and date text, then binds the maps to three views through a SimpleAdapter. clearData
 * drops the previous rows, keys, adapter and list reference; it runs before each load and again if
 * any step throws. Music is paused and resumed like the other screens.
 */
package wcbz.org.agilebuddy.baobao;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import wcbz.org.agilebuddy.baobao.ranking.RankingStore;

public class GlobalRankingActivity extends Activity
{
  private static int sortMode = 1;
  public ListView rankingList = null;

  public SimpleAdapter adapter = null;

  public String[] keys = null;
  public int[] viewIds = null;
  public ArrayList rows = null;

  /**
   * Drops every reference held from an earlier load, so each load starts from nothing.
   */
  public void clearData()
  {
    if (this.keys != null) {
      for (int i = 0; i < this.keys.length; i++)
        this.keys[i] = null;
      this.keys = null;
    }

    if (this.rows != null) {
      HashMap map = null;
      for (int i = 0; i < this.rows.size(); i++) {
        map = (HashMap)this.rows.get(i);
        map = null;
      }

      this.rows.clear();
      this.viewIds = null;
    }
    this.viewIds = null;

    this.rankingList = null;
    this.adapter = null;
  }

  public void loadRankings()
  {
    try {
      clearData();
      RankingStore.getInstance().load(this, "");
      // Rows are built only when rankings is non-null after the load; otherwise the list is left
      // without an adapter.
      if (RankingStore.getInstance().rankings != null) {
        this.rankingList = ((ListView)findViewById(2131296306));
        this.rows = new ArrayList();
        for (int i = 0; i < RankingStore.getInstance().rankings.size(); i++) {
          HashMap map = new HashMap();
          // Fields 0, 1 and 2 of each entry become name, score and date. Joining with "" turns a
          // null field into the text "null".
          map.put("name", "" + RankingStore.getInstance().rankings.get(i)[0]);
          map.put("score", "" + RankingStore.getInstance().rankings.get(i)[1]);
          map.put("date", "" + RankingStore.getInstance().rankings.get(i)[2]);

          this.rows.add(map);
        }
        // SimpleAdapter pairs keys and view IDs by position, so the order of these two arrays must
        // match.
        this.keys = new String[] { "name", "score", "date" };
        this.viewIds = new int[] { 2131296301, 
          2131296302, 
          2131296303 };
        this.adapter = new SimpleAdapter(this, this.rows, 
          2130903053, this.keys, this.viewIds);
        this.rankingList.setAdapter(this.adapter);
      } } catch (Exception ex) {
      // Any failure clears the partly built data before printing the stack trace.
      clearData();
      ex.printStackTrace();
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    setContentView(2130903054);

    loadRankings();
    Log.d("xml", "---------------------onCreate-------------------------");
  }

  protected void onPause()
  {
    super.onPause();
    com.tool.tools.SoundPlayer.getInstance().pause();
  }

  protected void onResume()
  {
    super.onResume();
    if (com.tool.tools.BillingHelper.getInstance().musicOn)
      com.tool.tools.SoundPlayer.getInstance().resume();
    else
      com.tool.tools.SoundPlayer.getInstance().pause();
  }
}
