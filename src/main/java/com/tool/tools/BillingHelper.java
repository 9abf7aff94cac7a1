/*
 * Shows the message dialogs used around purchases, and wraps the GameInterface billing SDK for
 * setup, paying, exiting and the more-games view. showDialog builds a dialog and hands its window
 * to fillMessageView, which fills a scroll view. It then wires the close icon, the confirm button
 * and the key listener, and each of these tears down the same static view fields. init should run
 * before showDialog, because the dialog size comes from the screen size that init stores. pay
 * passes a PayCallback, which uses getItemDetail to map the returned billing index to a pack.
 */
package com.tool.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;

public class BillingHelper {
	private static BillingHelper instance = null;
	
	/**
	 * These four fields hold the views of the most recently filled message dialog. They are static
	 * so that CloseClickListener, ConfirmClickListener and DialogKeyListener can clear them, and
	 * only one dialog's views are held at a time.
	 */
	static LayoutInflater inflater = null;
	static LinearLayout container = null;
	static ScrollView scrollView = null;
	static LayoutInflater listInflater = null;
	
	public static Context context = null;

	public float screenWidth;			//屏幕宽度
	
	public float screenHeight;			//屏幕高度
	
	public boolean soundEnabled = false;
	
	public boolean musicOn = false;
	
	public Dialog dialog = null;
	
	
    /**
     * The handler is built during construction, so it binds to the Looper of the thread that first
     * calls getInstance. That thread must have a Looper, or Handler construction throws.
     */
    public Handler handler = new MessageHandler(this);

    /**
     * Set by init. MessageHandler and PayCallback show their dialogs on it, and showDialog returns
     * null without showing anything while it is still null.
     */
    public Context activity = null;

    public String lastMessage = "";

	/**
	 * Returns the shown dialog, or null when context is null. The type selects the title and how
	 * the message is rendered; see fillMessageView.
	 */
	public static Dialog showDialog(Context context, String message, int themeId, byte type) {
		Dialog alertDialog = null;
		if (context == null) {
			return alertDialog;
		}
		alertDialog = new Dialog(context, themeId);
		alertDialog.setContentView(R.layout.money_buy_dialog);
		TextView titleView = (TextView) alertDialog
				.findViewById(R.id.money_buy_dialog_textView_title);
		Button okButton = (Button) alertDialog
				.findViewById(R.id.money_buy_dialog_button_close);
		ImageView closeButton = (ImageView)alertDialog.findViewById(
				R.id.money_buy_dialog_titalBar_close);
		// Types 0 and 1 both use the billing_error title and types 2 and 3 use fixed texts. Any
		// other type keeps whatever title the layout has.
		if (type == 0) {
			titleView.setText(R.string.billing_error);
		} else if (type == 1) {
			titleView.setText(R.string.billing_error);
		} else if (type == 2) {
			titleView.setText("充值说明");
		} else if (type == 3) {
			titleView.setText("提示");
		}
		if (message == null) {
			message = "系统错误";
		}
		Window dialogWindow = alertDialog.getWindow();
		fillMessageView(context, dialogWindow, message, type);
		// The width equals screenWidth, and the height scales 200 against a 480-high screen:
		// screenHeight 960 gives 400. Before init both fields are 0.0, so the window is sized 0 x
		// 0.
		int width = (int) (getInstance().screenWidth * 800 / 800);
		int height = (int) (200 * getInstance().screenHeight / 480);
		dialogWindow.setLayout(width, height);
		alertDialog.getWindow().setWindowAnimations(R.style.NormalDialogStyle);
		// All three exits run the same teardown of the shared static views before dismissing.
		alertDialog.setOnKeyListener(new DialogKeyListener());
		okButton.setOnClickListener(new ConfirmClickListener(alertDialog));
		closeButton.setOnClickListener(new CloseClickListener(alertDialog));
		alertDialog.show();
		return alertDialog;
	}

