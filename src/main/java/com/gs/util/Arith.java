package com.gs.util;

import java.math.BigDecimal;

/**
 * 精确的小数运算 (BigDecimal).
 */
public class Arith {

	/** 保留两位小数, half up: 12.5 gives "12.50", 3.145 gives "3.15". */
	public static String decimaldouble(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2,
				BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
