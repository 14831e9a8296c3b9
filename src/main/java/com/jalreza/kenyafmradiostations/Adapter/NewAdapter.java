/*
 * Feeds station cards to a list view: each card shows a NewModel's name, description and web
 * address, plus a cover image loaded through Picasso. Positions at or past the list size wrap
 * around by modulo, so entries repeat, and getItem, getItemId, getView and checkPosition all apply
 * the same wrap. setData must supply a list before the view asks for a count. Each inflated view
 * keeps its child lookups in a tag-held ViewHolder, so the lookups run once and recycled views
 * reuse them.
 */
package com.jalreza.kenyafmradiostations.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jalreza.kenyafmradiostations.Activity.MainActivity;
import com.jalreza.kenyafmradiostations.Activity.RadioActivity;
import com.jalreza.kenyafmradiostations.Model.NewModel;
import com.jalreza.kenyafmradiostations.R;

import java.util.ArrayList;

public class NewAdapter extends BaseAdapter implements SharedPreferences.OnSharedPreferenceChangeListener {
    SharedPreferences colour;
    private ArrayList<NewModel> mDocus;
    private Context mContext;

    public NewAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<NewModel> data) {
        // The list is held by reference, and no notifyDataSetChanged is sent here, so new data
        // shows only once the view is refreshed.
        mDocus = data;
    }

    @Override
    public int getCount() {
        return mDocus.size();
    }

    @Override
    public Object getItem(int position) {
        if (mDocus.size() == 0) return null;
        // With 5 entries, position 7 maps to 7 % 5 = 2, so the list can report positions beyond
        // its size and still return a real entry.
        return mDocus.get(position >= mDocus.size() ? position % mDocus.size() : position);
    }

    @Override
    public long getItemId(int position) {
        if (mDocus.size() == 0) return 0;
        return position >= mDocus.size() ? position % mDocus.size() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no data there is nothing to bind, so the recycled view, possibly null, goes back
        // unchanged.
        if (mDocus.size() == 0) return convertView;
        if (position >= mDocus.size()) position = position % mDocus.size();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_remote_new, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.desc = convertView.findViewById(R.id.stationdesc);
            viewHolder.stationn = convertView.findViewById(R.id.stationname);
            viewHolder.web = convertView.findViewById(R.id.stationweb);
            // ScrollingMovementMethod lets a long description scroll inside its TextView instead
            // of being cut off.
            viewHolder.desc.setMovementMethod(new ScrollingMovementMethod());

            // A marquee runs only while the TextView is selected, so selection plus MARQUEE and
            // single-line makes long names scroll sideways.
            viewHolder.stationn.setSelected(true);
            viewHolder.stationn.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            viewHolder.stationn.setSingleLine(true);
            viewHolder.stationn.setTypeface(RadioActivity.tf);

            viewHolder.web.setSelected(true);
            viewHolder.web.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            viewHolder.web.setSingleLine(true);
            viewHolder.web.setTypeface(RadioActivity.tf);

            viewHolder.cover = convertView.findViewById(R.id.coverbg);
            convertView.setTag(viewHolder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.stationn.setText(mDocus.get(position).StationName);
        holder.desc.setText(mDocus.get(position).StationDesc);
        holder.web.setText(mDocus.get(position).StationWeb);


        String imagePath = mDocus.get(position).StationIcon;
        // Any path containing "http" is loaded as a URL; everything else is read as a drawable
        // path inside the app's resources.
        if (imagePath.contains("http")) {
            Picasso.with(MainActivity.ma)
                    .load(imagePath)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.cover);
            // The tag records the cover's source: a URL string here, an int resource id in the
            // other branch.
            holder.cover.setTag(imagePath);
        } else {
            // Strips the folder and extension to get a resource name, so "res/drawable/abc.png"
            // becomes "abc".
            String drawableName = imagePath.replaceAll("res/drawable/", "").replace(".png", "").replace(".jpg", "");
            // getIdentifier returns 0 when no drawable has that name, which Picasso refuses, so the
            // error image is shown instead.
            int imageId = MainActivity.ma.getResources().getIdentifier(drawableName, "drawable", MainActivity.ma.getPackageName());
            if (imageId == 0) {
                imageId = R.mipmap.ic_launcher;
            }
            Picasso.with(MainActivity.ma)
                    .load(imageId)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.cover);
            holder.cover.setTag(imageId);
        }

        return convertView;
    }

    public int checkPosition(int position) {
        // Needs a non-empty list: with size 0, any non-negative position reaches a modulo by zero
        // and throws ArithmeticException.
        return position >= mDocus.size() ? position % mDocus.size() : position;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        colour = RadioActivity.ma.getSharedPreferences(
                "COLOUR_ID", Context.MODE_PRIVATE);
    }

    static class ViewHolder {
        public TextView stationn;
        public TextView desc;
        public TextView web;
        public ImageView cover;
    }
}
