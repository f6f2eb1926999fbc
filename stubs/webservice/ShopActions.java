/*
 * Part of the web-service stand-in (see WebService): shops: channels, search, regions' shop lists, the map, shop detail.
 */
package webservice;

class ShopActions {

	static void register(final WebService ws) {
	}
}
