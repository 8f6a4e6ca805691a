/*
 * Shows each saved result as a list row with a brain age, a point total and the stored time. Both
 * numbers are computed again from the row's six score strings each time the row is drawn. getView
 * parses the six scores and passes them to getAge and getPoint. Each of those turns every score
 * into a rate against its Cons best value and combines the six rates. The two use different rate
 * rules, so the same scores can rank differently by age and by points.
 */
package belletra.android.brain;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class RankBrainAgeAdapter extends ArrayAdapter<RankBrainAgeStatus> {

	private LayoutInflater inflater;
	/**
	 * The same list given to the superclass; getView reads rows from it by position.
	 */
	private ArrayList<RankBrainAgeStatus> items;
	private Context context;

	public RankBrainAgeAdapter( Context context, int textViewResourceId,ArrayList<RankBrainAgeStatus> items) {
		super( context, textViewResourceId, items);
		this.items = items;
		this.context = context;

		// リストビューの項目のレイアウトを設定
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public View getView( int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// A recycled row is reused as it is. A new one is inflated without a parent, so the
			// layout root's own layout parameters are not applied.
			view = inflater.inflate(R.layout.rankpage_all_row, null);
		}
		RankBrainAgeStatus boxItem = items.get(position);
		if (boxItem != null) {
			TextView tvAge = (TextView) view.findViewById(R.id.tv_all_brain_age);
			TextView tvPoint = (TextView) view.findViewById(R.id.tv_all_brain_point);
			TextView tvDateTime = (TextView) view.findViewById(R.id.tv_boxlist_time);
			// Each score string must parse as a number, because Double.valueOf throws on empty,
			// null or non-numeric text.
			int age = getAge(
					Double.valueOf(boxItem.getBrain01()),
					Double.valueOf(boxItem.getBrain02()),
					Double.valueOf(boxItem.getBrain03()),
					Double.valueOf(boxItem.getBrain04()),
					Double.valueOf(boxItem.getBrain05()),
					Double.valueOf(boxItem.getBrain06()));
			int point = getPoint(
					Double.valueOf(boxItem.getBrain01()),
					Double.valueOf(boxItem.getBrain02()),
					Double.valueOf(boxItem.getBrain03()),
					Double.valueOf(boxItem.getBrain04()),
					Double.valueOf(boxItem.getBrain05()),
					Double.valueOf(boxItem.getBrain06()));
			tvAge.setText(String.format(context.getString(R.string.rank_age_list), age));
			tvPoint.setText(String.format(context.getString(R.string.rank_point_list), point));
			// Concatenating with an empty string shows a null time as the text "null".
			tvDateTime.setText(boxItem.getDateTime()+"");
		}

		return view;
	}

	private int getPoint(double d1,double d2,double d3,double d4,double d5,double d6){
		// Each best value is halved before rating. The six rates are averaged and scaled to
		// 0..999: six rates of 1 give 999, and three at 1 with three at 0 give (int)(999*3/6) =
		// 499.
		float allRate = getPointRate(d1, Cons.BRAIN01_BEST_VALUE / 2d)
				+ getPointRate(d2, Cons.BRAIN02_BEST_VALUE / 2d)
				+ getPointRate(d3, Cons.BRAIN03_BEST_VALUE / 2d)
				+ getPointRate(d4, Cons.BRAIN04_BEST_VALUE / 2d)
				+ getPointRate(d5, Cons.BRAIN05_BEST_VALUE / 2d)
				+ getPointRate(d6, Cons.BRAIN06_BEST_VALUE / 2d);
		return (int) (999f*allRate/6f);
	}

	/**
	 * A zero score counts as no result and rates 0. Up to best rates 1, and six times best or more
	 * rates 0, with a linear fall between: best 10 and now 35 gives 1 - 25/50 = 0.5.
	 */
	private float getPointRate(final double now, final double best) {
		float rate = 0f;
		if (now == 0d) {
			rate = 0;
		} else if (now <= best) {
			rate = 1f;
		} else if (now >= best * 6d) {
			rate = 0f;
		} else {
			rate = (float) (1d - (now - best) * 1d / (best * 5d));
		}
		return rate;
	}

	/**
	 * 脳のスコアから年齢を計算<br />
	 * 理想TIME 得点100% 60点<br />
	 * 理想TIMEの3倍 得点0% 0点<br />
	 */
	private int getAge(double dScore01, double dScore02, double dScore03,
			double dScore04, double dScore05, double dScore06) {
		int AllRate =  getAgeRate(dScore01,Cons.BRAIN01_BEST_VALUE)
					 + getAgeRate(dScore02,Cons.BRAIN02_BEST_VALUE)
					 + getAgeRate(dScore03,Cons.BRAIN03_BEST_VALUE)
					 + getAgeRate(dScore04,Cons.BRAIN04_BEST_VALUE)
					 + getAgeRate(dScore05,Cons.BRAIN05_BEST_VALUE)
					 + getAgeRate(dScore06,Cons.BRAIN06_BEST_VALUE)
					 ;
		// Integer arithmetic maps AllRate 0..60 linearly from the worst age to the best age. It
		// multiplies before dividing, so the truncation happens only once.
		return Cons.BRAIN_WORST_AGE - (Cons.BRAIN_WORST_AGE - Cons.BRAIN_BEST_AGE) * AllRate / 60;
	}

	/**
	 * Gives a whole number from 0 to 10. A zero score counts as at or under best and gets 10. For
	 * example, a score twice best gives 10 - round(10*best/(2*best)) = 5.
	 */
	private int getAgeRate(double s, double best) {
		int rate = 0;
		if (s <= best) {
			rate = 10;
		} else if (s >= best * 3d) {
			rate = 0;
		} else {
			rate = 10 - (int) Math.round( (s - best) * 10d / (best * 2d) );
		}
		return rate;
	}

}
