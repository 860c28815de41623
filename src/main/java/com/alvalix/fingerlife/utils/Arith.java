package com.alvalix.fingerlife.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic for prices: doubles are combined through their decimal strings, so
 * 12.5 * 3 gives 37.5 and 0.3 - 0.1 gives 0.2 exactly.
 */
public class Arith {

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double mul(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}
}
