/*
 * Copies one banner entry from the server response into an object whose fields are read directly;
 * title is not set here and stays null until a caller assigns it.
 */
package com.selletia.nabzebazaar.model;

import com.selletia.nabzebazaar.model.server.BannerResponse;

public final class BannerModel {
	public final String image;
	public final String url;
	public final String slug;
	public String title;
	public final boolean showSelf;
	public final String phone;
	public final String sms;
	public final String smsBody;
	public String urlPackageName;

	public BannerModel(final BannerResponse.BannerItem item) {
		image = item.image;
		url = item.url;
		slug = item.slug;
		showSelf = item.show_self;
		phone = item.phone;
		sms = item.sms;
		smsBody = item.smsBody;
		urlPackageName = item.url_package_name;
	}
}
