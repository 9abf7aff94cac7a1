/*
 * A singleton made on first use. It keeps the ranking rows as a JSON array of three-string arrays
 * under "rankings", and the coins as a float under "coins". init reads both back into rankings and
 * GameData.coins. save writes both in one commit but leaves the stored rankings as they are while
 * the list is null. GameThread.record adds and sorts a row before calling save.
 */
package wcbz.org.agilebuddy.baobao.ranking;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import wcbz.org.agilebuddy.baobao.data.GameData;

/**
 * Keeps the rankings and the revives held (GameData.coins) in "AGILE_BUDDY_RANKING_INFOS".
 */
public class RankingStore
{
  private static RankingStore instance = null;

  /** Rows of {name, score, date}, best score first; null while nothing is stored. */
  public List<String[]> rankings = null;

  public static RankingStore getInstance()
  {
    if (instance == null) {
      instance = new RankingStore();
    }
    return instance;
  }

  private static SharedPreferences prefs(Context context)
  {
    return context.getSharedPreferences("AGILE_BUDDY_RANKING_INFOS", Context.MODE_PRIVATE);
  }

  /**
   * Reads back what save stored: the rankings and the coins.
   */
  public void init(Context context)
  {
    load(context, "");
    GameData.coins = prefs(context).getFloat("coins", 0.0F);
  }

  public void load(Context context, String key)
  {
    // Clearing first means that when no value is stored, or the JSON is bad, rankings ends up null
    // rather than holding earlier rows.
    this.rankings = null;
    String stored = prefs(context).getString("rankings", null);
    if (stored == null) {
      return;
    }
    try {
      JSONArray rows = new JSONArray(stored);
      List<String[]> list = new ArrayList<String[]>();
      for (int i = 0; i < rows.length(); i++) {
        JSONArray row = rows.getJSONArray(i);
        // Each row needs three entries; getString throws JSONException on a missing index, and
        // that discards the whole list.
        list.add(new String[] { row.getString(0), row.getString(1), row.getString(2) });
      }
      // The list is assigned only after every row has parsed.
      this.rankings = list;
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void save(Context context)
  {
    SharedPreferences.Editor editor = prefs(context).edit().putFloat("coins", GameData.coins);
    if (this.rankings != null) {
      JSONArray rows = new JSONArray();
      for (String[] row : this.rankings) {
        rows.put(new JSONArray().put(row[0]).put(row[1]).put(row[2]));
      }
      editor.putString("rankings", rows.toString());
    }
    // commit writes synchronously, so a new instance can read the values back at once.
    editor.commit();
  }
}
