/*
 * Shows a list of XfsEntity rows in a RecyclerView and keeps one row highlighted as the current
 * choice. The highlighted index starts from the "SoundE_ids" entry of
 * RadioActivity.Newstationamepref, read when the adapter is built. Each tap hands the view and
 * position to the shared click listener, then moves the highlight to the tapped row. Binding
 * paints the highlighted row with one colour and every other row with another.
 */
package com.jalreza.kenyafmradiostations.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalreza.kenyafmradiostations.Activity.RadioActivity;
import com.jalreza.kenyafmradiostations.Helper.CustomItemClickListener;
import com.jalreza.kenyafmradiostations.Model.XfsEntity;
import com.jalreza.kenyafmradiostations.R;

import java.util.ArrayList;

public class AdapterXfs extends RecyclerView.Adapter<AdapterXfs.ViewHolder> implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Field initialisers run at construction, so RadioActivity.Newstationamepref must already be
     * set. A stored value that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    String xfs = RadioActivity.Newstationamepref.getString("SoundE_ids", "0");
    int selected_position = Integer.parseInt(xfs);
    Context mContext;
    private ArrayList<XfsEntity> list;

    public AdapterXfs(Context mContext, ArrayList<XfsEntity> list, CustomItemClickListener listener) {
        this.list = list;
        this.mContext = mContext;
        // The listener is static, so the last one passed here serves every AdapterXfs instance,
        // including ones built with the one-argument constructor.
        AdapterXfs.listener = listener;

    }

    public AdapterXfs(ArrayList<XfsEntity> list) {
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xfs_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {

        // Both the selected state and the background colour come from selected_position, so
        // rebinding a row is what moves its highlight.
        holder.itemView.setSelected(selected_position == i);
        holder.xfsTitle.setText(list.get(i).XfsTitle);
        holder.xfsids.setText(String.valueOf(list.get(i).XfsId));
        holder.xfsIcon.setImageResource(list.get(i).XfsIcon);

        String SE_IDs = RadioActivity.Newstationamepref.getString("SoundE_ids", "");

        if (selected_position == i) {

            holder.activeBG.setBackgroundColor(RadioActivity.ma.getResources().getColor(R.color.cc28));
        } else
            holder.activeBG.setBackgroundColor(RadioActivity.ma.getResources().getColor(R.color.xfs));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView xfsTitle, xfsids;
        private ImageView xfsIcon;
        private RelativeLayout activeBG;

        public ViewHolder(View itemView) {
            super(itemView);

            xfsTitle = itemView.findViewById(R.id.xfsTitle);
            xfsids = itemView.findViewById(R.id.xfsids);
            xfsIcon = itemView.findViewById(R.id.xfsIcon);
            activeBG = itemView.findViewById(R.id.active);

            xfsTitle.setSelected(true);
            xfsTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            xfsTitle.setSingleLine(true);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            listener.onItemClick(v, getAdapterPosition());
            // The holder may no longer be bound to an adapter position
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The old row is notified before selected_position changes and the new row after, so
            // both rebind. With the highlight on 2 and a tap on 5, row 2 redraws with the plain
            // colour and row 5 with the active one.
            notifyItemChanged(selected_position);
            selected_position = getAdapterPosition();
            notifyItemChanged(selected_position);


        }
    }

    static CustomItemClickListener listener;
}
