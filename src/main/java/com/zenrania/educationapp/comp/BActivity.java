package com.zenrania.educationapp.comp;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.model.Profile;

import java.util.Locale;

/**
 * Base of the app's screens: reloads the signed-in profile, applies its language, and gives the
 * action bar its title, back arrow and one optional action icon (menu1).
 */
public class BActivity extends AppCompatActivity {
    public static Profile Profile;

    private ImageView menu1;
    private int menu1Resource;
    private int menu1Title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reloaded on every screen, so a cleared store (log out) is seen at once.
        Profile = App.getInstance().getProfile();
        setLocale(Profile.getLangCode());
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!isTaskRoot());
        }
    }

    public void setLocale(String lang) {
        Resources res = getBaseContext().getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang);
        res.updateConfiguration(conf, dm);
    }

    /** @param title the action's name, given to the item and read out for the icon */
    public void setMenu1Resource(int drawable, int title) {
        menu1Resource = drawable;
        menu1Title = title;
        getMenu1();
        menu1.setImageResource(drawable);
        menu1.setContentDescription(getString(title));
        invalidateOptionsMenu();
    }

    /**
     * @return the action icon's view, to animate or hide it
     */
    public View getMenu1() {
        if (menu1 == null) {
            menu1 = new ImageView(this);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            menu1.setPadding(padding, padding, padding, padding);
            menu1.setOnClickListener(v -> onMenu1Pressed());
        }
        return menu1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu1Resource != 0) {
            MenuItem item = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, menu1Title);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // held in a frame: the action bar makes its action view visible, the icon keeps its own visibility
            if (getMenu1().getParent() != null) {
                ((ViewGroup) getMenu1().getParent()).removeView(getMenu1());
            }
            FrameLayout frame = new FrameLayout(this);
            frame.addView(getMenu1());
            item.setActionView(frame);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onToolbarBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void onMenu1Pressed() {
    }

    protected void onToolbarBackPressed() {
        onBackPressed();
    }

    /**
     * @return the screen's density bucket: "ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi" or "xxxhdpi"
     */
    public Object getTag() {
        int dpi = getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}
