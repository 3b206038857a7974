package com.rate.prompt.ui;

/**
 * Stand-in for the rating prompt library's PromptHelper: something whose rating prompt can be
 * switched on or off.
 */
public interface PromptHelper {

    PromptHelper setEnabled(boolean enabled);
}
