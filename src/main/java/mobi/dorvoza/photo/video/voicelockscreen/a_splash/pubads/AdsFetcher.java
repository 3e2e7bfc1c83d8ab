/*
 * Downloads a list of promoted apps as JSON with Volley, turns each entry of its data array into
 * an AdItem, and hands the list to the calling context, which must implement AdsCallback. fetchAds
 * queues a GET request, its listeners run later, and parseAds does the conversion. Every path,
 * success or failure, ends in an onAdsLoaded call, with null standing for any failure, so
 * receivers must handle null.
 */
package mobi.dorvoza.photo.video.voicelockscreen.a_splash.pubads;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import mobi.dorvoza.photo.video.voicelockscreen.a_splash.util.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsFetcher {
    //Fetch apps from server
    AdsCallback callback;

    public interface AdsCallback {
        public void onAdsLoaded(ArrayList<AdItem> items);
    }

    /**
     * All or nothing: one entry missing any of the five keys makes the whole result null rather
     * than a shorter list. An empty array gives an empty list, not null.
     */
    public ArrayList<AdItem> parseAds(JSONArray adsArray) {
        ArrayList<AdItem> adItems = new ArrayList<>();

        try {

            for (int i = 0; i < adsArray.length(); i++) {
                AdItem item = new AdItem();

                item.setApplicationName(adsArray.getJSONObject(i).getString("application_name"));
                item.setApplicationLink(adsArray.getJSONObject(i).getString("application_link"));
                item.setIconLink(adsArray.getJSONObject(i).getString("icon_link"));
                // Only the banner is prefixed, so a value "b.png" becomes BANNER_BASE_URL +
                // "b.png", while both links and the icon link are kept as sent.
                item.setBanner(AppConfig.BANNER_BASE_URL + adsArray.getJSONObject(i).getString("banner"));
                item.setDescription(adsArray.getJSONObject(i).getString("desc"));
                adItems.add(item);
            }

        } catch (Exception e) {
            adItems = null;
        }

        return adItems;

    }

    /**
     * isADS becomes a path segment: url = BASE_URL + isADS + "/" + APP_ID. A new request queue is
     * made on each call.
     */
    public void fetchAds(final Context context, String isADS) {
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(context);

            String url = AppConfig.BASE_URL + isADS + "/" + AppConfig.APP_ID;
            JSONObject jsonObject = new JSONObject();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    url,
                    jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("reponseads", response.toString());

                                if (response != null) {
                                    // The raw response is cached under "ads_json" before status is
                                    // checked, so a reply with status false still replaces the
                                    // stored copy.
                                    AppConfig.saveString(context, "ads_json", response.toString());
                                    boolean status = response.getBoolean("status");
                                    if (status == true) {

                                        JSONArray data = response.getJSONArray("data");
                                        if (data != null) {

                                            callback = (AdsCallback) context;
                                            // parseAds may itself return null, so a reply with
                                            // status true can still reach the callback as null.
                                            callback.onAdsLoaded(parseAds(data));


                                        } else {
                                            callback = (AdsCallback) context;
                                            callback.onAdsLoaded(null);
                                        }
                                    } else {
                                        callback = (AdsCallback) context;
                                        callback.onAdsLoaded(null);
                                    }

                                } else {
                                    callback = (AdsCallback) context;
                                    callback.onAdsLoaded(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback = (AdsCallback) context;
                                callback.onAdsLoaded(null);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Network and HTTP errors report the same null as a bad payload, so
                            // the receiver cannot tell them apart.
                            callback = (AdsCallback) context;
                            callback.onAdsLoaded(null);
                        }
                    }
            );
            requestQueue.add(jsonObjectRequest);


        } catch (Exception e) {
            // Reached only if building or queuing the request throws; the callback then runs at
            // once, before fetchAds returns, instead of later from Volley.
            e.printStackTrace();
            callback = (AdsCallback) context;
            callback.onAdsLoaded(null);
        }
    }
}
