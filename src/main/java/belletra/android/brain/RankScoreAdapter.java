/*
 * Binds each RankScoreStatus in the list to one inflated row that shows a challenge title and a
 * top-ten score table. Each entry reads as rank label, score and date, and the first three ranks
 * are tinted with a color resource. getView fills the row, starts a fade-and-stretch animation on
 * each entry, then applies the shared show-or-hide choice for ranks 4 to 10. setTextViewVisible
 * stores that choice, asks the list to rebind when it changes, and flips the entry views kept from
 * the last bound row.
 */
package belletra.android.brain;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * リストの行単位のレコードを管理<br>
 * １行のデータをリスト表示に適用
 */
public class RankScoreAdapter extends ArrayAdapter<RankScoreStatus> {
	/** 1位～10位の表示 */
	private TextView tvNo01;
	private TextView tvNo02;
	private TextView tvNo03;
	private TextView tvNo04;
	private TextView tvNo05;
	private TextView tvNo06;
	private TextView tvNo07;
	private TextView tvNo08;
	private TextView tvNo09;
	private TextView tvNo10;
	/** 4位以降を表示するか */
	private boolean flgVisible = true;
	/**
	 * getView reads rows from this reference by position, so position must be a valid index into
	 * it.
	 */
	private final ArrayList<RankScoreStatus> items;
	private final LayoutInflater inflater;

	public RankScoreAdapter(Context context, int textViewResourceId, ArrayList<RankScoreStatus> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		// The inflater is taken once from the constructor's context and reused for every row that
		// arrives without a recycled view.
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		//ビューが null の場合、xml からビューを作成
		if (view == null) {
			// With no parent given, the inflated row comes back unattached and the list attaches
			// it itself.
			view = inflater.inflate(R.layout.rankpage_row, null);
		}

		//表示するデータを RankScoreStatus から取得
		RankScoreStatus rankItem = items.get(position);

		//レコードをセット
		if (rankItem != null) {
 			// Each lookup is null-checked, so a row layout without one of these ids skips that
 			// part instead of failing. getTopText yields an empty title for ids other than "1" to
 			// "6".
 			TextView tvTop = (TextView) view.findViewById(R.id.tv_rankpage_top);
			if (tvTop != null) { tvTop.setText(getTopText(rankItem.getBrainId())); }

			TextView tvDis = (TextView)view.findViewById(R.id.tv_rankpage_title);
			if (tvDis != null) { tvDis.setText(getContext().getText(R.string.rank_title).toString()); }

			// The fields keep the views of the most recently bound row, which is what
			// setTextViewVisible changes at once; other rows take it when bound again.
			tvNo01 = (TextView) view.findViewById(R.id.tv_rankpage_no01);
			// Ranks are bound in order 1 to 10, with animation lengths falling from 1000 ms to 100
			// ms in steps of 100, so the top rank takes longest to settle.
			if (tvNo01 != null) { tvNo01.setText(getNoText(1, rankItem.getBrainNo01(), rankItem.getBrainDate01())); }
			tvAnime(tvNo01, 1000);

			tvNo02 = (TextView) view.findViewById(R.id.tv_rankpage_no02);
			if (tvNo02 != null) { tvNo02.setText(getNoText(2, rankItem.getBrainNo02(), rankItem.getBrainDate02())); }
			tvAnime(tvNo02, 900);
			
			tvNo03 = (TextView) view.findViewById(R.id.tv_rankpage_no03);
			if (tvNo03 != null) { tvNo03.setText(getNoText(3, rankItem.getBrainNo03(), rankItem.getBrainDate03())); }
			tvAnime(tvNo03, 800);
			
			tvNo04 = (TextView) view.findViewById(R.id.tv_rankpage_no04);
			if (tvNo04 != null) { tvNo04.setText(getNoText(4, rankItem.getBrainNo04(), rankItem.getBrainDate04())); }
			tvAnime(tvNo04, 700);

			tvNo05 = (TextView) view.findViewById(R.id.tv_rankpage_no05);
			if (tvNo05 != null) { tvNo05.setText(getNoText(5, rankItem.getBrainNo05(), rankItem.getBrainDate05())); }
			tvAnime(tvNo05 , 600);

			tvNo06 = (TextView) view.findViewById(R.id.tv_rankpage_no06);
			if (tvNo06 != null) { tvNo06.setText(getNoText(6, rankItem.getBrainNo06(), rankItem.getBrainDate06())); }
			tvAnime(tvNo06 , 500);

			tvNo07 = (TextView) view.findViewById(R.id.tv_rankpage_no07);
			if (tvNo07 != null) { tvNo07.setText(getNoText(7, rankItem.getBrainNo07(), rankItem.getBrainDate07())); }
			tvAnime(tvNo07 , 400);

			tvNo08 = (TextView) view.findViewById(R.id.tv_rankpage_no08);
			if (tvNo08 != null) { tvNo08.setText(getNoText(8, rankItem.getBrainNo08(), rankItem.getBrainDate08())); }
			tvAnime(tvNo08 , 300);

			tvNo09 = (TextView) view.findViewById(R.id.tv_rankpage_no09);
			if (tvNo09 != null) { tvNo09.setText(getNoText(9, rankItem.getBrainNo09(), rankItem.getBrainDate09())); }
			tvAnime(tvNo09 , 200);

			tvNo10 = (TextView) view.findViewById(R.id.tv_rankpage_no10);
			if (tvNo10 != null) { tvNo10.setText(getNoText(10, rankItem.getBrainNo10(), rankItem.getBrainDate10())); }
			tvAnime(tvNo10 , 100);
			// Each row bound takes the last choice of setTextViewVisible.
			setTextViewVisible(flgVisible);
		}
		// When rankItem is null nothing is reset, so a recycled view keeps the text of the row it
		// showed before.
		return view;
	}

