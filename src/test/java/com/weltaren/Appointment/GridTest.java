package com.weltaren.Appointment;

import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltaren.AppTest;

/** Base of the stock and appointment tests: finds list rows. */
public abstract class GridTest extends AppTest {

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
}
