/*
 * Stand-in for the VK Android SDK's VKRequest: it hands each call, with the signed-in access
 * token, to vkserver.AccountServer (the stand-in for api.vk.com) and gives its JSON answer to the
 * listener.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKSdk;

import org.json.JSONException;
import org.json.JSONObject;

import vkserver.AccountServer;

public class VKRequest {

    private final String method;
    private final VKParameters parameters;

    public VKRequest(String method) {
        this(method, new VKParameters());
    }

    public VKRequest(String method, VKParameters parameters) {
        this.method = method;
        this.parameters = parameters;
    }

    /** Performs the call on the calling thread and returns after the listener has run. */
    public void executeSyncWithListener(VKRequestListener listener) {
        String answer = AccountServer.call(method, parameters, VKSdk.accessToken());
        JSONObject error;
        try {
            error = new JSONObject(answer).optJSONObject("error");
        } catch (JSONException e) {
            listener.onError(new VKError(-1, e.getMessage()));
            return;
        }
        if (error == null) {
            listener.onComplete(new VKResponse(answer));
        } else {
            // The API code goes straight into errorCode; the SDK nests it in apiError instead.
            listener.onError(new VKError(error.optInt("error_code"), error.optString("error_msg")));
        }
    }

    /** Performs the call off the main thread and calls the listener on the main thread. */
    public void executeWithListener(final VKRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> executeSyncWithListener(new VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                main.post(() -> listener.onComplete(response));
            }

            @Override
            public void onError(VKError error) {
                main.post(() -> listener.onError(error));
            }
        })).start();
    }

    public abstract static class VKRequestListener {

        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
