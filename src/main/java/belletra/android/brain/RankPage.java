/*
 * Shows a ranking screen for six games: it merges the scores passed in the launching intent into a
 * private XML file of per-game top-ten lists and logs result sets in SQLite. Radio buttons then
 * switch one ListView between the logged history, one game's ranking and a summary of the latest
 * run. Scores flow from intent extras through getResultArray and the sorted insert in
 * createListViewData, out through writeXml and Write, and back in through ReadStream and getArray
 * into scoreArrayList. That list and brainArrayList are the state every view mode reads, so
 * createListViewData must run before setListViewData. onWindowFocusChanged keeps that order and
 * also derives a brain age and point total from each game's latest score.
 */
package belletra.android.brain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class RankPage extends Activity {

	// プロパティ
	public static final String TAG = "RankPage"; //$NON-NLS-1$

	// フィールド
	private int brainAgeItemNum;
	/**
	 * Reassigned on every createListViewData run; clearBrainAgeDB uses this helper, so it relies on
	 * the data load having happened first.
	 */
	private DatabaseHelper databaseHelper;

	/**
	 * Captured during the data load; setListViewData later uses whether it is null to pick the
	 * header title between the current-run and last-run strings.
	 */
	private Bundle extras;
	/** Set once the launching intent's result is merged, so a later focus gain adds it no more. */
	private boolean merged;
	
	/**
	 * Summary view for LIST_NOW; it is attached to the ListView as a footer, and null means none
	 * is attached, which is how the other modes know whether to remove it.
	 */
	private RankHeader headerView;

	/**
	 * Derived from each game's latest score (no0) at the end of createListViewData; shown in the
	 * summary only while flgShowBrainAge stays true.
	 */
	private int iBrainAge;
	private int iBrainPoint;

	/**
	 * Set from whether games 1 and 2 both hold real scores, then passed to the header.
	 */
	private boolean isAll;
	/**
	 * Indexed 0 to 7 in the same order as the LIST_ constants, because each button's listener
	 * passes its array index straight to setListViewData.
	 */
	private RadioButton[] mRadioButton;

	GoogleAnalyticsTracker tracker;

	// リスト表示用
	private TextView tvAllTitle;
	// リスト判定用 LIST_NOWは新規追加用のリストビューで使う
	private final int LIST_ALL = 0;
	private final int LIST_01 = 1;
	private final int LIST_02 = 2;
	private final int LIST_03 = 3;
	private final int LIST_04 = 4;
	private final int LIST_05 = 5;
	private final int LIST_06 = 6;
	/**
	 * LIST_NOW shows only the summary footer; the score adapter set alongside it is empty.
	 */
	private final int LIST_NOW = 7;

	// 一覧リスト
	private ArrayList<RankScoreStatus> scoreList = null;
	/**
	 * Six entries read from the XML file in brain_id order, so index 0 is game 1 and index 5 is
	 * game 6.
	 */
	private ArrayList<RankScoreStatus> scoreArrayList = null;
	/**
	 * Rebuilt by every setListViewData call as the backing list of the history adapter.
	 */
	private ArrayList<RankBrainAgeStatus> brainList = null;
	/**
	 * History rows after trimming, in the reverse of the order readBrainAge returned them;
	 * LIST_ALL shows them in this order.
	 */
	private ArrayList<RankBrainAgeStatus> brainArrayList = null;

	// 一覧アダプタ
	private RankScoreAdapter scoreAdapter = null;
	private RankBrainAgeAdapter brainAdapter = null;
	/**
	 * Starts true and is cleared by getAge when any score is still the XML_MAXOF_VALUE
	 * placeholder; nothing in this class sets it back, so once cleared the age and points stay
	 * hidden for this instance.
	 */
	private boolean flgShowBrainAge = true;

	// コンストラクタ
	public RankPage() {
		// Super
		super();
		// 初期化処理
		sysDate = getSystemCalendarData();
		// Date and time are captured once, when the activity object is built, so every XML write
		// and database row made by this instance carries the same timestamp however long the
		// screen stays open.
		sysTime = getSystemCalendarTime();
		// Space-separated form stored in the XML date slots; saveToBox builds its own
		// newline-separated form for the database.
		sysDateTime = sysDate + " " + sysTime;

	}

	/**
	 * 画面表示イベント処理
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Super
		super.onCreate(savedInstanceState);

		// xmlからデザイン反映
		setContentView(R.layout.rankpage);

		// バナーを入れる
		final AdView adView = (AdView) findViewById(R.id.adview_rankpage);
		// Paid builds hide the banner and zero its height so it takes no layout space; otherwise a
		// fresh AdRequest loads an ad.
		if (MainMenu.flgPaidApp) {
			adView.setVisibility(View.INVISIBLE);
			adView.getLayoutParams().height = 0;
		} else {
			adView.loadAd(new AdRequest());
		}

		// 背景設定
		Utility.setBackground(this, R.id.bg_theme_rankpage);

	}

	@Override
	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Data is loaded here rather than in onCreate and reruns on every focus gain, for example
		// after a dialog or another activity closes; each run rebuilds the radio listeners and
		// returns the view to LIST_NOW, and only the first merges the intent's result.
		if (hasFocus) {
			// ゲームウィジットを読み込む
			loadGameWidget();

			// リストにデータをセットする
			createListViewData();
			// LIST_NOW is shown without checking rbNow, so the radio buttons keep whatever state
			// they had.
			setListViewData(LIST_NOW);

			// Google Analytics起動
			startAnalytics();

		}
	}

	/**
	 * Exclusive selection is done by hand: every button whose id differs from the checked one is
	 * unchecked. Unchecking fires the listener with isChecked false, which it ignores, so no extra
	 * list reloads happen.
	 */
	private void toggle(final int id) {
		for (final RadioButton radio : mRadioButton) {
			if (radio.getId() != id) {
				radio.setChecked(false);
			}
		}
	}

	private void startAnalytics() {
		// Google Analyticsを開始
		tracker = GoogleAnalyticsTracker.getInstance();
		// The dispatch period is set to 20 seconds.
		tracker.start("UA-XXXXXXXX-X", 20, this);
		// Records a page view on every focus gain, because startAnalytics is called from
		// onWindowFocusChanged.
		tracker.trackPageView("/RankPage");// これがパスの開始

	}

	private void loadGameWidget() {
		mRadioButton = new RadioButton[8];
		mRadioButton[0] = (RadioButton) findViewById(R.id.rbBrainAll);
		mRadioButton[1] = (RadioButton) findViewById(R.id.rbBrain01);
		mRadioButton[2] = (RadioButton) findViewById(R.id.rbBrain02);
		mRadioButton[3] = (RadioButton) findViewById(R.id.rbBrain03);
		mRadioButton[4] = (RadioButton) findViewById(R.id.rbBrain04);
		mRadioButton[5] = (RadioButton) findViewById(R.id.rbBrain05);
		mRadioButton[6] = (RadioButton) findViewById(R.id.rbBrain06);
		mRadioButton[7] = (RadioButton) findViewById(R.id.rbNow);

		for (int i = 0; i < mRadioButton.length; i++) {
			// Copied to a final local so each anonymous listener keeps its own index.
			final int index = i;
			mRadioButton[i]
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(final CompoundButton buttonView,
								final boolean isChecked) {
							// Only the check event acts; the uncheck events that toggle causes
							// fall through.
							if (isChecked) {
								toggle(buttonView.getId());
								setListViewData(index);
							}
						}

					});
		}

		tvAllTitle = (TextView) findViewById(R.id.tv_rank_all_title);

	}

	/**
	 * Works in two phases. If extras exist, this run's six scores are merged into the XML
	 * rankings. Then the file is always reread, the SQLite history is trimmed, and the brain age
	 * and points are computed from the no0 entries. Scores arrive either as one BrainAll double
	 * array, which is also logged to SQLite, or as six separate Brain01 to Brain06 doubles, which
	 * are ranked but not logged.
	 */
	private void createListViewData() {
		extras = getIntent().getExtras();
		if (extras != null && !merged) {
			merged = true;
			double dScore01;
			double dScore02;
			double dScore03;
			double dScore04;
			double dScore05;
			double dScore06;

			// インテントの内容を受け取る
			// 引数が一つに統一されたのでdoubleの配列に落とす
			ArrayList<Double> dScoreArray;
			// When BrainAll is present, only indexes 0 to 5 are read, so it must hold at least six
			// values.
			final double[] dAllScore = extras.getDoubleArray(Cons.STRING_OF_BRAIN_ALL_FORM);
			if (dAllScore == null) {
				dScore01 = extras.getDouble(Cons.STRING_OF_BRAIN01_FORM);
				dScore02 = extras.getDouble(Cons.STRING_OF_BRAIN02_FORM);
				dScore03 = extras.getDouble(Cons.STRING_OF_BRAIN03_FORM);
				dScore04 = extras.getDouble(Cons.STRING_OF_BRAIN04_FORM);
				dScore05 = extras.getDouble(Cons.STRING_OF_BRAIN05_FORM);
				dScore06 = extras.getDouble(Cons.STRING_OF_BRAIN06_FORM);
				// Zero scores become XML_MAXOF_VALUE here, so an unplayed game is stored as the
				// placeholder that getStrScore, getAge and the isAll test recognize.
				dScoreArray = getResultArray(dScore01, dScore02, dScore03,
						dScore04, dScore05, dScore06);
			} else {
				dScore01 = dAllScore[0];
				dScore02 = dAllScore[1];
				dScore03 = dAllScore[2];
				dScore04 = dAllScore[3];
				dScore05 = dAllScore[4];
				dScore06 = dAllScore[5];
				dScoreArray = getResultArray(dScore01, dScore02, dScore03,
						dScore04, dScore05, dScore06);
				// DBに脳年齢を登録する
				saveToBox(dScore01 + "", dScore02 + "", dScore03 + "", dScore04
						+ "", dScore05 + "", dScore06 + "");
			}

			// 最初のXMLファイルがあるか
			InputStream isXML = ReadStream(Cons.RANK_FILE_NAME);
			// A missing file is created with placeholder entries and reopened so getArray always
			// has input.
			if (isXML == null) {
				// 新しい空のスコアデータ
				Write(Cons.RANK_FILE_NAME, writeXml());
				isXML = ReadStream(Cons.RANK_FILE_NAME);
			}

			// 今まで記録された6種のスコア上位10位の配列
			scoreArrayList = getArray(isXML);

			// 今まで記録された6種のスコア上位10位の配列
			ArrayList<Double> d10ScoreArray; // スコア
			ArrayList<String> d10ScoreDateArray; // スコアの日時
			// 6種のスコア上位10位の配列
			ArrayList<Double>[] list10No = new ArrayList[Cons.BRAIN_NUM]; // スコア
			ArrayList<String>[] list10Date = new ArrayList[Cons.BRAIN_NUM]; // 記録日時

			// The loop indexes dScoreArray and the two length-6 arrays by i, so the file must hold
			// exactly the six games.
			for (int i = 0; i < scoreArrayList.size(); i++) {
				final RankScoreStatus item = scoreArrayList.get(i);
				d10ScoreArray = get10No(item);
				d10ScoreDateArray = get10Date(item);
				final int nIdx = d10ScoreArray.size();
				// Sorted insert, smallest first: the new score goes before the first stored score
				// larger than it, and index nIdx, the old tenth entry now pushed to the end, is
				// dropped so the list stays at ten. Example: stored 1.2, 1.5, 2.0 … and new 1.4
				// skip j=0 and insert at j=1, giving 1.2, 1.4, 1.5, 2.0 …. If no stored score is
				// larger, the ranking is unchanged. Dates are shifted the same way so each score
				// stays paired with its date.
				for (int j = 0; j < nIdx; j++) {
					if (dScoreArray.get(i) < d10ScoreArray.get(j)) {
						d10ScoreArray.add(j, dScoreArray.get(i));
						d10ScoreArray.remove(nIdx);
						d10ScoreDateArray.add(j, sysDateTime);
						d10ScoreDateArray.remove(nIdx);
						break;
					}
				}
				// The score is then prepended, giving eleven entries: index 0 becomes no0, the
				// latest score, and indexes 1 to 10 are the top ten. This matches the eleven slots
				// writeXml writes.
				d10ScoreArray.add(0, dScoreArray.get(i)); // スコア
				d10ScoreDateArray.add(0, sysDateTime); // 記録日時
				list10No[i] = d10ScoreArray; // スコア
				list10Date[i] = d10ScoreDateArray; // 記録日時

			}
			// Rewrites the whole file, with an update stamp taken at construction time.
			Write(Cons.RANK_FILE_NAME, writeXml(list10No, list10Date));
		} else {
			// 最初のXMLファイルがあるか
			InputStream isXML = ReadStream(Cons.RANK_FILE_NAME);
			// Without extras nothing is merged; only a missing file is created, and the screen
			// shows the stored latest scores.
			if (isXML == null) {
				// 新しい空のスコアデータ
				Write(Cons.RANK_FILE_NAME, writeXml());
			} else {
				try {
					isXML.close();
				} catch (final IOException e) {
					// 閉じられなくても表示は変わらない
				}
			}

		}

		// Reread after any write so the views see the stored three-decimal strings; getArray
		// returns null if the file fails to parse.
		scoreArrayList = getArray(ReadStream(Cons.RANK_FILE_NAME));

		// ここからSQLiteの処理
		// 1.SQLiteDatabaseへの接続
		databaseHelper = new DatabaseHelper(getApplicationContext());
		final SQLiteDatabase db = databaseHelper.getWritableDatabase();

		// 2.READ
		final ArrayList<RankBrainAgeStatus> brainAgeRows = databaseHelper
				.readBrainAge(db);
		brainAgeItemNum = brainAgeRows.size();

		// 古い記録から削除して件数を上限までに抑える
		while (brainAgeItemNum > Cons.RANK_ALL_NUMBERS) {
			// Front entries are removed one at a time until at most RANK_ALL_NUMBERS remain. Each
			// delete matches a row by its six scores and datetime, and the in-memory copy shrinks
			// with it to keep the count in step.
			databaseHelper.delete(db, brainAgeRows.get(0).getBrain01(), brainAgeRows.get(0)
					.getBrain02(), brainAgeRows.get(0).getBrain03(), brainAgeRows.get(0)
					.getBrain04(), brainAgeRows.get(0).getBrain05(), brainAgeRows.get(0)
					.getBrain06(), brainAgeRows.get(0).getDateTime());
			brainAgeRows.remove(0);
			brainAgeItemNum = brainAgeRows.size();
		}
		db.close();

		// listViewを上下いれ替えて表示する
		brainArrayList = new ArrayList<RankBrainAgeStatus>();
		// Copies in reverse, so the last row readBrainAge returned is shown first.
		for (int i = 0; i < brainAgeItemNum; i++) {
			brainArrayList.add(brainAgeRows.get(brainAgeItemNum - i - 1));
		}

		// 脳年齢を算出する
		iBrainAge = getAge(
				Double.valueOf(scoreArrayList.get(0).getBrainNo00()),
				Double.valueOf(scoreArrayList.get(1).getBrainNo00()),
				Double.valueOf(scoreArrayList.get(2).getBrainNo00()),
				Double.valueOf(scoreArrayList.get(3).getBrainNo00()),
				Double.valueOf(scoreArrayList.get(4).getBrainNo00()),
				Double.valueOf(scoreArrayList.get(5).getBrainNo00()));

		// 脳点数を算出する
		iBrainPoint = getPoint(
				Double.valueOf(scoreArrayList.get(0).getBrainNo00()),
				Double.valueOf(scoreArrayList.get(1).getBrainNo00()),
				Double.valueOf(scoreArrayList.get(2).getBrainNo00()),
				Double.valueOf(scoreArrayList.get(3).getBrainNo00()),
				Double.valueOf(scoreArrayList.get(4).getBrainNo00()),
				Double.valueOf(scoreArrayList.get(5).getBrainNo00()));
	}

	/**
	 * Each game's rate uses half its BEST_VALUE as the full-marks threshold. The six rates, each 0
	 * to 1, are averaged, scaled to 999 and truncated. Example: rates 1, 1, 1, 1, 0.5 and 0 sum to
	 * 4.5, and 999 × 4.5 / 6 = 749.25 is returned as 749.
	 */
	private int getPoint(final double dScore01, final double dScore02,
			final double dScore03, final double dScore04, final double dScore05,
			final double dScore06) {
		final float AllRate = getPointRate(dScore01,
				Cons.BRAIN01_BEST_VALUE / 2.0)
				+ getPointRate(dScore02, Cons.BRAIN02_BEST_VALUE / 2.0)
				+ getPointRate(dScore03, Cons.BRAIN03_BEST_VALUE / 2.0)
				+ getPointRate(dScore04, Cons.BRAIN04_BEST_VALUE / 2.0)
				+ getPointRate(dScore05, Cons.BRAIN05_BEST_VALUE / 2.0)
				+ getPointRate(dScore06, Cons.BRAIN06_BEST_VALUE / 2.0);
		return (int) (999.0f * AllRate / 6.0f);
	}

	/**
	 * Linear falloff: 1 at or under best, 0 at or beyond six times best, and 0 for a zero score.
	 * Example with best 2: now 7 gives 1 − (7 − 2) / (5 × 2) = 0.5.
	 */
	private float getPointRate(final double now, final double best) {
		float rtn = 0;
		if (now == 0) {
			rtn = 0.0f;
		} else if (now <= best) {
			rtn = 1.0f;
		} else if (now >= 6.0 * best) {
			rtn = 0.0f;
		} else {
			rtn = (float) (1.0 - (now - best) * 1.0 / (5.0 * best));
		}

		return rtn;
	}

	/**
	 * The age runs from BRAIN_BEST_AGE when all six rates are 10 (sum 60) to BRAIN_WORST_AGE when
	 * all are 0. The integer division truncates, so a sum of 45 gives WORST − (WORST − BEST) × 45
	 * / 60 with the fraction dropped.
	 */
	private int getAge(final double dScore01, final double dScore02, 
			final double dScore03, final double dScore04,
			final double dScore05, final double dScore06) {

		// Any placeholder score means a game is missing, so the age and points are hidden in the
		// header; the age is still computed and returned.
		if (dScore01 == Cons.XML_MAXOF_VALUE || dScore02 == Cons.XML_MAXOF_VALUE
				|| dScore03 == Cons.XML_MAXOF_VALUE || dScore04 == Cons.XML_MAXOF_VALUE
				|| dScore05 == Cons.XML_MAXOF_VALUE || dScore06 == Cons.XML_MAXOF_VALUE) {
			flgShowBrainAge = false;
		}

		final int AllRate = getAgeRate(dScore01, Cons.BRAIN01_BEST_VALUE)
				+ getAgeRate(dScore02, Cons.BRAIN02_BEST_VALUE)
				+ getAgeRate(dScore03, Cons.BRAIN03_BEST_VALUE)
				+ getAgeRate(dScore04, Cons.BRAIN04_BEST_VALUE)
				+ getAgeRate(dScore05, Cons.BRAIN05_BEST_VALUE)
				+ getAgeRate(dScore06, Cons.BRAIN06_BEST_VALUE);
		return Cons.BRAIN_WORST_AGE
				- (Cons.BRAIN_WORST_AGE - Cons.BRAIN_BEST_AGE) * AllRate / 60;
	}

	/**
	 * Rebuilds the list for the selected mode. LIST_ALL shows the SQLite history with its own row
	 * layout and title; LIST_01 to LIST_06 show that game's RankScoreStatus; LIST_NOW shows an
	 * empty score list with the summary footer. Each call creates new backing lists and a new
	 * adapter.
	 */
	private void setListViewData(final int num) {
		final ListView lvRank = (ListView) findViewById(R.id.lv_rank);

		scoreList = new ArrayList<RankScoreStatus>();
		brainList = new ArrayList<RankBrainAgeStatus>();

		if (num == LIST_ALL) {

			tvAllTitle.setVisibility(View.VISIBLE);
			// The footer is detached whenever another mode is shown so it does not appear under
			// that list; clearing the field makes the next LIST_NOW rebuild it.
			if (headerView != null) {
				lvRank.removeFooterView(headerView);
				headerView = null;
			}

			for (int i = 0; i < brainArrayList.size(); i++) {

				// DBから脳年齢のリストを取得(今のデータは見ない）
				brainList.add(brainArrayList.get(i));
			}
			brainAdapter = new RankBrainAgeAdapter(this,
					R.layout.rankpage_all_row, brainList);
			lvRank.setAdapter(brainAdapter);
		} else {
			tvAllTitle.setVisibility(View.GONE);
			if (num == LIST_NOW) {

				// ヘッダに入れるコード
				if (headerView == null) {

					final String[] str6No00 = {
							scoreArrayList.get(0).getBrainNo00(),
							scoreArrayList.get(1).getBrainNo00(),
							scoreArrayList.get(2).getBrainNo00(),
							scoreArrayList.get(3).getBrainNo00(),
							scoreArrayList.get(4).getBrainNo00(),
							scoreArrayList.get(5).getBrainNo00() };
					headerView = new RankHeader(this, str6No00);

					// Non-null extras mean scores arrived with this launch, so the title refers to
					// this run; otherwise it refers to the last stored run.
					if (extras != null) {
						headerView.setTitle(getText(R.string.rank_this)
								.toString()); // タイトル設定
					} else {
						headerView.setTitle(getText(R.string.rank_last)
								.toString()); // タイトル設定
					}

					// The placeholder is detected by string, in the format writeXml applies. Only
					// games 1 and 2 are checked.
					final DecimalFormat df = scoreFormat();
					if (scoreArrayList.get(0).getBrainNo00()
							.equals(df.format(Cons.XML_MAXOF_VALUE))
							|| scoreArrayList.get(1).getBrainNo00()
									.equals(df.format(Cons.XML_MAXOF_VALUE))) {
						isAll = false;
					} else {
						isAll = true;
					}
					headerView.setIsAll(isAll); // 全部完了判定
					// getStrScore yields an empty suffix for the placeholder, so an unplayed game
					// shows only its label.
					String sScore = getStrScore(scoreArrayList.get(0).getBrainNo00());
					headerView.setText01(getText(R.string.btn_menu_01)
							.toString() + sScore);
					sScore = getStrScore(scoreArrayList.get(1).getBrainNo00());

					headerView.setText02(getText(R.string.btn_menu_02)
							.toString() + sScore);
					sScore = getStrScore(scoreArrayList.get(2).getBrainNo00());

					headerView.setText03(getText(R.string.btn_menu_03)
							.toString() + sScore);
					sScore = getStrScore(scoreArrayList.get(3).getBrainNo00());

					headerView.setText04(getText(R.string.btn_menu_04)
							.toString() + sScore);
					sScore = getStrScore(scoreArrayList.get(4).getBrainNo00());

					headerView.setText05(getText(R.string.btn_menu_05)
							.toString() + sScore);
					sScore = getStrScore(scoreArrayList.get(5).getBrainNo00());

					headerView.setText06(getText(R.string.btn_menu_06)
							.toString() + sScore);

					if (flgShowBrainAge) {

						// 脳年齢
						headerView.setBrainAgeS(getText(R.string.rank_age)
								.toString()); // 脳年齢
						headerView.setBrainAge(iBrainAge + "");

						headerView.setBrainPoint(iBrainPoint + "pt.");
					} else {
						// 初期化時等
						headerView.setBrainAgeS("");
						headerView.setBrainAge("");
						headerView.setBrainPoint("");
					}

					// The footer is attached before the adapter is set at the end of this branch.
					lvRank.addFooterView(headerView);

				}

			} else {

				if (headerView != null) {
					lvRank.removeFooterView(headerView);
					headerView = null;
				}

				// LIST_ALL and LIST_NOW are handled above, so an unknown number reaches default
				// and leaves the list empty.
				switch (num) {
				case LIST_01:
					scoreList.add(scoreArrayList.get(0));
					break;
				case LIST_02:
					scoreList.add(scoreArrayList.get(1));
					break;
				case LIST_03:
					scoreList.add(scoreArrayList.get(2));
					break;
				case LIST_04:
					scoreList.add(scoreArrayList.get(3));
					break;
				case LIST_05:
					scoreList.add(scoreArrayList.get(4));
					break;
				case LIST_06:
					scoreList.add(scoreArrayList.get(5));
					break;
				default:
					break;
				}
			}
			// For LIST_NOW this adapter is empty, so the footer is the only content.
			scoreAdapter = new RankScoreAdapter(this, R.layout.rankpage_row,
					scoreList);
			lvRank.setAdapter(scoreAdapter);
		}
	}

	/**
	 * The #.000 format, with a point in any language, that writeXml stores scores in and the
	 * placeholder checks compare against.
	 */
	private static DecimalFormat scoreFormat() {
		return new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US));
	}

	/**
	 * Returns a space plus the score, or an empty string for the placeholder; score must be
	 * non-null.
	 */
	private String getStrScore(final String score) {
		String rtn = "";
		final DecimalFormat df = scoreFormat();
		if (!score.equals(df.format(Cons.XML_MAXOF_VALUE))) {
			rtn = " " + score;
		}
		return rtn;
	}

	/**
	 * Reads ranks 1 to 10 only; no0, the latest score, is left out because createListViewData
	 * prepends the new one. Double.valueOf throws on a non-numeric entry.
	 */
	private ArrayList<Double> get10No(final RankScoreStatus item) {
		final ArrayList<Double> d10Array = new ArrayList<Double>();
		d10Array.add(Double.valueOf(item.getBrainNo01()));
		d10Array.add(Double.valueOf(item.getBrainNo02()));
		d10Array.add(Double.valueOf(item.getBrainNo03()));
		d10Array.add(Double.valueOf(item.getBrainNo04()));
		d10Array.add(Double.valueOf(item.getBrainNo05()));
		d10Array.add(Double.valueOf(item.getBrainNo06()));
		d10Array.add(Double.valueOf(item.getBrainNo07()));
		d10Array.add(Double.valueOf(item.getBrainNo08()));
		d10Array.add(Double.valueOf(item.getBrainNo09()));
		d10Array.add(Double.valueOf(item.getBrainNo10()));

		return d10Array;
	}

	/**
	 * Same rank 1 to 10 selection for dates, in the same order as get10No, so index j pairs a
	 * score with its date.
	 */
	private ArrayList<String> get10Date(final RankScoreStatus item) {
		final ArrayList<String> d10Array = new ArrayList<String>();
		d10Array.add(item.getBrainDate01());
		d10Array.add(item.getBrainDate02());
		d10Array.add(item.getBrainDate03());
		d10Array.add(item.getBrainDate04());
		d10Array.add(item.getBrainDate05());
		d10Array.add(item.getBrainDate06());
		d10Array.add(item.getBrainDate07());
		d10Array.add(item.getBrainDate08());
		d10Array.add(item.getBrainDate09());
		d10Array.add(item.getBrainDate10());
		return d10Array;
	}

	/**
	 * 
	 * @param d01
	 *            スコア
	 * @param d02
	 *            スコア
	 * @param d03
	 *            スコア
	 * @param d04
	 *            スコア
	 * @param d05
	 *            スコア
	 * @param d06
	 *            スコア
	 * @return 6種のスコアの配列
	 */
	private ArrayList<Double> getResultArray(final double d01, final double d02,
			final double d03, final double d04, final double d05, final double d06) {

		final ArrayList<Double> returnArrayList = new ArrayList<Double>();

		// A zero means the game was not played and is mapped to this value; output order is game 1
		// to 6, matching the scoreArrayList indexes.
		final double dMax = Cons.XML_MAXOF_VALUE;

		if (d01 == 0) {
			returnArrayList.add(Double.valueOf(dMax));
		} else {
			returnArrayList.add(Double.valueOf(d01));
		}
		if (d02 == 0) {
			returnArrayList.add(Double.valueOf(dMax));
		} else {
			returnArrayList.add(Double.valueOf(d02));
		}
		if (d03 == 0) {
			returnArrayList.add(Double.valueOf(dMax));
		} else {
			returnArrayList.add(Double.valueOf(d03));
		}
		if (d04 == 0) {
			returnArrayList.add(Double.valueOf(dMax));
		} else {
			returnArrayList.add(Double.valueOf(d04));
		}
		if (d05 == 0) {
			returnArrayList.add(Double.valueOf(dMax));
		} else {
			returnArrayList.add(Double.valueOf(d05));
		}
		if (d06 == 0) {
			returnArrayList.add(Double.valueOf(dMax));
		} else {
			returnArrayList.add(Double.valueOf(d06));
		}

		return returnArrayList;
	}

	/**
	 * Builds the empty ranking document: six brain elements with ids 1 to 6, each holding eleven
	 * placeholder scores no0 to no10 and eleven placeholder date strings. Used both to create the
	 * file the first time and to reset it on delete-all. Any serializer error is rethrown
	 * unchecked.
	 */
	private String writeXml() {
		final XmlSerializer serializer = Xml.newSerializer();
		final StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// <?xml version='1.0' encoding='UTF-8' standalone='yes' ?>
			serializer.startDocument("UTF-8", true);

			// <root
			serializer.startTag("", "root");
			// allnum="6"
			serializer.attribute("", "allnum", String.valueOf(Cons.BRAIN_NUM));

			// <update>
			serializer.startTag("", "update");

			// <update_date>YYYY/MM/DD</update_date>
			serializer.startTag("", "update_date");
			// The update stamp is the date and time captured at construction.
			serializer.text(sysDate);
			serializer.endTag("", "update_date");

			// <update_time>hh:mm:ss</update_time>
			serializer.startTag("", "update_time");
			serializer.text(sysTime);
			serializer.endTag("", "update_time");

			// </update>
			serializer.endTag("", "update");

			// <item>
			serializer.startTag("", "item");

			for (int brainId = 1; brainId <= Cons.BRAIN_NUM; brainId++) {
				serializer.startTag("", Cons.XML_BRAIN);

				serializer.startTag("", Cons.XML_BRAIN_ID);
				serializer.text(String.valueOf(brainId));
				serializer.endTag("", Cons.XML_BRAIN_ID);

				final DecimalFormat df = scoreFormat();
				// Running to 10 inclusive gives eleven slots, index 0 being the latest score.
				for (int noId = 0; noId <= 10; noId++) {
					serializer.startTag("", "no" + noId);
					serializer.text(df.format(Cons.XML_MAXOF_VALUE));
					serializer.endTag("", "no" + noId);
				}

				for (int dateId = 0; dateId <= 10; dateId++) {
					serializer.startTag("", "date" + dateId);
					serializer.text("YYYY/MM/DD hh:mm:ss");
					serializer.endTag("", "date" + dateId);
				}

				serializer.endTag("", Cons.XML_BRAIN);
			}

			// </item>
			serializer.endTag("", "item");

			// </root>
			serializer.endTag("", "root");

			serializer.endDocument();

		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
		return writer.toString();
	}

	/**
	 * Same layout as the empty document, filled from the merged lists. The arrays need six lists
	 * and each list at least eleven entries, or get throws and the error is rethrown as a
	 * RuntimeException. Scores use scoreFormat, which the placeholder checks share.
	 */
	private String writeXml(final ArrayList<Double>[] list10No,
			final ArrayList<String>[] list10Date) {
		final XmlSerializer serializer = Xml.newSerializer();
		final StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// <?xml version='1.0' encoding='UTF-8' standalone='yes' ?>
			serializer.startDocument("UTF-8", true);

			// <root
			serializer.startTag("", "root");
			// allnum="6"
			serializer.attribute("", "allnum", String.valueOf(Cons.BRAIN_NUM));

			// <update>
			serializer.startTag("", "update");

			// <update_date>YYYY/MM/DD</update_date>
			serializer.startTag("", "update_date");
			serializer.text(sysDate);
			serializer.endTag("", "update_date");

			// <update_time>hh:mm:ss</update_time>
			serializer.startTag("", "update_time");
			serializer.text(sysTime);
			serializer.endTag("", "update_time");

			// </update>
			serializer.endTag("", "update");

			// <item>
			serializer.startTag("", "item");

			for (int brainId = 1; brainId <= Cons.BRAIN_NUM; brainId++) {
				serializer.startTag("", Cons.XML_BRAIN);

				serializer.startTag("", Cons.XML_BRAIN_ID);
				serializer.text(String.valueOf(brainId));
				serializer.endTag("", Cons.XML_BRAIN_ID);

				final ArrayList<Double> d10NoArray = list10No[brainId - 1];

				final DecimalFormat df = scoreFormat();
				for (int noId = 0; noId <= 10; noId++) {
					serializer.startTag("", "no" + noId);
					serializer.text(df.format(d10NoArray.get(noId)));
					serializer.endTag("", "no" + noId);
				}

				final ArrayList<String> d10DateArray = list10Date[brainId - 1];
				for (int dateId = 0; dateId <= 10; dateId++) {

					serializer.startTag("", "date" + dateId);
					serializer.text(d10DateArray.get(dateId));
					serializer.endTag("", "date" + dateId);
				}

				serializer.endTag("", Cons.XML_BRAIN);
			}

			// </item>
			serializer.endTag("", "item");

			// </root>
			serializer.endTag("", "root");

			serializer.endDocument();

		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
		return writer.toString();
	}

	/**
	 * Pull-parses the ranking document into one RankScoreStatus per brain element, in file order.
	 * Child tags are read only inside a brain element and unknown tags are ignored; each status is
	 * added when its brain element closes. Returns the list at END_DOCUMENT and null on a parse or
	 * IO error, and closes the stream either way.
	 */
	public static ArrayList<RankScoreStatus> getArray(final InputStream is) {
		RankScoreStatus currentMsg = null;
		final ArrayList<RankScoreStatus> list = new ArrayList<RankScoreStatus>();
		final XmlPullParser parser = Xml.newPullParser();
		try {
			// A null encoding lets the parser detect it from the document.
			parser.setInput(is, null);
			int eventType = parser.getEventType();
			String tag;

			while (true) {
				switch (eventType) {
				case XmlPullParser.END_DOCUMENT:
					return list;
				case XmlPullParser.START_TAG:
					tag = parser.getName();
					if (tag.equals(Cons.XML_BRAIN)) {
						currentMsg = new RankScoreStatus();
					} else if (currentMsg != null) {
						if (tag.equals(Cons.XML_BRAIN_ID)) {
							// nextText moves the parser onto the matching end tag, so that end tag
							// never reaches the END_TAG case.
							currentMsg.setBrainId(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_NO_00)) {
							currentMsg.setBrainNo00(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_NO_01)) {
							currentMsg.setBrainNo01(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_NO_02)) {
							currentMsg.setBrainNo02(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_NO_03)) {
							currentMsg.setBrainNo03(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_NO_04)) {
							currentMsg.setBrainNo04(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_NO_05)) {
							currentMsg.setBrainNo05(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_NO_06)) {
							currentMsg.setBrainNo06(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_NO_07)) {
							currentMsg.setBrainNo07(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_NO_08)) {
							currentMsg.setBrainNo08(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_NO_09)) {
							currentMsg.setBrainNo09(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_NO_10)) {
							currentMsg.setBrainNo10(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_DATE_00)) {
							currentMsg.setBrainDate00(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_DATE_01)) {
							currentMsg.setBrainDate01(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_DATE_02)) {
							currentMsg.setBrainDate02(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_DATE_03)) {
							currentMsg.setBrainDate03(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_DATE_04)) {
							currentMsg.setBrainDate04(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_DATE_05)) {
							currentMsg.setBrainDate05(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_DATE_06)) {
							currentMsg.setBrainDate06(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_DATE_07)) {
							currentMsg.setBrainDate07(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_DATE_08)) {
							currentMsg.setBrainDate08(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_DATE_09)) {
							currentMsg.setBrainDate09(parser.nextText());
						} else if (tag.equals(Cons.XML_BRAIN_DATE_10)) {
							currentMsg.setBrainDate10(parser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					tag = parser.getName();
					if (tag.equals(Cons.XML_BRAIN)) {
						list.add(currentMsg);
						currentMsg = null;
					}
					break;
				}
				eventType = parser.next();
			}

		} catch (final XmlPullParserException e) {
			// 解析できない場合はnullを返す
		} catch (final IOException e) {
			return null;
		} finally {
			// 読み終えたストリームを閉じる
			try {
				is.close();
			} catch (final IOException e) {
				// 閉じられなくても結果は変わらない
			}
		}
		return null;
	}

	/**
	 * Opens a file in the app's private storage and returns null when it does not exist;
	 * createListViewData uses that null to decide to create a fresh file. The caller owns the
	 * returned stream; getArray closes the stream it reads.
	 */
	public InputStream ReadStream(final String filename) {
		// Inputstreamで与えられたファイル名を読み込む準備
		InputStream is = null;
		// Fileの読み込み処理時の例外処理のための記述
		try {
			// Activityクラスのメソッドを用い、filenameで指定された名前のファイルを読み込む
			is = openFileInput(filename);
		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * このアプリにDB内のデータを全消去するメソッド
	 */
	private void clearBrainAgeDB() {
		// Uses the helper assigned by the last createListViewData call.
		final SQLiteDatabase db = databaseHelper.getWritableDatabase();
		databaseHelper.deleteAll(db);
	}

	/**
	 * Replaces the private file's content with Text, because MODE_PRIVATE does not append; returns
	 * true only when the write and both closes succeed.
	 */
	public boolean Write(final String filename, final String Text) {
		boolean tempFlg = false;

		OutputStream os = null;
		try {
			// Activityクラスのメソッドを用い、filenameで指定された名前のファイルを書き込み可
			os = openFileOutput(filename, Context.MODE_PRIVATE);
			final OutputStreamWriter osw = new OutputStreamWriter(os);
			osw.write(Text); // 引数のTextを書き込む
			osw.close();
			os.close();

			tempFlg = true;
		} catch (final FileNotFoundException e) {
			// 書き込めない場合はfalseを返す
		} catch (final IOException e) {
			// 書き込めない場合はfalseを返す
		}

		return tempFlg;
	}

	/**
	 * Inserts one history row with the six scores and a date-newline-time stamp. A local helper is
	 * opened here because on the first run the databaseHelper field is not yet assigned when
	 * createListViewData calls this.
	 */
	protected void saveToBox(final String score01, final String score02,
			final String score03, final String score04, final String score05,
			final String score06) {

		// 日時までの文字列を作る。
		final String sysDateTime = sysDate + "\n" + sysTime;

		// SQLiteへ接続開始。
		final DatabaseHelper databaseHelper = new DatabaseHelper(getBaseContext());
		final SQLiteDatabase db = databaseHelper.getWritableDatabase();

		// SQLiteに送るデータ
		databaseHelper.insert(db, score01, score02, score03, score04, score05,
				score06, sysDateTime);
		db.close();

	}

	/**
	 * Integer rate from 0 to 10: 10 at or under best, 0 at or beyond three times best, otherwise
	 * reduced by 10 across the span of two bests and rounded. Example with best 2: score 3 gives
	 * 10 − round(1 × 10 / 4) = 10 − round(2.5) = 10 − 3 = 7.
	 */
	private int getAgeRate(final double score, final double best) {
		int rate = 0;

		if (score <= best) {
			rate = 10;
		} else if (score >= 3.0 * best) {
			rate = 0;
		} else {

			rate = 10 - (int) Math.round(((score - best) * 10.0 / (2.0 * best)));// 小数点以下４捨５入
		}

		return rate;
	}

	/**
	 * Assigned in the constructor, before onCreate, and fixed for the life of the instance.
	 */
	private final String sysDate;
	private final String sysTime;
	private final String sysDateTime;

	/**
	 * Returns yyyy/MM/dd with month and day zero-padded; Calendar months start at 0, hence the +1,
	 * so January 5 gives …/01/05.
	 */
	public String getSystemCalendarData() {
		final Calendar calendar = Calendar.getInstance();
		final int y = calendar.get(Calendar.YEAR);
		final int m = calendar.get(Calendar.MONTH); // 月は０がスタートなのでプラス１する
		final int d = calendar.get(Calendar.DATE);

		final String yyyy = pushZero(y);
		final String mm = pushZero(m + 1);
		final String dd = pushZero(d);

		return yyyy + "/" + mm + "/" + dd;
	}

	/**
	 * 24-hour hh:mm:ss, each part zero-padded.
	 */
	public String getSystemCalendarTime() {
		final Calendar calendar = Calendar.getInstance();
		final int h = calendar.get(Calendar.HOUR_OF_DAY);
		final int m = calendar.get(Calendar.MINUTE);
		final int s = calendar.get(Calendar.SECOND);

		final String hh = pushZero(h);
		final String mm = pushZero(m);
		final String ss = pushZero(s);

		return hh + ":" + mm + ":" + ss;
	}

	/**
	 * Pads only values below 10 to two digits: 7 gives "07" and 12 stays "12".
	 */
	public String pushZero(final int value) {
		String result;
		if (value < 10)
			result = "0" + value;
		else
			result = String.valueOf(value);
		return result;
	}

	/**
	 * 
	 * @param str
	 *            : "Str"専用
	 * @param context
	 *            : context
	 * @return "Str + バージョン番号"という1つの文字列
	 */
	public static String getVersionNumber(final String str, final Context context) {
		// Returns str followed by the package's versionName, or by "0" when the package cannot be
		// found.
		String ver = "";
		ver += str;

		// Get package manager
		final PackageManager pm = context.getPackageManager();

		// Get version of the package manager
		try {
			final PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			ver += packageInfo.versionName;
		} catch (final NameNotFoundException e) {
			ver += "0";
		}

		return ver;
	}

	// メニュー
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Inflates the rank menu; returning true lets it show.
		super.onCreateOptionsMenu(menu);

		final MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.rankpage_menu, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// Only the delete item has an action; every selection still returns true, marking it
		// handled.
		switch (item.getItemId()) {
		case R.id.menu_dialog1:// 今までの結果をすべて削除する
			deleteClick();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Shares text built from a format string holding the age computed from the first row of
	 * brainArrayList, or "?" when the history is empty. Calling getAge here can also clear
	 * flgShowBrainAge.
	 */
	private void shareClick() {
		final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareage = "?";
		if (brainArrayList.size() > 0)
			shareage = getAge(Double.valueOf(brainArrayList.get(0).getBrain01()),
					Double.valueOf(brainArrayList.get(0).getBrain02()),
					Double.valueOf(brainArrayList.get(0).getBrain03()),
					Double.valueOf(brainArrayList.get(0).getBrain04()),
					Double.valueOf(brainArrayList.get(0).getBrain05()),
					Double.valueOf(brainArrayList.get(0).getBrain06())) + "";
		sharingIntent.putExtra(Intent.EXTRA_TEXT, String.format((String)
						getResources().getText(R.string.rank_menu_share_text),
						shareage));
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
				(String) getResources().getText(R.string.rank_menu_share_subject));
		startActivity(Intent.createChooser(sharingIntent,
				getResources().getText(R.string.rank_menu_share)));
	}

	/**
	 * Asks before wiping all results. Yes resets the XML file to placeholders, empties the SQLite
	 * history, finishes with result 99 and shows a toast. No only sets RESULT_OK and leaves the
	 * screen open.
	 */
	private void deleteClick() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getText(R.string.rank_menu_delete_title));
		final String message = (String) this.getResources().getText(
				R.string.rank_menu_delete_text);
		builder.setMessage(message);

		builder.setPositiveButton(
				this.getResources().getText(R.string.exit_app_btn_yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int whichButton) {
						// 削除実行
						Write(Cons.RANK_FILE_NAME, writeXml());
						clearBrainAgeDB();
						gotoMenu();
						// Toast
						Toast.makeText(
								getBaseContext(),
								getResources().getText(
										R.string.rank_menu_delete_message), Toast.LENGTH_LONG)
								.show();
					}
				});

		builder.setNeutralButton(
				this.getResources().getText(R.string.exit_app_btn_no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int whichButton) {
						// ボタン押下時の処理
						setResult(RESULT_OK);
					}
				});

		builder.create();
		builder.show();
	}

	/**
	 * Back is intercepted so the screen always finishes through gotoMenu with result 99, not
	 * through the default back handling.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gotoMenu();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * Every exit from this screen, by the back key or after delete, finishes with result code 99.
	 */
	private void gotoMenu() {
		// MainMenuに戻る
		setResult(Cons.CODE_OF_RANK_FORM); // 99元へ戻れ

		finish();
	}

	/**
	 * Resumes the shared background music held by MainMenu each time this screen comes to the
	 * front.
	 */
	@Override
	protected void onResume() {
		MainMenu.playMediaPlayer();
		super.onResume();
	}

	/**
	 * Pauses the shared music whenever this screen leaves the front, pairing with onResume.
	 */
	@Override
	protected void onPause() {
		MainMenu.pauseMediaPlayer();
		super.onPause();
	}

}
