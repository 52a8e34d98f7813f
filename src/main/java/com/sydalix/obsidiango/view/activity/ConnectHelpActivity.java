/*
 * Shows the static connection-help layout, closes on its back button, and registers itself through
 * Util.setCurActivity.
 */
package com.sydalix.obsidiango.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.sydalix.obsidiango.R;
import com.sydalix.obsidiango.util.Util;

public class ConnectHelpActivity extends Activity {

    private Button mImageBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_help);
        mImageBack = (Button)findViewById(R.id.image_back);
        mImageBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Util.setCurActivity(this);
    }
}
