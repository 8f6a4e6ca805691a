/*
 * Holds one ranking record: an update date and time, a challenge-type id, and eleven score strings
 * with eleven matching date strings. Each value has its own getter and setter with no checks.
 * RankScoreAdapter reads the id and slots 01 to 10 to build a row. Every value stays a String, so
 * scores are never parsed here.
 */
package belletra.android.brain;

/**
 * Accessor names use two digits while fields use one: getBrainNo05 reads brain_no5, getBrainDate10
 * reads brain_date10, and index 00 maps to brain_no0 and brain_date0.
 */
public class RankScoreStatus {
	/** データ更新日 */	private String update_date;
	/** 更新時間 */ 	private String update_time;
	/** チャレンジの種類ＩＤ */ 	private String brain_id;
	/** スコア */ 	private String brain_no0; 	private String brain_no1; 	private String brain_no2; 	private String brain_no3; 	private String brain_no4;
	/** スコア */ 	private String brain_no5; 	private String brain_no6; 	private String brain_no7; 	private String brain_no8; 	private String brain_no9;
	/** スコア */ 	private String brain_no10;
	/** チャレンジ記録日 */ 	private String brain_date0; 	private String brain_date1; 	private String brain_date2; 	private String brain_date3; 	private String brain_date4;
	/** チャレンジ記録日 */ 	private String brain_date5; 	private String brain_date6; 	private String brain_date7; 	private String brain_date8; 	private String brain_date9;
	/** チャレンジ記録日 */ 	private String brain_date10;

	// ====================== データ更新日 ================================
	public String getBrainUpdateDate() {return update_date;}
	/**
	 * The update date and time are kept as two separate strings; RankScoreAdapter reads neither.
	 */
	public void setBrainUpdateDate(String value) {	update_date = value;}
	// ====================== 更新時間 ================================
	public String getBrainTime() {return update_time;}
	public void setBrainTime(String value) {update_time = value;}
	// ====================== チャレンジの種類ＩＤ ================================
	public String getBrainId() {return brain_id;}
	/**
	 * RankScoreAdapter.getTopText matches this id against "1" to "6" and calls equals on it, so it
	 * must be non-null by the time a row is bound.
	 */
	public void setBrainId(String value) {brain_id = value;}
	// ====================== スコア ================================
	public String getBrainNo00() { return brain_no0; }
	/**
	 * Slot 00 sits alongside 01 to 10, giving eleven scores, but the adapter's rows show only 01
	 * to 10.
	 */
	public void setBrainNo00(String value) { brain_no0 = value; }
	public String getBrainNo01() { return brain_no1; }
	public void setBrainNo01(String value) { brain_no1 = value; }
	public String getBrainNo02() { return brain_no2; }
	public void setBrainNo02(String value) { brain_no2= value; }
	public String getBrainNo03() { return brain_no3; }
	public void setBrainNo03(String value) { brain_no3 = value; }
	public String getBrainNo04() { return brain_no4; }
	public void setBrainNo04(String value) { brain_no4 = value; }
	public String getBrainNo05() { return brain_no5; }
	public void setBrainNo05(String value) { brain_no5 = value; }
	public String getBrainNo06() { return brain_no6; }
	public void setBrainNo06(String value) { brain_no6 = value; }
	public String getBrainNo07() { return brain_no7; }
	public void setBrainNo07(String value) { brain_no7= value; }
	public String getBrainNo08() { return brain_no8; }
	public void setBrainNo08(String value) { brain_no8= value; }
	public String getBrainNo09() { return brain_no9; }
	public void setBrainNo09(String value) { brain_no9 = value; }
	/**
	 * Scores go into the row text through Html.fromHtml as given, with no number formatting.
	 */
	public String getBrainNo10() { return brain_no10; }
	public void setBrainNo10(String value) { brain_no10 = value; }
	// ====================== チャレンジ記録日 ================================
	public String getBrainDate00() { return brain_date0; }
	public void setBrainDate00(String value) { brain_date0 = value; }
	public String getBrainDate01() { return brain_date1; }
	public void setBrainDate01(String value) { brain_date1 = value; }
	public String getBrainDate02() { return brain_date2; }
	public void setBrainDate02(String value) { brain_date2 = value; }
	public String getBrainDate03() { return brain_date3; }
	public void setBrainDate03(String value) { brain_date3 = value; }
	public String getBrainDate04() { return brain_date4; }
	public void setBrainDate04(String value) { brain_date4 = value; }
	public String getBrainDate05() { return brain_date5; }
	public void setBrainDate05(String value) { brain_date5 = value; }
	public String getBrainDate06() { return brain_date6; }
	public void setBrainDate06(String value) { brain_date6 = value; }
	public String getBrainDate07() { return brain_date7; }
	public void setBrainDate07(String value) { brain_date7 = value; }
	public String getBrainDate08() { return brain_date8; }
	public void setBrainDate08(String value) { brain_date8 = value; }
	public String getBrainDate09() { return brain_date9; }
	public void setBrainDate09(String value) { brain_date9 = value; }
	public String getBrainDate10() { return brain_date10; }
	public void setBrainDate10(String value) { brain_date10 = value; }
}
