/*
 * Pins the string and date rules of StringUtils and AppUtils: what counts as empty, JSON object
 * versus array, the 11-digit phone check, splitting and formatting date strings, day differences
 * and date ordering. Each assertion is one input/output pair, so a changed rule shows up as a
 * single failing line.
 */
package com.zenralix.stc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.StringUtils;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesDateStringTest {

	/** 空值判断（"null" 文本也算空）与回复是否 JSON 的判断 */
	@Test
	public void emptyAndJson() {
		assertTrue(StringUtils.isNull(null));
		assertTrue(StringUtils.isNull(""));
		// The text "null" counts as empty, but a single space does not, so no trimming happens.
		assertTrue(StringUtils.isNull("null"));
		assertFalse(StringUtils.isNull(" "));
		// isJson accepts only an object; an array is false here and true for isJsonArray, and null
		// is false.
		assertTrue(StringUtils.isJson("{\"states\":1}"));
		assertFalse(StringUtils.isJson("[1]"));
		assertTrue(StringUtils.isJsonArray("[1]"));
		assertFalse(StringUtils.isJsonArray("{\"states\":1}"));
		assertFalse(StringUtils.isJson("<html>"));
		assertFalse(StringUtils.isJson(null));
	}

	/** 手机号：11 位数字；拨号前只留数字 */
	@Test
	public void phoneChecks() {
		// Exactly 11 characters, all digits: 10 or 12 digits, a letter, or the text "null" all
		// fail.
		assertTrue(StringUtils.isPhone("13800138000"));
		assertFalse(StringUtils.isPhone("1380013800"));
		assertFalse(StringUtils.isPhone("138001380000"));
		assertFalse(StringUtils.isPhone("1380013800x"));
		assertFalse(StringUtils.isPhone("abcdefghij1"));
		assertFalse(StringUtils.isPhone("null"));
		// getStringNumber keeps only the digits, dropping the dashes.
		assertEquals("4001211037", StringUtils.getStringNumber("400-121-1037"));
	}

	/** 日期串拆成 {年,月,日,0,0}，日期转 yyyy-MM-dd */
	@Test
	public void dateParts() {
		// The separator is a regex, so a dot must be passed as "\\."; parts without leading zeros
		// parse the same, and the last two slots are always 0.
		assertArrayEquals(new int[] { 2015, 3, 8, 0, 0 }, AppUtils.getYMDArray("2015-03-08", "-"));
		assertArrayEquals(new int[] { 2015, 3, 8, 0, 0 }, AppUtils.getYMDArray("2015.3.8", "\\."));
		// Empty input gives five zeros rather than throwing.
		assertArrayEquals(new int[5], AppUtils.getYMDArray("", "-"));
		// GregorianCalendar months start at 0, so 2 is March; the time of day is dropped.
		assertEquals("2015-03-08", AppUtils.dateToStr(new GregorianCalendar(2015, 2, 8, 23, 59).getTime()));
	}

	/** 相差天数（前减后）、点分日期比较、严格早于 */
	@Test
	public void dateOrder() {
		// getDays is first minus second: Feb 10 minus Jan 31 is 10 days, and swapping them gives
		// -10.
		assertEquals(10, AppUtils.getDays("2015-02-10", "2015-01-31"));
		assertEquals(-10, AppUtils.getDays("2015-01-31", "2015-02-10"));
		// An empty date gives 0.
		assertEquals(0, AppUtils.getDays("", "2015-02-10"));
		// compareDate returns 1 when the first date is earlier or equal, -1 when it is later, and
		// 0 for null.
		assertEquals(1, AppUtils.compareDate("2015.02.28", "2015.03.01"));
		assertEquals(1, AppUtils.compareDate("2015.03.01", "2015.03.01"));
		assertEquals(-1, AppUtils.compareDate("2016.01.01", "2015.12.31"));
		assertEquals(0, AppUtils.compareDate(null, "2015.03.01"));
		// isDateBefore is strict: equal dates are false, and an unparseable date is false.
		assertTrue(AppUtils.isDateBefore("2015-02-28", "2015-03-01"));
		assertFalse(AppUtils.isDateBefore("2015-03-01", "2015-03-01"));
		assertFalse(AppUtils.isDateBefore("2015-03-02", "2015-03-01"));
		assertFalse(AppUtils.isDateBefore("abc", "2015-03-01"));
	}
}
