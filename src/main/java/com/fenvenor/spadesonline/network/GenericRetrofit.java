/*
 * Declares the REST endpoints as Retrofit POST calls and turns requests into calls.
 * BaseRequest.getCall reaches newCall, which switches on the request's ServiceMethod, takes the
 * path from it and casts the request to the matching body type. Client.SERVICE, built on first
 * use, makes every call and delivers its callbacks on the main thread. The static helpers make
 * their own calls and adapt a typed callback to GenericCallback, so their replies go only to that
 * callback, with HTTP errors and failures both reported as onError.
 */
package com.fenvenor.spadesonline.network;

import android.os.Handler;
import android.os.Looper;

import com.fenvenor.spadesonline.R;
import com.fenvenor.spadesonline.application.App;
import com.fenvenor.spadesonline.network.callback.GenericCallback;
import com.fenvenor.spadesonline.network.callback.GetFriendsCallback;
import com.fenvenor.spadesonline.network.callback.GetOnlineUserCountCallback;
import com.fenvenor.spadesonline.network.callback.GetUserDetailCallback;
import com.fenvenor.spadesonline.network.callback.GetUserRankCallback;
import com.fenvenor.spadesonline.network.callback.UpdateUserCallback;
import com.fenvenor.spadesonline.network.request.AcceptFriendRequest;
import com.fenvenor.spadesonline.network.request.CancelFriendRequest;
import com.fenvenor.spadesonline.network.request.CreateRoomRequest;
import com.fenvenor.spadesonline.network.request.CreateUserRequest;
import com.fenvenor.spadesonline.network.request.DeleteUserRequest;
import com.fenvenor.spadesonline.network.request.GetAllRoomRequest;
import com.fenvenor.spadesonline.network.request.GetDeviceUserRequest;
import com.fenvenor.spadesonline.network.request.GetFriendsRequest;
import com.fenvenor.spadesonline.network.request.GetOnlineUserCountRequest;
import com.fenvenor.spadesonline.network.request.GetRoomDetailRequest;
import com.fenvenor.spadesonline.network.request.GetSuggestionFriendsRequest;
import com.fenvenor.spadesonline.network.request.GetUserDetailRequest;
import com.fenvenor.spadesonline.network.request.GetUserRankRequest;
import com.fenvenor.spadesonline.network.request.GetWinnersRequest;
import com.fenvenor.spadesonline.network.request.IncrementAchievementRequest;
import com.fenvenor.spadesonline.network.request.IncrementXpRequest;
import com.fenvenor.spadesonline.network.request.InitRequest;
import com.fenvenor.spadesonline.network.request.SearchFriendRequest;
import com.fenvenor.spadesonline.network.request.SendComplainRequest;
import com.fenvenor.spadesonline.network.request.SendFriendRequest;
import com.fenvenor.spadesonline.network.request.SendInviteGameRequest;
import com.fenvenor.spadesonline.network.request.SendMessageRequest;
import com.fenvenor.spadesonline.network.request.SendRoomLockStateRequest;
import com.fenvenor.spadesonline.network.request.UnLockAchievementRequest;
import com.fenvenor.spadesonline.network.request.UpdateUserRequest;
import com.fenvenor.spadesonline.network.response.AchievementResponse;
import com.fenvenor.spadesonline.network.response.CreateUserResponse;
import com.fenvenor.spadesonline.network.response.GetAllRoomResponse;
import com.fenvenor.spadesonline.network.response.GetDeviceUserResponse;
import com.fenvenor.spadesonline.network.response.GetFriendsResponse;
import com.fenvenor.spadesonline.network.response.GetOnlineUserCountResponse;
import com.fenvenor.spadesonline.network.response.GetRoomDetailResponse;
import com.fenvenor.spadesonline.network.response.GetRoomResponse;
import com.fenvenor.spadesonline.network.response.GetSuggestionFriendsResponse;
import com.fenvenor.spadesonline.network.response.GetUserDetailResponse;
import com.fenvenor.spadesonline.network.response.GetUserRankResponse;
import com.fenvenor.spadesonline.network.response.GetWinnersResponse;
import com.fenvenor.spadesonline.network.response.InitResponse;
import com.fenvenor.spadesonline.network.response.SearchFriendResponse;
import com.fenvenor.spadesonline.network.response.SendComplainResponse;
import com.fenvenor.spadesonline.network.response.SendMessageResponse;
import com.fenvenor.spadesonline.network.response.SendRoomLockStateResponse;
import com.fenvenor.spadesonline.network.response.UpdateUserResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The REST API: one POST per ServiceMethod, sent to the method's path (relative to the string
 * resource rest_base_url) with the request as its JSON body. The static calls at the bottom answer
 * a callback instead of the bus, so screens can look up other users without replacing the
 * current one.
 */
