/*
 * Cycles through a shared static list of house ads, one at a time. loadAd picks the next entry and
 * downloads its banner, and stores the ad and its bitmap when the reply arrives. show builds a
 * full-screen dialog from that stored pair. The listener reports load success or failure and the
 * closing of the dialog, so a caller can start the next load when one ad closes, ready for the
 * next show. A second loadAd before the first answers simply overwrites the stored pair with
 * whichever reply arrives last.
 */
package mobi.dorvoza.photo.video.voicelockscreen.a_splash.pubads;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import mobi.dorvoza.photo.video.voicelockscreen.R;

/**
 * Full-screen house ad built from the publisher list. Each load takes the next ad of {@link #ads}
 * and fetches its banner; show() puts the loaded ad on screen.
 */
public class PublisherInterstitial {

    /** Publisher ads from the server or the cache; never null. */
    public static ArrayList<AdItem> ads = new ArrayList<>();

    /** Callbacks of a load and of the shown ad; each does nothing by default. */
    public static class InterstitialListener {
        /**
         * Subclasses override only the callbacks they need; the default instance lets the class
         * call the listener without null checks.
         */
        public void onAdLoaded() {
        }

        public void onAdFailed(String error) {
        }

        public void onAdClosed() {
        }
    }

    private final Context context;
    /** One queue serves every banner this interstitial loads. */
    private final RequestQueue requestQueue;
    private InterstitialListener listener = new InterstitialListener();
    /**
     * True from loadAd's request until its reply or error; the empty-list case never sets it.
     */
    private boolean loading = false;
    /**
     * Position of the ad the next load takes; it is kept within the list size after each load.
     */
    private int nextIndex = 0;
    private AdItem loadedAd;
    private Bitmap loadedBanner;

    public PublisherInterstitial(Context context) {
        this.context = context;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    public void setAdListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Takes the next ad, wrapping round the list, and loads its banner: onAdLoaded on success,
     * onAdFailed when the list is empty or the banner fails.
     */
    public void loadAd() {
        if (ads.isEmpty()) {
            listener.onAdFailed("No ads");
            return;
        }
        // The modulo also covers a list replaced by a shorter one since the last load: with
        // nextIndex 3 and two ads, index 1 is taken and nextIndex becomes 0. With two ads
        // throughout, loads take index 0, then 1, then 0 again.
        final AdItem ad = ads.get(nextIndex % ads.size());
        nextIndex = (nextIndex + 1) % ads.size();
        loading = true;

        ImageRequest request = new ImageRequest(ad.getBanner(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // Cleared before the callback, so a listener that checks isLoading or
                        // starts another load sees this load as finished.
                        loading = false;
                        // The ad and bitmap are stored together and only on success, so a failed
                        // load keeps the previous pair for show.
                        loadedAd = ad;
                        loadedBanner = bitmap;
                        listener.onAdLoaded();
                    }
                }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading = false;
                        listener.onAdFailed(String.valueOf(error));
                    }
                });
        requestQueue.add(request);
    }

    /**
     * Shows the loaded ad in a full-screen dialog. Install opens the application link; closing
     * the dialog (close control or Back) calls onAdClosed.
     */
    public void show() {
        final AdItem ad = loadedAd;
        // A full-screen theme with no title bar makes the dialog cover the whole screen, as an
        // interstitial does.
        final Dialog dialog = new Dialog(context,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.publisher_interstitial);

        ImageView banner = dialog.findViewById(R.id.pi_banner);
        TextView name = dialog.findViewById(R.id.pi_name);
        TextView description = dialog.findViewById(R.id.pi_desc);
        banner.setImageBitmap(loadedBanner);
        name.setText(ad.getApplicationName());
        description.setText(ad.getDescription());

        dialog.findViewById(R.id.pi_install).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is parsed as given; a market: link, for example, opens the store app.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad.getApplicationLink()));
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.findViewById(R.id.pi_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing by dismissing sends both this button and the Back key through the one
                // dismiss listener below.
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Fires on every dismissal, so a caller loading the next ad here does it once per
                // shown ad.
                listener.onAdClosed();
            }
        });
        dialog.show();
    }
}
