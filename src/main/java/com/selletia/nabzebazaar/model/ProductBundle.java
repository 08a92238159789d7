/*
 * Holds a bundle of products from the server: its title, its items wrapped as Product, its link
 * targets and its box styling. The constructor maps the box_layout string to a BoxLayout constant,
 * and the getters work out the background color and the image for a requested size.
 */
package com.selletia.nabzebazaar.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.selletia.nabzebazaar.model.server.BundleResponse;
import com.selletia.nabzebazaar.model.server.ProductListResponse;

import java.util.ArrayList;

public final class ProductBundle {
	public final int        			id;
	public final String      			title;
	public final ArrayList<Product>	    items = new ArrayList<>();
	private final String      			slug;

	public final String                 linkUrl;
	public final String					linkInternalUrl;
	public final String					linkType;
	public final boolean                boxBackgroundImageIsLarge;
	private final String				boxBackgroundColor;
	private final String				boxBackgroundImageSmall;
	private final String				boxBackgroundImageMedium;
	private final String				boxBackgroundImageLarge;

	public int layout;
	public String  linkPackageName;

	public ProductBundle(final BundleResponse.BundleItemResponse bundle) {
		this.id = bundle.id;
		this.title = bundle.title;
		this.slug = bundle.slug;

		for (ProductListResponse.ProductResponse i : bundle.items) {
			this.items.add(new Product(i));
		}

		this.linkType = bundle.link_type;
		this.boxBackgroundColor = bundle.box_background_color;
		this.boxBackgroundImageSmall = bundle.box_background_image_small;
		this.boxBackgroundImageMedium = bundle.box_background_image_medium;
		this.boxBackgroundImageLarge = bundle.box_background_image_large;
		this.linkUrl = bundle.link_url;
		this.linkInternalUrl = bundle.link_internal_url;

		String boxLayout = bundle.box_layout;

		this.boxBackgroundImageIsLarge = bundle.box_background_image_is_large;
		this.linkPackageName = bundle.link_package_name;

		// box_layout must be non-null; "cover" selects GRID, "cover_with_grid" selects
		// COVER_WITH_GRID and any other value selects COVER.
		if (boxLayout.equals("cover")){
			layout = BoxLayout.GRID;
		}  else if (boxLayout.equals("cover_with_grid")) {
			layout = BoxLayout.COVER_WITH_GRID;
		}  else {
			layout = BoxLayout.COVER;
		}
	}

	/**
	 * An empty or null color gives 0; otherwise Color.parseColor reads forms such as "#RRGGBB" and
	 * throws IllegalArgumentException on text it cannot parse.
	 */
	public final int getBackgroundColorValue() {
		return TextUtils.isEmpty(this.boxBackgroundColor) ? 0 : Color.parseColor(this.boxBackgroundColor);
	}

	/**
	 * Picks the small image for "s", the medium image for "m" and the large image for anything
	 * else, then falls back to the medium image when the chosen one is empty; a null iconSize
	 * throws NullPointerException in the switch.
	 */
	public final String getBackgroundImage(final String iconSize) {
		String image;
		switch (iconSize) {
			case "s":
				image = boxBackgroundImageSmall;
				break;

			case "m":
				image = boxBackgroundImageMedium;
				break;

			default:
				image = this.boxBackgroundImageLarge;
				break;
		}
		return (TextUtils.isEmpty(image)) ? this.boxBackgroundImageMedium : image;
	}

	public final boolean isListLayout() {
		// link_type must be non-null, since equals is called on it.
		return this.linkType.equals("list");
	}

	public static final class BoxLayout {
		public static final int COVER = 0x01;
		public static final int COVER_WITH_GRID = 0x02;
		public static final int GRID = 0x03;

		private static final int[] VALUES = {COVER, COVER_WITH_GRID, GRID};

		/**
		 * Returns a copy so callers cannot change the shared VALUES array.
		 */
		public static int[] values() {
			return VALUES.clone();
		}
	}

}
