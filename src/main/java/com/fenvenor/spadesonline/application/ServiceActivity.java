/*
 * Base activity that sends network calls and routes their results. enqueue starts a call with this
 * activity as its callback. It files the call under activeRequests, which drives the loading
 * indicator, or under the background map if the request is async. onResponse looks up the call's
 * method, applies the response's clear-data and data-version flags, and then either posts an
 * ErrorResponse or posts the response itself on the bus with its request tag attached. cancelCall
 * records the request's tag so that a response still arriving for it is dropped instead of posted.
 */
package com.fenvenor.spadesonline.application;

import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.network.BaseRequest;
import com.fenvenor.spadesonline.network.BaseResponse;
import com.fenvenor.spadesonline.network.ServiceMethod;
import com.fenvenor.spadesonline.network.response.ErrorResponse;
import com.fenvenor.spadesonline.network.response.StatusCodes;
import com.fenvenor.spadesonline.util.Preferences;
import com.fenvenor.spadesonline.util.Utils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public
abstract class ServiceActivity extends AppCompatActivity implements Callback<BaseResponse> {

    /**
     * Foreground calls; the loading indicator is hidden only once this map becomes empty.
     */
    protected HashMap<Call,ServiceMethod> activeRequests = new HashMap<>();
    /**
     * Async calls; these never show or hold the loading indicator.
     */
    private HashMap<Call, ServiceMethod> mBackgroundRequests = new HashMap<>();
    /**
     * Tags of cancelled requests; onResponse removes one matching entry for each response it
     * drops.
     */
    private List<Long> mCancelledRequest = new ArrayList<>();

    /**
     * Cancels the call if it is still live, stops tracking it as foreground, and remembers its tag
     * so onResponse discards any body that still arrives.
     */
    public synchronized void cancelCall(BaseRequest baseRequest) {
        if (!baseRequest.getCall().isCanceled())
            baseRequest.getCall().cancel();
        this.activeRequests.remove(baseRequest.getCall());
        this.mCancelledRequest.add(baseRequest.getRequestTag());
    }

    public synchronized void cancelCalls(ArrayList<BaseRequest> requestArray) {
        for (BaseRequest request:requestArray)
            this.cancelCall(request);
    }

    public
    abstract void onShowLoading();
    public
    abstract void onHideLoading();

    /**
     * Async requests go into the background map with no loading UI. Other requests show loading
     * when a connection exists, or a toast when it does not, and are tracked in activeRequests
     * either way.
     */
    public void enqueue(final BaseRequest baseRequest) {
        final ServiceMethod method = baseRequest.getServiceMethod();
        Call call = baseRequest.getCall();
        call.enqueue(this);
        FirebaseCrashlytics.getInstance().log("[" + getClass().getSimpleName() + "] Service called: " + method.name());
        if (!baseRequest.isAsync()) {
            if (!Utils.checkConnection(this))
                BaseActivity.showToast(this, getString(R.string.checkConnection), 1);
            else
                this.onShowLoading();

            this.activeRequests.put(call, method);
        }else{
            this.mBackgroundRequests.put(call, method);
        }
    }

    public App getApp() {
        return App.getInstance();
    }

    @Override
    public void onFailure(Call<BaseResponse> call, Throwable throwable) {
        ServiceMethod serviceMethod = this.activeRequests.get(call);
        // The call is removed from both maps, and loading is hidden once no foreground call
        // remains.
        this.activeRequests.remove(call);
        this.mBackgroundRequests.remove(call);
        if (throwable != null && throwable.getMessage() != null)
            Log.e("Server Error:", throwable.getMessage());
        if (this.activeRequests.size() == 0)
            this.onHideLoading();
    }

    @Override
    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
        // Looks in the foreground map first and falls back to the background map.
        ServiceMethod serviceMethod = this.activeRequests.get(call) != null ?this.activeRequests.get(call) :this.mBackgroundRequests.get(call);
        this.mBackgroundRequests.remove(call);
        // A null body clears all foreground tracking at once, so other pending foreground calls no
        // longer count toward hiding the loading indicator.
        if (response.body() == null){
            this.activeRequests.clear();
            this.onHideLoading();
        }
        else {
            BaseResponse baseResponse = response.body();
            if (baseResponse.isClearData())
                Preferences.clearAllData();

            if (!TextUtils.isEmpty(baseResponse.getDataVersion()))
                Preferences.setString(Preferences.Keys.DATA_VERSION, baseResponse.getDataVersion());

            // On a non-success status that carries a message, an ErrorResponse naming the method
            // is posted and all foreground tracking is cleared. The response itself is not posted.
            if (baseResponse.getStatusCode() != StatusCodes.SUCCESS && !TextUtils.isEmpty(baseResponse.getStatusMessage())) {
                ErrorResponse errorResponse = new ErrorResponse();
                errorResponse.setServiceMethod(serviceMethod);
                BusProvider.post(errorResponse);

                if (!baseResponse.isAsync())
                    BaseActivity.showToast(this, baseResponse.getStatusMessage(), 1);
                this.activeRequests.clear();
                this.onHideLoading();
                return;
            } else if (baseResponse.getStatusCode() == StatusCodes.SUCCESS && !TextUtils.isEmpty(baseResponse.getStatusMessage()))
                BaseActivity.showToast(this, baseResponse.getStatusMessage(), 2);

            // The outgoing request body is written out and parsed back into a BaseRequest to
            // recover its tag. If any step throws, the trace is printed and the response is still
            // posted, possibly untagged.
            try {
                Buffer buffer = new Buffer();
                call.request().body().writeTo(buffer);
                BaseRequest baseRequest = App.getInstance().getGson().fromJson(buffer.readString(call.request().body().contentType().charset()), BaseRequest.class);
                baseResponse.setTag(baseRequest.getRequestTag());
                if (this.mCancelledRequest.contains(baseRequest.getRequestTag())){
                    this.mCancelledRequest.remove(baseRequest.getRequestTag());
                    this.activeRequests.remove(call);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The response is posted, then the call is untracked, and loading is hidden when
            // nothing in the foreground is left.
            BusProvider.post(baseResponse);
            this.activeRequests.remove(call);
            if (this.activeRequests.size() == 0)
                this.onHideLoading();
        }
    }
}
