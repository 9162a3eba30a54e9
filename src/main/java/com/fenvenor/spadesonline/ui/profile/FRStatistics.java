/*
 * A fragment that carries its UserModel in the argument bundle under the key user. On view
 * creation it reads the user back and writes the win, lose, XP and order counts into the four text
 * views of its layout.
 */
package com.fenvenor.spadesonline.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.network.model.UserModel;

/**
 * Profile page 0: the user's wins, losses and XP (totals over the user's scores) and rank.
 */
public class FRStatistics extends Fragment {

    public static FRStatistics newInstance(UserModel user) {
        FRStatistics frStatistics = new FRStatistics();
        Bundle bundle = new Bundle();
        // Arguments survive recreation of the fragment, and onCreateView calls getArguments with
        // no null check, so the fragment must come from this factory.
        bundle.putSerializable("user", user);
        frStatistics.setArguments(bundle);
        return frStatistics;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_statistics, container, false);
        UserModel user = (UserModel) getArguments().getSerializable("user");
        // With no user, the text views keep the layout's own content.
        if (user != null) {
            ((TextView) view.findViewById(R.id.tvWin)).setText(Integer.toString(user.getWin()));
            ((TextView) view.findViewById(R.id.tvLose)).setText(Integer.toString(user.getLose()));
            ((TextView) view.findViewById(R.id.tvXP)).setText(Integer.toString(user.getXP()));
            ((TextView) view.findViewById(R.id.tvRanking)).setText(Integer.toString(user.getOrder()));
        }
        return view;
    }
}
