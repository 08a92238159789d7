/*
 * Models a category node that carries its chain of ancestor categories, with id 0 reserved for the
 * All category. The parent list drives every derived value: getParentsWithSelf appends this node
 * to it, and getIdPath and getNamePath walk that chain to build a space-separated id path and a
 * slug URL.
 */
package com.selletia.nabzebazaar.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class Category implements Serializable {
	public final int        				id;
	public final String     				name;
	public final String     				slug;
	private final String 				color;
	private final String 				icon;
	private final int                 order;
	public final String 				image;

	/**
	 * Ancestor list set by the constructor; getParent and getTopParent read its first entry, so it
	 * must not be null.
	 */
	private ArrayList<Category>         parents;

	public Category(final int id,
					final ArrayList<Category> parents,
					final String name,
					final String slug,
					final String image,
					final String color,
					final String icon,
					final int order) {
		this.id = id;
		this.name = name;
		this.slug = slug;
		this.parents = parents;
		this.image = image;
		this.color = color;
		this.icon = icon;
		this.order = order;
	}

	public final boolean isAll() {
		return id == 0;
	}

	public final String getIcon(){

			return ((icon != null)? icon : "");

	}

	public final Category getParent() {
		return this.parents.size() > 0 ? this.parents.get(0) : null;
	}

	public final Category getTopParent() {
		// Falls back to this node when there are no parents or when the first parent is the All
		// category (id 0).
		return parents.size() != 0 && parents.get(0).id != 0 ? parents.get(0) : this;
	}

	/**
	 * For the chain 3, 17, 42 this returns "3 17 42"; a leading All entry is skipped, so the chain
	 * All then 5 gives "5".
	 */
	public final String getIdPath() {
		final ArrayList<Category> chain   = getParentsWithSelf();
		String path = "";
		if (!chain.isEmpty()) {
			path = (chain.get(0).id != 0) ? path + String.valueOf(chain.get(0).id) : path;
			for (int i=1; i<chain.size(); i++) {
				// The space is added only once the path has content, so a skipped leading 0 leaves
				// no leading space.
				path += ((path.isEmpty() ? "" : " ") + String.valueOf(chain.get(i).id));
			}
		} else {
			path = String.valueOf(id);
		}
		return path;
	}

	public final ArrayList<Category> getParentsWithSelf() {
		// Builds a fresh list, so callers can change the result without touching this node's
		// parents; All itself is never appended.
		final ArrayList<Category> parents  = new ArrayList<>(this.parents);
		if (!isAll()) {
			parents.add(this);
		}
		return parents;
	}

	/**
	 * Appends each slug and "/" to baseUrl, e.g. baseUrl + "phones/samsung/", and then removes
	 * every "all/" segment (baseUrl ends with "/").
	 */
	public final String getNamePath(String baseUrl) {
		final StringBuilder sb   = new StringBuilder(baseUrl);

		for (Category p : getParentsWithSelf()) {
			sb.append(p.slug).append("/");
		}

		return sb.toString().replace("/all/", "/");
	}


}
