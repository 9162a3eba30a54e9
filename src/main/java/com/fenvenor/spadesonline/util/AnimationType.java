package com.fenvenor.spadesonline.util;

/**
 * Transition of a fragment shown through FragmentFactory.
 */
public enum AnimationType {
    NO_ANIM,
    ENTER_WITH_ALPHA
}
