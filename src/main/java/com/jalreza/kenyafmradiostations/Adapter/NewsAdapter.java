/*
 * Supplies station rows (icon, scrolling name, web link and an optional pride badge) to a
 * list-style view from the StationEntity list handed to setData. Positions past the end wrap
 * around by modulo, so the view can ask for more positions than there are stations. Each getView
 * call reloads three preference stores through NewsActivity.ma and reads the badge settings from
 * them; onSharedPreferenceChanged fetches the same stores again. getFilter narrows the list by
 * station id or name: it keeps the first list it sees in mDocusOrig and searches that list on
 * every later query, then publishing replaces mDocus and redraws.
 */
package com.jalreza.kenyafmradiostations.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jalreza.kenyafmradiostations.Activity.MainActivity;
import com.jalreza.kenyafmradiostations.Activity.NewsActivity;
import com.jalreza.kenyafmradiostations.Model.StationEntity;
import com.jalreza.kenyafmradiostations.R;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter implements Filterable, SharedPreferences.OnSharedPreferenceChangeListener {

    SharedPreferences colour, timepreferences;
    /**
     * Starts as an empty list, so getCount is 0 and getView returns early until setData is called.
     */
    private ArrayList<StationEntity> mDocus = new ArrayList<>(0);
    private Context mContext;

    public NewsAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<StationEntity> data) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list appear
        // on the next redraw.
        mDocus = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With no data, the recycled view, which may be null, is handed back unchanged.
        if (mDocus.size() == 0)
            return convertView;

        // Wraps large positions: with 5 stations, position 12 becomes 12 % 5 = 2.
        if (position >= mDocus.size())
            position = position % mDocus.size();

        ViewHolder holder;

        // Views are inflated and set up only when none is recycled; a reused view keeps its
        // settings and holder.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_coverflow, null);

            holder = new ViewHolder();
            holder.itemname = convertView.findViewById(R.id.item_name);
            // Marquee text scrolls only while the view is selected, so selection is set before the
            // marquee ellipsize.
            holder.itemname.setSelected(true);
            holder.itemname.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.itemname.setSingleLine(true);
            holder.itemname.setTypeface(NewsActivity.tf);
            holder.title = convertView.findViewById(R.id.label);
            holder.title.setSelected(true);
            holder.title.setTextColor(0xff03fbff);
            holder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.title.setSingleLine(true);
            holder.links = convertView.findViewById(R.id.songPath);
            holder.image = convertView.findViewById(R.id.image);
            holder.prideIcon = convertView.findViewById(R.id.pride_icon);
            // The holder rides on the view's tag so a recycled row skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StationEntity item = mDocus.get(position);

        // These handles are fetched again on every row, so each bind reads the current badge
        // settings.
        MainActivity.Newstationamepref = NewsActivity.ma.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE);
        colour = NewsActivity.ma.getSharedPreferences("COLOUR_ID", Context.MODE_PRIVATE);
        timepreferences = PreferenceManager.getDefaultSharedPreferences(NewsActivity.ma);

        String prideIconUrl = MainActivity.Newstationamepref.getString("prideicon", "");
        String colorsid = colour.getString("1", "");

        int imageId;

        holder.itemname.setTextColor(Color.WHITE);

        String value = mDocus.get(position).StationIcon;

        // Any icon string containing "http" is treated as a URL and loaded from the network.
        if (value.contains("http")) {
            Picasso.with(NewsActivity.ma).load(value).error(R.mipmap.ic_launcher).into(holder.image);
            // The tag records which source was loaded into this recycled image view.
            holder.image.setTag(value);
        } else {
            // Local icons are stored as resource paths; strip them down to a drawable name
            String drawableName = value.replaceAll("res/drawable/", "");
            drawableName = drawableName.replace(".png", "");
            drawableName = drawableName.replace(".jpg", "");
            // getIdentifier returns 0 when no drawable matches, which Picasso refuses, so the
            // launcher icon, the error image, is shown instead.
            imageId = NewsActivity.ma.getResources().getIdentifier(drawableName, "drawable", NewsActivity.ma.getPackageName());
            if (imageId == 0) {
                imageId = R.mipmap.ic_launcher;
            }
            Picasso.with(NewsActivity.ma).load(imageId).error(R.mipmap.ic_launcher).into(holder.image);
            holder.image.setTag(imageId);
        }

        String iconOnOff = MainActivity.Newstationamepref.getString("icon_on_off", "");

        // The pride icon shows only when its preference is on, an icon URL is stored and
        // icon_on_off is "1". Otherwise it is hidden, whatever the recycled view had.
        if (timepreferences.getBoolean("prideon", true)) {
            if (!prideIconUrl.isEmpty() && iconOnOff.equals("1")) {
                holder.prideIcon.setVisibility(View.VISIBLE);
                Picasso.with(NewsActivity.ma).load(prideIconUrl).error(R.mipmap.ic_launcher).into(holder.prideIcon);
            } else {
                holder.prideIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.prideIcon.setVisibility(View.INVISIBLE);
        }

        // Text is set on every bind because a recycled row still shows the previous station's
        // values.
        holder.title.setText(mDocus.get(position).StationName);
        holder.itemname.setText(mDocus.get(position).StationName);
        holder.links.setText(mDocus.get(position).StationWeb);
        return convertView;
    }

    /**
     * Wraps a position the same way getView does; a negative pos is returned unchanged, and the
     * list must not be empty, since the modulo would then divide by zero.
     */
    public int checkPosition(int pos) {
        if (pos >= mDocus.size())
            pos = pos % mDocus.size();
        return pos;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only refetches the three handles; nothing is redrawn here.
        MainActivity.Newstationamepref = NewsActivity.ma.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE);
        colour = NewsActivity.ma.getSharedPreferences("COLOUR_ID", Context.MODE_PRIVATE);
        timepreferences = PreferenceManager.getDefaultSharedPreferences(NewsActivity.ma);

    }

    @Override
    public int getCount() {
        return mDocus.size();
    }

    @Override
    public Object getItem(int i) {

        // An empty list gives null, so callers must check before casting.
        if (mDocus.size() == 0)
            return null;

        if (i >= mDocus.size())
            i = i % mDocus.size();

        return mDocus.get(i);
    }

    @Override
    public long getItemId(int i) {
        if (mDocus.size() == 0)
            return 0;

        // The id is the wrapped position, so with 5 stations positions 2 and 7 share id 2.
        if (i >= mDocus.size())
            i = i % mDocus.size();

        return i;
    }

    /**
     * Caches a row's child views after their first lookup.
     */
    static class ViewHolder {
        public TextView title, itemname;
        public TextView links;
        public ImageView image, prideIcon;
    }

    /**
     * Captured on the first filter run and never replaced, so every later query searches that
     * first list.
     */
    private ArrayList<StationEntity> mDocusOrig;

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null constraint gives back the full list.
                mDocus = (ArrayList<StationEntity>) results.values;
                // publishResults runs on the UI thread, so the view can be told to redraw here.
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<StationEntity> filteredArrayNames = new ArrayList<StationEntity>();

                // performFiltering runs on a worker thread; the first run remembers the list shown
                // at that moment.
                if (mDocusOrig == null) {
                    mDocusOrig = mDocus;
                }

                // This unfiltered result stands when the constraint is null.
                results.values = mDocusOrig;
                if (constraint != null) {
                    if (mDocusOrig != null && mDocusOrig.size() > 0) {
                        // The id is matched as text, so "12" matches station id 112, and "fm"
                        // matches the name "Radio FM"; each match is rebuilt as a new
                        // StationEntity.
                        for (final StationEntity g : mDocusOrig) {
                            // Names and the constraint are both lowercased, so the case of the
                            // query does not matter.
                            if (String.valueOf(g.StationId).toLowerCase().contains(constraint.toString().toLowerCase()) || g.StationName.toLowerCase().contains(constraint.toString().toLowerCase()))
                                filteredArrayNames.add(new StationEntity(g.StationId, g.StationIcon, g.StationName, g.StreamPath, g.StationWeb, g.StationDesc));
                        }
                    }
                    results.values = filteredArrayNames;
                }
                return results;
            }
        };
        return filter;
    }
}
