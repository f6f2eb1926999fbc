/*
 * Part of the web-service stand-in (see WebService): red packets: account, records, giving and grabbing.
 */
package webservice;

class RedActions {

	static void register(final WebService ws) {
	}
}
