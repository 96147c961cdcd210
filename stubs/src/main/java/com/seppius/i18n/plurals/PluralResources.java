/*
 * Stand-in for PluralResources, the outside plurals library (not on Maven Central) that App and
 * SeekBarPreference use: it keeps the two members they call and hands the work on to
 * Resources.getQuantityString.
 */
package com.seppius.i18n.plurals;

import android.content.res.Resources;

public class PluralResources {

    private final Resources resources;

    public PluralResources(Resources resources) throws SecurityException, NoSuchMethodException {
        this.resources = resources;
    }

    public String getQuantityString(int id, int quantity, Object... formatArgs) {
        return resources.getQuantityString(id, quantity, formatArgs);
    }
}
