/*
 * Part of the web-service stand-in (see WebService): paying a shop, consumption records and reviews.
 */
package webservice;

class PayActions {

	static void register(final WebService ws) {
	}
}
