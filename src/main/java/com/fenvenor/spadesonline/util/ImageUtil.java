package com.fenvenor.spadesonline.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.squareup.picasso.Picasso;

public class ImageUtil {

    /**
     * Loads the user's picture, round: the avatar URL when there is one, else the bundled avatar.
     */
    public static void loadProfile(Context context, BaseUserModel user, ImageView imageView) {
        if (!TextUtils.isEmpty(user.getAvatarUrl())) {
            Picasso.get().load(user.getAvatarUrl()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imageView);
        } else {
            Picasso.get().load(user.getAvatarRes()).placeholder(R.drawable.ic_profile_empty).transform(new CircleTransform()).into(imageView);
        }
    }
}
