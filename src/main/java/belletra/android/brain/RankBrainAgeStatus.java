/*
 * Holds one saved result for the ranking list: six scores and a time, all as strings.
 * RankBrainAgeAdapter parses the six scores as numbers when it draws a row, so each must hold
 * numeric text by then, while the time is shown as stored.
 */
package belletra.android.brain;

public class RankBrainAgeStatus {

	private String brain01;
	private String brain02;
	private String brain03;
	private String brain04;
	private String brain05;
	private String brain06;
	private String datetime;

	public String getBrain01() {
		return brain01;
	}

	public void setBrain01(String brain01) {
		this.brain01 = brain01;
	}

	public String getBrain02() {
		return brain02;
	}

	public void setBrain02(String brain02) {
		this.brain02 = brain02;
	}

	public String getBrain03() {
		return brain03;
	}

	public void setBrain03(String brain03) {
		this.brain03 = brain03;
	}

	public String getBrain04() {
		return brain04;
	}

	public void setBrain04(String brain04) {
		this.brain04 = brain04;
	}

	public String getBrain05() {
		return brain05;
	}

	public void setBrain05(String brain05) {
		this.brain05 = brain05;
	}

	public String getBrain06() {
		return brain06;
	}

	public void setBrain06(String brain06) {
		this.brain06 = brain06;
	}

	public String getDateTime() {
		return datetime;
	}

	public void setDateTime(String datetime) {
		this.datetime = datetime;
	}

}
