/*
 * Settings screen with one row for Chinese and one for English. Tapping a row stores the locale
 * through LocaleHelper on the application context and then relaunches MainActivity as a fresh
 * task. The rows are bound by ButterKnife and get their listeners in init.
 */
package cn.ixbevex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixbevex.helper.LocaleHelper;

public class SettingActivity extends IxbeVexActivity implements View.OnClickListener {

    @BindView(R.id.view_ch)
    LinearLayout viewCH;
    @BindView(R.id.view_en)
    LinearLayout viewEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setStatusBar(getString(R.string.title_setting));
        // Binding must follow setContentView so that the @BindView rows exist before init attaches
        // the click listeners.
        ButterKnife.bind(this);
        init();
        setup();
    }

    private void init(){
        viewCH.setOnClickListener(this);
        viewEN.setOnClickListener(this);
    }

    private void setup(){

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.view_ch :
                // The Chinese row stores "zh" and the English row stores "en"; each then restarts
                // the task so the new locale takes effect.
                LocaleHelper.setLocale(getApplicationContext(), "zh");
                restartActivity();
                break;
            case R.id.view_en :
                LocaleHelper.setLocale(getApplicationContext(), "en");
                restartActivity();
                break;

        }
    }

    private void restartActivity(){
        Intent i = new Intent(SettingActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the current task, including
        // this one, so the back stack starts again from MainActivity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(i);
    }
}
