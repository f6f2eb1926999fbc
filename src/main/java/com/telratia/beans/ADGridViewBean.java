/*
 * Plain data holder pairing a show_type string with a list of Img_list entries, each carrying a
 * slide_image_url and a link_url string; fields are public, mirrored by getters and setters, and
 * never checked.
 */
package com.telratia.beans;

import java.util.List;

public class ADGridViewBean {

	public String show_type;
	public List<Img_list> img_list;

	public String getShow_type() {
		return show_type;
	}

	public void setShow_type(String show_type) {
		this.show_type = show_type;
	}

	public List<Img_list> getImg_list() {
		return img_list;
	}

	/**
	 * Static, so entries can be created without an ADGridViewBean instance, as new
	 * ADGridViewBean.Img_list().
	 */
	public static class Img_list {

		public String slide_image_url;
		public String link_url;

		public String getLink_url() {
			return link_url;
		}

		public void setLink_url(String link_url) {
			this.link_url = link_url;
		}

		public String getSlide_image_url() {
			return slide_image_url;
		}

		public void setSlide_image_url(String slide_image_url) {
			this.slide_image_url = slide_image_url;
		}

	}

	public void setImg_list(List<Img_list> img_list) {
		this.img_list = img_list;
	}

}
