/*
 * Supplies the grid of fish thumbnails, one fixed-size ImageView per drawable in fishImages, with
 * position used as both index and id. A boolean array handed in through setSelected is held by
 * reference and read on every getView, so a caller that flips entries and then calls
 * notifyDataSetChanged sees highlights follow. A true entry gives the view a shared translucent
 * rounded background; false or a null array gives none. The array needs at least FISH_COUNT
 * entries, since getView indexes it by position.
 */
package com.calleza.underwater3d.preference;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calleza.underwater3d.R;

public class FishImageAdapter extends BaseAdapter {
	private Context context;
    private int itemWidth, itemHeight, padding;
    /**
     * Null until setSelected is called, and then it is the caller's own array, not a copy.
     */
    private boolean[] selected;
    /**
     * One drawable instance is reused by every highlighted view.
     */
    private GradientDrawable selectedBackground;
    
	private static final int[] fishImages = { 
		R.drawable.fish_0, R.drawable.fish_1, R.drawable.fish_2,
		R.drawable.fish_3, R.drawable.fish_4, R.drawable.fish_5,
		R.drawable.fish_6, R.drawable.fish_7, R.drawable.fish_8, 
		R.drawable.fish_9, R.drawable.fish_10, R.drawable.fish_11,
		R.drawable.fish_12, R.drawable.fish_13, R.drawable.fish_14,
		R.drawable.fish_15, R.drawable.fish_16, R.drawable.fish_17,
		R.drawable.fish_18, R.drawable.fish_19, R.drawable.fish_20,
		R.drawable.fish_21, R.drawable.fish_22, R.drawable.fish_23,
		R.drawable.fish_24, R.drawable.fish_25, R.drawable.fish_26,
		R.drawable.fish_27, R.drawable.fish_28, R.drawable.fish_29,
		R.drawable.fish_30, R.drawable.fish_31, R.drawable.fish_32,
		R.drawable.fish_33, R.drawable.fish_34, R.drawable.fish_35,
		R.drawable.fish_36, R.drawable.fish_37, R.drawable.fish_38,
		R.drawable.fish_39, R.drawable.fish_40, R.drawable.fish_41,
		R.drawable.fish_42, R.drawable.fish_43,
	};
	/**
	 * FishViewPreference sizes its selection array with this count.
	 */
	public static final int FISH_COUNT = fishImages.length;
	
	public FishImageAdapter(Context c) {
		context = c;
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        // Converts dip to pixels for the screen density: at a density of 2.0, 120 dip gives 240
        // px, 80 gives 160 and the 2 dip padding gives 4.
        itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120, metrics);
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, metrics);
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics);
        // BOTTOM_TOP puts the first, more opaque white at the bottom and fades to the fainter one
        // at the top; the radius matches the padding and the stroke is 1 px.
        selectedBackground = 
        	new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, 
        			new int[] { 0x44ffffff, 0x11ffffff });
        ((GradientDrawable) selectedBackground.mutate()).setCornerRadius(padding);
        ((GradientDrawable) selectedBackground.mutate()).setStroke(1, 0x66ffffff);
	}
	
	@Override
	public int getCount() {
		return fishImages.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id, boxed as an Integer.
		return fishImages[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
        // Layout, padding and scale type are set only on new views, because recycled views keep
        // them.
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
            		new LinearLayout.LayoutParams(itemWidth, itemHeight)));
            // Horizontal padding is twice the vertical: with 4 px padding that is 8 px left and
            // right, 4 px top and bottom.
            imageView.setPadding(2 * padding, padding, 2 * padding, padding);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else
            imageView = (ImageView) convertView;
        // Both branches set the background, because a recycled view may still carry the highlight
        // of the position it showed before.
        if (selected != null && selected[position])
        	imageView.setBackgroundDrawable(selectedBackground);
        else
        	imageView.setBackgroundDrawable(null);
        imageView.setImageResource(fishImages[position]);
        return imageView;
	}

	public void setSelected(boolean[] selected) {
		this.selected = selected;
	}
}
