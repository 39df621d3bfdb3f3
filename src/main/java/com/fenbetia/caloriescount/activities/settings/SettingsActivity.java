/*
 * Settings screen: onCreate sets the layout and adds the main preferences fragment, onStart
 * installs the toolbar, and BaseActivity titles the screen from getScreenTitle.
 */
package com.fenbetia.caloriescount.activities.settings;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.settings.MainPreferencesFragment;

import base.BaseActivity;

import com.fenbetia.caloriescount.R;

/**
 * Hosts the settings: MainPreferencesFragment, and the fragments its entries open.
 */
public final class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        // This happens only on a fresh start; after a recreation the fragment manager restores the
        // fragments that were shown, and replacing them would drop them.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settings_container, new MainPreferencesFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setUpToolbar(toolbar);
    }

    @Override
    protected String getScreenTitle() {
        return getString(R.string.settings);
    }
}
