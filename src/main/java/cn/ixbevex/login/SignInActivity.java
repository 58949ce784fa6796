/*
 * The view_sign_in button runs onClick, which checks that both fields are filled and then posts
 * phone and password to the Login endpoint. On success, the data object of the response goes to
 * ProfilePref and the activity finishes. Error and no-data replies are only logged, and a network
 * failure shows its message in a toast.
 */
package cn.ixbevex.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.ixbevex.IxbeVexActivity;
import cn.ixbevex.R;
import cn.ixbevex.component.iView;
import cn.ixbevex.localstore.ProfilePref;
import cn.ixbevex.webservice.APICallback;
import cn.ixbevex.webservice.APIRespone;
import cn.ixbevex.webservice.BaseAPI;
import cn.ixbevex.webservice.BaseEndPoint;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Phone and password sign-in. On success the profile is saved and the screen that asked is shown
 * again.
 */
public class SignInActivity extends IxbeVexActivity implements View.OnClickListener {

    private EditText edPhone, edPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        setStatusBar(getString(R.string.title_sign_in));
        edPhone = findViewById(R.id.ed_phone);
        edPassword = findViewById(R.id.ed_password);
        iView viewSignIn = findViewById(R.id.view_sign_in);
        viewSignIn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the phone is trimmed; the password is sent exactly as typed, spaces included.
        String phone = edPhone.getText().toString().trim();
        String password = edPassword.getText().toString();
        // A phone made only of spaces trims to empty and is rejected here without any request.
        if (phone.isEmpty() || password.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.message_empty_field), Toast.LENGTH_SHORT).show();
        } else {
            login(phone, password);
        }
    }

    private void login(String phone, String password) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("phone", phone);
        body.put("password", password);
        BaseAPI.shared().create(BaseEndPoint.class).Login(body)
                .enqueue(new APICallback(true, this, new APIRespone() {
                    @Override
                    public void onApiResponseSuccess(String data) {
                        try {
                            // saveProfile runs before finish, so the screen shown next already
                            // sees the stored user; FragmentProfile, for one, rereads ProfilePref
                            // in onResume.
                            ProfilePref.shared().saveProfile(new JSONObject(data).getJSONObject("data"));
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onApiResponseError(String message) {
                        Timber.d("onApiResponseError: " + message);
                    }

                    @Override
                    public void onApiResponseFailed(Throwable t) {
                        Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onApiResponseNoData(String message) {
                        Timber.d("onApiResponseNoData: ");
                    }
                }));
    }
}
