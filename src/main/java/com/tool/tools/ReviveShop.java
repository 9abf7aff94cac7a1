/*
 * show swaps the broadcast receivers over to the given activity, replaces any earlier shop dialog
 * with a full-screen one, and calls populateList to add one row per items entry. Each row gets an
 * InfoClickListener on its info button and a BuyClickListener on the row itself. State is shared
 * through the singleton's fields: activity, coinText and selectedItemName are read or written by
 * MessageHandler, PayCallback and BuyClickListener.
 */
package com.tool.tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Timer;
import java.util.Vector;

import wcbz.org.agilebuddy.baobao.data.GameData;

/**
 * Singleton shop dialog that lists revive packs. A purchase goes through BillingHelper.pay, and
 * PayCallback adds the pack's count to GameData.coins.
 */
public class ReviveShop {
	private static ReviveShop instance = null;
	public Timer timer = null;
	/**
	 * The activity from the latest show call. The next show unregisters the receivers from it, and
	 * MessageHandler's what 0 reopens the shop on it.
	 */
	protected Activity activity = null;
	/**
	 * At most one shop dialog is kept: show cancels the earlier one before creating the next.
	 */
	Dialog dialog = null;
	private ListView listView = null;
	/**
	 * Columns: 0 is the name, 1 the price text, 2 the description, 3 the billing code sent to
	 * doBilling and matched by getItemDetail, and 6 the count credited on success. Column 3 values
	 * should stay unique, since getItemDetail returns the first match.
	 */
	public String[][] items = new String[][] {
		 { "祈祷重生", "10点", "可复活0.1次生命", "001" , "0",	"pay_name_0", "0.1", },
		 { "祈祷重生R", "100点", "可复活3次生命", "002" , "0", "pay_name_0", "3", },
		 { "七感重生", "200点", "可复活8次生命", "003" , "0", "pay_name_0", "8", },
		 { "七感重生R", "400点", "可复活18次生命", "004" , "0", "pay_name_0", "18", },
		 { "觉悟重生", "500点", "可复活23次生命", "005" , "0", "pay_name_0", "23", },
		 { "觉悟重生R", "600点", "可复活28次生命", "006" , "0", "pay_name_0", "28", },
		 { "呐喊重生", "800点", "可复活38次生命", "007" , "0", "pay_name_0", "38", },
		 { "呐喊重生R", "900点", "可复活43次生命", "008" , "0", "pay_name_0", "43", },
		 { "结界重生", "1000点", "可复活48次生命", "009" , "0", "pay_name_0", "48", },
		 { "结界重生R", "1200点", "可复活58次生命", "010", "0", "pay_name_0", "58", },
		 { "扩音重生", "1500点", "可复活73次生命", "011" , "0", "pay_name_0", "73", },
		 { "扩音重生R", "2000点", "可复活98次生命", "012" , "0", "pay_name_0", "98", },
		 { "究极重生", "2500点", "可复活123次生命", "013" , "0", "pay_name_0", "123", },
		 { "究极重生R", "3000点", "可复活148次生命", "014" , "0", "pay_name_0", "148", },
	 };
	/**
	 * Looked up again on each show, and updated by PayCallback after a successful purchase.
	 */
	public  TextView coinText = null;
	/**
	 * These view fields belong to the shop list and are separate from BillingHelper's static
	 * message-dialog views; populateList clears and refills them.
	 */
	LayoutInflater inflater = null;
	LinearLayout container = null;
	ScrollView scrollView = null;
	LayoutInflater listInflater = null;
	String title = "";
	Vector pendingItems = new Vector();
	private Dialog hintDialog = null;
	private Dialog confirmDialog = null;
	public String appId = "12";
	public String channelId = "YOUR_CHANNEL_ID";
	public String productId = "YOUR_PRODUCT_ID";
	public String subscriberId = "";
	public String amount = "1000";
	public String imei = "000000000000";
	public String zeroCode = "000000";
	public String sequence ="";
	/**
	 * The width BuyClickListener pads the purchase message to.
	 */
	int codeLength = 16;
	public String lastCode = "";
	private TelephonyManager telephonyManager = null;
	public String serviceNumber = "106500000".trim();
	/**
	 * Set by BuyClickListener to the clicked row's trimmed name.
	 */
	public String selectedItemName = "";
	public SendReceiver sendReceiver = null;
	public IntentFilter sendFilter = null;
	public AcceptReceiver acceptReceiver = null;
	public IntentFilter acceptFilter = null;
	public PendingIntent sendIntent;// 发送是意图
	public PendingIntent acceptIntent;// 到达是意图
	public static ReviveShop getInstance() {
		if (instance == null) {
			instance = new ReviveShop();
		}
		return instance;
	}



