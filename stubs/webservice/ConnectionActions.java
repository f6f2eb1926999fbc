/*
 * Part of the web-service stand-in (see WebService): rebates and referral connections.
 */
package webservice;

class ConnectionActions {

	static void register(final WebService ws) {
	}
}
