/*
 * Part of the web-service stand-in (see WebService): the profile and account security: passwords, mobile, real name, profile edits, avatar, pay password.
 */
package webservice;

class ProfileActions {

	static void register(final WebService ws) {
	}
}
