package com.calleza.underwater3d;

/**
 * Attribute arrays of the app's custom preferences, in the index order their code reads.
 */
public class PreferenceStyleables {

    /**
     * 0 step, 1 minimum, 2 maximum, 3 unused, 4 label resource.
     */
    public static final int[] SeekBarPreference = R.styleable.SeekBarPreference;
}
