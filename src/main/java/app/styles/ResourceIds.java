/*
 * Exposes three view ids from the app's R class as public int constants.
 */
package app.styles;

import com.fenbetia.caloriescount.R;

public abstract class ResourceIds {

    public static final int BASE_FEED_PROGRESS = R.id.base_feed_progress;

    public static final int STARTUP_LOADER = R.id.prgStartupLoader;

    public static final int PROGRESS = R.id.progress;
}
