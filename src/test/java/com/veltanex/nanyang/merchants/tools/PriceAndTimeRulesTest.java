/*
 * Checks PriceTool and TimeTools: prices round to two decimals (12.346 gives 12.35), null gives
 * 0.00 and non-numbers throw; countdowns drop leading zero units; time text parses in the default
 * zone, bad text giving 0.
 */
package com.veltanex.nanyang.merchants.tools;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriceAndTimeRulesTest {

	@Test
	public void pricesKeepTwoDecimalsAndALeadingZero() {
		assertEquals("0.50", PriceTool.format("0.5"));
		assertEquals("12.35", PriceTool.format("12.346"));
		assertEquals("0.00", PriceTool.format((BigDecimal) null));
		assertEquals("3.10", PriceTool.format(3.1));
	}

	@Test(expected = NumberFormatException.class)
	public void aPriceThatIsNoNumberThrows() {
		PriceTool.format("abc");
	}

	@Test
	public void countdownLeavesOutLeadingZeroUnits() {
		// 90061000 ms is 86400000 + 3600000 + 60000 + 1000: one day, hour, minute and second.
		assertEquals("01天01小时01分01秒", TimeTools.getCountTimeByLong(90061000L));
		assertEquals("05秒", TimeTools.getCountTimeByLong(5000L));
		assertEquals("02分00秒", TimeTools.getCountTimeByLong(120000L));
	}

	@Test
	public void timeTextParsesInTheDefaultZoneAndBadTextGivesZero() {
		// In GMT+8, 08:00:00 on 1970-01-01 is epoch 0.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
		assertEquals(0L, TimeTools.strTimeToMillis("1970-01-01 08:00:00"));
		assertEquals(1000L, TimeTools.strTimeToMillis("1970-01-01 08:00:01"));
		assertEquals(0L, TimeTools.strTimeToMillis("not a time"));
	}
}
