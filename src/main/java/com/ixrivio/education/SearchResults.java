/*
 * Holds the fields of one transaction row as plain strings, with getters and setters that do no
 * checks.
 */
package com.ixrivio.education;

/*
 * One row of the transaction list.
 */
public class SearchResults {
	/**
	 * The initializer binds only to meonid, so it starts empty while date, type, amount and
	 * transtype start as null.
	 */
	private String date, type, amount, transtype, meonid = "";

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getTranstype() {
		return transtype;
	}
	public void setTranstype(String transtype) {
		this.transtype = transtype;
	}
	public String getMeonid() {
		return meonid;
	}
	public void setMeonid(String meonid) {
		this.meonid = meonid;
	}
}
