/*
 * Groups Need items into four lists, db, dg, qs and gx, next to a result string. Each list starts
 * as an empty ArrayList, so its getter does not return null unless a setter was passed null. The
 * setters replace the list reference rather than copying the list.
 */
package com.beltebex.privatebultler.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购需求
 */
public class NeedInfor {
	private List<Need>db=new ArrayList<>();
	private List<Need>dg=new ArrayList<>();
	private List<Need>qs=new ArrayList<>();
	private List<Need>gx=new ArrayList<>();
	private String  result;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<Need> getDb() {
		return db;
	}

	public void setDb(List<Need> db) {
		this.db = db;
	}

	public List<Need> getDg() {
		return dg;
	}

	public void setDg(List<Need> dg) {
		this.dg = dg;
	}

	public List<Need> getQs() {
		return qs;
	}

	public void setQs(List<Need> qs) {
		this.qs = qs;
	}

	public List<Need> getGx() {
		return gx;
	}

	public void setGx(List<Need> gx) {
		this.gx = gx;
	}
	
}
