package com.seltatra.instsaver_photovideos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * How to use: the steps from switching the service on to finding the saved files.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }
}