    /**
     * Scans items for a row whose column 3, trimmed, equals the trimmed code, and returns column 0
     * and column 6 joined by '#'. For example "002" gives "祈祷重生R#3". It returns "" when nothing
     * matches, and billingCode must not be null, since trim() is called on it.
     */
    String getItemDetail(String billingCode) {
		int i = 0;
		while(i < ReviveShop.getInstance().items.length) {
			if (billingCode.trim().equals((ReviveShop.getInstance().items[i][3]).trim())) {
				return "" + ReviveShop.getInstance().items[i][0] + "#" + ReviveShop.getInstance().items[i][6];
			}
			i ++;
		}
		return "";
	}
    
    

	/**
	 * Created lazily on first call, with no locking.
	 */
	public static BillingHelper getInstance() {
		if (instance == null) {
			instance = new BillingHelper();
		}
		return instance;
	}

	/**
	 * Replaces the content of the shared static views with one list item that shows message.
	 * Whatever an earlier dialog left in them is removed first.
	 */
	public static void fillMessageView(Context context, Window dialogWindow,
			String message, byte type) {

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
		// Nulled before being looked up again, so that a failed lookup cannot leave references to
		// the previous dialog.
		scrollView = null;
		inflater = null;
		container = null;
		listInflater = null;
		// The scroll view comes from the new dialog's window, and the container is freshly
		// inflated, so each call starts with an empty list.
		scrollView = (ScrollView) dialogWindow
				.findViewById(R.id.money_buy_dialog_scrollView);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container = (LinearLayout) inflater.inflate(
				R.layout.scroll_listview_layout, null);

		try {
			listInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View listItem = listInflater.inflate(R.layout.money_buy_dialog_list_item, null);
			TextView itemInterest = (TextView) listItem.findViewById(
					R.id.money_buy_dialog_item_textView_information);
			// Type 0 parses the message as HTML, and types 1 to 3 show it as plain text. Any other
			// type leaves the item's text unset. Exceptions here, including a scroll view that was
			// not found, are only logged.
			if (type == 0) {
				itemInterest.setText(Html.fromHtml(message + ""));
			} else if (type == 1) {
				itemInterest.setText(message + "");
			} else if (type == 2) {
				itemInterest.setText(message + "");
			} else if (type == 3) {
				itemInterest.setText(message + "");
			}
			// Appends at the end, which after the reset above makes this the only child.
			container.addView(listItem, container.getChildCount());
			scrollView.addView(container);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
    /**
     * Stores the activity and the screen size on the singleton, then initialises the SDK. The
     * screen size feeds the dialog layout in showDialog.
     */
    public void init(final Activity activity, float screenWidth,
                     float screenHeight) {
        this.activity = activity;
        getInstance().screenWidth = screenWidth;
        getInstance().screenHeight = screenHeight;
        GameInterface.initializeApp(activity);
    }

    /**
     * The SDK calls exitCallback; confirming ends the process.
     */
    public void exit(Context activity) {
        GameInterface.exit(activity, exitCallback);
    }

    public GameInterface.GameExitCallback exitCallback = new ExitCallback(this);

    
    /**
     * buyCodeForReq is the pack's column 3 code, and message is the zero-padded code built by
     * BuyClickListener. The result reaches PayCallback, which is bound to this activity's context.
     */
    public void pay(Context activity, Boolean isRepeat, Boolean isRequestFeedback,
                    String buyCodeForReq, String message) {   //message 是code
        GameInterface.doBilling(activity, isRepeat, isRequestFeedback,
                buyCodeForReq, message,
                new PayCallback(this, activity));
    }

    public void showMoreGames(Context activity) {
        GameInterface.viewMoreGames(activity);
    }

    public boolean isMusicEnabled() {
        return GameInterface.isMusicEnabled();
    }

    /**
     * Fetched from the first context passed to volumeUp or volumeDown and reused afterwards.
     */
    AudioManager audioManager = null;

    /**
     * Raises the music stream by one step and shows the system volume UI; volumeDown lowers it the
     * same way.
     */
    public void volumeUp(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE,
                AudioManager.FLAG_SHOW_UI);
    }

    public void volumeDown(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER,
                AudioManager.FLAG_SHOW_UI);
    }
}
