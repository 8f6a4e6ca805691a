/*
 * Collects app-wide constant values in one class of static fields: preference and notification key
 * strings, on/off flag numbers, timing and size steps, padded operator symbols, screen codes and
 * their names, store links, settings file names, per-game limits and best values, ranking XML tag
 * names, age bounds and the share image location. Only the key strings, codes, form names, links
 * and image name are final. The rest are plain public static fields, so any code can reassign them
 * at runtime and every later reader sees the new value. There are no methods; each value is read
 * straight from the class.
 */
package belletra.android.brain;

import android.os.Environment;

public class Cons {
	/**
	 * A compile-time constant false, so the compiler can leave out any if-block that tests it.
	 */
	public static final boolean FOR_AMAZON = false;

	// Preference Key
	public static final String KEY_BACKGROUND_00 = "KEY_BACKGROUND_00";
	public static final String KEY_BACKGROUND_01 = "KEY_BACKGROUND_01";
	public static final String KEY_BACKGROUND_02 = "KEY_BACKGROUND_02";
	public static final String KEY_BACKGROUND_03 = "KEY_BACKGROUND_03";
	/**
	 * Separate from the four numbered keys 00 to 03; like them, its string equals its field name.
	 */
	public static final String KEY_BACKGROUND_NOW = "KEY_BACKGROUND_NOW";

	/*＊＊＊画面背景    0 OFF　１ＯＮ  ＊＊＊*/
	public static final int KEY_BACKGROUND_OFF = 0;
	/**
	 * KEY_BACKGROUND_OFF is 0 and this is 1, the same 0/1 pattern the sound and vibration flags
	 * below use.
	 */
	public static final int KEY_BACKGROUND_ON = 1;
	

	// Intent Key for notification
	public static final String NOTIFICATION_KEY_FIRST = "NOTIFICATION_KEY_FIRST";
	public static final String NOTIFICATION_KEY_LAST = "NOTIFICATION_KEY_LAST";
	/**
	 * Each notification intent key string is identical to its field name, like the preference keys
	 * above.
	 */
	public static final String NOTIFICATION_KEY_DAYS = "NOTIFICATION_KEY_DAYS";

	// Notification days
	public static final int NOTIFICATION_DAY_OFF = -1;
	/**
	 * The day counts 1, 3 and 7 are positive while the off value just above is -1, so a test for a
	 * value above zero separates on from off.
	 */
	public static final int NOTIFICATION_DAY_1 = 1;
	public static final int NOTIFICATION_DAY_3 = 3;
	public static final int NOTIFICATION_DAY_7 = 7;
	// RUN TIME
	public static int RUN_TIME = 25;
	/**
	 * RUN_TIME and ERROR_VIBRATOR_TIME carry no unit here, unlike the three animation times below,
	 * which are marked in milliseconds.
	 */
	public static int ERROR_VIBRATOR_TIME = 50;
	
	public static int BTN_ANIME_TIME = 300;//[ms]
	public static int LOGO_ANIME_TIME = 500;//[ms]
	public static int TEXT_ANIME_TIME = 2500;//[ms]

	// FONT SIZE
	public static int REC_FONT_SIZE_S = 30;
	public static int REC_FONT_SIZE_M = 24;
	/**
	 * The size drops as the suffix letter grows: S is 30, M is 24 and L is 18, each step 6
	 * smaller.
	 */
	public static int REC_FONT_SIZE_L = 18;
	// FONT BTN SIZE
	public static int REC_BTN_FONT_SIZE_S = 18;
	public static int REC_BTN_FONT_SIZE_M = 12;
	/**
	 * Button sizes keep the same descending order with steps of 6 (18, 12, 6), and each sits
	 * exactly 12 below the matching text size: 30 - 18, 24 - 12 and 18 - 6.
	 */
	public static int REC_BTN_FONT_SIZE_L = 6;
	// TEXT VIEW HEIGHT
	public static int REC_TV_H_S = 16;
	public static int REC_TV_H_M = 8;
	public static int REC_TV_H_L = 4;
	/**
	 * Heights halve with each step: 16, 8, 4, and 2 for the extra LL size.
	 */
	public static int REC_TV_H_LL = 2;
	// SYMBOL
	public static String THE_ADD = " + ";//加
	/**
	 * Each symbol has a space on both sides, so joining "12", THE_SUB and "5" gives "12 - 5" with
	 * no extra spacing; the comparison symbols below are padded the same way.
	 */
	public static String THE_SUB = " - ";//減
	public static String THE_MUL = " × ";//乗
	public static String THE_DIV = " ÷ ";//割
	public static String THE_EQU = " = ";//等
	public static String THE_SML = " < ";//小
	public static String THE_BIG = " > ";//大

