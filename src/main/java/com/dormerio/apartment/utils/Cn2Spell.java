/*
 * Maps each Chinese character to an uppercase initial by encoding it in GB2312 and finding which
 * range of AREA_CODES its two-byte code falls into. ASCII and any character outside those ranges
 * pass through unchanged.
 */
package com.dormerio.apartment.utils;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母：按 GB2312 一级汉字的拼音区段查首字母
 */
public class Cn2Spell {

	private static final Charset GB2312 = Charset.forName("GB2312");

	/** 各首字母在 GB2312 中的起始区位码，最后一项为一级汉字的结束 */
	private static final int[] AREA_CODES = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
	/**
	 * LETTERS[i] belongs to the range from AREA_CODES[i] up to AREA_CODES[i + 1], so this array
	 * must stay exactly one shorter than AREA_CODES.
	 */
	private static final char[] LETTERS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

	/**
	 * 每个汉字取拼音首字母（大写），其他字符原样保留
	 */
	public static String getPinYinHeadChar(String str) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			sb.append(getHeadChar(str.charAt(i)));
		}
		return sb.toString();
	}

	private static char getHeadChar(char c) {
		if (c < 0x80) {
			return c;
		}
		// Characters that GB2312 cannot encode as two bytes are returned as they are.
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		if (bytes.length != 2) {
			return c;
		}
		int code = (bytes[0] & 0xFF) << 8 | (bytes[1] & 0xFF);
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= AREA_CODES[i] && code < AREA_CODES[i + 1]) {
				return LETTERS[i];
			}
		}
		return c;
	}
}
