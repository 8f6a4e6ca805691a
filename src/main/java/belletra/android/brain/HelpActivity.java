/*
 * Builds the help screen: a buy button and banner ad for the free version, share, rate and
 * more-apps buttons, a popup for the reminder interval, and a popup for picking among four
 * background themes, three of which start locked. All lasting state sits in the default
 * SharedPreferences: the reminder day count, the current background index and one lock flag per
 * theme. The popups write these keys and then redraw labels, badge and theme images from them.
 * Click listeners set up in onCreate use popup fields assigned later in onCreate, which works
 * because clicks only arrive after onCreate returns. The purchase callback registered in onCreate
 * is unregistered in onDestroy.
 */
package belletra.android.brain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;

import belletra.android.brain.InAppBilling.BillingService;
import belletra.android.brain.InAppBilling.CatalogEntry;
import belletra.android.brain.InAppBilling.PurchaseCallback;
import belletra.android.brain.InAppBilling.PurchaseController;

/** ヘルプ画面を構成するアクティビティクラスです。 */
public class HelpActivity extends FragmentActivity
{
	/*-------------------
	 * メンバ変数
	 *-------------------
	 */
	private SharedPreferences preferences;
	/**
	 * Each popup is opened and closed by tapping its anchor button again.
	 */
	private PopupWindow popupWindowNotification;
	private PopupWindow popupWindowBackground;
	private ImageButton btnNotification;
	private TextView tvNotification;
	private TextView tvBadge;
	private ImageButton btnBackground;
	/**
	 * The four theme buttons map to background indexes 0 to 3, the same values stored under
	 * KEY_BACKGROUND_NOW.
	 */
	private ImageButton btnPopupTheme00;
	private ImageButton btnPopupTheme01;
	private ImageButton btnPopupTheme02;
	private ImageButton btnPopupTheme03;
	/**
	 * Stays null when the app was already paid when this screen was created.
	 */
	private PurchaseCallback purchaseCallback;

	/*-------------------
	 * メソッド
	 *-------------------
	 */
	/*
	 * (非 Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		// Preferences
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// initialize background
		Utility.setBackground(this, R.id.bg_theme_help);

		//広告表示
		AdView adView = (AdView) findViewById(R.id.adview_help);

		/* アプリを有料版にするボタン */
		final ImageButton btnBuy = (ImageButton) findViewById(R.id.btn_help_buy);
		final TextView tvBuyTitle = (TextView) findViewById(R.id.tv_help_buy_title);
		final TextView tvBuySub = (TextView) findViewById(R.id.tv_help_buy_sub);

		// The static paid flag in MainMenu decides, each time this screen is built, whether the
		// buy button and ad are shown.
		if (MainMenu.flgPaidApp)
		{
			showPaidApp(btnBuy, tvBuyTitle, tvBuySub, adView);
		}
		else
		{
			adView.loadAd(new AdRequest());
			// A purchase completed from here turns this screen to the paid version at once.
			purchaseCallback = new PurchaseCallback()
			{
				@Override
				public void onPurchaseComplete()
				{
					// Setting the shared static flag lets the rest of the app see the paid state
					// without a restart.
					MainMenu.flgPaidApp = true;
					showPaidApp(btnBuy, tvBuyTitle, tvBuySub, adView);
				}
			};
			// Registered only in the free branch and removed in onDestroy so the callback does not
			// outlive this activity.
			PurchaseController.regist(purchaseCallback);
			// The billing service gets the base context before any purchase request;
			// requestPurchase returning false means the flow could not start, and only a toast is
			// shown.
			final BillingService billingService = new BillingService();
			billingService.setContext(getBaseContext());
			btnBuy.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					// 購入処理
					if (!billingService.requestPurchase(CatalogEntry.PAID_APP_ID))
					{
						//購入処理が始められなかった
						Toast.makeText(getBaseContext(), R.string.purchase_failed, Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		/* アプリを友達に共有するボタン */
		ImageButton btnShare = (ImageButton) findViewById(R.id.btn_help_share);
		btnShare.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// The share dialog gets its title, body and cancel label here; what is shared is
				// set by setAppInfo below.
				final DialogShareIntent dialog = DialogShareIntent.getInstance(
						HelpActivity.this.getString(R.string.help_share_title),
						HelpActivity.this.getString(R.string.help_share_text),
						HelpActivity.this.getString(R.string.help_theme_lock_cancel)
				);
				// The share text embeds the latest brain age from getShareAge, or "?" when no
				// result is stored yet.
				dialog.setAppInfo(
						HelpActivity.this,
						BrainTraining.displayWidth,
						HelpActivity.this.getString(R.string.app_name),
						HelpActivity.this.getString(R.string.rank_menu_share_text, getShareAge()),
						R.drawable.share_qr
				);
				// Not cancelable, so only the dialog's own buttons close it.
				dialog.setCancelable(false);
				dialog.setOkBtnListener(new OnClickListener()
				{
					public void onClick(View v)
					{
						// The OK button passes the id of the tapped view on to the dialog, which
						// picks the share target from it.
						dialog.doClickShareButton(v.getId());
					}
				});
				dialog.show(getSupportFragmentManager(), "dialog");
			}
		});

