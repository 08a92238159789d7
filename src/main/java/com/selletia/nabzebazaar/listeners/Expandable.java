package com.selletia.nabzebazaar.listeners;

/**
 * A screen part that can be collapsed, e.g. before the host handles back.
 */
public interface Expandable {
    boolean isExpanded();

    void collapse();
}
