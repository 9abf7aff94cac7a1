/*
 * Robolectric tests of the revive shop opened from SplashActivity: its list of packs, the info and
 * result dialogs, the payment outcomes chosen with GameInterface.answerPaid, and the coins a
 * purchase adds and RankingStore keeps. Each test starts from Fresh.reset, so the singletons and
 * GameData's statics are new and payments fail unless a test turns them on. openShop clicks the
 * menu's button and reads the dialog that ReviveShop holds; row and text reach into the shop's
 * list and its text views.
 */
package com.tool.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.cmgame.billing.api.GameInterface;
import wcbz.org.agilebuddy.baobao.Fresh;
import wcbz.org.agilebuddy.baobao.SplashActivity;
import wcbz.org.agilebuddy.baobao.data.GameData;
import wcbz.org.agilebuddy.baobao.ranking.RankingStore;

@RunWith(RobolectricTestRunner.class)
public class ShopTest
{
  SplashActivity menu;

  @Before
  public void setUp() throws Exception
  {
    // Resetting before the activity is built means the menu starts from cleared singletons.
    Fresh.reset();
    menu = Robolectric.buildActivity(SplashActivity.class).setup().get();
  }

  Dialog openShop()
  {
    menu.findViewById(2131296316).performClick();
    // The shop dialog is read back from the ReviveShop singleton, not looked up as the latest
    // dialog.
    return ReviveShop.getInstance().dialog;
  }

  static ViewGroup row(Dialog shop, int i)
  {
    ScrollView list = (ScrollView)shop.findViewById(R.id.money_buy_layout_interest_scrollview);
    // The ScrollView's single child holds one row per pack, index 0 at the top.
    return (ViewGroup)((ViewGroup)list.getChildAt(0)).getChildAt(i);
  }

  static String text(Object holder, int id)
  {
    // Accepts a Dialog or a ViewGroup, since each declares its own findViewById.
    return ((TextView)(holder instanceof Dialog ? ((Dialog)holder).findViewById(id)
      : ((ViewGroup)holder).findViewById(id))).getText().toString();
  }

  /** The text of the message dialog shown last. */
  static String message()
  {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Fails here if the latest dialog has already closed.
    assertTrue(dialog.isShowing());
    return text(dialog, R.id.money_buy_dialog_item_textView_information);
  }

  @Test
  public void shopListsThePacksAndTheCountHeldAndInfoShowsTheDescription()
  {
    // Coins of 2 appear in the header as 2.0, the float as Java prints it.
    GameData.coins = 2.0F;
    Dialog shop = openShop();
    assertTrue(shop.isShowing());
    ScrollView list = (ScrollView)shop.findViewById(R.id.money_buy_layout_interest_scrollview);
    // Fourteen rows are expected.
    assertEquals(14, ((ViewGroup)list.getChildAt(0)).getChildCount());
    ViewGroup row = row(shop, 1);
    assertEquals("祈祷重生R", text(row, R.id.money_buy_list_item_textView_name));
    assertEquals("可复活3次生命", text(row, R.id.money_buy_list_textView_Interest));
    assertEquals("100点", text(row, R.id.money_buy_list_item_textView_price));
    assertEquals("复生X2.0", text(shop, R.id.money_buy_layout_textView_coin));

    // The info button opens a message dialog holding the pack's description under a title.
    row.findViewById(R.id.money_buy_list_button_info).performClick();
    assertEquals("可复活3次生命", message());
    assertEquals("充值说明", text(ShadowDialog.getLatestDialog(), R.id.money_buy_dialog_textView_title));
  }

  @Test
  public void unpaidPurchaseFailsAndAddsNothing()
  {
    // Payments are off after the reset, so the purchase fails, the message names the pack, and
    // coins stay at 0.
    row(openShop(), 1).performClick();
    assertEquals("购买道具 祈祷重生R 失败！", message());
    assertEquals(0.0F, GameData.coins, 0.0001);
  }

  @Test
  public void paidPurchasesAddTheirCountAndLastToTheNextStart()
  {
    GameInterface.answerPaid(true);
    Dialog shop = openShop();
    row(shop, 1).performClick();
    assertEquals("购买道具 祈祷重生R 成功！", message());
    // The row-1 pack adds 3 and the row-0 pack adds 0.1, giving 3.1 within the tolerance.
    assertEquals(3.0F, GameData.coins, 0.0001);
    row(shop, 0).performClick();
    assertEquals(3.1F, GameData.coins, 0.0001);
    // The expected header is built from coins because the float's printed form decides it.
    assertEquals("复生X" + GameData.coins, text(shop, R.id.money_buy_layout_textView_coin));

    // Coins are cleared, then a new RankingStore reads them back from preferences, which shows the
    // purchase was saved.
    GameData.coins = 0.0F;
    new RankingStore().init(menu);
    assertEquals(3.1F, GameData.coins, 0.0001);
  }

  @Test
  public void aCodeThatTheTableLacksFails()
  {
    GameInterface.answerPaid(true);
    // Pays with a code that the pack table lacks; even with payment on, the generic failure
    // message appears and nothing is added.
    BillingHelper.getInstance().pay(menu, true, true, "099", "0000000000000099");
    assertEquals("购买道具失败！", message());
    assertEquals(0.0F, GameData.coins, 0.0001);
  }

  @Test
  public void okTheCloseIconAndBackEachCloseAMessageAndCloseClosesTheShop()
  {
    Dialog shop = openShop();
    // Three rounds close the same info dialog three ways: its close button, the close icon in its
    // title bar, and Back.
    for (int i = 0; i < 3; i++) {
      row(shop, 0).findViewById(R.id.money_buy_list_button_info).performClick();
      Dialog dialog = ShadowDialog.getLatestDialog();
      if (i == 0)
        dialog.findViewById(R.id.money_buy_dialog_button_close).performClick();
      else if (i == 1)
        dialog.findViewById(R.id.money_buy_dialog_titalBar_close).performClick();
      else
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      assertFalse(dialog.isShowing());
    }
    shop.findViewById(R.id.money_buy_layout_interest_button_close).performClick();
    assertFalse(shop.isShowing());
  }

  @Test
  public void handlerReopensTheShopAndShowsTheErrorDialog()
  {
    Dialog shop = openShop();
    // Message 0 makes the handler show the shop again as a new dialog; message 2 shows an error
    // dialog.
    BillingHelper.getInstance().handler.sendEmptyMessage(0);
    // Robolectric's main looper is paused, so idle runs the posted message before the asserts.
    shadowOf(Looper.getMainLooper()).idle();
    Dialog reopened = ReviveShop.getInstance().dialog;
    assertNotSame(shop, reopened);
    assertTrue(reopened.isShowing());

    BillingHelper.getInstance().handler.sendEmptyMessage(2);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(message().startsWith("您当前的VIP等级"));
    assertEquals(menu.getString(R.string.billing_error),
      text(ShadowDialog.getLatestDialog(), R.id.money_buy_dialog_textView_title));
  }
}
