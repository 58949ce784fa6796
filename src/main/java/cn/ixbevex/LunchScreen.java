/*
 * Full-screen splash that decides when to open MainActivity. With a stored user it requests the
 * config using the saved access token and stores the "data" object of the reply as the profile.
 * Each of the four callback paths ends by opening the main screen. With no user it only waits
 * SPLASH_DISPLAY_LENGTH and then opens it. The back key is ignored while the splash is showing.
 */
package cn.ixbevex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.webservice.APICallback;
import cn.ixbevex.webservice.APIRespone;
import cn.ixbevex.webservice.BaseAPI;
import cn.ixbevex.webservice.BaseEndPoint;

import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import timber.log.Timber;

public class LunchScreen extends AppCompatActivity {

    /**
     * Delay in milliseconds, used only when there is no stored user; with a user, the splash lasts
     * until the config reply arrives.
     */
    private final int SPLASH_DISPLAY_LENGTH = 900;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_lunch_screen);
        // Assumes the theme provides a support action bar.
        getSupportActionBar().hide();
        if (ProfilePref.shared().isHaveUser()) {
            requestLoadConfig();
        } else {
            // The Handler is created on the main thread, so openMain runs there after 900 ms.
            new Handler().postDelayed(this::openMain, SPLASH_DISPLAY_LENGTH);
        }
    }

    private void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Together with finish() below, this leaves the splash off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Must follow startActivity to replace the default animation with a fade.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void requestLoadConfig() {
        BaseEndPoint callAPI = BaseAPI.shared().create(BaseEndPoint.class);
        Call<JsonElement> api = callAPI.loadConfig(ProfilePref.shared().getAccessToken());
        api.enqueue(new APICallback(this, new APIRespone() {
            @Override
            public void onApiResponseSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // The stored profile is the reply's "data" object; if that key is missing or
                    // is not an object, JSONException is thrown and the main screen still opens
                    // from the catch block.
                    ProfilePref.shared().saveProfile(object.getJSONObject("data"));
                    openMain();
                } catch (JSONException e) {
                    e.printStackTrace();
                    openMain();
                }
                Timber.d("onApiResponseSuccess: ");
            }

            @Override
            public void onApiResponseError(String errorMessage) {
                Timber.d("onApiResponseError: " + errorMessage);
                // Errors, failures and empty replies all still open the main screen, so a bad
                // network never leaves the user stuck on the splash.
                openMain();
            }

            @Override
            public void onApiResponseFailed(Throwable t) {
                Timber.d("onApiResponseFailed: ");
                openMain();
            }

            @Override
            public void onApiResponseNoData(String message) {
                Timber.d("onApiResponseNoData: ");
                openMain();
            }
        }));
    }

    @Override
    public void onBackPressed() {
    }
}
