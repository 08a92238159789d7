package com.selletia.nabzebazaar.c.listeners;

/**
 * An action run on request, e.g. the retry of a failed load.
 */
public interface ActionListener {
    void perform();
}
