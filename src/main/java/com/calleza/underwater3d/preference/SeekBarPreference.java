/*
 * An integer preference whose row gains a seek bar and a value label inflated into the title's
 * container. XML attributes give the minimum, maximum, step and an optional label resource; the
 * bar runs from 0 to max - min and progress maps to a value by adding the minimum. Dragging snaps
 * and clamps the value and refreshes the label at once, but the value is persisted only when the
 * touch ends and the change listener accepts it.
 */
package com.calleza.underwater3d.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calleza.underwater3d.R;
import com.calleza.underwater3d.application.App;

public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

	private int labelResId;
	/**
	 * 1 means a string label, 2 a plurals label, 3 no label; any other resource type leaves 0,
	 * which formatValue shows as a bare number.
	 */
	private int labelType;
	private int maxValue;
	private int minValue;
	private int value;
	private int step;
	private SeekBar seekBar;
	private TextView valueView;
	
	public SeekBarPreference(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public SeekBarPreference(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}
	
	private void readAttributes(final Context context, final AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs, 
				R.styleable.SeekBarPreference);

		// The defaults are -1 for the label resource, 100 for the maximum, 0 for the minimum and 1
		// for the step.
		labelResId = a.getResourceId(R.styleable.SeekBarPreference_label, -1);
		maxValue = a.getInt(R.styleable.SeekBarPreference_maximum, 100);
		minValue = a.getInt(R.styleable.SeekBarPreference_minimum, 0);
		step = a.getInt(R.styleable.SeekBarPreference_step, 1);
		a.recycle();
		
		if (labelResId != -1) {
			final String resType = getContext().getResources().getResourceTypeName(labelResId);
			if ("plurals".equals(resType))
				labelType = 2;
			else if ("string".equals(resType))
				labelType = 1;
		}
		else
			labelType = 3;
	}

	@Override
	protected View onCreateView(final ViewGroup parent) {
		View view = super.onCreateView(parent);
		// Inflating into the title's parent places the bar and label in the same container as the
		// title.
		ViewGroup frame = (ViewGroup) view.findViewById(android.R.id.title).getParent();
	
	    final LayoutInflater inflater = (LayoutInflater) 
	    		getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.pref_seekbar, frame);
	    seekBar = (SeekBar) view.findViewById(R.id.seekBar);
	    // Offsets the range so progress starts at zero: a minimum of 10 and maximum of 50 give a
	    // bar maximum of 40.
	    seekBar.setMax(maxValue - minValue);
	    seekBar.setOnSeekBarChangeListener(this);
	    valueView = (TextView) view.findViewById(R.id.seekBarValue);
		return view;
	}

	@Override
	public void onBindView(final View view) {
		super.onBindView(view);
		valueView.setText(formatValue());
		// Subtracts the minimum back out to turn the stored value into bar progress.
		seekBar.setProgress(value - minValue);
	}
	
	/**
	 * With value 5 and a string label resolving to "items" this gives "5 items"; a plurals label
	 * uses value both to pick the form and as its format argument.
	 */
	private String formatValue() {
		if (labelType == 1)
			return new StringBuilder(String.valueOf(value))
				.append(" ")
				.append(getContext().getResources().getString(labelResId)).toString();
		else if (labelType == 2)
			return App.pluralResources.getQuantityString(labelResId, value, value);
		else
			return String.valueOf(value);
	}
	
	@Override
	protected Object onGetDefaultValue(final TypedArray a, final int index) {
		// Uses 50 when the default attribute cannot be read as an integer.
		return a.getInt(index, 50);
	}

	@Override
	protected void onSetInitialValue(final boolean restoreValue, final Object defaultValue) {
		if (restoreValue)
			value = getPersistedInt(value);
		else {
			int initialValue = 0;
			// A default that is not an Integer gives 0.
			if (defaultValue instanceof Integer)
				initialValue = (Integer)defaultValue;
			persistInt(initialValue);
			value = initialValue;
		}
	}
	
	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) { }

	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
		// Dragging only updates the field and label; storage and listeners are reached here, once
		// per touch.
		if (callChangeListener(value)) {
			persistInt(value);
			notifyChanged();
		}
	}

	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// Snaps to the nearest step multiple, then clamps. With min 0 and step 5, progress 13
		// gives 13/5 = 2.6, which rounds to 3, so 15.
		int newValue = minValue + progress;
		if (step != 1 && newValue % step != 0)
			newValue = Math.round(newValue / (float) step) * step;
		// Rounding can overshoot: with maximum 13 and step 5, progress 13 snaps to 15 and is
		// clamped back to 13, which is not a multiple of the step.
		if (newValue > maxValue)
			newValue = maxValue;
		else if (newValue < minValue)
			newValue = minValue;
		value = newValue;
		valueView.setText(formatValue());
	}
}
