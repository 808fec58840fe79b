/*
 * Static fields form a process-wide scratchpad that any screen can read or overwrite. Nothing is
 * synchronized or saved, so all values are lost when the process ends. Reference fields, including
 * every list, start as null until some code assigns them, so readers must check before use.
 */
package com.beltebex.privatebultler.cache;

import com.beltebex.privatebultler.bean.NeedInfor;
import com.beltebex.privatebultler.bean.ServiceInfo;
import com.beltebex.privatebultler.bean.ServiceTags;

import java.util.List;

/**
 * 内存缓存：进程内共享的数据（定位、验证码流程、收藏id、店铺标签等），不持久化。
 * 位置未知时城市为null，经纬度为0。
 */
public class DateCache {
	// 定位
	public static String loadCity;
	public static String loadPosition;
	/**
	 * The doubles default to 0.0 rather than null, so an unknown position shows up as zero values.
	 */
	public static double latitude;
	public static double longitude;
	// 推送
	public static String channel_id;
	// 找回密码、注册流程
	public static String phoneNumber;
	public static String phoneCode;
	public static String phoneAlias;
	// 首页轮播图片地址
	public static List<String> photo;
	// task/myallneeds 的结果
	public static NeedInfor needInfor;
	// 已收藏的任务、店铺、商品id
	public static List<String> taskList;
	public static List<String> shopList;
	public static List<String> proList;
	// 当前查看的店铺
	public static ServiceInfo serviceInfo;
	// 店铺服务标签（上、下两个列表）及编辑时的临时列表
	public static List<ServiceTags> topList;
	public static List<ServiceTags> buttomList;
	public static List<ServiceTags> topListTemp;
	public static List<ServiceTags> buttomListTemp;
}
