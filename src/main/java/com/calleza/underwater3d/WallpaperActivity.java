/*
 * Shows the app's launcher screen. It inflates the act_wallpaper layout and connects five buttons
 * to listeners: one sets the wallpaper, one rates it, and three open social links. It applies a
 * font loaded from assets to each button and to the text view.
 */
package com.calleza.underwater3d;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class WallpaperActivity extends Activity {

    private Button setWallpaperButton;
    private Button rateWallpaperButton;
    private Button googleButton;
    private Button facebookButton;
    private Button twitterButton;
    private TextView stayInformedText;

    /**
     * The listeners are built during field initialisation, with this activity passed in, before
     * onCreate runs.
     */
    private View.OnClickListener setWallpaperListener = new WallpaperChooserListener(this);
    private View.OnClickListener rateListener = new MarketClickListener(this);
    private View.OnClickListener googleListener = new GooglePlusClickListener(this);
    private View.OnClickListener facebookListener = new FacebookClickListener(this);
    private View.OnClickListener twitterListener = new TwitterClickListener(this);

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.act_wallpaper);

        // Loaded once and shared by all six widgets. The findViewById results are cast without
        // checks, so the layout has to provide these ids as the matching widget types.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/pacifico.ttf");

        setWallpaperButton = (Button) findViewById(R.id.btn_set_wallpaper);
        setWallpaperButton.setOnClickListener(setWallpaperListener);
        setWallpaperButton.setTypeface(font);

        rateWallpaperButton = (Button) findViewById(R.id.btn_rate_wallpaper);
        rateWallpaperButton.setOnClickListener(rateListener);
        rateWallpaperButton.setTypeface(font);

        googleButton = (Button) findViewById(R.id.btn_google);
        googleButton.setOnClickListener(googleListener);
        googleButton.setTypeface(font);

        facebookButton = (Button) findViewById(R.id.btn_facebook);
        facebookButton.setOnClickListener(facebookListener);
        facebookButton.setTypeface(font);

        twitterButton = (Button) findViewById(R.id.btn_twitter);
        twitterButton.setOnClickListener(twitterListener);
        twitterButton.setTypeface(font);

        stayInformedText = (TextView) findViewById(R.id.tvStayInformed);
        stayInformedText.setTypeface(font);
    }

}
