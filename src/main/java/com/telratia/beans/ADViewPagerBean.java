/*
 * Holds one slide_image_url and link_url pair as public String fields with matching accessors;
 * nothing is checked, so either may be null.
 */
package com.telratia.beans;

public class ADViewPagerBean {
	public String slide_image_url;
	public String link_url;

	public String getSlide_image_url() {
		return slide_image_url;
	}

	public void setSlide_image_url(String slide_image_url) {
		this.slide_image_url = slide_image_url;
	}

	public String getLink_url() {
		return link_url;
	}

	public void setLink_url(String link_url) {
		this.link_url = link_url;
	}
}
