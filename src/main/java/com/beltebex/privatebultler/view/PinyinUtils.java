/*
 * Converts Chinese text to pinyin one character at a time. toPinyin returns the readings of a
 * character in the basic CJK range. The two public methods keep only the first reading, or its
 * first letter, and copy other characters unchanged.
 */
package com.beltebex.privatebultler.view;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（用于联系人排序、检索），非汉字原样保留
 */
public class PinyinUtils {

	/**
	 * 全拼，如 "张三abc" -> "zhangsanabc"
	 */
	public static String getPingYin(String inputString) {
		StringBuilder sb = new StringBuilder();
		for (char c : inputString.toCharArray()) {
			String[] pinyin = toPinyin(c);
			// A character with several readings uses the first one the library returns.
			sb.append(pinyin != null ? pinyin[0] : String.valueOf(c));
		}
		return sb.toString();
	}

	/**
	 * 每个汉字的拼音首字母，如 "张三abc" -> "zsabc"
	 */
	public static String getFirstSpell(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String[] pinyin = toPinyin(c);
			sb.append(pinyin != null ? pinyin[0].charAt(0) : c);
		}
		return sb.toString();
	}

	/**
	 * 汉字的拼音（小写、无声调），不是汉字时返回null
	 */
	private static String[] toPinyin(char c) {
		// Characters outside the CJK Unified Ideographs range U+4E00 to U+9FA5 are treated as
		// non-Chinese.
		if (c < 0x4e00 || c > 0x9fa5) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// An empty result becomes null, so callers need one null check before reading index 0.
			return pinyin != null && pinyin.length > 0 ? pinyin : null;
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
			return null;
		}
	}
}
