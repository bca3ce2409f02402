/*
 * Passes each lifecycle step and activity result on to DeviceManager, and listens for
 * presentations. showPreso puts an empty presentation on the given display, and clearPreso
 * dismisses it.
 */
package com.velmeren;

import android.app.Presentation;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.commonsware.cwac.preso.PresentationHelper;
import com.velmeren.Helpers.DeviceManager;

/**
 * The launcher activity: the activity in front that the app's parts work through, and the one
 * DeviceManager serves.
 */
public class MainActivity extends AppCompatActivity implements PresentationHelper.Listener {
    private Presentation mPresentation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceManager.setup(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        DeviceManager.onStart(this);
    }

    @Override
    protected void onStop() {
        // DeviceManager is told before the superclass call here and in onDestroy, the reverse of
        // onStart, where it is told after.
        DeviceManager.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        DeviceManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DeviceManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showPreso(Display display) {
        // Only one presentation exists at a time. A call while one is showing does nothing, even
        // for another display.
        if (mPresentation == null) {
            mPresentation = new Presentation(this, display);
            mPresentation.setContentView(new FrameLayout(this));
            mPresentation.show();
        }
    }

    @Override
    public void clearPreso(boolean switchToInline) {
        // Dismisses for either value of switchToInline, then clears the field so the next
        // showPreso builds a new presentation.
        if (mPresentation != null) {
            mPresentation.dismiss();
            mPresentation = null;
        }
    }
}
