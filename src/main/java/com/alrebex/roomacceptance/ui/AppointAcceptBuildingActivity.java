/*
 * Shows a fixed layout and closes the screen on any click that reaches onClick, after the base
 * class has handled that click.
 */
package com.alrebex.roomacceptance.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.ui.base.BaseFragmentActivity;

public class AppointAcceptBuildingActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_accept_house);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        finish();
    }
}
