package com.alibaba.sdk.android.feedback.impl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import feedback.core.ui.FinishOnClickListener;

/**
 * Stand-in for the feedback SDK's error page (not served here): shows the error message it is
 * started with; a tap closes it.
 */
public class ErrorPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("errorMsg"));
        message.setOnClickListener(new FinishOnClickListener(this));
        setContentView(message);
    }
}
