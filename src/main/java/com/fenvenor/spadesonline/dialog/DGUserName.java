/*
 * Lets the user choose an avatar from a scrolling carousel and type a name, then passes both to
 * the subclass through onEnteredInfo. The carousel starts at the user's stored avatar index. The
 * name field is prefilled unless the stored name is empty or starts with "Guest". Continue shows
 * an error when the field is empty; otherwise it reports the name and the carousel's current
 * position, then dismisses. The close icon dismisses without reporting anything.
 */
package com.fenvenor.spadesonline.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.adapter.RecyclerImageSelectorAdapter;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.util.AvatarUtil;
import com.fenvenor.spadesonline.util.discretescrollview.DiscreteScrollView;
import com.fenvenor.spadesonline.util.discretescrollview.transform.ScaleTransformer;
import com.fenvenor.spadesonline.util.view.EditText;
import com.fenvenor.spadesonline.util.view.TextView;

public abstract class DGUserName extends Dialog {

    private EditText etUsername;
    private TextView tvError;

    public DGUserName(@NonNull Context context, UserModel user) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (getWindow() != null) {
            ColorDrawable back = new ColorDrawable(Color.TRANSPARENT);
            getWindow().setBackgroundDrawable(back);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // Dims the screen behind the dialog to 80 percent so the full-screen transparent
            // window stands out.
            getWindow().setDimAmount(0.8f);
        }

        setCanceledOnTouchOutside(false);
        setCancelable(true);
        setContentView(R.layout.dg_user_name);

        DiscreteScrollView viewPager = findViewById(R.id.viewPager);
        viewPager.setSlideOnFling(true);
        viewPager.setAdapter(new RecyclerImageSelectorAdapter(getContext(), AvatarUtil.getAvatars(), new RecyclerImageSelectorAdapter.OnItemClickListener() {
            @Override
            public void clicked(int position) {
                // Tapping an avatar only scrolls it to the centre. The chosen avatar is whichever
                // item is current when Continue is pressed.
                viewPager.getLayoutManager().smoothScrollToPosition(viewPager, null, position);
            }
        }));
        viewPager.scrollToPosition(user.getAvatarIndex());
        viewPager.setItemTransformer(new ScaleTransformer.Builder()
                .setMinScale(0.7f)
                .build());

        etUsername = findViewById(R.id.etUsername);
        tvError = findViewById(R.id.tvError);

        // Names starting with "Guest" are left out so the field opens empty for them.
        if (!TextUtils.isEmpty(user.getName()) && !user.getName().startsWith("Guest")) {
            etUsername.setText(user.getName());
        }

        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an empty field is rejected, so a name made of spaces is passed on
                // unchanged.
                if (TextUtils.isEmpty(etUsername.getText().toString())) {
                    tvError.setVisibility(View.VISIBLE);
                    tvError.setText(context.getString(R.string.create_user_empty));
                } else {
                    // The callback runs before dismiss. avatar is the carousel position, which
                    // indexes the list from AvatarUtil.getAvatars().
                    onEnteredInfo(etUsername.getText().toString(), viewPager.getCurrentItem());
                    dismiss();
                }
            }
        });

        findViewById(R.id.imClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public abstract void onEnteredInfo(String name, int avatar);
}
