/*
 * Stand-in for the outside plurals helper that App and SeekBarPreference use: it keeps the two
 * members they call and hands the work on to Resources.getQuantityString.
 */
package com.a.a.a;

import android.content.res.Resources;

public class a {

    private final Resources resources;

    public a(Resources resources) throws SecurityException, NoSuchMethodException {
        this.resources = resources;
    }

    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        return resources.getQuantityString(id, quantity, formatArgs);
    }
}
