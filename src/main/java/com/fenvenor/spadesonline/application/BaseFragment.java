/*
 * Ties bus registration to the fragment's view, not to the fragment. A fragment kept on the back
 * stack after its view is destroyed gets no events until its view is made again.
 */
package com.fenvenor.spadesonline.application;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.util.FragmentFactory;

import butterknife.ButterKnife;

/**
 * Base of the screen fragments: inflates getLayoutId, binds the views and is on the bus while
 * its view exists. Requests and fragments go through the hosting BaseActivity.
 */
public abstract class BaseFragment extends Fragment {

    public String TAG = getClass().getSimpleName();

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Bound against the inflated view, because the fragment's own view is not set until
        // onCreateView returns.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BusProvider.register(this);
    }

    @Override
    public void onDestroyView() {
        BusProvider.unregister(this);
        super.onDestroyView();
    }

    public BaseActivity getBaseActivity() {
        // Null while detached; the host must be a BaseActivity or the cast throws, and enqueue and
        // showFragment below rely on both.
        return (BaseActivity) getActivity();
    }

    public void enqueue(BaseRequest baseRequest) {
        getBaseActivity().enqueue(baseRequest);
    }

    public void showFragment(FragmentFactory fragmentFactory) {
        getBaseActivity().showFragment(fragmentFactory);
    }
}
