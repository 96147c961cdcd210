/*
 * A preference with a custom row layout that reads the standard android:icon attribute once at
 * construction and, on every bind, puts that drawable into the row's view with id
 * android.R.id.icon, doing nothing when either the drawable or that view is absent.
 */
package com.calleza.underwater3d.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calleza.underwater3d.R;

public class IconPreference extends Preference {

	private Drawable icon;
	
	public IconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.pref_icon);
		TypedArray a = context.obtainStyledAttributes(attrs, 
				new int[] { android.R.attr.icon });
		icon = a.getDrawable(0);
		a.recycle();
	}
	
	@Override
	public void onBindView(View view) {
	    super.onBindView(view);
	    ImageView iconView = (ImageView) view.findViewById(android.R.id.icon);
	    if (iconView != null && icon != null)
	    	iconView.setImageDrawable(icon);
	}
}
