/*
 * Supplies station cards for a list view and filters them by a search query. Each card shows a
 * StationEntity's name in two labels, its stream path and an icon from a URL or a bundled
 * drawable, plus an extra icon governed by the "prideon", "prideicon" and "icon_on_off"
 * preferences. getView re-reads the COLOUR_ID, RADIO_PROFILE and default preferences on every bind
 * and writes the static RadioActivity.Newstationamepref, which AdapterXfs also reads. The filter
 * keeps a snapshot of the first list it sees, and publishResults replaces mDocus with the matches
 * so the list redraws with them.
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
import com.jalreza.kenyafmradiostations.Activity.RadioActivity;
import com.jalreza.kenyafmradiostations.Model.StationEntity;
import com.jalreza.kenyafmradiostations.R;

import java.util.ArrayList;
import java.util.List;

public class RadioAdapter extends BaseAdapter implements Filterable, SharedPreferences.OnSharedPreferenceChangeListener {
    SharedPreferences colour;
    SharedPreferences timepreferences;
    /**
     * Title text colour, applied once when a card view is first inflated; Color.parseColor accepts
     * this "#RRGGBB" form.
     */
    String colorID = "#03fbff";
    private List<StationEntity> mDocus;
    /**
     * Full list used for filtering; it stays null until the first filtering run copies mDocus into
     * it.
     */
    private List<StationEntity> mDocusOrig;
    private Context mContext;

    public RadioAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<StationEntity> data) {
        mDocus = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData runs.
        return mDocus != null ? mDocus.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (mDocus.size() == 0) return null;
        return mDocus.get(position >= mDocus.size() ? position % mDocus.size() : position);
    }

    @Override
    public long getItemId(int position) {
        if (mDocus.size() == 0) return 0;
        return position >= mDocus.size() ? position % mDocus.size() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched on every bind rather than once, so a preference change shows on the next redraw.
        colour = RadioActivity.ma.getSharedPreferences(
                "COLOUR_ID", Context.MODE_PRIVATE);
        if (mDocus.size() == 0) return convertView;
        if (position >= mDocus.size()) position = position % mDocus.size();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_coverflow, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.title = convertView.findViewById(R.id.label);
            viewHolder.itemname = convertView.findViewById(R.id.item_name);

            viewHolder.itemname.setSelected(true);
            viewHolder.itemname.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            viewHolder.itemname.setSingleLine(true);
            viewHolder.itemname.setTypeface(RadioActivity.tf);
            viewHolder.title.setSelected(true);
            // The title colour is set only at inflation, so recycled views keep it and binding
            // does not reset it.
            viewHolder.title.setTextColor(Color.parseColor(colorID));
            viewHolder.title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            viewHolder.title.setTypeface(RadioActivity.tf);
            viewHolder.title.setSingleLine(true);
            viewHolder.links = convertView.findViewById(R.id.songPath);
            viewHolder.image = convertView.findViewById(R.id.image);
            viewHolder.prideIcon = convertView.findViewById(R.id.pride_icon);

            convertView.setTag(viewHolder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();
        // Reassigns the static RadioActivity.Newstationamepref on every bind, so every reader of
        // that field sees the RADIO_PROFILE file afterwards.
        RadioActivity.Newstationamepref = RadioActivity.ma.getSharedPreferences(
                "RADIO_PROFILE", Context.MODE_PRIVATE);
        timepreferences = PreferenceManager
                .getDefaultSharedPreferences(RadioActivity.ma);
        String prideIconUrl = RadioActivity.Newstationamepref.getString("prideicon", "");
        String imagePath = mDocus.get(position).StationIcon;
        // A path with "http" loads from the network; anything else is stripped to a drawable name,
        // so "res/drawable/logo.png" becomes "logo".
        if (imagePath.contains("http")) {

            Picasso.with(RadioActivity.ma)
                    .load(imagePath)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.image);
            holder.image.setTag(imagePath);
        } else {
            String drawableName = imagePath.replaceAll("res/drawable/", "").replace(".png", "").replace(".jpg", "");
            int imageId = RadioActivity.ma.getResources().getIdentifier(drawableName, "drawable", RadioActivity.ma.getPackageName());
            // An unknown name gives 0, which Picasso refuses; the error image is shown instead.
            if (imageId == 0) {
                imageId = R.mipmap.ic_launcher;
            }
            Picasso.with(RadioActivity.ma)
                    .load(imageId)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.image);
            holder.image.setTag(imageId);
        }
        String iconOnOff = RadioActivity.Newstationamepref.getString("icon_on_off", "");
        // "prideon" lives in the default preferences and counts as on when never set. The icon URL
        // and the "1" flag come from RADIO_PROFILE.
        if (timepreferences.getBoolean("prideon", true)) {
            // When the setting is on but no icon URL is stored or "icon_on_off" is not "1", the
            // icon is hidden, whatever the recycled view had.
            if (!prideIconUrl.isEmpty() && iconOnOff.equals("1")) {
                // Made visible before loading, so a row recycled from a hidden state shows the new
                // icon.
                holder.prideIcon.setVisibility(View.VISIBLE);
                Picasso.with(RadioActivity.ma)
                        .load(prideIconUrl)
                        .error(R.mipmap.ic_launcher)
                        .into(holder.prideIcon);

            } else {
                holder.prideIcon.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.prideIcon.setVisibility(View.INVISIBLE);
        }
        holder.title.setText(mDocus.get(position).StationName);
        holder.itemname.setText(mDocus.get(position).StationName);
        holder.links.setText(mDocus.get(position).StreamPath);


        // nextInt(255) gives 0 to 254 per channel, so the name gets a fresh random colour on every
        // bind and changes whenever the row is redrawn.
        int r1 = MainActivity.random.nextInt(255);
        int g1 = MainActivity.random.nextInt(255);
        int b1 = MainActivity.random.nextInt(255);

        if (colour.getString("1", "").isEmpty()) {
            holder.itemname.setTextColor(Color.parseColor("#03fbff"));
        }
        // Subtracting 16777216 adds the 0xFF000000 alpha byte in int arithmetic. For example,
        // r1=1, g1=2, b1=3 gives -16711165, which is 0xFF010203, fully opaque.
        holder.itemname.setTextColor((r1 << 16) - 16777216 + (g1 << 8) + b1);

        return convertView;
    }

    public int checkPosition(int position) {
        // Needs a non-empty list: with size 0, a non-negative position reaches a modulo by zero
        // and throws ArithmeticException.
        return position >= mDocus.size() ? position % mDocus.size() : position;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Refreshes all three preference handles, including the static
        // RadioActivity.Newstationamepref shared with other classes.
        RadioActivity.Newstationamepref = RadioActivity.ma.getSharedPreferences("RADIO_PROFILE", Context.MODE_PRIVATE);
        colour = RadioActivity.ma.getSharedPreferences(
                "COLOUR_ID", Context.MODE_PRIVATE);
        timepreferences = PreferenceManager
                .getDefaultSharedPreferences(RadioActivity.ma);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          Filter.FilterResults results) {

                // From here on getCount and getView work on the matches, while mDocusOrig still
                // holds the full list for the next query.
                mDocus = (ArrayList<StationEntity>) results.values; // has
                // the
                // filtered
                // values
                notifyDataSetChanged(); // notifies the data with new
                // filtered values

            }

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                Filter.FilterResults results = new Filter.FilterResults();        // Holds the results of a filtering operation in values
                ArrayList<StationEntity> FilteredArrList = new ArrayList<>();

                // The snapshot is taken only on the first filtering run and kept for every later
                // one. Each query therefore searches that full list rather than the previous
                // result, and a later setData does not change it.
                if (mDocusOrig == null) {
                    mDocusOrig = mDocus; // saves the original data
                }

                // A null constraint gives the full list back.
                results.values = mDocusOrig;
                if (constraint != null) {
                    if (mDocusOrig != null && mDocusOrig.size() > 0) {
                        // An empty query is contained in every string, so it copies all stations.
                        // A query "7" matches station id 17 as well as any name containing 7.
                        for (StationEntity s : mDocusOrig) {
                            // The constraint is lower-cased too, so a query matches whatever
                            // its case.
                            if (
                                    String.valueOf(s.StationId).toLowerCase().contains(constraint.toString().toLowerCase()) || s.StationName.toLowerCase().contains(constraint.toString().toLowerCase())
                            ) {
                                // Matches are new StationEntity objects built from six fields, so
                                // the filtered list does not share entries with mDocusOrig.
                                FilteredArrList.add(new StationEntity(s.StationId, s.StationIcon, s.StationName, s.StreamPath,
                                        s.StationWeb, s.StationDesc));
                            }
                        }
                    }
                    // set the Filtered result to return
                    results.values = FilteredArrList;
                }
                return results;
            }
        };
    }

    static class ViewHolder {
        public TextView title;
        public TextView links;

        public ImageView image;
        public TextView itemname;
        public ImageView prideIcon;
    }
}
