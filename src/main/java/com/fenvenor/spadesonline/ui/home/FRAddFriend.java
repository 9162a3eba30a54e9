/*
 * Shows a dialog for finding friends: a list of suggested users, with the entries from App's
 * getFacebookFriends() placed first, and a username search box. On creation it shows the
 * suggestion list cached in App, and when App reports a refresh is needed it sends a suggestion
 * request whose response arrives through an Otto @Subscribe method. A search sends another
 * request; its response replaces the list, or on no results shows an error and falls back to the
 * suggestions. Tapping a profile fetches that user's details and opens ACProfile.
 */
package com.fenvenor.spadesonline.ui.home;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.adapter.ListSuggestionFriendAdapter;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.application.BaseActivity;
import com.fenvenor.spadesonline.application.BaseDialogFragment;
import com.fenvenor.spadesonline.network.GenericRetrofit;
import com.fenvenor.spadesonline.network.callback.GetUserDetailCallback;
import com.fenvenor.spadesonline.network.model.BaseUserModel;
import com.fenvenor.spadesonline.network.model.UserModel;
import com.fenvenor.spadesonline.network.request.GetSuggestionFriendsRequest;
import com.fenvenor.spadesonline.network.request.GetUserDetailRequest;
import com.fenvenor.spadesonline.network.request.SearchFriendRequest;
import com.fenvenor.spadesonline.network.response.GetSuggestionFriendsResponse;
import com.fenvenor.spadesonline.network.response.GetUserDetailResponse;
import com.fenvenor.spadesonline.network.response.SearchFriendResponse;
import com.fenvenor.spadesonline.ui.profile.ACProfile;
import com.fenvenor.spadesonline.util.Utils;
import com.fenvenor.spadesonline.util.view.Button;
import com.fenvenor.spadesonline.util.view.EditText;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class FRAddFriend extends BaseDialogFragment {
    @BindView(R.id.lvList)
    ListView lvList;
    @BindView(R.id.tvNoAddFriends)
    TextView tvNoAddFriends;
    @BindView(R.id.imClose)
    ImageView imClose;
    @BindView(R.id.etUsername)
    EditText etUsername;
    @BindView(R.id.btnSearch)
    Button btnSearch;

    @BindView(R.id.tvError)
    TextView tvError;

    /**
     * The last known suggestion list; it is the fallback shown after a short or failed search and
     * is replaced whenever a suggestion response arrives.
     */
    private List<BaseUserModel> suggestionFriends;

    public static FRAddFriend newInstance() {
        return new FRAddFriend();
    }

    /**
     * Shows the list or, for a null or empty list, only the empty-state text; note that the empty
     * check is made before the getFacebookFriends() entries are added, so with no suggestions they
     * are not shown either.
     */
    private void setAdapter(List<BaseUserModel> list){
        if(list != null && list.size() > 0){
            tvNoAddFriends.setVisibility(View.GONE);
            lvList.setVisibility(View.VISIBLE);
            // Works on a deep copy so that prepending the extra users does not change the caller's
            // list, which is often the one cached in App; for example 3 suggestions and 2 extra
            // users give 5 rows with the 2 extra users first, while the cached list keeps 3.
            List<BaseUserModel> newList = (List<BaseUserModel>) Utils.deepClone(list);
            // getFacebookFriends() must not return null here, since size() is called on it
            // directly.
            if(App.getInstance().getFacebookFriends().size() > 0) {
                newList.addAll(0, App.getInstance().getFacebookFriends());
            }
            lvList.setAdapter(new ListSuggestionFriendAdapter(getBaseActivity(), newList) {
                @Override
                public void onClickedProfile(BaseUserModel user) {

                    // Without a connection the tap only shows a toast and no request is made.
                    if(!Utils.checkConnection(getBaseActivity())){
                        BaseActivity.showToast(getBaseActivity(), getBaseActivity().getString(R.string.checkConnection), Toast.LENGTH_LONG);
                        return;
                    }

                    // The detail request carries only the tapped user's id.
                    UserModel userInfo = new UserModel();
                    userInfo.setUserId(user.getUserId());

                    GetUserDetailRequest req = new GetUserDetailRequest();
                    req.setUser(userInfo);
                    // The fragment may already be detached when a tap or a callback runs, so each
                    // activity access is guarded against null.
                    if(getBaseActivity() != null){
                        getBaseActivity().onShowLoading();
                    }
                    GenericRetrofit.getUserDetail(req, new GetUserDetailCallback() {
                        @Override
                        public void onError() {
                            if(getBaseActivity() != null){
                                getBaseActivity().onHideLoading();
                            }
                        }

                        @Override
                        public void onSuccess(GetUserDetailResponse response) {
                            if(getBaseActivity() != null) {
                                getBaseActivity().onHideLoading();
                                Intent intent = new Intent(getBaseActivity(), ACProfile.class);
                                // The profile is passed as an extra only when it is someone
                                // else's; for the current user's own id no extra is added.
                                if(!TextUtils.equals(response.getUser().getUserId(), App.getInstance().getCurrentUserId())){
                                    intent.putExtra("anotherProfile", response.getUser());
                                }
                                startActivity(intent);
                            }
                        }
                    });
                }
            });
        }
        else{
            tvNoAddFriends.setVisibility(View.VISIBLE);
            lvList.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the message again after 2000 ms using a Handler bound to the calling thread's looper,
     * so this must be called on the UI thread.
     */
    private void setErrorTVToVisible(String message) {
        tvError.setText(message);
        tvError.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvError.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fr_home_add_friend;
    }

    /**
     * The cached list is shown at once, so the dialog has content before any network reply.
     */
    @Override
    public void onDialogViewCreated() {
        suggestionFriends = App.getInstance().getSuggestionFriends();
        setAdapter(suggestionFriends);
        if(App.getInstance().isSuggestionFriendRequired()) {
            // The empty-state text is hidden while the refresh is pending, so an empty cache does
            // not show the no-results message during loading.
            tvNoAddFriends.setVisibility(View.GONE);
            GetSuggestionFriendsRequest req = new GetSuggestionFriendsRequest();
            req.setUserId(App.getInstance().getCurrentUserId());
            req.setAsync(false);
            enqueue(req);
        }

        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fewer than 3 characters never reach the server; for example "ab" shows the error
                // and restores the suggestions.
                if (etUsername.getText().toString().length() < 3) {
                    setErrorTVToVisible(getString(R.string.search_letter_error));
                    setAdapter(suggestionFriends);
                } else {
                    SearchFriendRequest searchFriendRequest = new SearchFriendRequest();
                    searchFriendRequest.setSearchText(etUsername.getText().toString());
                    searchFriendRequest.setAsync(false);
                    enqueue(searchFriendRequest);
                }
            }
        });
    }

    /**
     * A null friend list is stored as an empty one, so later dialogs read a non-null list from
     * App; the list is cached even when the dialog is gone and only shown when the fragment is
     * still added.
     */
    @Subscribe
    public void onResponse(GetSuggestionFriendsResponse response){
        suggestionFriends = response.getFriends();
        if(suggestionFriends == null){
            suggestionFriends = new ArrayList<>();
        }
        App.getInstance().setSuggestionFriends(suggestionFriends);
        if(isAdded()) {
            setAdapter(suggestionFriends);
        }
    }
    /**
     * Responses that arrive after the fragment was removed are ignored; a null or empty result
     * shows the error and restores the suggestions.
     */
    @Subscribe
    public void onResponse(SearchFriendResponse response){
        if(isAdded()){
            if(response.getUsers() != null && response.getUsers().size() != 0){
                setAdapter(response.getUsers());
            }
            else{
                setErrorTVToVisible(getString(R.string.search_error));
                setAdapter(suggestionFriends);
            }
        }
    }
}
