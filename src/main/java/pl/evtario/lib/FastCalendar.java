package pl.evtario.lib;

public class FastCalendar {

	/**
	 * month is 1..12; February of a leap year gives 29.
	 */
	public static int getMonthDayCount(int month, int year) {
		if (month == 2)
			return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
		return month == 4 || month == 6 || month == 9 || month == 11 ? 30 : 31;
	}
}
