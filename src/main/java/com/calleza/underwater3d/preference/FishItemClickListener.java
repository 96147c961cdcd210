/*
 * Toggles the tapped position's flag in the preference's shared selection array and redraws the
 * grid, so each tap adds or removes that fish's highlight.
 */
package com.calleza.underwater3d.preference;

import android.view.View;
import android.widget.AdapterView;

class FishItemClickListener implements AdapterView.OnItemClickListener {
	
	final FishViewPreference preference;
	
	FishItemClickListener(FishViewPreference preference) {
		this.preference = preference;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		preference.selectedFish[position] = !preference.selectedFish[position];
		preference.adapter.notifyDataSetChanged();
	}

}
