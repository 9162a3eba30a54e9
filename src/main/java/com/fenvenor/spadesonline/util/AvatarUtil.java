package com.fenvenor.spadesonline.util;

import com.fenvenor.spadesonline.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The bundled avatars a user picks by index (BaseUserModel.avatarIndex). They are bitmaps, because
 * Picasso loads them by resource id.
 */
public class AvatarUtil {

    private static final List<Integer> AVATARS = Collections.unmodifiableList(Arrays.asList(
            R.drawable.avatar_0,
            R.drawable.avatar_1,
            R.drawable.avatar_2,
            R.drawable.avatar_3,
            R.drawable.avatar_4,
            R.drawable.avatar_5,
            R.drawable.avatar_6,
            R.drawable.avatar_7));

    /**
     * The drawable of the avatar at index; the empty profile picture for an index that names no
     * avatar.
     */
    public static int getAvatar(int index) {
        if (index < 0 || index >= AVATARS.size())
            return R.drawable.ic_profile_empty;
        return AVATARS.get(index);
    }

    public static List<Integer> getAvatars() {
        return AVATARS;
    }
}
