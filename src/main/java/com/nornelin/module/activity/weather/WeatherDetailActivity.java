/*
 * Shows a weather warning and its countermeasures, both taken from the starting intent's extras.
 * Each text view is hidden when its value is empty or the literal "null".
 */
package com.nornelin.module.activity.weather;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nornelin.module.R;
import com.nornelin.module.base.BaseActivity;

public class WeatherDetailActivity extends BaseActivity {

    private Context context;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.weather_msg)
    TextView weatherMsg;

    @BindView(R.id.weather_description)
    TextView weatherDescription;

    private String weatherMsgText = "";

    private String weatherDescriptionText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_weather_detail);
        ButterKnife.bind(this);
        initToolBar("天气预警");
        // The caller must put both the weatherMsg and the weatherDescription strings in the
        // extras.
        Bundle bundle = getIntent().getExtras();
        weatherMsgText = bundle.getString("weatherMsg");
        // The text "null" in any letter case counts as no message, and GONE also removes the view
        // from the layout space.
        if (weatherMsgText.length() > 0 && !"null".equalsIgnoreCase(weatherMsgText)) {
            weatherMsg.setText("预警信息：" + weatherMsgText);
        } else {
            weatherMsg.setVisibility(View.GONE);
        }
        weatherDescriptionText = bundle.getString("weatherDescription");
        // The same rule applies to the countermeasure text, which gets its own prefix.
        if (weatherDescriptionText.length() > 0 && !"null".equalsIgnoreCase(weatherDescriptionText)) {
            weatherDescription.setText("应对措施：" + weatherDescriptionText);
        } else {
            weatherDescription.setVisibility(View.GONE);
        }
    }
}
