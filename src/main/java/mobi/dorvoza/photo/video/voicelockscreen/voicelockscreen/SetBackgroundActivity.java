/*
 * Lets the user pick a lock screen background from a grid of thumbnails. BackgroundAdapter
 * inflates one cell for each entry in BackgroundImages.thumbnails. Tapping a cell stores the entry
 * at the same index of BackgroundImages.backgrounds through LockPreferences and finishes without
 * calling setResult. An interstitial ad is requested on create and shown as soon as it loads.
 * NumberLockScreenActivity reads the stored background when it builds its overlay.
 */
package mobi.dorvoza.photo.video.voicelockscreen.voicelockscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import mobi.dorvoza.photo.video.voicelockscreen.R;
import mobi.dorvoza.photo.video.voicelockscreen.utils.BackgroundImages;
import mobi.dorvoza.photo.video.voicelockscreen.utils.LockPreferences;

public class SetBackgroundActivity extends Activity {
    LockPreferences preferences;
    GridView gridView;
    TextView titleView;

    /**
     * Kept in a field so the listener can check that the ad exists and has loaded before showing
     * it.
     */
    private InterstitialAd interstitialAd;

    /**
     * In the listener only onAdLoaded acts, and it calls show() only when the field is non-null
     * and isAdLoaded() returns true. The other callbacks do nothing.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

        });
        interstitialAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        // The back button and the Back key both return RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_background);
        // The ad request starts before the grid is set up. It loads in the background, and the
        // listener shows the ad whenever it arrives.
        loadInterstitialAd();
        preferences = LockPreferences.getInstance(SetBackgroundActivity.this);
        gridView = findViewById(R.id.bg_grid);
        gridView.setAdapter(new BackgroundAdapter(SetBackgroundActivity.this));
        findViewById(R.id.btn_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
        titleView = findViewById(R.id.txt_bg_title);
    }

    /**
     * Treats thumbnails and backgrounds as parallel arrays: thumbnails sets the item count, and
     * each position indexes both. backgrounds must therefore be at least as long as thumbnails.
     */
    public class BackgroundAdapter extends BaseAdapter {

        Context context;

        public BackgroundAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return BackgroundImages.thumbnails.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the thumbnail's drawable resource id, boxed as an Integer.
            return BackgroundImages.thumbnails[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View gridView = new View(context);
            gridView = mInflater.inflate(R.layout.layout_bg_grid_items, null);
            ImageView imgView = gridView.findViewById(R.id.img_bg);
            imgView.setImageResource(BackgroundImages.thumbnails[position]);
            // setClipToOutline exists only from API 21, so older devices show the thumbnail
            // unclipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                imgView.setClipToOutline(true);
            }
            // The tag carries the grid position to the click handler. The handler reads the
            // position back from the clicked view.
            imgView.setTag(position);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Round-trips the Integer tag through a string: the tag 3 becomes "3" and
                    // parses back to 3, which indexes backgrounds.
                    String position = v.getTag().toString();
                    int pos = Integer.parseInt(position);
                    preferences.setBackground(BackgroundImages.backgrounds[pos]);
                    // Finishes right after saving, so one tap both chooses a background and closes
                    // the screen.
                    finish();
                }
            });

            return gridView;
        }

    }

}
