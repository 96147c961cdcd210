/*
 * A dialog preference for picking any subset of fish from a grid, stored as indices joined by ";",
 * such as "0;5;12". Each time the dialog is prepared it builds a new adapter and, unless state was
 * just restored, parses the saved string into a boolean array. The adapter and click listener
 * share that array, so taps change it in place. On a positive close the array is formatted back
 * into a string, offered to change listeners and persisted. The restored flag lets an array
 * brought back from saved instance state survive into one reopened dialog, and onClick clears it
 * so a dialog the user opens starts from the saved string.
 */
package com.calleza.underwater3d.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.calleza.underwater3d.R;

public class FishViewPreference extends DialogPreference {

	private GridView gridView;
	private String savedSelection;
	boolean[] selectedFish;
	FishImageAdapter adapter;
	/**
	 * True only between onRestoreInstanceState and the next onPrepareDialogBuilder.
	 */
	private boolean restored = false;
	
	public FishViewPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource(R.layout.pref_fishview);
	}

	@Override
	protected View onCreateDialogView() {
		View view = super.onCreateDialogView();
		// Kept so onPrepareDialogBuilder can attach the adapter and click listener to this grid.
		gridView = (GridView) view.findViewById(R.id.gridview);
		return view;
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		adapter = new FishImageAdapter(getContext());
		if (!restored)
			selectedFish = parseSelection(savedSelection);
		// Cleared at once so a restored array is used for a single dialog only.
		restored = false;
		adapter.setSelected(selectedFish);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new FishItemClickListener(this));
		builder.setTitle(null);
	}
	
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// On cancel nothing is saved; the edited array is discarded when the next opening reparses
		// savedSelection.
		if (positiveResult && shouldPersist()) {			
			String selectionAsString = formatSelection(selectedFish); 
			if (callChangeListener(selectionAsString)) {
				persistString(selectionAsString);
				// Keeps the cached string in step with what was persisted, so the next opening
				// parses the new choice.
				savedSelection = selectionAsString;
			}
		}
	}
	
	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		// Runs after super.showDialog because the dialog window exists only then; its attributes
		// are copied and only width and height are widened to fill the screen.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getDialog().getWindow().getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getDialog().getWindow().setAttributes(params);
	}
	
	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}
	
	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// Falls back to the current savedSelection when nothing has been persisted.
		if (restoreValue)
			savedSelection = getPersistedString(savedSelection);
		else {
			// A default that is not a String leaves savedSelection unchanged.
			if (defaultValue instanceof String) {
			    persistString((String) defaultValue);
			    savedSelection = (String) defaultValue;
			}
		}
	}
	
	private boolean[] parseSelection(String s) {
		// An empty string yields all false; each piece must be an integer from 0 to FISH_COUNT -
		// 1, otherwise Integer.valueOf or the array store throws.
		boolean[] selectedFish = new boolean[FishImageAdapter.FISH_COUNT];
		if (!s.isEmpty()) {
			String[] selectedIndices = s.split(";");
			for (int i = 0; i < selectedIndices.length; ++i)
				selectedFish[Integer.valueOf(selectedIndices[i])] = true;
		}
		return selectedFish;
	}
	
	/**
	 * For {true, false, true} the builder holds "0;2;" and dropping the last separator gives
	 * "0;2"; no selection gives "".
	 */
	private String formatSelection(boolean[] selectedFish) {
		StringBuilder selectionBuilder = new StringBuilder();
		for (int i = 0; i < selectedFish.length; ++i) {
			if (selectedFish[i])
				selectionBuilder.append(String.valueOf(i)).append(";");
		}
		if (selectionBuilder.length() > 0)
			selectionBuilder.deleteCharAt(selectionBuilder.length() - 1);
		return selectionBuilder.toString(); 
	}

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The in-progress array is saved beside the parent state so edits survive while the dialog
        // is open.
        bundle.putBooleanArray("items", selectedFish);
        bundle.putParcelable("super", super.onSaveInstanceState());
        return bundle;
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
    	if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            boolean[] items = bundle.getBooleanArray("items");
            // Without a saved array the current selection and flag stay as they were.
            if (items != null) {
            	selectedFish = items;
                restored = true;
            }
            super.onRestoreInstanceState(bundle.getParcelable("super"));
        } else {
            super.onRestoreInstanceState(state);
        }
    }
    
    @Override
    protected void onClick() {
    	restored = false;
    	super.onClick();
    }
}
