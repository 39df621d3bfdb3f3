/*
 * Builds an about screen that shows the app's version name in the first text view, swaps the
 * image's drawable as it is touched and released, and opens a fixed web page in a browser from its
 * click handler. onCreate inflates the view binding and stores it in a field that the touch
 * handler and onStart both read, so neither may run before onCreate. The activity also serves as a
 * coroutine scope by forwarding to a main scope made in the constructor.
 */
package com.fenbetia.caloriescount.activities.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import base.BaseActivity;

import app.binding.ScrollToolbarBinding;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class AboutActivity extends BaseActivity implements CoroutineScope {
    /**
     * Main-thread scope made once per activity instance; getCoroutineContext hands out its
     * context.
     */
    private final CoroutineScope scope;
    /**
     * Null until onCreate assigns it, so every reader depends on onCreate having run first.
     */
    private ScrollToolbarBinding binding;

    public AboutActivity() {
        this.scope = CoroutineScopeKt.MainScope();
    }

    // Shows the pressed image on touch down and the normal image on release.
    private static final boolean onImageButtonTouch(AboutActivity activity, View view, MotionEvent event) {
        final int action = event.getAction();
        Resources resources;
        int id;
        ImageView image;
        // Only down and up change the drawable; moves, cancels and other actions fall through
        // untouched but are still consumed by the true result below.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_UP) {
                image = activity.binding.image;
                resources = activity.getResources();
                id = 2131230886;
                // A null theme makes ResourcesCompat resolve the drawable without theme
                // attributes.
                image.setImageDrawable(ResourcesCompat.getDrawable(resources, id, null));
                // The listener returns true and so consumes the event, which means the click has to
                // be fired here, once per tap, for accessibility services and click handlers to
                // still see it.
                view.performClick();
            }
        }
        else {
            image = activity.binding.image;
            resources = activity.getResources();
            id = 2131230887;
            image.setImageDrawable(ResourcesCompat.getDrawable(resources, id, null));
        }
        // Returning true for every action keeps the whole gesture with this listener.
        return true;
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.scope.getCoroutineContext();
    }

    @Override
    protected String getScreenTitle() {
        // The title is looked up by numeric string resource id in the current locale.
        final String string = this.getString(2131820831);
        return string;
    }

    public final void onClickOpenFoodFactsImageView(final View view) {
        // An implicit VIEW intent in the browsable category, so only apps that accept web links
        // can resolve it.
        final Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setData(Uri.parse("http://world.openfoodfacts.org/"));
        this.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final ScrollToolbarBinding inflate = ScrollToolbarBinding.inflate(this.getLayoutInflater());
        this.binding = inflate;
        this.setContentView(inflate.getRoot());
        PackageInfo packageInfo_compatibility;
        try {
            // Asks for the app's own package with no extra flags; the checked exception is caught
            // and leaves the info null.
            packageInfo_compatibility = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException ex) {
            packageInfo_compatibility = null;
        }
        String s = null;
        if (packageInfo_compatibility != null) {
            s = packageInfo_compatibility.versionName;
        }
        // Falls back to "1.0" when the package info is missing or carries no version name.
        if (s == null) {
            s = "1.0";
        }
        // The version code is read but not used.
        if (Build.VERSION.SDK_INT >= 29 && packageInfo_compatibility != null) {
            packageInfo_compatibility.getLongVersionCode();
        }
        // Example: a label string "Version" and version name 2.3 give "Version 2.3 ", with a space
        // on each side of the version.
        this.binding.firstText.setText(this.getResources().getString(2131820581) + ' ' + s + ' ');
        // The lambda captures this activity so the static handler can reach its binding and
        // resources.
        this.binding.image.setOnTouchListener((touchedView, event) -> onImageButtonTouch(this, touchedView, event));
    }

    @Override
    protected void onStart() {
        super.onStart();
        final Toolbar toolbar = this.binding.toolbar;
        // Runs on every start, after onCreate has filled the binding.
        this.setUpToolbar(toolbar);
    }
}
