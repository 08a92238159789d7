package com.selletia.nabzebazaar.listeners;

/**
 * Marks the app's own activities.
 */
public interface Marker {
}
