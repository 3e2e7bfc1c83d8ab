package mobi.dorvoza.photo.video.voicelockscreen.a_splash.token;

import android.content.Context;
import android.util.Log;

import com.a.a.a.k;
import com.a.a.a.l;
import com.a.a.m;
import com.a.a.n;
import com.a.a.s;

import java.util.HashMap;
import java.util.Map;

import mobi.dorvoza.photo.video.voicelockscreen.a_splash.util.AppConfig;

import org.json.JSONObject;

/**
 * Posts app_id and device_token as form parameters. The Context passed in must implement
 * TokenCallback.
 */
public class TokenRegistrar {
    TokenCallback listener;

    public interface TokenCallback{
        public void onTokenResult(boolean result);
    }

    public void registerToken(final Context context, final String deviceToken){
        try {
            m requestQueue = l.a(context);
            String url = AppConfig.BASE_URL+"/Gstore/example_studio";
            // method 1 is POST
            k jsonArrayRequest = new k(
                    1,
                    url,
                    new n.b<String>() {
                        @Override
                        public void a(String response) {

                            try {
                               if(response != null){
                                   Log.e("token",response.toString());
                                   // A body that is not JSON, or that has no boolean "status",
                                   // throws and is reported as false.
                                   JSONObject object = new JSONObject(response);
                                   if(object != null){
                                       boolean status = object.getBoolean("status");
                                       if(status == true){
                                           // Success is saved under the "token" key before the
                                           // listener runs.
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
                    new n.a_2() {
                        @Override
                        public void a(s error) {
                            Log.e("VOLLEY", error.toString());


                            listener = (TokenCallback) context;
                            listener.onTokenResult(false);
                        }
                    }
            ){
                @Override
                protected Map<String, String> l() {
                    // Sent with the POST. deviceToken is the value passed to registerToken.
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("app_id", AppConfig.APP_ID);
                    parameters.put("device_token", deviceToken);
                    return parameters;
                }
            };

            requestQueue.a(jsonArrayRequest);
        } catch (Exception e) {
            // If building or queuing the request fails, false is reported at once, on the caller's
            // thread.
            e.printStackTrace();

            listener = (TokenCallback) context;
            listener.onTokenResult(false);
        }
    }
}
