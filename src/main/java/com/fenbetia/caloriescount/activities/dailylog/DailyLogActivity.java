/*
 * Drives the daily food log screen. It inflates the layout and builds a DiaryPresenter from
 * settings, log-entry and food repositories. It then forwards clicks, swipes, drags, date picks
 * and menu choices to that presenter, which calls back through the FoodSearchView methods to
 * update the list adapter, progress bar, texts, dialogs, toasts and snackbars. Before the
 * presenter exists, onCreate moves preferences out of an older private file and writes missing
 * display defaults, and those values then decide which summary layouts are shown. The class also
 * holds static Room migrations, exposed through its Companion, including a 2-to-3 step that
 * rebuilds the foods, log_entries and portions tables.
 */
package com.fenbetia.caloriescount.activities.dailylog;

import app.binding.FabRecyclerBinding;
import app.diary.presenter.DiaryPresenter;
import app.food.view.FoodLogView;
import app.food.view.FoodSearchView;
import app.dialog.EditLogEntryDialogFragment;
import app.dialog.TutorialDialog;
import app.portion.DailyLogAdapter;
import app.repository.FoodRepository;
import app.repository.LogEntryRepository;
import repository.SettingsRepository;

import app.model.Food;
import app.model.LogEntry;
import app.model.NutritionProgress;

import app.util.Clock;
import app.utils.DateUtils;

import swipe.SwipeActionCallback;

import base.BaseActivity;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

import android.animation.ObjectAnimator;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.android.material.snackbar.Snackbar;
import com.fenbetia.caloriescount.R;
import com.fenbetia.caloriescount.activities.foodlist.FoodListActivity;
import com.fenbetia.caloriescount.activities.settings.SettingsActivity;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.joda.time.DateTime;

