package com.weltaren.Refund;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.weltaren.AppTest;

/** Base of the sales tests (g2 J12-J22): finds list rows. */
public abstract class SalesTest extends AppTest {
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
