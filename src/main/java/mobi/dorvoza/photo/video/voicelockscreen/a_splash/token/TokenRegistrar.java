/*
 * Registers this app with a server by POSTing its app id and a device token as form fields, then
 * reports a boolean to the context, which must implement TokenCallback. Only a JSON reply whose
 * status is true counts as success, and it also stores a "token" flag set to true through
 * AppConfig. Every other outcome, whether a non-JSON body, status false, a Volley error or an
 * exception while building the request, reports false.
 */
package mobi.dorvoza.photo.video.voicelockscreen.a_splash.token;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import mobi.dorvoza.photo.video.voicelockscreen.a_splash.util.AppConfig;

import org.json.JSONObject;

public class TokenRegistrar {
    TokenCallback listener;

    public interface TokenCallback{
        public void onTokenResult(boolean result);
    }

    public void registerToken(final Context context, final String deviceToken){
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            // A fixed path appended to BASE_URL; the app id travels in the body, not in the URL as
            // in AdsFetcher.
            String url = AppConfig.BASE_URL+"/Gstore/example_studio";
            StringRequest stringRequest = new StringRequest(
                    Request.Method.POST,
                    url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                               if(response != null){
                                   Log.e("token",response.toString());
                                   // A body that is not a JSON object, or lacks a boolean
                                   // "status", throws here and lands in the catch, which reports
                                   // false.
                                   JSONObject object = new JSONObject(response);
                                   if(object != null){
                                       boolean status = object.getBoolean("status");
                                       if(status == true){
                                           // The flag is written before the callback, so a
                                           // callback that reads it already sees true.
                                           AppConfig.putBoolean(context,"token",true);
                                           listener = (TokenCallback) context;
                                           listener.onTokenResult(true);
                                       }else{
                                           listener = (TokenCallback) context;
                                           listener.onTokenResult(false);
                                       }
                                   }else{
                                       listener = (TokenCallback) context;
                                       listener.onTokenResult(false);
                                   }

                               }else{
                                   listener = (TokenCallback) context;
                                   listener.onTokenResult(false);
                               }

                            } catch (Exception e) {
                                e.printStackTrace();
                                listener = (TokenCallback) context;
                                listener.onTokenResult(false);
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("VOLLEY", error.toString());


                            listener = (TokenCallback) context;
                            listener.onTokenResult(false);
                        }
                    }
            ){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("app_id", AppConfig.APP_ID);
                    parameters.put("device_token", deviceToken);
                    return parameters;
                }
            };

            requestQueue.add(stringRequest);
        } catch (Exception e) {
            // If setup throws, the callback runs synchronously inside registerToken rather than
            // later from Volley.
            e.printStackTrace();

            listener = (TokenCallback) context;
            listener.onTokenResult(false);
        }
    }
}