public interface GenericRetrofit {

    @POST
    Call<CreateUserResponse> createUser(@Url String path, @Body CreateUserRequest request);

    @POST
    Call<GetDeviceUserResponse> getDeviceUser(@Url String path, @Body GetDeviceUserRequest request);

    @POST
    Call<GetUserDetailResponse> getUserDetail(@Url String path, @Body GetUserDetailRequest request);

    @POST
    Call<UpdateUserResponse> updateUser(@Url String path, @Body UpdateUserRequest request);

    /**
     * Only the BaseResponse envelope is decoded, so the caller sees status code, message and flags
     * but no payload.
     */
    @POST
    Call<BaseResponse> deleteUser(@Url String path, @Body DeleteUserRequest request);

    /**
     * Envelope only, like deleteUser.
     */
    @POST
    Call<BaseResponse> incrementXp(@Url String path, @Body IncrementXpRequest request);

    @POST
    Call<GetOnlineUserCountResponse> getOnlineUserCount(@Url String path, @Body GetOnlineUserCountRequest request);

    @POST
    Call<InitResponse> init(@Url String path, @Body InitRequest request);

    @POST
    Call<GetFriendsResponse> getFriends(@Url String path, @Body GetFriendsRequest request);

    /**
     * The friend calls share GetFriendsResponse as their reply type, which lets one adapter,
     * friendsCallback, serve the three static friend helpers.
     */
    @POST
    Call<GetFriendsResponse> sendFriendRequest(@Url String path, @Body SendFriendRequest request);

    @POST
    Call<GetFriendsResponse> acceptFriendRequest(@Url String path, @Body AcceptFriendRequest request);

    @POST
    Call<GetFriendsResponse> cancelFriendRequest(@Url String path, @Body CancelFriendRequest request);

    @POST
    Call<GetSuggestionFriendsResponse> getSuggestionFriends(@Url String path, @Body GetSuggestionFriendsRequest request);

    @POST
    Call<SearchFriendResponse> searchFriend(@Url String path, @Body SearchFriendRequest request);

    @POST
    Call<SendMessageResponse> sendMessage(@Url String path, @Body SendMessageRequest request);

    @POST
    Call<AchievementResponse> incrementAchievement(@Url String path, @Body IncrementAchievementRequest request);

    /**
     * Increment and unlock decode the same AchievementResponse.
     */
    @POST
    Call<AchievementResponse> unlockAchievement(@Url String path, @Body UnLockAchievementRequest request);

    @POST
    Call<GetUserRankResponse> getUserRank(@Url String path, @Body GetUserRankRequest request);

    @POST
    Call<GetWinnersResponse> getWinners(@Url String path, @Body GetWinnersRequest request);

    @POST
    Call<GetAllRoomResponse> getAllRoom(@Url String path, @Body GetAllRoomRequest request);

    /**
     * Decoded as GetRoomResponse, the same type that UPDATE_ROOM socket events are parsed into in
     * BaseGameActivity.
     */
    @POST
    Call<GetRoomResponse> createRoom(@Url String path, @Body CreateRoomRequest request);

    @POST
    Call<GetRoomDetailResponse> getRoomDetail(@Url String path, @Body GetRoomDetailRequest request);

    @POST
    Call<SendRoomLockStateResponse> sendRoomLockState(@Url String path, @Body SendRoomLockStateRequest request);

    /**
     * Envelope only, like deleteUser and incrementXp.
     */
    @POST
    Call<BaseResponse> sendInviteGame(@Url String path, @Body SendInviteGameRequest request);

