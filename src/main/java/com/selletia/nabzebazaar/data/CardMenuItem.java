package com.selletia.nabzebazaar.data;

import android.content.res.Resources;

/**
 * A product or a shop's offer, as the menu of its card shares it or opens its price chart.
 */
public interface CardMenuItem {

    /**
     * The name of this item.
     * @return the name.
     */
    public String getLabel();

    /**
     * The text sent when this item is shared.
     * @param resources Resource instance.
     * @return the share text.
     */
    public String getShareText(Resources resources);

    /**
     * The server's id of this item.
     * @return the id.
     */
    public int getId();

    /**
     * The message that reports this item (its name and id).
     * @param resources Resource instance.
     * @return the report message.
     */
    public String getReportMessage(Resources resources);
}