		/* アプリを評価するボタン */
		ImageButton btnRate = (ImageButton) findViewById(R.id.btn_help_rate);
		btnRate.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				//レヴューのページを開く
				gotoReview();
			}
		});

		/* 無料アプリ広告ボタン */
		ImageButton btnFree = (ImageButton) findViewById(R.id.btn_help_free);
		btnFree.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Opens the store app's search for the publisher's other apps through an
				// ACTION_VIEW intent on a market URI.
				String MORE_APP_URL = "market://search?q=pub:Example Studio";
				Uri uri = Uri.parse(MORE_APP_URL);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Preferencesからお知らせ日数を取得する
		int day = preferences.getInt(Cons.NOTIFICATION_KEY_DAYS,
				Cons.NOTIFICATION_DAY_1);

		// 画像ボタン＆お知らせ日数文字を取得
		btnNotification = (ImageButton) findViewById(R.id.btn_help_notification);
		btnNotification.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Any tap on the reminder button clears the first-time flag, whatever the popup
				// does next.
				preferences.edit().putBoolean(Cons.NOTIFICATION_KEY_FIRST, false).commit();
				// ポップアップウィンドゥの表示／非表示
				if (popupWindowNotification.isShowing())
				{
					popupWindowNotification.dismiss();
				}
				else
				{
					popupWindowNotification.showAsDropDown(btnNotification, 0, 0);
				}
			}
		});

		// メッセージ文字を設定
		tvNotification = (TextView) findViewById(R.id.tv_help_notification_sub);
		// The same day-or-off text rule is applied again in setNotification after the user picks a
		// value.
		if (day != Cons.NOTIFICATION_DAY_OFF)
		{
			tvNotification.setText(String.format(getString(R.string.help_notification_text), day));
		}
		else
		{
			tvNotification.setText(R.string.help_notification_off);
		}

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupViewNotification = inflater.inflate(R.layout.help_notification_popup_item, null);
		// The popup content sizes to its own content; the window width and height below are set to
		// wrap as well.
		popupViewNotification.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// ポップアップウィンドゥを作成
		popupWindowNotification = new PopupWindow(btnNotification);
		popupWindowNotification.setContentView(popupViewNotification);
		popupWindowNotification.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindowNotification.setHeight(LayoutParams.WRAP_CONTENT);

		// Each day button dismisses the popup first, then stores the choice and reschedules
		// through setNotification.
		Button btnPopupDay1 = (Button) popupViewNotification.findViewById(R.id.nitofication_popup_1day);
		btnPopupDay1.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				popupWindowNotification.dismiss();
				setNotification(Cons.NOTIFICATION_DAY_1);
			}
		});
		Button btnPopupDay3 = (Button) popupViewNotification.findViewById(R.id.nitofication_popup_3day);
		btnPopupDay3.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				popupWindowNotification.dismiss();
				setNotification(Cons.NOTIFICATION_DAY_3);
			}
		});
		Button btnPopupDay7 = (Button) popupViewNotification.findViewById(R.id.nitofication_popup_7day);
		btnPopupDay7.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				popupWindowNotification.dismiss();
				setNotification(Cons.NOTIFICATION_DAY_7);
			}
		});
		Button btnPopupDayOff = (Button) popupViewNotification.findViewById(R.id.nitofication_popup_off);
		btnPopupDayOff.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				popupWindowNotification.dismiss();
				setNotification(Cons.NOTIFICATION_DAY_OFF);
			}
		});

		// The badge shows how many themes are still locked when the screen opens.
		tvBadge = (TextView) findViewById(R.id.tv_help_background_badge);
		setBadge();

		btnBackground = (ImageButton) findViewById(R.id.btn_help_background);
		btnBackground.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// ポップアップウィンドゥの表示／非表示
				if (popupWindowBackground.isShowing())
				{
					popupWindowBackground.dismiss();
				}
				else
				{
					// The badge is recounted before each opening because unlocks made in the
					// dialog do not update it at once.
					setBadge();
					popupWindowBackground.showAsDropDown(btnBackground, 0, 0);
				}
			}
		});

		View popupViewBackground = inflater.inflate(R.layout.help_background_popup_item, null);
		popupViewBackground.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		popupWindowBackground = new PopupWindow(btnBackground);
		popupWindowBackground.setContentView(popupViewBackground);
		popupWindowBackground.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindowBackground.setHeight(LayoutParams.WRAP_CONTENT);

		// bacground00
		btnPopupTheme00 = (ImageButton) popupViewBackground.findViewById(R.id.background_popup_theme00);
		// Each theme image shows selected, locked or open, as worked out by getThemeResId.
		btnPopupTheme00.setImageResource(getThemeResId(0));
		btnPopupTheme00.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				popupWindowBackground.dismiss();
				// Theme 0 has no lock check, so it can always be picked.
				preferences.edit().putInt(Cons.KEY_BACKGROUND_NOW, 0).commit();
				changeBackground();
			}
		});

		//■背景01
		btnPopupTheme01 = (ImageButton) popupViewBackground.findViewById(R.id.background_popup_theme01);
		btnPopupTheme01.setImageResource(getThemeResId(1));
		btnPopupTheme01.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				popupWindowBackground.dismiss();
				// An unset key defaults to OFF, so a theme that was never unlocked counts as
				// locked.
				int lock = preferences.getInt(Cons.KEY_BACKGROUND_01, Cons.KEY_BACKGROUND_OFF);
				if (lock == Cons.KEY_BACKGROUND_OFF)
				{
					// A locked theme opens the unlock dialog instead; unlocking there does not
					// select the theme, a second tap does.
					showUnlockDialog(v.getId());
				}
				else
				{
					preferences.edit().putInt(Cons.KEY_BACKGROUND_NOW, 1).commit();
					changeBackground();
				}
			}
		});

		btnPopupTheme02 = (ImageButton) popupViewBackground.findViewById(R.id.background_popup_theme02);
		btnPopupTheme02.setImageResource(getThemeResId(2));
		btnPopupTheme02.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				popupWindowBackground.dismiss();
				int lock = preferences.getInt(Cons.KEY_BACKGROUND_02, Cons.KEY_BACKGROUND_OFF);
				if (lock == Cons.KEY_BACKGROUND_OFF)
				{
					showUnlockDialog(v.getId());
				}
				else
				{
					preferences.edit().putInt(Cons.KEY_BACKGROUND_NOW, 2).commit();
					changeBackground();
				}
			}
		});

		btnPopupTheme03 = (ImageButton) popupViewBackground.findViewById(R.id.background_popup_theme03);
		btnPopupTheme03.setImageResource(getThemeResId(3));
		btnPopupTheme03.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				popupWindowBackground.dismiss();
				int lock = preferences.getInt(Cons.KEY_BACKGROUND_03, Cons.KEY_BACKGROUND_OFF);
				if (lock == Cons.KEY_BACKGROUND_OFF)
				{
					showUnlockDialog(v.getId());
				}
				else
				{
					preferences.edit().putInt(Cons.KEY_BACKGROUND_NOW, 3).commit();
					changeBackground();
				}
			}
		});
	}

	/** Hides the buy button and the ad, as the paid version shows no ads. */
	private void showPaidApp(View btnBuy, View tvBuyTitle, View tvBuySub, View adView)
	{
		//フラグが立っていたら広告も表示しない
		btnBuy.setVisibility(View.GONE);
		// Hiding the ad alone would keep its space, so its height is also set to 0 and a new
		// layout pass is requested.
		tvBuyTitle.setVisibility(View.GONE);
		tvBuySub.setVisibility(View.GONE);
		adView.setVisibility(View.INVISIBLE);
		adView.getLayoutParams().height = 0;
		adView.requestLayout();
	}

	@Override
	protected void onDestroy()
	{
		// Removes the callback registered in onCreate.
		PurchaseController.unregist(purchaseCallback);
		super.onDestroy();
	}

	/**
	 * Reads every stored brain-age record, takes the last one in the list and turns its six scores
	 * into an age with getAge; returns "?" when there are no records.
	 */
	protected String getShareAge()
	{
		// SQLite
		DatabaseHelper databaseHelper = new DatabaseHelper(getApplicationContext());
		// The database is opened for this one read and closed before the age is computed.
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		//脳年齢テーブルからデータを全て取得
		ArrayList<RankBrainAgeStatus> brainAgeArray = databaseHelper.readBrainAge(db);
		db.close();
		//脳年齢
		String shareage = "?";
		int size = brainAgeArray.size();
		if (size > 0)
		{
			shareage = "" + getAge(
					Double.valueOf(brainAgeArray.get(size - 1).getBrain01()).doubleValue(),
					Double.valueOf(brainAgeArray.get(size - 1).getBrain02()).doubleValue(),
					Double.valueOf(brainAgeArray.get(size - 1).getBrain03()).doubleValue(),
					Double.valueOf(brainAgeArray.get(size - 1).getBrain04()).doubleValue(),
					Double.valueOf(brainAgeArray.get(size - 1).getBrain05()).doubleValue(),
					Double.valueOf(brainAgeArray.get(size - 1).getBrain06()).doubleValue()
			);
		}
		return shareage;
	}

	/**
	 * Shows the locked-theme count on a badge drawable, or an empty label on a transparent
	 * background when the count is 0.
	 */
	private void setBadge()
	{
		int num = getBadgeNum();
		if (num > 0)
		{
			tvBadge.setText("" + num);
			tvBadge.setBackgroundResource(R.drawable.badge);
		}
		else
		{
			tvBadge.setText("");
			tvBadge.setBackgroundResource(R.color.alpha);
		}
	}

	/**
	 * Counts locked themes among 1 to 3, so the result is 0 to 3; theme 0 is never counted.
	 */
	private int getBadgeNum()
	{
		int num = 0;
		int lock = preferences.getInt(Cons.KEY_BACKGROUND_01, Cons.KEY_BACKGROUND_OFF);
		if (lock == Cons.KEY_BACKGROUND_OFF)
		{
			num++;
		}
		lock = preferences.getInt(Cons.KEY_BACKGROUND_02, Cons.KEY_BACKGROUND_OFF);
		if (lock == Cons.KEY_BACKGROUND_OFF)
		{
			num++;
		}
		lock = preferences.getInt(Cons.KEY_BACKGROUND_03, Cons.KEY_BACKGROUND_OFF);
		if (lock == Cons.KEY_BACKGROUND_OFF)
		{
			num++;
		}
		return num;
	}

	/**
	 * ロックされた背景の解除ダイアログを表示する。
	 *
	 * @param id 押された背景ボタンのID
	 */
	protected void showUnlockDialog(
			final int id)
	{
		// The strings stay empty if the id matches none of the three locked theme buttons.
		String title = "";
		String message = "";
		String okbutton = "";
		// Theme 1 is unlocked by rating the app, theme 2 by sharing it and theme 3 by sharing the
		// memory text.
		switch (id)
		{
		case R.id.background_popup_theme01:
			title = getString(R.string.help_theme_lock_title);
			message = getString(R.string.help_theme_lock_rate_message);
			okbutton = getString(R.string.help_theme_lock_rate_ok);
			break;
		case R.id.background_popup_theme02:
			title = getString(R.string.help_theme_lock_title);
			message = getString(R.string.help_theme_lock_share_message);
			okbutton = getString(R.string.help_theme_lock_share_ok);
			break;
		case R.id.background_popup_theme03:
			title = getString(R.string.help_theme_lock_title);
			message = getString(R.string.help_theme_lock_memory_message);
			okbutton = getString(R.string.help_theme_lock_memory_ok);
			break;
		}
		final DialogShareIntent dialog = DialogShareIntent.getInstance(
				title,
				message,
				getString(R.string.help_theme_lock_cancel)
		);
		// Theme 1 gets the store details URI and a button drawable; themes 2 and 3 get the app
		// name, a share text and a QR drawable.
		switch (id)
		{
		case R.id.background_popup_theme01:
			dialog.setAppInfo(
					this, BrainTraining.displayWidth,
					"market://details?id=" + getApplicationContext().getPackageName(),
					okbutton,
					getResources().getDrawable(R.drawable.btn_free)
			);
			break;
		case R.id.background_popup_theme02:
			dialog.setAppInfo(
					HelpActivity.this,
					BrainTraining.displayWidth,
					HelpActivity.this.getString(R.string.app_name),
					HelpActivity.this.getString(R.string.rank_menu_share_text, getShareAge()),
					R.drawable.share_qr
			);
			break;
		case R.id.background_popup_theme03:
			dialog.setAppInfo(
					HelpActivity.this,
					BrainTraining.displayWidth,
					HelpActivity.this.getString(R.string.app_name),
					HelpActivity.this.getString(R.string.help_share_memory_text),
					R.drawable.share_qr_memory
			);
			break;
		}
		dialog.setCancelable(false);
		dialog.setOkBtnListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// Tapping OK stores the unlock flag and redraws the theme images before the rating
				// or share action starts, so the theme opens whether or not that action is
				// finished.
				switch (id)
				{
				case R.id.background_popup_theme01:
					preferences.edit().putInt(Cons.KEY_BACKGROUND_01, Cons.KEY_BACKGROUND_ON).commit();
					changeButtonTheme();
					dialog.doClickRateButton();
					break;
				case R.id.background_popup_theme02:
					preferences.edit().putInt(Cons.KEY_BACKGROUND_02, Cons.KEY_BACKGROUND_ON).commit();
					changeButtonTheme();
					dialog.doClickShareButton(v.getId());
					break;
				case R.id.background_popup_theme03:
					preferences.edit().putInt(Cons.KEY_BACKGROUND_03, Cons.KEY_BACKGROUND_ON).commit();
					changeButtonTheme();
					dialog.doClickShareButton(v.getId());
					break;
				}
			}
		});
		dialog.show(getSupportFragmentManager(), "dialog");
	}

	/**
	 * Reapplies the screen background through Utility and then redraws the check marks on the
	 * theme buttons.
	 */
	protected void changeBackground()
	{
		// 画面の背景を設定する
		Utility.setBackground(this, R.id.bg_theme_help);
		changeButtonTheme();
	}

	/**
	 * Redraws all four theme images from the current preferences.
	 */
	private void changeButtonTheme()
	{
		btnPopupTheme00.setImageResource(getThemeResId(0));
		btnPopupTheme01.setImageResource(getThemeResId(1));
		btnPopupTheme02.setImageResource(getThemeResId(2));
		btnPopupTheme03.setImageResource(getThemeResId(3));
	}

	/**
	 * The current background gets the checked image; any other theme gets the locked image if its
	 * flag is OFF, or a transparent image if open. Example: with background 2 selected and the
	 * flag for theme 1 unset, button 1 shows locked and button 2 shows checked.
	 */
	private int getThemeResId(int button)
	{
		int resId = 0;
		int now = preferences.getInt(Cons.KEY_BACKGROUND_NOW, 0);
		if (button == now)
		{
			resId = R.drawable.btn_theme_checked;
		}
		else
		{
			int lock = 0;
			switch (button)
			{
			case 0:
				// Theme 0 defaults to ON, so it only shows as locked if OFF was stored for it.
				lock = preferences.getInt(Cons.KEY_BACKGROUND_00, Cons.KEY_BACKGROUND_ON);
				break;
			case 1:
				lock = preferences.getInt(Cons.KEY_BACKGROUND_01, Cons.KEY_BACKGROUND_OFF);
				break;
			case 2:
				lock = preferences.getInt(Cons.KEY_BACKGROUND_02, Cons.KEY_BACKGROUND_OFF);
				break;
			case 3:
				lock = preferences.getInt(Cons.KEY_BACKGROUND_03, Cons.KEY_BACKGROUND_OFF);
				break;
			default:
				break;
			}
			if (lock == Cons.KEY_BACKGROUND_OFF)
			{
				resId = R.drawable.btn_theme_locked;
			}
			else
			{
				resId = R.drawable.background_alpha;
			}
		}
		return resId;
	}

	/**
	 * Stores the new day count, updates the label and, for a real day count, sets the alarm
	 * counting from now; for off only the label changes.
	 */
	protected void setNotification(int day)
	{
		// ボタン横文字を変更
		preferences.edit().putInt(Cons.NOTIFICATION_KEY_DAYS, day).commit();

		if (day != Cons.NOTIFICATION_DAY_OFF)
		{
			tvNotification.setText(String.format(getString(R.string.help_notification_text), day));
			// アラームを設定する。
			ChangeDayReceiver.setAlarm(this, System.currentTimeMillis(), day);
		}
		else
		{
			tvNotification.setText(R.string.help_notification_off);
		}
	}

	protected void gotoReview()
	{
		// Opens this app's own store page, found from the package name.
		Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Turns six task scores into a brain age; all six feed the rate sum.
	 */
	private int getAge(double dScore01, double dScore02, double dScore03, double dScore04, double dScore05, double dScore06)
	{
		//点数の加算割合
		int AllRate = 0;
		// Each rate is 0 to 10, so the six added together give 0 to 60.
		AllRate += getAgeRate(dScore01, Cons.BRAIN01_BEST_VALUE);
		AllRate += getAgeRate(dScore02, Cons.BRAIN02_BEST_VALUE);
		AllRate += getAgeRate(dScore03, Cons.BRAIN03_BEST_VALUE);
		AllRate += getAgeRate(dScore04, Cons.BRAIN04_BEST_VALUE);
		AllRate += getAgeRate(dScore05, Cons.BRAIN05_BEST_VALUE);
		AllRate += getAgeRate(dScore06, Cons.BRAIN06_BEST_VALUE);

		//脳年齢を算出
		return Cons.BRAIN_WORST_AGE - ((Cons.BRAIN_WORST_AGE - Cons.BRAIN_BEST_AGE) * AllRate / 60);
	}

	/**
	 * Lower scores are better: a score at or below best gives 10, three times best or more gives
	 * 0, and scores in between fall in a straight line. Example: best 10 and score 13 gives 10 -
	 * round(30 / 20) = 10 - 2 = 8.
	 */
	private int getAgeRate(double s, double best)
	{
		int rate;
		//最高点数
		if (s <= best)
		{
			rate = 10;
		}
		//最低点数
		else if (s >= 3 * best)
		{
			rate = 0;
		}
		else
		{
			rate = 10 - (int) Math.round((s - best) * 10 / (2 * best));
		}
		return rate;
	}

	@Override
	protected void onResume()
	{
		// Resumes the shared background music when this screen comes to the front; onPause pauses
		// it when the screen leaves.
		MainMenu.playMediaPlayer();
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		MainMenu.pauseMediaPlayer();
		super.onPause();
	}
}
