package com.fenvenor.spadesonline.util;

/**
 * Font weight for the app's text views and buttons.
 */
public enum FontType {
    BOLD
}
