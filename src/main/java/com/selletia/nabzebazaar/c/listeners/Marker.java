package com.selletia.nabzebazaar.c.listeners;

/**
 * Marks the app's own activities.
 */
public interface Marker {
}
