package com.alrofen.playtrip2_guide;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrofen.playtrip2_guide.bean.TripsData;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import static org.robolectric.Shadows.shadowOf;

/** Steps the finance tests share: from A's Home to a trip's finance tab, on to the screen a row opens, and reading. */
public class FinanceSteps {

    /** Signs the seeded guide in and opens A's Home (past the first-run guide). */
    public static HomeActivity home() throws Exception {
        ((TestApp) RuntimeEnvironment.getApplication()).signIn("13800000001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent guide = shadowOf(home).getNextStartedActivity();
        if (guide != null) shadowOf(home).receiveResult(guide, Activity.RESULT_OK, null);
        return home;
    }

    /** Signs the seeded guide in, opens the trip from Home and returns its finance tab's list once it is filled. */
    public static ListView financeTab(long tripPlanId) throws Exception {
        GroupFinanceFragment.clearInstance();
        TaskFragment.clearInstance();
        MapFragment.clearInstance();
        HomeActivity home = home();
        ListView trips = (ListView) home.findViewById(R.id.listView);
        Wait.until(() -> home.adapter != null && home.adapter.getCount() > 1);
        for (int i = 1; i < home.adapter.getCount(); i++)
            if (((TripsData) home.adapter.getItem(i)).tripPlanId == tripPlanId) trips.performItemClick(null, i, i);
        FragmentActivity trip = (FragmentActivity) next(home);
        if (trip instanceof MainActivity) trip.findViewById(R.id.schedule_tab).performClick();
        Fragment found = trip.getSupportFragmentManager().findFragmentByTag("scheduleFragment");
        Fragment tab = found != null ? found : GroupFinanceFragment.getInstance();
        Wait.until(() -> tab.getView() != null && ((ListView) tab.getView()).getCount() > 4);
        return (ListView) tab.getView();
    }

    /** Today plus n days, as the screens write dates. */
    public static String day(int n) {
        return LocalDate.now().plusDays(n).toString();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The rows of a list, "|" after each. */
    public static String rows(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) b.append(list.getItemAtPosition(i)).append('|');
        return b.toString();
    }

    /** What the rows of a list show, each row's texts, "/" after each row. */
    public static String lines(ListView list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) b.append(shown(list.getAdapter().getView(i, null, list))).append('/');
        return b.toString();
    }

    /** Taps the row of the popup window shown last that reads text. */
    public static void choose(String text) {
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView list = (ListView) popup.getChildAt(popup.getChildCount() - 1);
        for (int i = 0; i < list.getCount(); i++)
            if (text.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
    }

    /** Taps the row that reads label and returns the screen it opened. */
    public static Activity open(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++)
            if (label.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
        return next((Activity) list.getContext());
    }

    /** Starts the screen the activity started (once a reply has led to it), as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return (T) Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the result the screen finished with back to the screen that opened it. */
    public static void back(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The texts the screen shows, in order, "|" after each. */
    public static String shown(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(shown(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    public static String shown(Activity a) {
        return shown(a.getWindow().getDecorView());
    }

    /** Taps the first shown view that reads text. */
    public static void tap(View v, String text) {
        if (!click(v, text)) throw new AssertionError("no " + text);
    }

    private static boolean click(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            View target = v;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
            return target.performClick();
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (click(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * The device's media provider: the pictures a test names, in one album "Camera", as the pickers read them; and,
     * as a started camera intent meets the scanner, a file keeps its own address.
     */
    public static class MediaScanner extends ContentProvider {
        public String[] paths = new String[0];

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (int i = 0; i < paths.length; i++) cursor.addRow(new Object[] {"" + (i + 1), paths[i], "1", "Camera"});
            return cursor;
        }

        public String getType(Uri u) {
            return null;
        }

        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /** Opens the camera from the screen's add-picture cell and answers with a small JPEG at the file it asked for. */
    public static void takePhoto(Activity screen, GridView grid) throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        grid.performItemClick(null, grid.getCount() - 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_no).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(
                ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** The stored arrangement of a trip plan on the stand-in server. */
    public static JsonObject arrange(long planId, long id) {
        for (JsonElement p : TestApp.server.store().getAsJsonArray("plans"))
            if (p.getAsJsonObject().get("id").getAsLong() == planId)
                for (JsonElement a : p.getAsJsonObject().getAsJsonArray("arranges"))
                    if (a.getAsJsonObject().get("id").getAsLong() == id) return a.getAsJsonObject();
        return null;
    }
}
