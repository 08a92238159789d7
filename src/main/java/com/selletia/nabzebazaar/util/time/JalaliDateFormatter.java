/*
 * Formats a millisecond timestamp as a Jalali date using strftime-style % tokens. format converts
 * the timestamp's default-time-zone Gregorian date with toJalali. It then replaces each % token in
 * place through formatToken and padNumber, and passes the whole string to NumberFormatter. Only %,
 * B, b, h, C, d, e, m, y and Y produce values, and other accepted letters stay literal with their
 * %. Month names come from string resources.
 */
package com.selletia.nabzebazaar.util.time;

import android.content.Context;
import android.content.res.Resources;

import com.selletia.nabzebazaar.R;
import com.selletia.nabzebazaar.app.NabzeBazaarApp;
import com.selletia.nabzebazaar.util.NumberFormatter;

import java.util.Date;

public final class JalaliDateFormatter {
	/**
	 * Gregorian month lengths of a common year; February's extra day is added separately in
	 * toJalali.
	 */
	private static int[] monthLengths = new int[]{31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
	/**
	 * toJalali walks only the first eleven entries, so the twelfth month takes whatever days
	 * remain.
	 */
	private static int[] leapMonthLengths = new int[]{31, 31, 31, 31, 31, 31, 30, 30, 30, 30, 30, 29};
	/**
	 * Initialised when the class loads, so NabzeBazaarApp.getInstance() must be non-null by then.
	 */
	private static Context context = NabzeBazaarApp.getInstance().getApplicationContext();

	/**
	 * @param format    linux date command format
	 * @param timestamp ms
	 * @return the formatted Jalali date
	 */
	public static String format(String format, long timestamp) {
		Date date = new Date(timestamp);
		// getYear counts from 1900 and getMonth is 0-based, so 21 March 2020 is passed as 2020, 3,
		// 21.
		JalaliDate jalaliDate = toJalali(date.getYear() + 1900, date.getMonth() + 1, date.getDate());

		int length = format.length();
		char c;
		for (int i = 0; i < length; i++) {
			c = format.charAt(i);
			if (c == '%') {
				int endIndex = i + 1;
				// Every % must be followed, possibly after flags and a width, by one of these
				// letters. Otherwise subSequence runs past the end and throws.
				while (!("aAbBcCdDeFgGhHIjklmMnpPrRsStTuUVwWxXyYzZ%"
						.contains(format.subSequence(endIndex, endIndex + 1)))) {
					endIndex++;
				}
				// The token excludes the % and includes the letter, e.g. "%-d" gives "-d".
				String fToken = formatToken(format.substring(i + 1, endIndex + 1), jalaliDate);
				// For "%Y/%m" on 21 March 2020, "%Y" becomes "1399" and i moves to its last digit,
				// so scanning resumes at "/". A "%%" becomes "%", and stepping past it keeps that
				// % from starting a new token.
				format = format.substring(0, i) + fToken + format.substring(endIndex + 1);
				length = format.length();
				// Continue right after the inserted text
				i += fToken.length() - 1;
			}
		}

		// NumberFormatter runs over the whole result, literal text included.
		return NumberFormatter.format(format);
	}

	private static String formatToken(String token, JalaliDate jalaliDate) {
		String fToken;

		/**
		 * _     -> Pad with spaces
		 * 0     -> Pad with zeros
		 * -     -> Do not pad
		 */
		String padChar = " ";
		// "_" wins over "0" when both appear, and spaces are used when neither does. A width such
		// as "10" also contains 0 and so selects zeros.
		if (token.contains("_")) {
			padChar = " ";
		} else if (token.contains("0")) {
			padChar = "0";
		}

		boolean pad = true;
		if (token.contains("-")) {
			pad = false;
		}

		/**
		 * Minimum field width
		 */
		int minFieldWidth = 0;
		int x;
		// Only the last digit from 1 to 9 at index 1 or later is read, so "12d" gives width 2 and
		// "_5Y" gives 5. In "5d" the digit is at index 0 and is skipped, which leaves the default.
		for (x = token.length() - 1; x > 0; x--) {
			char c = token.charAt(x);
			if (c >= '1' && c <= '9') {
				minFieldWidth = (c - '0');
				break;
			}
		}

		switch (token.charAt(token.length() - 1)) {
			case '%':
				fToken = "%";
				break;
			// B, b and h all give the full month name.
			case 'B':
				fToken = getMonthName(jalaliDate.month);
				break;
			case 'b':
			case 'h':
				fToken = getMonthName(jalaliDate.month);
				break;
			case 'C':
				minFieldWidth = (minFieldWidth == 0) ? 2 : minFieldWidth;
				// For 1399 the century is 13, padded to at least 2.
				fToken = padNumber(jalaliDate.year / 100, minFieldWidth, pad, padChar);
				break;
			case 'd':
				minFieldWidth = (minFieldWidth != 0) ? minFieldWidth : 2;
				fToken = padNumber(jalaliDate.day, minFieldWidth, pad, padChar);
				break;
			case 'e':
				minFieldWidth = (minFieldWidth != 0) ? minFieldWidth : 2;
				// e and m always pad with zeros, whatever flag is given.
				fToken = padNumber(jalaliDate.day, minFieldWidth, pad, "0");
				break;
			case 'm':
				minFieldWidth = (minFieldWidth != 0) ? minFieldWidth : 2;
				fToken = padNumber(jalaliDate.month, minFieldWidth, pad, "0");
				break;
			case 'y':
				minFieldWidth = (minFieldWidth != 0) ? minFieldWidth : 2;
				// 1399 gives 99. 1401 gives 1, shown as " 1" by default or "01" with the 0 flag.
				fToken = padNumber(jalaliDate.year % 100, minFieldWidth, pad, padChar);
				break;
			case 'Y':
				minFieldWidth = (minFieldWidth == 0) ? 4 : minFieldWidth;
				fToken = padNumber(jalaliDate.year, minFieldWidth, pad, padChar);
				break;
			default:
				// An accepted letter without a case here is returned with its % and flags, so it
				// stays literal.
				fToken = "%" + token;
				break;
		}

		return fToken;
	}

	/**
	 * (7, 2, true, "0") gives "07". A number already at least minFieldWidth digits long, or pad
	 * false, returns the digits unchanged.
	 */
	private static String padNumber(int number, int minFieldWidth, boolean pad, String padChar) {
		String result = String.valueOf(number);
		int length = result.length();
		if (pad && length < minFieldWidth) {
			String padding = "";
			for (int i = 0; i < minFieldWidth - length; i++) {
				padding += padChar;
			}
			result = padding + result;
		}
		return result;
	}

	/**
	 * Converts a Gregorian date to a Jalali date.
	 *
	 * @param gy Gregorian year
	 * @param gm Gregorian month, 1-based
	 * @param gd Gregorian day of month, 1-based
	 * @return the Jalali date
	 */
	private static JalaliDate toJalali(int gy, int gm, int gd) {
		long gregorianDate, jalaliDate;
		long gregorianYear, gregorianMonth, gregorianDay, jalaliYear, jalaliMonth, jalaliDay;

		gregorianYear = gy - 1600;
		gregorianMonth = gm - 1;
		gregorianDay = gd - 1;

		// For 21 March 2020, gregorianYear is 420, so this is 153300 + 105 - 5 + 2 = 153402 under
		// the 4/100/400 leap rules.
		gregorianDate = 365 * gregorianYear + (gregorianYear + 3) / 4
				- (gregorianYear + 99) / 100
				+ (gregorianYear + 399) / 400;
		for (int i = 0; i < gregorianMonth; ++i) {
			gregorianDate += monthLengths[i];
		}
		// The leap day counts only from March on; for 2020 this adds 59 for January and February
		// plus 1, then the day adds 20, giving 153482.
		if (gregorianMonth > 1
				&& ((gregorianYear % 4 == 0
				&& gregorianYear % 100 != 0)
				|| (gregorianYear % 400 == 0))) {
			++gregorianDate;
		}
		gregorianDate += gregorianDay;
		// The example leaves 153403.
		jalaliDate = gregorianDate - 79;

		// 153403 is 12 blocks of 12053 with 8767 left. That remainder is 6 blocks of 1461 with 1
		// left, so the year becomes 12*33 + 979 + 4*6 = 1399.
		jalaliYear = (int) (jalaliDate / 12053);
		jalaliDate %= 12053;

		jalaliYear = (int) (jalaliYear * 33 + 979 + 4 * (jalaliDate / 1461));
		jalaliDate %= 1461;

		// A remainder below 366 stays in the block's first year. Otherwise one day is removed
		// before dividing by 365, e.g. 366 gives one more year and day 0.
		if (jalaliDate >= 366) {
			jalaliYear += (jalaliDate - 1) / 365;
			jalaliDate = (jalaliDate - 1) % 365;
		}

		jalaliMonth = 0;
		// With remainder 1 no month is passed, so the result is month 1, day 2 (1399-01-02).
		for (int i = 0; i < 11 && jalaliDate >= leapMonthLengths[i]; ++i) {
			jalaliDate -= leapMonthLengths[i];
			jalaliMonth = i + 1;
		}

		jalaliMonth++;
		jalaliDay = jalaliDate + 1;
		return new JalaliDate((int) jalaliYear,
				(int) jalaliMonth,
				(int) jalaliDay);
	}

	/**
	 * Returns null outside 1 to 12, which format's concatenation inserts as the text "null".
	 */
	private static String getMonthName(int month) {
		Resources resources = NabzeBazaarApp.getInstance().getResources();
		switch (month) {
			case 1:
				return resources.getString(R.string.month_long_farvardin);
			case 2:
				return resources.getString(R.string.month_long_ordibehesht);
			case 3:
				return resources.getString(R.string.month_long_khordad);
			case 4:
				return resources.getString(R.string.month_long_tir);
			case 5:
				return resources.getString(R.string.month_long_mordad);
			case 6:
				return resources.getString(R.string.month_long_shahrivar);
			case 7:
				return resources.getString(R.string.month_long_mehr);
			case 8:
				return resources.getString(R.string.month_long_aban);
			case 9:
				return resources.getString(R.string.month_long_azar);
			case 10:
				return resources.getString(R.string.month_long_dey);
			case 11:
				return resources.getString(R.string.month_long_bahman);
			case 12:
				return resources.getString(R.string.month_long_esfand);
			default:
				return null;
		}
	}
}
