/*
 * Adds two floats in decimal through their short string forms, so 0.1f + 0.2f gives 0.3.
 */
package com.dormerio.apartment.utils;

import java.math.BigDecimal;

/**
 * 金额的十进制精确运算
 */
public class BigFloat {

	public static double add(float v1, float v2) {
		return new BigDecimal(Float.toString(v1)).add(new BigDecimal(Float.toString(v2))).doubleValue();
	}
}