	/**
	 * Earlier receivers are unregistered from the activity that registered them before new ones are
	 * registered, so repeated calls keep at most one of each. On the first call there is no earlier
	 * activity; that failure is caught and only logged.
	 */
	public void show(Activity activity, String title, String code, String extra) {
		try {
			getInstance().activity.unregisterReceiver(getInstance().sendReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			getInstance().activity.unregisterReceiver(getInstance().acceptReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Assigned only after the old receivers are unregistered, so the unregister calls target
		// the previous activity.
		getInstance().activity = activity;
		sendReceiver = null;
		sendFilter = null;
		acceptReceiver = null;
		acceptFilter = null;
		sendIntent = null;
		acceptIntent = null;
		sendIntent = PendingIntent.getBroadcast(activity, 0, new Intent(
				"yltx.mobile.yiqidangqian.sendBroadCastSuccess"), 0);
		acceptIntent = PendingIntent.getBroadcast(activity, 0, new Intent(
				"yltx.mobile.yiqidangqian.acceptBroadCastSuccess"), 0);

		sendFilter = new IntentFilter(
				"yltx.mobile.yiqidangqian.sendBroadCastSuccess");
		sendReceiver = new SendReceiver();
		activity.registerReceiver(sendReceiver, sendFilter);

		acceptFilter = new IntentFilter(
				"yltx.mobile.yiqidangqian.acceptBroadCastSuccess");
		acceptReceiver = new AcceptReceiver();
		activity.registerReceiver(acceptReceiver, acceptFilter);
		
		// Cancelling first keeps repeated show calls from stacking shop dialogs.
		try {
			if (dialog != null) {
				dialog.cancel();
				dialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog = new Dialog(activity, R.style.NormalDialogBlackBG);
		dialog.show();
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				// Consume every key; the shop is closed through its close button
				return true;
			}
		});
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
			}
		});
		Window window = dialog.getWindow();
		window.setContentView(R.layout.money_buy_layout);
		// The dialog fills the screen and hides the status bar.
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Button closeButton = (Button) window.findViewById(R.id.money_buy_layout_interest_button_close);
		// Null if the layout has no coin view; PayCallback checks for that.
		coinText = null;
		coinText = (TextView) window
				.findViewById(R.id.money_buy_layout_textView_coin);
		if (coinText != null) {
			coinText.setText("复生X" + GameData.coins);
		}
		// Closing only dismisses the dialog. The receivers stay registered until the next show
		// unregisters them.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// code becomes every row's purchase message before padding. From MessageHandler it is
		// empty.
		populateList(activity, window, code);

	}

	/**
	 * Rebuilds the shop list inside dialogWindow. It empties and drops the previous scroll view
	 * and container, looks up the scroll view in this window, then adds one row per items entry,
	 * in table order.
	 */
	public void populateList(Context context, Window dialogWindow, String item) {
		try {
			if (scrollView != null) {
				if (scrollView.getChildCount() > 0) {
					for (int i = 0; i < scrollView.getChildCount(); i++) {
						View view = scrollView.getChildAt(i);
						view = null;
					}
				}
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			if (scrollView != null) {
				scrollView.removeAllViews();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			if (container != null) {
				container.removeAllViews();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Nulled before the lookup, so a failed lookup leaves no references to the previous
		// window.
		scrollView = null;
		inflater = null;
		container = null;
		listInflater = null;
		scrollView = (ScrollView) dialogWindow
				.findViewById(R.id.money_buy_layout_interest_scrollview);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (LinearLayout) inflater.inflate(
				R.layout.scroll_listview_layout, null);

		try {
			listInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < items.length; i++) {
				View listItem = listInflater.inflate(
						R.layout.money_buy_list_item, null);
				TextView itemName = (TextView) listItem
						.findViewById(R.id.money_buy_list_item_textView_name);
				TextView itemInterest = (TextView) listItem
						.findViewById(R.id.money_buy_list_textView_Interest);
				TextView itemPrice = (TextView) listItem
						.findViewById(R.id.money_buy_list_item_textView_price);
				itemName.setText(items[i][0].trim() + "");
				itemInterest.setText(items[i][2].trim() + "");
				itemPrice.setText(items[i][1].trim() + "");
				Button infoButton = (Button) listItem
						.findViewById(R.id.money_buy_list_button_info);
				// Listeners store the row index and read items when clicked, so the table contents
				// at click time are what gets used.
				infoButton.setOnClickListener(new InfoClickListener(this, context, i));
				container.addView(listItem, container.getChildCount());
				// The whole row is the buy target, and item is the code passed to show.
				listItem.setOnClickListener(new BuyClickListener(this, i, item, context));
			}
			// The container is attached only after every row is built. If any row throws, the
			// exception is logged and the scroll view stays empty.
			scrollView.addView(container);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
