/*
 * Adapts Retrofit callbacks for JsonElement calls into the APIRespone outcomes. Successful HTTP
 * responses and 401 error bodies go through handleSucessRespone, which checks the JSON "status"
 * and "data" fields; other error bodies are read for message.en. Each reported error also shows an
 * alert on the activity. A body with code "I400" instead shows an alert whose confirm clears
 * ProfilePref and restarts at SignInActivity. Transport failures go straight to
 * onApiResponseFailed, and an opened loading dialog is dismissed after either path.
 */
package cn.ixbevex.webservice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;

import cn.ixbevex.dialog.DialogLoading;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.login.SignInActivity;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonElement;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * Turns Retrofit results into APIRespone calls and shows error dialogs on the given activity. With
 * the three-argument constructor and a true flag, a loading dialog is also shown.
 */
public class APICallback implements Callback<JsonElement> {
    private APIRespone mCallback;
    private DialogLoading dialogLoading;
    private Dialog dialogShow;
    /**
     * Guards the dismiss calls, since dialogShow is only set when this is true.
     */
    private Boolean isLoading = false;
    private String TAG = "APICallback";

    private Activity activity;

    public APICallback(Activity activity, APIRespone mCallback) {
        this.mCallback = mCallback;
        this.activity = activity;
    }

    /**
     * With isLoadding true, the loading dialog is shown as soon as this object is built and
     * dismissed when the call ends.
     */
    public APICallback(Boolean isLoadding, Activity activity, APIRespone mCallback) {
        this.mCallback = mCallback;
        this.isLoading = isLoadding;
        this.activity = activity;

        // The dialog opens during construction, so the object should be created right before
        // enqueue. A null isLoadding throws here on unboxing.
        if (isLoadding) {
            dialogLoading = new DialogLoading();
            dialogShow = dialogLoading.showDialog(activity);
        }
    }

    @Override
    public void onResponse(@NonNull Call<JsonElement> call, @NonNull final Response<JsonElement> response) {
        // Check status response
        if (response.isSuccessful()) {
            // body().toString() re-serialises the Gson tree so that handleSucessRespone can parse
            // it with org.json.
            handleSucessRespone(response.body().toString());
        } else {
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                try {
                    // A 401 body goes through the same status check as a success body, so a false
                    // status there reaches the error or token dialog.
                    if (response.code() == 401) {
                        handleSucessRespone(errorBody.string());
                    } else {
                        // errorBody.string() consumes the stream, so the body is read only once in
                        // each branch.
                        JSONObject jsonObject =  new JSONObject(errorBody.string());
                        String error_msg = jsonObject.getJSONObject("message").getString("en");
                        // optString returns an empty string when "code" is absent, so this
                        // comparison never throws.
                        if (jsonObject.optString("code").equals("I400")){
                            errorTokenDialog(error_msg);
                        }else{
                            errorDialog(error_msg);
                        }

                        Timber.d("onResponse: " + jsonObject);
                        mCallback.onApiResponseError(error_msg);
                    }
                } catch (Exception e) {
                    // A parse failure, a missing "message" or "en", or an IO error while reading
                    // the body all end here with the generic message.
                    Log.e(e.getClass().getName(), e.getMessage());
                    errorDialog("Can't read data!");
                    mCallback.onApiResponseError("Can't read data!");
                }
            }
        }

        // Runs after both branches, including handled parse errors, so the dialog closes once per
        // response.
        if (isLoading) {
            dialogShow.dismiss();
        }
    }

    @Override
    public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
        // Retrofit calls this for network errors and for unexpected exceptions while building the
        // request or processing the response.
        mCallback.onApiResponseFailed(t);

        if (isLoading) {
            dialogShow.dismiss();
        }
    }

    /**
     * A true "status" with an object "data", or a non-empty array "data", calls success with the
     * whole body. An empty array calls onApiResponseNoData with the literal "message". A false
     * "status" reports message.en as an error, and any other "data" a read error.
     */
    private void handleSucessRespone(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            if (jsonObject.getBoolean("status")) {
                Object data = jsonObject.get("data");
                if (data instanceof JSONObject) {
                    mCallback.onApiResponseSuccess( body);
                } else {
                    // A JSONObject.NULL, string or number here throws ClassCastException, which
                    // the catch below reports as a read error.
                    JSONArray jsonArray = (JSONArray) data;
                    if (jsonArray.length() <= 0) {
                        mCallback.onApiResponseNoData("message");
                    }else{
                        mCallback.onApiResponseSuccess(body);

                    }
                }
            } else {
                // A missing message.en throws JSONException into the read-error path.
                String error_msg = jsonObject.getJSONObject("message").getString("en");
                if (jsonObject.optString("code").equals("I400")){
                    errorTokenDialog(error_msg);
                }else{
                    errorDialog(error_msg);
                }

                mCallback.onApiResponseError(error_msg);
            }
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
            errorDialog("Can't read data!");
            mCallback.onApiResponseError("Can't read data!");
        }
    }

    /**
     * Only shows an alert and changes no state, so callers still report onApiResponseError
     * themselves.
     */
    private void errorDialog(String message) {
        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText(message)
                .show();
    }

    /**
     * Used for code "I400" from either response path.
     */
    private void errorTokenDialog(String message) {
        new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText(message)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        ProfilePref.shared().clearData();
                        Intent intent =  new Intent(activity, SignInActivity.class);
                        // CLEAR_TASK together with NEW_TASK empties the back stack, so Back cannot
                        // return to screens that used the cleared session.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