	/**
	 * アニメーション実行
	 * @param tv(TextView)
	 * @param speed(int)
	 */
	protected void tvAnime(TextView tv, int speed) {
		// Passing true makes the scale and alpha share the set's interpolator; both run for speed
		// milliseconds and start together.
		AnimationSet set = new AnimationSet(true);
		// Width shrinks from 1.6 to 1.0 times while height stays at 1.0, pivoting on the view's
		// centre as measured at this moment; the alpha below rises from 0.1 to full.
		ScaleAnimation scale = new ScaleAnimation(1.6f, 1.0f, 1.0f, 1.0f, 
			tv.getWidth()/2, tv.getHeight()/2);
		scale.setDuration(speed);

		AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
		alpha.setDuration(speed);

		set.addAnimation(scale);
		set.addAnimation(alpha);

		tv.startAnimation(set);
	}
 
	/**
	 * チャレンジの種類IDからタイトルを取得
	 * @param id
	 * @return String
	 */
	protected String getTopText(String id) {
		// Starts empty, so any id outside "1" to "6" returns "" and leaves the title blank; a null
		// id throws at the first equals.
		String text = "";
		if (id.equals("1")) {
 			text = (String)getContext().getResources().getText(R.string.btn_menu_01);
		} else if (id.equals("2")) {
 			text = (String)getContext().getResources().getText(R.string.btn_menu_02);
		} else if (id.equals("3")) {
 			text = (String)getContext().getResources().getText(R.string.btn_menu_03);
		} else if (id.equals("4")) {
 			text = (String)getContext().getResources().getText(R.string.btn_menu_04);
		} else if (id.equals("5")) {
 			text = (String)getContext().getResources().getText(R.string.btn_menu_05);
		} else if (id.equals("6")) {
 			text = (String)getContext().getResources().getText(R.string.btn_menu_06);
		}
		return text;
	}

