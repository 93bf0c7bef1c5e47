package com.weltaren.Refund;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.weltaren.AppTest;

import org.robolectric.annotation.Config;

/** Base of the sales tests (g2 J12-J22): opens home grid items, logs a member in at the counter. */
@Config(qualifiers = "w400dp-h1600dp")
public abstract class SalesTest extends AppTest {
    /** The seeded member 张三 (member 101, orders, coupons, stored goods); all passwords 123456. */
    public static final String MEMBER = "13900000001";

    /** Taps the home grid item named name, turning the grid to its page first. */
    protected void grid(String name) {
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

    /** Logs the staff in, then taps the grid item: its member login shows, the member logs in, the item opens. */
    protected void openAsMember(String name) {
        login();
        grid(name);
        app.expect("会员登录");
        app.type("login_input", MEMBER);
        app.tap(app.view("login_action"));
        app.settle(1500);
        if (app.current() instanceof com.weltaren.MainActivity) {
            grid(name); // the login went back to the home page: the item opens on a second tap
        }
    }

    /** Presses the keyboard's search key in the field. */
    protected void search(String idName, String text) {
        app.type(idName, text);
        EditText e = app.view(idName);
        e.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.settle(1500);
    }

    /** The list row (adapter item) showing text, on the top window that has one. */
    protected View row(String text) {
        View[] found = new View[1];
        if (app.waitFor(() -> (found[0] = findRow(text)) != null, 8000)) {
            return found[0];
        }
        throw new AssertionError("no list row shows \"" + text + "\":\n" + app.screenText());
    }

    private View findRow(String text) {
        for (View root : app.roots()) {
            View v = row(root, text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View row(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && !(v instanceof EditText) && ((TextView) v).getText().toString().equals(text)) {
            View r = v;
            while (r.getParent() instanceof View && !(r.getParent() instanceof AdapterView)) {
                r = (View) r.getParent();
            }
            return r.getParent() instanceof AdapterView ? r : null;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = row(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The view with the id name inside parent. */
    protected static <T extends View> T in(View parent, String idName) {
        T v = parent.findViewById(parent.getResources().getIdentifier(idName, "id", parent.getContext().getPackageName()));
        if (v == null) {
            throw new AssertionError("no #" + idName + " in " + parent);
        }
        return v;
    }
}
