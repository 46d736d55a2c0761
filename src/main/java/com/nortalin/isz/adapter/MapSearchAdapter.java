/*
 * Lists Baidu map PoiInfo search results, one row per entry, each showing the result's name and
 * address. The adapter keeps its own list; updateSource replaces it and addData appends to it, and
 * both then redraw every row. A tapped row passes its PoiInfo to the optional listener's choose
 * method.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.search.core.PoiInfo;
import com.nortalin.isz.R;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.MapSearchAdapterBinding;

public class MapSearchAdapter extends RecyclerView.Adapter<MapSearchAdapter.PoiHolder> {

    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;
    /**
     * Starts empty, so a null constructor argument simply gives zero rows.
     */
    private List<PoiInfo> poiList = new ArrayList<>();

    public MapSearchAdapter(Context context, List<PoiInfo> poiInfo) {
        this.layoutInflater = LayoutInflater.from(context);
        if (poiInfo != null) {
            poiList.addAll(poiInfo);
        }
    }

    @Override
    public PoiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PoiHolder(layoutInflater.inflate(R.layout.listitem_map_search,parent,false));
    }

    @Override
    public void onBindViewHolder(PoiHolder holder, int position) {
        holder.bind(poiList.get(position));
    }

    @Override
    public int getItemCount() {
        return poiList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class PoiHolder extends RecyclerView.ViewHolder {

        private MapSearchAdapterBinding binding;


        public PoiHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(PoiInfo PoiInfo) {
            binding.tvLocation.setText(PoiInfo.name);
            binding.tvAddress.setText(PoiInfo.address);
            // Registers this holder with the binding so the layout can invoke onclick on a tap.
            binding.setEntity(this);
        }


        public void onclick(View view) {
            if (onItemClickListener != null) {
                // Looks up the tapped entry from the holder's current position; there is no header
                // offset, so position n is poiList.get(n).
                onItemClickListener.choose(view, poiList.get(getPosition()));

            }
        }

    }

    /**
     * Null is ignored; a non-null list, even an empty one, replaces every current result.
     */
    public void updateSource(List<PoiInfo> data) {
        if (data != null) {
            poiList.clear();
            poiList.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after the existing results and redraws the whole list.
     */
    public void addData(List<PoiInfo> data) {
        if (data != null) {
            poiList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener {
        void choose(View view, PoiInfo poiInfo);
    }
}
