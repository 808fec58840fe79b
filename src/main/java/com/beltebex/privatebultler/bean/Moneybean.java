/*
 * Serializable withdrawal data: bank name, card number and available amount. The amount is kept as
 * a string, so it must be parsed before any arithmetic. The whole object can be passed between
 * screens.
 */
package com.beltebex.privatebultler.bean;

import java.io.Serializable;

/**
 * 提现信息：银行卡和可提金额
 */
public class Moneybean implements Serializable {
	/** 开户银行 */
	private String bankname;
	/** 银行卡号 */
	private String bankaccountno;
	/** 可提金额 */
	private String amountunused;

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBankaccountno() {
		return bankaccountno;
	}

	public void setBankaccountno(String bankaccountno) {
		this.bankaccountno = bankaccountno;
	}

	public String getAmountunused() {
		return amountunused;
	}

	public void setAmountunused(String amountunused) {
		this.amountunused = amountunused;
	}
}
