/*
 * Fetches a list of promoted apps over HTTP with Volley and turns it into items. Both public
 * requests share one private path: it builds the URL from the key, runs the GET, caches the raw
 * main reply and parses the data array when the status flag is true. It then passes the result, or
 * null, to the Context cast to its listener. Volley delivers replies on the main thread, so the
 * callbacks can touch views directly.
 */
package mobi.dorvoza.photo.video.voicelockscreen.a_splash.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import mobi.dorvoza.photo.video.voicelockscreen.a_splash.model.AdItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the cross-promotion lists from the server and hands them to the Context, which must
 * implement AdListener. Every failure hands null.
 */
public class AdJsonParser {

    /**
     * Receives the parsed list, or null when the request, the status flag or the parsing failed.
     */
    public interface AdListener {
        void onGridAdsLoaded(ArrayList<AdItem> ads);

        void onSecondaryAdsLoaded(ArrayList<AdItem> ads);
    }

    /** Main grid list; the raw reply is cached as "splash1_json" for the offline path. */
    public void requestAds(Context context, String key) {
        request(context, key, false);
    }

    /**
     * Makes the same request for a second list; that reply is not cached and goes to
     * onSecondaryAdsLoaded.
     */
    public void requestSecondaryAds(Context context, String key) {
        request(context, key, true);
    }

    /**
     * Every entry needs application_name, application_link and icon_link; one missing key gives
     * null. An empty array gives an empty list.
     */
    public ArrayList<AdItem> parseAds(JSONArray adsArray) {
        // The list is built up in place; an exception part-way throws the partial list away, so
        // callers get either every entry or null.
        ArrayList<AdItem> adItems = new ArrayList<>();
        try {
            for (int i = 0; i < adsArray.length(); i++) {
                JSONObject entry = adsArray.getJSONObject(i);
                AdItem item = new AdItem();
                // getString throws on a missing key, which is how one incomplete entry fails the
                // whole parse.
                item.setName(entry.getString("application_name"));
                item.setUrl(entry.getString("application_link"));
                item.setIcon(entry.getString("icon_link"));
                adItems.add(item);
            }
        } catch (Exception e) {
            adItems = null;
        }
        return adItems;
    }

    /** GETs BASE_URL + key + "/" + APP_ID and delivers the result to the matching callback. */
    private void request(final Context context, String key, final boolean secondary) {
        String url = AppConfig.BASE_URL + key + "/" + AppConfig.APP_ID;
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ArrayList<AdItem> items = null;
                        try {
                            if (!secondary) {
                                // Cached before the status check, so even a reply with status
                                // false replaces the stored copy.
                                ConfigLoader.getInstance(context)
                                        .setConfig("splash1_json", response.toString());
                            }
                            // A missing status or data key throws; the catch below handles it and
                            // items stays null.
                            if (response.getBoolean("status")) {
                                items = parseAds(response.getJSONArray("data"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Called outside the try, so the listener hears exactly once whatever
                        // happened above.
                        deliver(context, secondary, items);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VOLLEY", String.valueOf(error));
                        // HTTP error codes, network failures and bodies that are not JSON all end
                        // here and deliver null.
                        deliver(context, secondary, null);
                    }
                }
        );
        Volley.newRequestQueue(context).add(request);
    }

    private void deliver(Context context, boolean secondary, ArrayList<AdItem> items) {
        // The context given to requestAds must implement AdListener, or this cast throws
        // ClassCastException.
        AdListener listener = (AdListener) context;
        if (secondary) {
            listener.onSecondaryAdsLoaded(items);
        } else {
            listener.onGridAdsLoaded(items);
        }
    }
}
