/*
 * Adds nothing to AllCommnetAdapter; it takes the same context and list and renders comment rows
 * the same way.
 */
package com.beltebex.privatebultler.adapter;

import android.content.Context;

import com.beltebex.privatebultler.bean.Commentbean;

import java.util.List;

/**
 * 好评、中评、差评列表：与 AllCommnetAdapter 相同
 */
public class AllCommnetAdapter1 extends AllCommnetAdapter {

	public AllCommnetAdapter1(Context context, List<Commentbean> list) {
		super(context, list);
	}
}
