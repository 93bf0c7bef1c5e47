package com.weltaren.Appointment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.lhx.library.widget.NavigationBar;
import com.weltaren.AppTest;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

/** Base of the stock and appointment tests (a tall screen, so lists show all their rows). */
@Config(qualifiers = "w400dp-h1600dp")
public abstract class GridTest extends AppTest {

    /** Logs in and taps the home grid item named name, turning the grid to its page first. */
    protected void openGrid(String name) {
        login();
        tapGrid(name);
    }

    /** Taps the home grid item named name, turning the grid to its page first. */
    protected void tapGrid(String name) {
        ViewPager pager = app.view("viewpager");
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            app.settle(200);
            if (app.shows(name) && ((View) app.find(name).getParent().getParent()).getLeft() == pager.getScrollX()) {
                break;
            }
        }
        app.tap(name);
        app.settle(1500);
    }

    /** The scanner on top reads code: it closes and the screen that opened it gets the text. */
    protected void scan(String code) {
        Activity capture = app.current();
        capture.setResult(Activity.RESULT_OK, new Intent().putExtra("com.qianseit.EXTRA_ID", code));
        capture.finish();
        returnResult(capture);
    }

    /** Once top closes, its result goes to the screen that opened it, as Android does (and on, while those close). */
    protected void returnResult(Activity top) {
        while (top != null && app.waitFor(top::isFinishing, 5000)) {
            app.settle(200);
            Activity opener = app.current();
            shadowOf(opener).callOnActivityResult(requestCode(top.getIntent()), shadowOf(top).getResultCode(),
                    shadowOf(top).getResultIntent());
            app.settle(1500);
            top = opener.isFinishing() ? opener : null;
        }
    }

    /** The request code the screen of intent was started with (Robolectric keeps every start for a result). */
    @SuppressWarnings("unchecked")
    private static int requestCode(Intent intent) {
        try {
            Object instrumentation = Shadow.extract(InstrumentationRegistry.getInstrumentation());
            Field f = instrumentation.getClass().getDeclaredField("startedActivitiesForResults");
            f.setAccessible(true);
            for (ShadowActivity.IntentForResult started : (List<ShadowActivity.IntentForResult>) f.get(instrumentation)) {
                if (started.intent == intent) {
                    return started.requestCode;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("not started for a result: " + intent);
    }

    /** Taps the view showing text on a screen that this closes with a result. */
    protected void tapClosing(String text) {
        Activity top = app.current();
        app.tap(text);
        returnResult(top);
    }

    /** Taps the navigation bar's right item. */
    protected void tapNavRight() {
        tapNav(Gravity.RIGHT);
    }

    /** Taps the navigation bar's left item (back). */
    protected void tapNavLeft() {
        tapNav(Gravity.LEFT);
    }

    private void tapNav(int side) {
        NavigationBar bar = find(app.current().getWindow().getDecorView(), NavigationBar.class);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v.isClickable() && (((FrameLayout.LayoutParams) v.getLayoutParams()).gravity & side) == side) {
                app.tap(v);
                app.settle(1000);
                return;
            }
        }
        throw new AssertionError("no navigation item there");
    }

    /** Types text into the field idName and presses the keyboard's search key. */
    protected void search(String idName, String text) {
        app.type(idName, text);
        ((EditText) app.view(idName)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(1500);
    }

    /** Taps the view showing text in the popup window shown last. */
    protected void tapInPopup(String text) {
        View v = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the popup");
        }
        app.tap(v);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The list row (or dialog/screen part) showing text. */
    protected View row(String text) {
        View v = app.find(text);
        while (v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)
                && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The view with id idName in the row showing text. */
    protected <T extends View> T inRow(String text, String idName) {
        View r = row(text);
        int id = r.getResources().getIdentifier(idName, "id", r.getContext().getPackageName());
        return r.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = find(((ViewGroup) v).getChildAt(i), cls);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
