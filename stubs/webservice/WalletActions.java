/*
 * Part of the web-service stand-in (see WebService): the wallet, balance, recharge, withdrawals and bank cards.
 */
package webservice;

class WalletActions {

	static void register(final WebService ws) {
	}
}
