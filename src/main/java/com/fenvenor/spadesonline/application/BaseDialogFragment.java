/*
 * Keeps bus registration tied to the dialog's view: it registers in onViewCreated and unregisters
 * in onDestroyView, so a recreated view registers again. setStyle in onCreate drops the title bar.
 */
package com.fenvenor.spadesonline.application;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenvenor.spadesonline.network.BaseRequest;

import butterknife.ButterKnife;

/**
 * Base of the dialogs: inflates getLayoutId, binds the views, then calls onDialogViewCreated and
 * puts the dialog on the bus. Requests and the loading overlay go through the hosting
 * BaseActivity.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public String TAG = getClass().getSimpleName();

    public abstract int getLayoutId();

    public abstract void onDialogViewCreated();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, hence onCreate; theme 0 keeps
        // the default theme for that style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subclass finishes its view setup before registering, so no bus event reaches a
        // half-initialised dialog.
        onDialogViewCreated();
        BusProvider.register(this);
    }

    @Override
    public void onDestroyView() {
        BusProvider.unregister(this);
        super.onDestroyView();
    }

    public BaseActivity getBaseActivity() {
        // Null while the dialog is detached. A host that is not a BaseActivity makes the cast
        // throw, and enqueue and the loading calls below depend on it.
        return (BaseActivity) getActivity();
    }

    public void enqueue(BaseRequest baseRequest) {
        getBaseActivity().enqueue(baseRequest);
    }

    public void onShowLoading() {
        getBaseActivity().onShowLoading();
    }

    public void onHideLoading() {
        getBaseActivity().onHideLoading();
    }
}
