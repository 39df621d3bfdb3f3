package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the app's screens: each names its title, which is shown once the screen has installed
 * its toolbar as the action bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Called from onPostCreate, after onCreate and onStart have run.
     */
    protected abstract String getScreenTitle();

    /**
     * Installs the toolbar with an up button that leaves the screen.
     */
    protected void setUpToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onStart, where the screens install their toolbars.
        setTitle(getScreenTitle());
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up only closes this screen and returns to whatever started it.
        finish();
        return true;
    }
}