    @POST
    Call<SendComplainResponse> sendComplain(@Url String path, @Body SendComplainRequest request);

    /** The service, made on first use; replies are delivered on the main thread. */
    class Client {
        /**
         * A nested holder class: the JVM initializes it, and so builds the service, on the first
         * access to SERVICE. By then the App instance and its resources must already exist.
         */
        static final GenericRetrofit SERVICE = new Retrofit.Builder()
                .baseUrl(App.getInstance().getString(R.string.rest_base_url))
                .addConverterFactory(GsonConverterFactory.create(App.getInstance().getGson()))
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(GenericRetrofit.class);
    }

    /** The call of a request, chosen by its ServiceMethod (BaseRequest.getCall). */
    static Call<? extends BaseResponse> newCall(BaseRequest request) {
        GenericRetrofit service = Client.SERVICE;
        // The path comes from the ServiceMethod, so the endpoint URL and the interface method
        // chosen below are both selected by the same enum constant.
        String path = request.getServiceMethod().getPath();
        // Each case casts the request to the class its ServiceMethod expects, and a request built
        // with a mismatched ServiceMethod throws ClassCastException. For example, a GET_FRIENDS
        // request goes to getFriends with the path of GET_FRIENDS.
        switch (request.getServiceMethod()) {
            case CREATE_USER: return service.createUser(path, (CreateUserRequest) request);
            case GET_DEVICE_USER: return service.getDeviceUser(path, (GetDeviceUserRequest) request);
            case GET_USER_DETAIL: return service.getUserDetail(path, (GetUserDetailRequest) request);
            case UPDATE_USER: return service.updateUser(path, (UpdateUserRequest) request);
            case DELETE_USER: return service.deleteUser(path, (DeleteUserRequest) request);
            case INCREMENT_XP: return service.incrementXp(path, (IncrementXpRequest) request);
            case GET_ONLINE_USER_COUNT: return service.getOnlineUserCount(path, (GetOnlineUserCountRequest) request);
            case INIT: return service.init(path, (InitRequest) request);
            case GET_FRIENDS: return service.getFriends(path, (GetFriendsRequest) request);
            case SEND_FRIEND_REQUEST: return service.sendFriendRequest(path, (SendFriendRequest) request);
            case ACCEPT_FRIEND_REQUEST: return service.acceptFriendRequest(path, (AcceptFriendRequest) request);
            case CANCEL_FRIEND_REQUEST: return service.cancelFriendRequest(path, (CancelFriendRequest) request);
            case GET_SUGGESTION_FRIENDS: return service.getSuggestionFriends(path, (GetSuggestionFriendsRequest) request);
            case SEARCH_FRIEND: return service.searchFriend(path, (SearchFriendRequest) request);
            case SEND_MESSAGE: return service.sendMessage(path, (SendMessageRequest) request);
            case INCREMENT_ACHIEVEMENT: return service.incrementAchievement(path, (IncrementAchievementRequest) request);
            case UNLOCK_ACHIEVEMENT: return service.unlockAchievement(path, (UnLockAchievementRequest) request);
            case GET_USER_RANK: return service.getUserRank(path, (GetUserRankRequest) request);
            case GET_WINNERS: return service.getWinners(path, (GetWinnersRequest) request);
            case GET_ALL_ROOM: return service.getAllRoom(path, (GetAllRoomRequest) request);
            case CREATE_ROOM: return service.createRoom(path, (CreateRoomRequest) request);
            case GET_ROOM_DETAIL: return service.getRoomDetail(path, (GetRoomDetailRequest) request);
            case SEND_ROOM_LOCK_STATE: return service.sendRoomLockState(path, (SendRoomLockStateRequest) request);
            case SEND_INVITE_GAME: return service.sendInviteGame(path, (SendInviteGameRequest) request);
            case SEND_COMPLAIN: return service.sendComplain(path, (SendComplainRequest) request);
            // A ServiceMethod without a case here fails on the first getCall for it.
            default: throw new IllegalArgumentException("No call for " + request.getServiceMethod());
        }
    }

