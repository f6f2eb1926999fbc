/*
 * Carries four return-related amounts as public strings with matching accessors. No total is
 * computed, so return_amount is not derived from the other three fields here, and each value stays
 * null until set.
 */
package com.telratia.beans;

public class ReturnBean {

	public String consumption_return;
	public String no_return_money;
	public String contacts_return;
	public String return_amount;

	public String getReturn_amount() {
		return return_amount;
	}

	public void setReturn_amount(String return_amount) {
		this.return_amount = return_amount;
	}

	public String getContacts_return() {
		return contacts_return;
	}

	public void setContacts_return(String contacts_return) {
		this.contacts_return = contacts_return;
	}

	public String getNo_return_money() {
		return no_return_money;
	}

	public void setNo_return_money(String no_return_money) {
		this.no_return_money = no_return_money;
	}

	public String getConsumption_return() {
		return consumption_return;
	}

	public void setConsumption_return(String consumption_return) {
		this.consumption_return = consumption_return;
	}

}
