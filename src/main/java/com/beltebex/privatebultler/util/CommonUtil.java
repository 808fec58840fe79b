/*
 * Static helpers with no shared state. Regex checks cover phone numbers, passwords, user names and
 * ID numbers, and string slicing gives card tails and file names. getimage produces a downscaled
 * bitmap that transformationBitmap can turn into a Base64 string.
 */
package com.beltebex.privatebultler.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.loopj.android.http.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 常用工具：输入校验、图片处理、复制到剪贴板
 */
public class CommonUtil {
	/** 压缩后图片的最长边 */
	private static final int IMAGE_MAX_SIDE = 800;

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		// matches tests the whole string: a 1, then a digit from 3 to 9, then nine digits, eleven
		// characters in all.
		return mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 密码：6-16位数字或字母
	 */
	public static boolean isPaswordNO(String password) {
		return password.matches("^[A-Za-z0-9]{6,16}$");
	}

	/**
	 * 用户名格式正确（数字或字母）时返回true
	 */
	public static boolean isValidUsername(String username) {
		// The + needs at least one character, so an empty string is not valid.
		return username.matches("^[A-Za-z0-9]+$");
	}

	/**
	 * 用户名格式有误（含有数字、字母以外的字符）时返回true
	 */
	public static boolean isInvalidUsername(String username) {
		return !isValidUsername(username);
	}

	/**
	 * 身份证号：15位数字，或17位数字加校验位（数字或X）且校验位正确
	 */
	public static boolean validateIdCard(String idCard) {
		if (idCard.matches("^\\d{15}$")) {
			return true;
		}
		if (!idCard.matches("^\\d{17}[0-9Xx]$")) {
			return false;
		}
		// These weight the first 17 digits; the weighted sum modulo 11 indexes the string below
		// for the expected last character, e.g. a remainder of 2 expects X.
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
	}

	/**
	 * 银行卡号尾号（后四位）
	 */
	public static String formatCardEndFour(String cardNo) {
		if (cardNo == null || cardNo.length() <= 4) {
			return cardNo;
		}
		// Returns the last four characters, e.g. a 16-digit number ending in 5678 yields 5678.
		return cardNo.substring(cardNo.length() - 4);
	}

	/**
	 * 路径中的文件名
	 */
	public static String getFileName(String path) {
		// With no slash, lastIndexOf returns -1 and the whole path is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 按比例缩小读取图片，最长边不超过 IMAGE_MAX_SIDE
	 */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only reads width and height into options; no pixels are loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sampleSize = 1;
		// Doubles the sample size until the longer side fits, e.g. for 3000 px: 3000, then 1500,
		// then 750 at size 4.
		while (side / sampleSize > IMAGE_MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(srcPath, options);
	}

	/**
	 * 图片转为Base64字符串（上传用）
	 */
	public static String transformationBitmap(Bitmap bitmap) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		return Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 复制文本到剪贴板
	 */
	public static void copy(String content, Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, content));
	}
}
