/*
 * Shows the help layout as a dialog whose close image simply dismisses it.
 */
package com.fenvenor.spadesonline.ui.home;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.BaseDialogFragment;

public class FRHelp extends BaseDialogFragment {

    @BindView(R.id.imClose)
    ImageView imClose;

    public static FRHelp newInstance(){
        return new FRHelp();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_home_help;
    }

    @Override
    public void onDialogViewCreated() {
        // The only listener set here is for the close image.
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
