package com.beltebex.privatebultler.cache;

import android.os.Environment;

/**
 * 文件缓存路径
 */
public class FileCache {
	// 拍照图片保存目录（以/结尾，直接拼接文件名）
	public static String PicturePath = Environment.getExternalStorageDirectory().getPath() + "/myImage/";
}
