package com.selletia.nabzebazaar.listeners;

/**
 * An action run on request, e.g. the retry of a failed load.
 */
public interface ActionListener {
    void perform();
}
