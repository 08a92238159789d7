/*
 * Callback that a toolbar's owner implements to receive tapped actions and supply actions.
 */
package com.selletia.nabzebazaar.widget.toolbar;

public interface ToolbarActionListener {
    void onActionSelected(final ToolbarAction action);

    ToolbarAction[] getActions();
}