	// CODE
	public static final int CODE_OF_MENU_FORM = 0;
	/**
	 * Game codes 1 to 6 follow the menu code 0 with no gap.
	 */
	public static final int CODE_OF_BRAIN01_FORM = 1;//脳年齢測定1
	public static final int CODE_OF_BRAIN02_FORM = 2;//脳年齢測定2
	public static final int CODE_OF_BRAIN03_FORM = 3;//脳年齢測定3
	public static final int CODE_OF_BRAIN04_FORM = 4;//脳年齢測定4
	public static final int CODE_OF_BRAIN05_FORM = 5;//脳年齢測定5
	public static final int CODE_OF_BRAIN06_FORM = 6;//脳年齢測定6
	/**
	 * Equals the count of game codes 1 through 6, so a loop from 1 to BRAIN_NUM inclusive visits
	 * each game code once.
	 */
	public static final int BRAIN_NUM = 6;
	// CODE
	public static final int CODE_OF_BRAIN_TRAINING = 50;//総合脳データ入力
	public static final int CODE_OF_BRAIN_ALL_FORM = 51;//総合脳データ表示
	// CODE
	public static final int CODE_OF_RANK_FORM = 99;
	
	// CODE
	public static final String STRING_OF_BRAIN01_FORM = "Brain01";
	public static final String STRING_OF_BRAIN02_FORM = "Brain02";
	public static final String STRING_OF_BRAIN03_FORM = "Brain03";
	public static final String STRING_OF_BRAIN04_FORM = "Brain04";
	public static final String STRING_OF_BRAIN05_FORM = "Brain05";
	public static final String STRING_OF_BRAIN06_FORM = "Brain06";
	/**
	 * There are six game names plus one combined name; the menu, training-input and rank codes
	 * have no matching string here.
	 */
	public static final String STRING_OF_BRAIN_ALL_FORM = "BrainAll";
	
	// マーケットURL
	public static final String MORE_APP_URL = "market://search?q=pub:Sample Publisher";
	public static final String MORE_AD_APP_URL = "market://details?id=belletra.android.tapnum25";
	public static final String THIS_APP_URL = "market://details?id=belletra.android.brain";
	
	
	/*＊＊＊サウンド    0 OFF　１ＯＮ  ＊＊＊*/
	public static String SOUND_FILE_NAME = "sound.txt";
	/**
	 * The file name already ends in .txt, so FileService.save and read would use it as is rather
	 * than add a second extension.
	 */
	public static int SOUND_ON = 1;
	public static int SOUND_OFF = 0;
	/*＊＊＊振動    0 OFF　１ＯＮ  ＊＊＊*/
	public static String VIB_FILE_NAME = "vib.txt";
	/**
	 * Uses the same file-plus-flag layout as the sound setting, with the same values 1 and 0.
	 */
	public static int VIB_ON = 1;
	public static int VIB_OFF = 0;
	/*＊＊＊脳年齢測定１更新データ＊＊＊*/
	public static int BRAIN01_FINAL_SCORE = 25;
	public static int TXT_NONE = -1;
	public static int BRAIN03_FINAL_SCORE = 10;//脳トレ3、最終得点
	/**
	 * The button numbers start at 0, so the four values can index a four-element array directly.
	 */
	public static int BRAIN03_BUTTON_NUM01 = 0;//脳トレ3 ボタン1
	public static int BRAIN03_BUTTON_NUM02 = 1;//脳トレ3 ボタン2
	public static int BRAIN03_BUTTON_NUM03 = 2;//脳トレ3 ボタン3
	public static int BRAIN03_BUTTON_NUM04 = 3;//脳トレ3 ボタン4
	public static int BRAIN04_FINAL_SCORE = 5; //脳トレ4 最終得点
	public static int BRAIN04_AREA_MIN = 10; //脳トレ4 素数 ランダム最小
	public static int BRAIN04_AREA_MAX = 20; //脳トレ4 素数 ランダム最大
	public static int BRAIN05_FINAL_SCORE = 10; //脳トレ5 最終得点
	public static int TV_ANSWER_STOP = 10000;
	/*＊＊＊脳年齢測定２更新データ＊＊＊*/
	public static int MIN_OF_ADD = 10;//加算最小値
	public static int MAX_OF_ADD = 100;//加算最大値
	public static int MIN_OF_SUB = 10;//減算最小値
	public static int MAX_OF_SUB = 100;//減算最大値
	public static int MAX_OF_MUL = 20;//乗算最大値
	/**
	 * MAX is declared before MIN here; fields are read by name, so declaration order has no
	 * effect.
	 */
	public static int MIN_OF_MUL = 10;//乗算最小値
	public static int MAX_OF_DIV = 30;//除算最大値
	public static int MID_OF_DIV = 10;//除算中間値
	/**
	 * Division has three bounds rather than two, rising 2, 10, 30.
	 */
	public static int MIN_OF_DIV = 2;//除算最小値
	/*＊＊＊脳年齢測定６更新データ＊＊＊*/
	public static int BRAIN06_FINAL_SCORE = 10;//脳トレ6、最終得点
	/**
	 * OVW_O, OVW_V and OVW_W hold 0, 1 and 2, the same numbers as the three BRAIN06 button numbers
	 * below.
	 */
	public static int OVW_O = 0;//脳トレ6・左
	public static int OVW_V = 1;//脳トレ6・上
	public static int OVW_W = 2;//脳トレ6・右
	public static int BRAIN06_BUTTON_NUM01 = 0;//描画するTouchRecUIIconのボタン1
	public static int BRAIN06_BUTTON_NUM02 = 1;//描画するTouchRecUIIconのボタン2
	public static int BRAIN06_BUTTON_NUM03 = 2;//描画するTouchRecUIIconのボタン3


