/*
 * Adds or subtracts two decimal strings exactly with BigDecimal, then returns the result as a
 * double.
 */
package com.util.lang;

import java.math.BigDecimal;

/**
 * 金额运算，按十进制精确计算
 */
public class MathUtils {

	public static double add(String v1, String v2) {
		return new BigDecimal(v1).add(new BigDecimal(v2)).doubleValue();
	}

	public static double sub(String v1, String v2) {
		return new BigDecimal(v1).subtract(new BigDecimal(v2)).doubleValue();
	}
}
