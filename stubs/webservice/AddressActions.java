/*
 * Part of the web-service stand-in (see WebService): shipping addresses, messages, favourites and the activity list.
 */
package webservice;

class AddressActions {

	static void register(final WebService ws) {
	}
}