    /**
     * Answers the callback: onSuccess with any reply body (the caller reads its status), onError
     * when there is no body or the call failed.
     */
    static <T extends BaseResponse> void enqueue(Call<T> call, final GenericCallback<T> callback) {
        // The call runs off the main thread; the executor set in Client brings the result back to
        // it.
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // Retrofit gives a null body for a non-2xx HTTP reply, so an HTTP error becomes
                // onError. A 2xx reply whose envelope carries a failing statusCode still goes to
                // onSuccess.
                if (response.body() != null)
                    callback.onSuccess(response.body());
                else
                    callback.onError();
            }

            @Override
            public void onFailure(Call<T> call, Throwable throwable) {
                // Network errors and replies that cannot be converted both end here; the Throwable
                // is not passed on.
                callback.onError();
            }
        });
    }

    static void getUserDetail(GetUserDetailRequest request, final GetUserDetailCallback callback) {
        // Makes a new call instead of using BaseRequest.getCall, so the call is not stored in the
        // request and cancelling the request's call does not reach it. The anonymous class
        // forwards both outcomes to the typed callback.
        enqueue(Client.SERVICE.getUserDetail(request.getServiceMethod().getPath(), request), new GenericCallback<GetUserDetailResponse>() {
            @Override
            public void onSuccess(GetUserDetailResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    static void updateUser(UpdateUserRequest request, final UpdateUserCallback callback) {
        // Same forwarding as getUserDetail; the UpdateUserResponse reaches the callback unchanged.
        enqueue(Client.SERVICE.updateUser(request.getServiceMethod().getPath(), request), new GenericCallback<UpdateUserResponse>() {
            @Override
            public void onSuccess(UpdateUserResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    static void deleteUser(DeleteUserRequest request, GenericCallback<BaseResponse> callback) {
        // A GenericCallback needs no adapter and is passed straight through.
        enqueue(Client.SERVICE.deleteUser(request.getServiceMethod().getPath(), request), callback);
    }

    static void getOnlineUserCount(GetOnlineUserCountRequest request, final GetOnlineUserCountCallback callback) {
        // Same forwarding pattern, with the count reply handed over unchanged.
        enqueue(Client.SERVICE.getOnlineUserCount(request.getServiceMethod().getPath(), request), new GenericCallback<GetOnlineUserCountResponse>() {
            @Override
            public void onSuccess(GetOnlineUserCountResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    static void getUserRank(GetUserRankRequest request, final GetUserRankCallback callback) {
        // Same forwarding pattern for the rank reply.
        enqueue(Client.SERVICE.getUserRank(request.getServiceMethod().getPath(), request), new GenericCallback<GetUserRankResponse>() {
            @Override
            public void onSuccess(GetUserRankResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
    }

    static void getFriends(GetFriendsRequest request, GetFriendsCallback callback) {
        // The three friend helpers differ only in the interface method they call; the reply
        // handling is shared.
        enqueue(Client.SERVICE.getFriends(request.getServiceMethod().getPath(), request), friendsCallback(callback));
    }

    static void sendFriendRequest(SendFriendRequest request, GetFriendsCallback callback) {
        enqueue(Client.SERVICE.sendFriendRequest(request.getServiceMethod().getPath(), request), friendsCallback(callback));
    }

    static void acceptFriends(AcceptFriendRequest request, GetFriendsCallback callback) {
        enqueue(Client.SERVICE.acceptFriendRequest(request.getServiceMethod().getPath(), request), friendsCallback(callback));
    }

    /**
     * Wraps a GetFriendsCallback so it can be given to enqueue; each call gets its own wrapper.
     */
    static GenericCallback<GetFriendsResponse> friendsCallback(final GetFriendsCallback callback) {
        return new GenericCallback<GetFriendsResponse>() {
            @Override
            public void onSuccess(GetFriendsResponse response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        };
    }

    static void sendComplainRequest(SendComplainRequest request, GenericCallback<SendComplainResponse> callback) {
        // Passed straight through like deleteUser, with no adapter.
        enqueue(Client.SERVICE.sendComplain(request.getServiceMethod().getPath(), request), callback);
    }
}
