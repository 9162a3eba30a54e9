package com.fenvenor.spadesonline.util;

/**
 * The chat's emojis. A chat message whose text is exactly one of them is shown as that emoji;
 * getEmoji gives its index.
 */
public class EmojiUtil {

    public static final String[] EMOJIS = {
            "\uD83D\uDE00", // grinning face
            "\uD83D\uDE02", // tears of joy
            "\uD83D\uDE0D", // heart eyes
            "\uD83D\uDE0E", // sunglasses
            "\uD83D\uDE22", // crying
            "\uD83D\uDE21", // angry
            "\uD83D\uDE15", // confused
            "\uD83D\uDE34", // sleeping
            "\uD83D\uDE08", // smiling devil
            "\uD83D\uDC4D"  // thumbs up
    };

    /**
     * The index of text in EMOJIS, or -1 when it is not an emoji.
     */
    public static int getEmoji(String text) {
        for (int i = 0; i < EMOJIS.length; i++) {
            if (EMOJIS[i].equals(text))
                return i;
        }
        return -1;
    }
}