public final class DailyLogActivity extends BaseActivity implements FoodSearchView, CoroutineScope {
    /**
     * Single holder of the static migration getters, reachable without an activity instance.
     */
    public static final Companion companion = new Companion(null);
    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
        }
    };
    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            // SQLite cannot change column constraints in place. Each table is therefore renamed,
            // recreated with the target schema, refilled and then dropped. Index names stay
            // attached to the renamed table, so they must be dropped before the new table can
            // reuse them. Legacy renaming keeps other tables' foreign keys on the names they give,
            // so they are not rewritten to point at the *_old tables dropped below.
            database.execSQL("PRAGMA legacy_alter_table = ON;");
            // Foods is rebuilt first because log_entries and portions both hold foreign keys to
            // it.
            database.execSQL("ALTER TABLE foods RENAME TO foods_old;");
            database.execSQL("DROP INDEX `index_foods_name_brands`;");
            database.execSQL("DROP INDEX `index_foods_name_brands_categories`;");
            database.execSQL("CREATE TABLE `foods` (\n" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                    "`name` TEXT NOT NULL,\n" +
                    "`brands` TEXT NOT NULL,\n" +
                    " `categories` TEXT NOT NULL,\n" +
                    " `weight` REAL NOT NULL,\n" +
                    " `energyKJ` REAL NOT NULL,\n" +
                    " `fatInG` REAL NOT NULL,\n" +
                    " `carbohydrateInG` REAL NOT NULL,\n" +
                    " `proteinInG` REAL NOT NULL,\n" +
                    " `isBeverage` INTEGER NOT NULL,\n" +
                    " `isImported` INTEGER NOT NULL);");
            // The unique index exists before the copy, so two old rows sharing name and brands
            // would make the INSERT below fail and the migration throw.
            database.execSQL("CREATE UNIQUE INDEX `index_foods_name_brands` ON `foods` (`name`, `brands`);");
            database.execSQL("CREATE INDEX `index_foods_name_brands_categories` ON `foods` (`name`, `brands`, `categories`);");
            // Ids are copied explicitly so that foodId values in log_entries and portions still
            // match. The old column imported feeds the new isImported column.
            database.execSQL("INSERT INTO foods(\n" +
                    "                    id, name, brands, categories, weight, energyKJ, fatInG, carbohydrateInG,\n" +
                    "                    proteinInG, isBeverage, isImported\n" +
                    "                )\n" +
                    "                SELECT id, name, brands, categories, weight, energyKJ, fatInG,\n" +
                    "                carbohydrateInG, proteinInG, isBeverage, imported FROM foods_old;");
            database.execSQL("DROP TABLE foods_old;");
            database.execSQL("ALTER TABLE log_entries RENAME TO log_entries_old;");
            database.execSQL("DROP INDEX `index_log_entries_foodId`;");
            database.execSQL("DROP INDEX `index_log_entries_portionId`;");
            database.execSQL("DROP INDEX `index_log_entries_date_orderValue`;");
            // portionId is the only nullable reference. Deleting a food cascades to its log
            // entries, while deleting a portion takes no action on entries that point to it.
            database.execSQL("CREATE TABLE `log_entries` (\n" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                    "`foodId` INTEGER NOT NULL,\n" +
                    "`portionId` INTEGER,\n" +
                    "`date` TEXT NOT NULL,\n" +
                    "`weight` REAL NOT NULL,\n" +
                    "`orderValue` INTEGER NOT NULL,\n" +
                    "FOREIGN KEY(`foodId`) REFERENCES `foods`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE ,\n" +
                    "FOREIGN KEY(`portionId`) REFERENCES `portions`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION\n" +
                    ");");
            database.execSQL("INSERT INTO log_entries(\n" +
                    "                    id, foodId, portionId, date, weight, orderValue\n" +
                    "                )\n" +
                    "                SELECT id, foodId, portionId, date, weight, orderValue FROM log_entries_old;");
            // These indexes are created after the copy, so duplicate (date, orderValue) pairs in
            // the old data make the unique index creation fail instead of the INSERT.
            database.execSQL("CREATE INDEX `index_log_entries_foodId` ON `log_entries` (`foodId`);");
            database.execSQL("CREATE INDEX `index_log_entries_portionId` ON `log_entries` (`portionId`);");
            database.execSQL("CREATE UNIQUE INDEX `index_log_entries_date_orderValue` ON `log_entries` (`date`, `orderValue`);");
            database.execSQL("DROP TABLE log_entries_old;");
            database.execSQL("ALTER TABLE portions RENAME TO portions_old;");
            database.execSQL("DROP INDEX `index_portions_foodId`;");
            database.execSQL("DROP INDEX `index_portions_foodId_weight`;");
            database.execSQL("DROP INDEX `index_portions_foodId_name`;");
            database.execSQL("CREATE TABLE `portions` (\n" +
                    "    `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                    "    `name` TEXT NOT NULL,\n" +
                    "    `weight` REAL NOT NULL,\n" +
                    "    `foodId` INTEGER NOT NULL,\n" +
                    "    FOREIGN KEY(`foodId`) REFERENCES `foods`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE\n" +
                    ");");
            database.execSQL("INSERT INTO portions(\n" +
                    "    id, name, weight, foodId\n" +
                    ")\n" +
                    "SELECT id, name, weight, foodId FROM portions_old;");
            database.execSQL("CREATE INDEX `index_portions_foodId` ON `portions` (`foodId`);");
            // Per food, portion weights and portion names must each be unique; old rows breaking
            // either rule fail this statement.
            database.execSQL("CREATE UNIQUE INDEX `index_portions_foodId_weight` ON `portions` (`foodId`, `weight`);");
            database.execSQL("CREATE UNIQUE INDEX `index_portions_foodId_name` ON `portions` (`foodId`, `name`);");
            database.execSQL("DROP TABLE portions_old;");
        }
    };
    private static final Migration migration3To4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
        }
    };
    private static final String TAG;
    private FabRecyclerBinding binding;
    private FoodLogView presenter;
    private DailyLogAdapter adapter;
    private Snackbar snackbar;
    private Toast toast;
    /**
     * Coroutine scope tied to the main thread; getCoroutineContext hands out its context so this
     * activity can act as a CoroutineScope.
     */
    private final CoroutineScope scope = CoroutineScopeKt.MainScope();

    /**
     * Writes true for show7DayAvgCalories and showMacros only when the key is absent, so a stored
     * choice survives. For example, a stored showMacros of false stays false, while a fresh
     * install gets both keys set to true.
     */
    private final void initDefaultPreferences() {
        Map<String, ?> settings__dailyLogActivity = DateUtils.getPreferences(this).getAll();
        SharedPreferences.Editor editor = DateUtils.getPreferences(this).edit();
        Intrinsics.checkNotNull(settings__dailyLogActivity);
        boolean has7DaySettings = false;
        // The scan stops at the first matching key; an empty map skips it and leaves the flag
        // false, so the default is written.
        if (!settings__dailyLogActivity.isEmpty())
            for (Map.Entry<String, ?> entry : settings__dailyLogActivity.entrySet())
                if (Intrinsics.areEqual(entry.getKey(), "show7DayAvgCalories")) {
                    has7DaySettings = true;
                    break;
                }
        if (!has7DaySettings) editor.putBoolean("show7DayAvgCalories", true);
        boolean hasMacrosSettings = false;
        if (!settings__dailyLogActivity.isEmpty())
            for (Map.Entry<String, ?> entry : settings__dailyLogActivity.entrySet())
                if (Intrinsics.areEqual(entry.getKey(), "showMacros")) {
                    hasMacrosSettings = true;
                    break;
                }
        if (!hasMacrosSettings) {
            editor.putBoolean("showMacros", true);
            editor.apply();
        } else {
            editor.apply();
        }
    }

    /**
     * Copies every Boolean, String and Integer value from the old private preferences file (mode
     * 0) into the current preferences, then clears the old file. Values of any other type are not
     * copied before the clear.
     */
    private final void migratePreferences() {
        SharedPreferences.Editor editor = DateUtils.getPreferences(this).edit();
        SharedPreferences settings__oldVersion = getSharedPreferences("com.fenbetia.caloriescount", 0);
        Map<String, ?> map = settings__oldVersion.getAll();
        Intrinsics.checkNotNullExpressionValue(map, "getAll(...)");
        // An empty old file means there is nothing to move, so no editor is applied and nothing is
        // cleared.
        if (!map.isEmpty()) {
            map = settings__oldVersion.getAll();
            Intrinsics.checkNotNullExpressionValue(map, "getAll(...)");
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                Object obj = entry.getValue();
                if (obj instanceof Boolean)
                    editor.putBoolean(entry.getKey(), (Boolean) obj);
                else if (obj instanceof String)
                    editor.putString(entry.getKey(), (String) obj);
                else if (obj instanceof Integer)
                    editor.putInt(entry.getKey(), ((Number) obj).intValue());
            }
            editor.apply();
            // Clearing after copying leaves the old file empty, so later launches skip the copy
            // and cannot overwrite newer settings with stale ones.
            settings__oldVersion.edit().clear().apply();
        }
    }

    private static final void onPreviousDayClick(DailyLogActivity this$0, View  v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.presenter.showPreviousDay();
    }

    private static final void onDateClick(DailyLogActivity this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.presenter.pickDate();
    }

    private static final void onNextDayClick(DailyLogActivity this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.presenter.showNextDay();
    }

    /**
     * Toggles the macros panel. When it is hidden, it becomes visible and topLayout starts 367 px
     * lower and slides up to 0 over 350 ms. When it is shown, topLayout slides down to 367 and the
     * panel is hidden once that animation ends. Each toggle also swaps the thumbnail image and
     * runs the FAB shrink-and-regrow cycle.
     */
    private static final void toggleMacrosPanel(DailyLogActivity this$0, View v) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        if (this$0.binding.detailsLayout.getVisibility() == View.GONE) {
            this$0.binding.thumbnail.setImageResource(2131230861);
            hideAnimatedButton(this$0);
            this$0.binding.detailsLayout.setVisibility(View.VISIBLE);
            this$0.binding.topLayout.setTranslationY(367.0f);
            this$0.binding.topLayout.animate().setDuration(350).translationY(0);
        } else {
            this$0.binding.thumbnail.setImageResource(2131230860);
            hideAnimatedButton(this$0);
            // The panel must stay visible until the slide finishes, so hiding happens in the end
            // action rather than right away.
            this$0.binding.topLayout.animate().setDuration(350).translationY(367.0f).withEndAction(
                    () -> hideMacrosPanel(this$0));
        }
    }

    /**
     * Hides the FAB and shrinks it to 1% scale over 350 ms; when that ends, showAnimatedButton
     * shows it again and grows it back to full scale over another 350 ms.
     */
    private static final void hideAnimatedButton(DailyLogActivity this$0) {
        this$0.binding.fab.hide();
        this$0.binding.fab.animate().setDuration(350).scaleX(0.01f).scaleY(
                0.01f).withEndAction(() -> showAnimatedButton(this$0));
    }

    private static final void showAnimatedButton(DailyLogActivity this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.binding.fab.show();
        this$0.binding.fab.animate().setDuration(350).scaleX(1.0f).scaleY(1.0f);
    }

    private static final void hideMacrosPanel(DailyLogActivity this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.binding.detailsLayout.setVisibility(View.GONE);
        // Resets the offset left by the closing slide, so topLayout is not left 367 px down while
        // the panel is gone.
        this$0.binding.topLayout.setTranslationY(0);
    }

    private static final void onDatePicked(DailyLogActivity this$0,
                                           DatePicker view, int i, int i2, int i3) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // DatePicker months are zero-based, so one is added before passing year, month and day on;
        // a picked month index of 0 reaches the presenter as 1.
        this$0.presenter.highlightRange(i, i2 + 1, i3);
    }

    private static final void onUndoClicked(DailyLogActivity this$0, int index,
                                            LogEntry chosenLogEntry, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(chosenLogEntry, "$chosenLogEntry");
        // Hands the entry removed by a swipe back to the presenter at its old index, which backs
        // the snackbar's undo action.
        this$0.presenter.updateItem(index, chosenLogEntry);
    }

    @Override
    public void clearAll() {
        Clock clock = Clock.INSTANCE;
        DatePickerDialog datePicker = new DatePickerDialog(this,
                (view, year, month, day) -> onDatePicked(this, view, year, month, day),
                clock.now().getYear(), clock.now().getMonthOfYear() - 1, clock.now().getDayOfMonth());
        datePicker.show();
    }

    @Override
    public void setRange(int start, int end) {
        adapter.notifyItemMoved(start, end);
    }

    @Override
    public void goBack() {
        // The toast is kept in a field so loadMore can cancel it before closing the task.
        toast = Toast.makeText(this, getResources().getString(2131820804), Toast.LENGTH_SHORT);
        if (toast != null) toast.show();
    }

    @NotNull
    @Override
    public CoroutineContext getCoroutineContext() {
        // Delegates to the MainScope created with the activity, so coroutines launched here run on
        // the main thread.
        return scope.getCoroutineContext();
    }

    @Override
    public void pickFood() {
        Resources resources = getResources();
        DateTime now = Clock.INSTANCE.now();
        Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
        // Labels the date button with the current moment from Clock, formatted relative to now as
        // a day count.
        binding.actionButton.setText(DateUtils.formatDateRelativeNowAsDayCount(now, resources));
    }

    @Override
    public void showFilter(NutritionProgress summary) {
        Intrinsics.checkNotNullParameter(summary, "summary");
        // The bar's maximum is the goal and its progress animates over 400 ms to the rounded
        // energy sum.
        binding.progressBar.setMax(summary.getGoal());
        ObjectAnimator animator = ObjectAnimator
                .ofInt(binding.progressBar, "progress", MathKt.roundToInt(summary.getSums().getEnergy()));
        animator.setDuration(400);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.start();
        binding.statusText.setText(String.format("%d", MathKt.roundToInt(summary.getSums().getEnergy())));
        // The first drawable is chosen when the goal is complete and energy exceeds it, or when it
        // is not complete and energy is below it; otherwise the second is used. With goal 2000 and
        // energy 2100, complete picks the first and not complete picks the second.
        int drawableResId = summary.isComplete() ?
                summary.getSums().getEnergy() > summary.getGoal() ? 2131230962 :
                        2131230965 :
                summary.getSums().getEnergy() < summary.getGoal() ? 2131230962 :
                        2131230965;
        binding.progressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), drawableResId, null));
        // Energy totals, goal, remaining and count share one format string, and the three macro
        // sums share another; every number is formatted with 0 decimals.
        binding.footerTextTwo.setText(String.format(
                getString(2131820860), DateUtils.format(summary.getSums().getEnergy(), 0)));
        binding.detailsText.setText(String.format(
                getString(2131820860), DateUtils.format(summary.getGoal(), 0)));
        binding.footerTextOne.setText(String.format(
                getString(2131820860), DateUtils.format(summary.getRemaining(), 0)));
        binding.captionText.setText(String.format(
                getString(2131820859), DateUtils.format(summary.getSums().getCarbohydrates(), 0)));
        binding.footerTextThree.setText(String.format(
                getString(2131820859), DateUtils.format(summary.getSums().getFat(), 0)));
        binding.emptyText.setText(String.format(
                getString(2131820859), DateUtils.format(summary.getSums().getProtein(), 0)));
        binding.subtitleText.setText(String.format(
                getString(2131820860), DateUtils.format(summary.getCount(), 0)));
    }

    @Override
    public void validate() {
        // Image resources for the four tutorial pages; they go with the string array passed next.
        final Integer[] resIds = new Integer[]{
                2131230969,
                2131230970,
                2131230974,
                2131230973};
        final TutorialDialog fragment =
                TutorialDialog.Companion.newInstance(
                        2131820660,
                        getResources().getStringArray(2130903040),
                        resIds, false);
        fragment.show(getSupportFragmentManager(), "DailyLogTutorial");
    }

    @Override
    protected String getScreenTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        String string = getString(2131820580);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    @Override
    public void showMessage(String locale) {
        Intrinsics.checkNotNullParameter(locale, "locale");
        // Applies the given locale to the app through DateUtils, passing false as its third
        // argument.
        DateUtils.setAppLocale(locale, this, false);
    }

    @Override
    public void showFoods(List<LogEntry> logEntries) {
        Intrinsics.checkNotNullParameter(logEntries, "logEntries");
        // Replaces the adapter's entries and scrolls to the last row so the newest entry is
        // visible.
        adapter.setItems(logEntries);
        binding.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void setCount(int index) {
        adapter.notifyItemChanged(index);
    }

    @Override
    public void loadMore() {
        if (toast != null) toast.cancel();
        // Cancels any pending toast from goBack first, then finishes this activity and every
        // activity below it in the task.
        finishAffinity();
    }

    @Override
    public void showPosition(int oldIndex, int newIndex) {
        // Refreshes the old row and inserts at newIndex minus one; a newIndex of 5 inserts row 4,
        // then the list scrolls to its end.
        adapter.notifyItemChanged(oldIndex);
        adapter.notifyItemInserted(newIndex - 1);
        binding.recyclerView.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void reset() {
        final TutorialDialog fragment =
                TutorialDialog.Companion.newInstance(
                        2131820854,
                        new String[]{getString(2131820855)},
                        new Integer[]{2131230971}, false);
        fragment.show(getSupportFragmentManager(), "DailyLogTutorial");
    }

    @Override
    public void replaceItem(int index, final LogEntry chosenLogEntry) {
        Intrinsics.checkNotNullParameter(chosenLogEntry, "chosenLogEntry");
        // The row is removed from the list before the snackbar appears. Its label uses the food's
        // name, or "UKNOWN" when the entry has no food or the food has no name.
        adapter.notifyItemRemoved(index);
        Food food = chosenLogEntry.getFood();
        String name = food != null ? food.getName() : null;
        snackbar = Snackbar.make(findViewById(android.R.id.content),
                (name != null ? name : "UKNOWN") + ' ' +
                        getString(2131820659), Snackbar.LENGTH_LONG);

        // The snackbar is kept in a field so showList can dismiss it. Its action restores the
        // entry through onUndoClicked with the same index.
        if (snackbar != null) {
            Snackbar withAction = snackbar.setAction(getString(2131820846),
                    view -> onUndoClicked(this, index, chosenLogEntry, view)
            );
            if (withAction != null) withAction.show();
        }
    }

    @Override
    public void showList() {
        if (snackbar != null) snackbar.dismiss();
    }

    @Override
    public void insertItem(int index, LogEntry logEntry) {
        Intrinsics.checkNotNullParameter(logEntry, "logEntry");
        // The dialog gets the presenter so edits to the entry at this index are reported back to
        // it.
        EditLogEntryDialogFragment fragment = EditLogEntryDialogFragment.Companion.
                newInstance(index, logEntry, this.presenter);
        fragment.show(getSupportFragmentManager(), "log entry dialog fragment");
    }

    @Override
    public void scrollTo(int position) {
        adapter.notifyItemInserted(position);
    }

    @Override
    public void finishSearch() {
        // Opens the food list in Read mode; the add menu item opens the same screen in Write mode.
        Intent intent = new Intent(this, FoodListActivity.class);
        intent.putExtra("FoodListActivityMode", FoodListActivity.ViewMode.Read);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        this.presenter.refresh();
    }

    public final void onClickAddFoodFAB(@NotNull View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        this.presenter.showNext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and before the layout is inflated, or the
        // views would not use it.
        setTheme(2131886092);

        super.onCreate(savedInstanceState);
        binding = FabRecyclerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Migration runs before defaults so copied keys already count as present and are not
        // replaced by the default true values.
        migratePreferences();
        initDefaultPreferences();

        SharedPreferences settingsSP__dailyLogActivity = DateUtils.getPreferences(this);
        Intrinsics.checkNotNullExpressionValue(settingsSP__dailyLogActivity, "<get-defaultSharedPreferences>(...)");
        SettingsRepository settingsRepository = new SettingsRepository(settingsSP__dailyLogActivity);
        LogEntryRepository logRepository = new LogEntryRepository(this);
        FoodRepository foodRepository = new FoodRepository(this);
        // The presenter holds this activity as its view; every click, swipe and drag below is
        // routed to it.
        this.presenter = new DiaryPresenter(this, settingsRepository, logRepository, foodRepository);
        this.presenter.showLoading();

        this.binding.secondImageButton.setOnClickListener(v -> onPreviousDayClick(this, v));
        this.binding.actionButton.setOnClickListener(v -> onDateClick(this, v));
        this.binding.firstImageButton.setOnClickListener(v -> onNextDayClick(this, v));

        // The macros panel starts hidden, so the first toggle takes its opening branch.
        this.binding.detailsLayout.setVisibility(View.GONE);
        this.binding.extraLayout.setOnClickListener(v -> toggleMacrosPanel(this, v));

        this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty and is filled when the presenter calls showFoods.
        this.adapter = new DailyLogAdapter(this, this.presenter, CollectionsKt.emptyList());
        this.binding.recyclerView.setAdapter(this.adapter);

        // Rows can be dragged vertically to reorder and swiped horizontally; the two ids are the
        // drawables handed to SwipeActionCallback.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new SwipeActionCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, // allow up and down
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, // allow left and right
                this, // context
                2131230864,
                2131230866) {

            // called when the view is swiped
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                int adapterPosition = viewHolder.getAdapterPosition();
                // A left swipe copies the entry and a right swipe deletes it. The position is read
                // when the swipe finishes.
                if (direction == ItemTouchHelper.LEFT) {
                    DailyLogActivity.this.presenter.selectItem(adapterPosition);
                }
                if (direction == ItemTouchHelper.RIGHT) {
                    DailyLogActivity.this.presenter.deleteItem(adapterPosition);
                }
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                super.clearView(recyclerView, viewHolder);
                // Runs once a drag or swipe ends and the row view is reset, after the moves
                // already reported by onMove.
                DailyLogActivity.this.presenter.showError();
            }

            // reports a drag from the source position to the target position
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView,
                             @NonNull RecyclerView.ViewHolder source,
                             @NonNull RecyclerView.ViewHolder target) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                Intrinsics.checkNotNullParameter(source, "source");
                Intrinsics.checkNotNullParameter(target, "target");
                // Reports each step of a drag by adapter positions. Returning true tells
                // ItemTouchHelper the move was accepted, so it keeps dragging from the new
                // position.
                DailyLogActivity.this.presenter.showRange(source.getAdapterPosition(),
                        target.getAdapterPosition());
                return true;
            }
        });
        touchHelper.attachToRecyclerView(this.binding.recyclerView);

        SharedPreferences sPDC_dailyLog = DateUtils.getPreferences(this);
        // Defaults of true match those written by initDefaultPreferences, so a missing key still
        // shows the layouts.
        int visibility = sPDC_dailyLog.getBoolean("show7DayAvgCalories", true) ? View.VISIBLE : View.GONE;
        this.binding.bottomLayout.setVisibility(visibility);

        visibility = sPDC_dailyLog.getBoolean("showMacros", true) ? View.VISIBLE : View.GONE;
        // One setting controls both side layouts together.
        this.binding.rightLayout.setVisibility(visibility);
        this.binding.leftLayout.setVisibility(visibility);
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        Intrinsics.checkNotNullParameter(menu, "menu");
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(2131623936, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");

        Intent intent;
        switch (item.getItemId()) {
            case R.id.add_menu:
                intent = new Intent(this, FoodListActivity.class);
                intent.putExtra("FoodListActivityMode", FoodListActivity.ViewMode.Write);
                startActivity(intent);
                return true;
            case R.id.settings_menu:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.empty_day_menu:
                this.presenter.showEmpty();
                return true;
            default:
                // Items not handled here are passed to super, but true is returned for every item.
                super.onOptionsItemSelected(item);
                return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, including after the food list or settings
        // screens close, so the presenter is called again each time.
        this.presenter.hideLoading();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Toolbar toolbar = binding.toolbar;
        Intrinsics.checkNotNullExpressionValue(toolbar, "toolbar");
        // The toolbar from the binding is installed as the action bar on every start, before
        // getScreenTitle reads getSupportActionBar.
        this.setSupportActionBar(toolbar);
    }

    static {
        String tagName = DailyLogActivity.class.getSimpleName();
        TAG = tagName;
    }

    /**
     * Static access to the three migrations; each getter returns the same instance on every call.
     */
    public static final class Companion {
        public final Migration getMigration1To2() {
            return DailyLogActivity.migration1To2;
        }

        public final Migration getMigration2To3() {
            return DailyLogActivity.migration2To3;
        }

        public final Migration getMigration3To4() {
            return DailyLogActivity.migration3To4;
        }

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