	/**
	 * ＼Noの数字／ -- 脳スコア -- [プレイした日付]
	 * @param no
	 * @param value
	 * @param date
	 * @return Spanned
	 */
	protected Spanned getNoText(int no, String value, String date) {
		Spanned spanned;

		// For example, no 2 gives "No 02.". Only the first ten characters of date are kept, so
		// date must have at least ten or substring throws.
		String txtNo = getNumber(no);
		String txtDate = date.substring(0, 10);

		// Ranks 1, 2 and 3 wrap all three parts in font tags using the gold, silver and copper
		// resources, with the decimal int from getColor as the color. Every other rank has only
		// size tags and keeps the TextView's own color. Each layout is a big rank label, two
		// spaces, a big score, then a small bracketed date.
		if (no == 1) {
			spanned = Html.fromHtml("<big><font color=" +  getContext().getResources().getColor(R.color.gold) + ">" +
									 txtNo + "</font></big>" +
									 "<big><font color="+ getContext().getResources().getColor(R.color.gold) + ">" + 
									"  " + value + "</font></big>" +
									"<small><font color="+ getContext().getResources().getColor(R.color.gold) + ">" + 
									 " [" + txtDate + "]</font></small>");

		} else if (no == 2) {
			spanned = Html.fromHtml("<big><font color=" +  getContext().getResources().getColor(R.color.silver) + ">" +
									 txtNo + "</font></big>" +
									 "<big><font color="+ getContext().getResources().getColor(R.color.silver) + ">" + 
									"  " + value + "</font></big>" +
									"<small><font color="+ getContext().getResources().getColor(R.color.silver) + ">" + 
									 " [" + txtDate + "]</font></small>");

		} else if (no == 3) {
			spanned = Html.fromHtml("<big><font color=" +  getContext().getResources().getColor(R.color.copper) + ">" +
									 txtNo + "</font></big>" +
									 "<big><font color="+ getContext().getResources().getColor(R.color.copper) + ">" + 
									"  " + value + "</font></big>" +
									"<small><font color="+ getContext().getResources().getColor(R.color.copper) + ">" + 
									 " [" + txtDate + "]</font></small>");

		} else {
			spanned = Html.fromHtml("<big>" + 
									 txtNo + "</big>" +
									 "<big>" + 
									"  " + value + "</big>" +
									"<small>" + 
									 " [" + txtDate + "]</small>");
		}
		
		return spanned;
	}

	/**
	 * 「No 01.」「No 02.」…「No 10.」を生成
	 * @param No
	 * @return
	 */
	private String getNumber(int No) {
		String text;
		// Pads single digits only: 3 gives "No 03.", while 10 gives "No 10." unchanged.
		if (No < 10) {
			text = "No 0" + String.valueOf(No) + ".";
		} else {
			text = "No " + String.valueOf(No) + ".";
		}
		return text;
	}

	/**
	 * 4位以降の表示切替
	 */
	public void setTextViewVisible(boolean flg){
		// The choice holds for every row: a change binds the rows shown again, and getView
		// applies it to each row it binds.
		if (flg != flgVisible) {
			// notifyDataSetChanged makes the list call getView again for the rows on screen, and
			// each of those passes the new flag back here.
			flgVisible = flg;
			notifyDataSetChanged();
		}
		// tvNo04 stays null until a row containing tv_rankpage_no04 has been bound; before that,
		// only the flag is stored.
		if (tvNo04 == null) {
			return;
		}
		// Only ranks 4 to 10 change; GONE also drops their space, so the row shrinks to the top
		// three.
		if (flg) {
			tvNo04.setVisibility(View.VISIBLE);
			tvNo05.setVisibility(View.VISIBLE);
			tvNo06.setVisibility(View.VISIBLE);
			tvNo07.setVisibility(View.VISIBLE);
			tvNo08.setVisibility(View.VISIBLE);
			tvNo09.setVisibility(View.VISIBLE);
			tvNo10.setVisibility(View.VISIBLE);
		} else {
			tvNo04.setVisibility(View.GONE);
			tvNo05.setVisibility(View.GONE);
			tvNo06.setVisibility(View.GONE);
			tvNo07.setVisibility(View.GONE);
			tvNo08.setVisibility(View.GONE);
			tvNo09.setVisibility(View.GONE);
			tvNo10.setVisibility(View.GONE);
		}
	}
}
