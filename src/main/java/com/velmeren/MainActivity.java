package com.velmeren;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velmeren.isskit.Helpers.ActivityManagerBase;

/**
 * The launcher activity: the activity in front that the app's parts work through.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerBase.setup(this);
    }
}
