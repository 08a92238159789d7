/*
 * Describes one source with its contact details and resolves its display color once in the
 * constructor. SourceRepository builds instances from database rows and as placeholders for ids it
 * cannot find.
 */
package com.selletia.nabzebazaar.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.selletia.nabzebazaar.widget.AvatarLoader;

import java.io.Serializable;

public final class Source implements Serializable {

    public int id;
    private String slug;
    public String name;
    public String image;
    public String contactPhones;
    public String workingHours;
    public String url;
    public final String description;
    /**
     * Raw color string, kept package-private next to the parsed colorValue; SourceRepository reads
     * it to give placeholders the same color as unknownSource.
     */
    final String color;
    public int colorValue;

    public Source(
            final int id, final String slug, final String name, final String image, final String contactPhones,
            final String workingHours, final String url, final String description,
            final String color) {
        this.id = id;
        this.slug = slug;
        this.name = name;
        this.image = image;
        this.contactPhones = contactPhones;
        this.workingHours = workingHours;
        this.url = url;
        this.description = description;
        this.color = color;
        // An unparseable color string makes Color.parseColor throw, which is caught so the value
        // becomes gray; an empty or null string uses a color derived from the name instead.
        try {
            if (!TextUtils.isEmpty(this.color))
                this.colorValue = Color.parseColor(this.color);
            else
                this.colorValue = AvatarLoader.AvatarColors.AvatarColorProvider.colorFor(this.name);
        } catch (final Exception e) {
            this.colorValue = Color.GRAY;
        }
    }
}
