/*
 * Feeds a grid with one cell per parsed item. getView inflates a cell or reuses one, sets the name
 * at once and queues an icon download. The reply fills the cell later on the main thread. A tag on
 * the image view holds the link the cell currently wants, so a late reply for a reused cell is
 * dropped instead of being drawn over a newer item.
 */
package mobi.dorvoza.photo.video.voicelockscreen.a_splash.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import mobi.dorvoza.photo.video.voicelockscreen.R;
import mobi.dorvoza.photo.video.voicelockscreen.a_splash.model.AdItem;

/**
 * Grid of cross-promotion apps: each item shows the app's icon, loaded from its icon link, and
 * its name.
 */
public class AdAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<AdItem> items;
    /** One queue serves every icon of the grid. */
    private final RequestQueue requestQueue;

    /** The flag's meaning is not given by the caller; nothing reads it. */
    public AdAdapter(Context context, ArrayList<AdItem> items, boolean flag) {
        this.context = context;
        this.items = items;
        this.requestQueue = Volley.newRequestQueue(context);
    }

    /** A null list (a failed parse) shows an empty grid. */
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public AdItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated without attaching to the parent, as an adapter must; the grid adds the view
            // itself.
            view = LayoutInflater.from(context).inflate(R.layout.ad_grid_item, parent, false);
        }
        final ImageView icon = view.findViewById(R.id.ad_icon);
        TextView name = view.findViewById(R.id.ad_name);

        final AdItem item = getItem(position);
        name.setText(item.getName());
        // Clears the previous item's icon, so a reused cell stays blank until its own image
        // arrives.
        icon.setImageDrawable(null);
        // The tag tells a recycled view which icon it is waiting for.
        icon.setTag(item.getIcon());

        ImageRequest request = new ImageRequest(item.getIcon(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        // A cell reused for another item carries a different tag by the time this
                        // reply lands, so the stale bitmap is discarded.
                        if (item.getIcon() != null && item.getIcon().equals(icon.getTag())) {
                            icon.setImageBitmap(bitmap);
                        }
                    }
                }, 0, 0, ImageView.ScaleType.FIT_CENTER, Bitmap.Config.ARGB_8888,
                new Response.ErrorListener() {
                    // A failed icon download leaves the cell blank, and the name still shows.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        requestQueue.add(request);
        return view;
    }
}