	/*＊＊＊ランキングデータ＊＊＊*/
	public static int RANK_ALL_NUMBERS = 255;
	public static String RANK_FILE_NAME = "RankPage.xml";
	public static String XML_BRAIN = "brain";
	public static String XML_BRAIN_ID = "brain_id";
	/**
	 * There are eleven position keys, no0 to no10, and each pairs with the date key of the same
	 * suffix below, so position n's value and date sit under noN and dateN.
	 */
	public static String XML_BRAIN_NO_00 = "no0";
	public static String XML_BRAIN_NO_01 = "no1";
	public static String XML_BRAIN_NO_02 = "no2";
	public static String XML_BRAIN_NO_03 = "no3";
	public static String XML_BRAIN_NO_04 = "no4";
	public static String XML_BRAIN_NO_05 = "no5";
	public static String XML_BRAIN_NO_06 = "no6";
	public static String XML_BRAIN_NO_07 = "no7";
	public static String XML_BRAIN_NO_08 = "no8";
	public static String XML_BRAIN_NO_09 = "no9";
	public static String XML_BRAIN_NO_10 = "no10";
	public static String XML_BRAIN_DATE_00 = "date0";
	public static String XML_BRAIN_DATE_01 = "date1";
	public static String XML_BRAIN_DATE_02 = "date2";
	public static String XML_BRAIN_DATE_03 = "date3";
	public static String XML_BRAIN_DATE_04 = "date4";
	public static String XML_BRAIN_DATE_05 = "date5";
	public static String XML_BRAIN_DATE_06 = "date6";
	public static String XML_BRAIN_DATE_07 = "date7";
	public static String XML_BRAIN_DATE_08 = "date8";
	public static String XML_BRAIN_DATE_09 = "date9";
	public static String XML_BRAIN_DATE_10 = "date10";
	/**
	 * Declared double, like the best values below, so comparisons with them are done in floating
	 * point even though each holds a whole number.
	 */
	public static double XML_MAXOF_VALUE = 99999;
	public static double BRAIN01_BEST_VALUE = 15;//脳トレ1 最高値
	public static double BRAIN02_BEST_VALUE = 20;//脳トレ2 最高値
	public static double BRAIN03_BEST_VALUE = 15;//脳トレ3 最高値
	public static double BRAIN04_BEST_VALUE = 30;//脳トレ4 最高値
	public static double BRAIN05_BEST_VALUE = 50;//脳トレ5 最高値
	public static double BRAIN06_BEST_VALUE = 15;//脳トレ6 最高値
	public static int RATING_BAR_MAX = 5;//星の最大数

	public static int BRAIN_BEST_AGE = 18;//最良の脳年齢
	/**
	 * Together with BRAIN_BEST_AGE it spans 58 - 18 = 40 years.
	 */
	public static int BRAIN_WORST_AGE = 58;
	
	// SHARE IMAGE
	public static final String SHARE_IMAGE_NAME ="brain_share.png";  //シェア画像ファイル名
	/**
	 * Built once when the class loads, from the external storage root at that moment, with
	 * "/belletra" appended.
	 */
	public static final String SHARE_IMAGE_FOLDER = Environment.getExternalStorageDirectory().getPath() +"/belletra";//シェア画像保存フォルダ
}
