/*
 * Holds three String values with accessors. The fields are also public, so callers can read or
 * write them directly, bypassing the getters and setters.
 */
package com.beltebex.privatebultler.bean;

public class MyMoneyBean {
	public String turnout; //类型
	public String turnouttime;//时间
	public String turnoutmoney;//金额
	public String getTurnout() {
		return turnout;
	}
	public void setTurnout(String turnout) {
		this.turnout = turnout;
	}
	public String getTurnouttime() {
		return turnouttime;
	}
	public void setTurnouttime(String turnouttime) {
		this.turnouttime = turnouttime;
	}
	public String getTurnoutmoney() {
		return turnoutmoney;
	}
	public void setTurnoutmoney(String turnoutmoney) {
		this.turnoutmoney = turnoutmoney;
	}
	
}
