/*
 * Feeds compact station rows to a list view, each showing a SearchModel's name and a
 * round-cornered cover loaded through Picasso. Positions past the end wrap by modulo, as in the
 * other list adapters here. Data arrives through setData before the list is shown. Each inflated
 * view keeps its child lookups in a tag-held ViewHolder.
 */
package com.jalreza.kenyafmradiostations.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.jalreza.kenyafmradiostations.Activity.MainActivity;
import com.jalreza.kenyafmradiostations.Activity.RadioActivity;
import com.jalreza.kenyafmradiostations.Model.SearchModel;
import com.jalreza.kenyafmradiostations.R;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class REMAdapter extends BaseAdapter implements SharedPreferences.OnSharedPreferenceChangeListener {
    SharedPreferences colour;
    private ArrayList<SearchModel> mDocus;
    private Context mContext;

    public REMAdapter(Context context) {
        mContext = context;
    }

    public void setData(ArrayList<SearchModel> data) {
        mDocus = data;
    }

    @Override
    public int getCount() {
        return mDocus.size();
    }

    @Override
    public Object getItem(int position) {
        if (mDocus.size() == 0) return null;
        // Entries repeat: with 3 entries, positions 3, 4 and 5 give entries 0, 1 and 2.
        return mDocus.get(position >= mDocus.size() ? position % mDocus.size() : position);
    }

    @Override
    public long getItemId(int position) {
        if (mDocus.size() == 0) return 0;
        return position >= mDocus.size() ? position % mDocus.size() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mDocus.size() == 0) return convertView;
        if (position >= mDocus.size()) position = position % mDocus.size();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_remote, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.stationn = convertView.findViewById(R.id.stationname);

            viewHolder.dummy = convertView.findViewById(R.id.dummy);
            // Selection is what starts a marquee, so a name too long for one line scrolls
            // sideways. These settings run once per inflated view and stay with it when recycled.
            viewHolder.stationn.setSelected(true);
            viewHolder.stationn.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            viewHolder.stationn.setSingleLine(true);
            viewHolder.slink = convertView.findViewById(R.id.streamlink);
            viewHolder.cover = convertView.findViewById(R.id.coverbg);
            convertView.setTag(viewHolder);
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.stationn.setText(mDocus.get(position).StationName);

        String imagePath = mDocus.get(position).StationIcon;
        if (imagePath.contains("http")) {
            // RoundedCornersTransformation(360, 4) rounds the corners with radius 360 and margin
            // 4, in pixels. The same transform is used in both branches, so URL and drawable
            // covers look alike.
            Picasso.with(MainActivity.ma)
                    .load(imagePath)
                    .error(R.mipmap.ic_launcher)
                    .transform(new RoundedCornersTransformation(360, 4))
                    .into(holder.cover);
            holder.cover.setTag(imagePath);
        } else {
            // Turns a resource path into a bare drawable name: "res/drawable/logo.jpg" becomes
            // "logo". Only .png and .jpg extensions are stripped.
            String drawableName = imagePath.replaceAll("res/drawable/", "").replace(".png", "").replace(".jpg", "");
            // getIdentifier returns 0 for an unknown name, which Picasso refuses, so the error image
            // is shown instead.
            int imageId = MainActivity.ma.getResources().getIdentifier(drawableName, "drawable", MainActivity.ma.getPackageName());
            if (imageId == 0) {
                imageId = R.mipmap.ic_launcher;
            }
            Picasso.with(MainActivity.ma)
                    .load(imageId)
                    .error(R.mipmap.ic_launcher)
                    .transform(new RoundedCornersTransformation(360, 4))
                    .into(holder.cover);
            // The tag holds the resource id here and the URL string in the other branch, recording
            // which source the cover came from.
            holder.cover.setTag(imageId);
        }

        return convertView;
    }

    public int checkPosition(int position) {
        // With size 0, any non-negative position reaches a modulo by zero and throws
        // ArithmeticException, so callers need a non-empty list.
        return position >= mDocus.size() ? position % mDocus.size() : position;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        colour = RadioActivity.ma.getSharedPreferences(
                "COLOUR_ID", Context.MODE_PRIVATE);
    }

    static class ViewHolder {
        public TextView dummy;
        public TextView stationn;
        public TextView slink;
        public TextView staid;

        public ImageView cover;
    }
}
