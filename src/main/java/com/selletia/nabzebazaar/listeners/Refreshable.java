package com.selletia.nabzebazaar.listeners;

/**
 * A host that reloads what it shows, e.g. after the profile was edited.
 */
public interface Refreshable {
    void refresh();
}
