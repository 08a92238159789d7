/*
 * Mutable holder for a Jalali year, 1-based month and 1-based day, as filled by
 * JalaliDateFormatter.toJalali.
 */
package com.selletia.nabzebazaar.util.time;

public final class JalaliDate {
	public int year, month, day;

	public JalaliDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}
}
