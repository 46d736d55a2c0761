/*
 * Shows a grid of photo URLs, drawing each through GlideUtils and filling the last row of three
 * with blank cells. getItemCount fixes how many cells exist, getItemViewType splits them into
 * photo or blank, and onCreateViewHolder/onBindViewHolder build and fill the matching holder. Both
 * holder types send clicks to the same listener with the whole URL list and the clicked position,
 * so blank cells can also be handled by the listener.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.PhotoIncidentPhotoAdapterBinding;
import pj.mobile.app.wewe.PhotoIncidentPhotoAdapterBlankBinding;

public class PhotoIncidentPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private Context context;
	/**
	 * Private copy of the caller's list, so later edits to the caller's list don't reach the
	 * adapter until updateSource or addData is called.
	 */
	private List<String> mDataSource;
	private LayoutInflater inflater;
	private OnItemClickListener mItemClickListener;
	private static final int TYPE_NORMAL = 0;
	private static final int TYPE_BLANK = 1;

	public PhotoIncidentPhotoAdapter(Context ctx, List<String> datas)
	{
		context = ctx;
		mDataSource = new ArrayList<>();
		inflater = LayoutInflater.from(context);

		if(datas != null)
			mDataSource.addAll(datas);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return viewType == TYPE_NORMAL ?
				new ViewHolder(inflater.inflate(R.layout.listitem_photo_incident_photo, parent, false)) :
				new BlankHolder(inflater.inflate(R.layout.listitem_photo_incident_photo_blank, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Blank cells carry no data, so only photo cells are bound.
		switch (getItemViewType(position))
		{
			case TYPE_NORMAL:
				((ViewHolder)holder).bind(mDataSource.get(position));
				break;
			case TYPE_BLANK:
				break;
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		// When the count is a multiple of three there is no padding, so every position is a photo;
		// otherwise positions past the last index are blanks. Example: 4 photos give 6 cells, and
		// positions 4 and 5 are blank.
		return mDataSource.size() % 3 == 0 ? TYPE_NORMAL : position > mDataSource.size() - 1 ? TYPE_BLANK : TYPE_NORMAL;
	}

	// Pads the grid with blank cells up to a full row of three, capped at 10 cells
	@Override
	public int getItemCount()
	{
		// Example: 4 photos give 4 % 3 == 1, so 4 + 2 = 6 cells; 5 photos give 6; 0 photos give 0;
		// more than 10 photos give exactly 10 cells.
		return mDataSource.size() <= 10 ?
				(mDataSource.size() % 3 == 0 ? mDataSource.size() : mDataSource.size() % 3 == 1 ? mDataSource.size() + 2 : mDataSource.size() + 1) : 10;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		this.mItemClickListener = onItemClickListener;
	}

	/**
	 * A null list is ignored and the current photos stay; otherwise the list is replaced and the
	 * whole grid redrawn.
	 */
	public void updateSource(List<String> data)
	{
		if(data != null)
		{
			mDataSource.clear();
			mDataSource.addAll(data);

			notifyDataSetChanged();
		}
	}

	public void addData(List<String> data)
	{
		if(data != null)
		{
			mDataSource.addAll(data);

			notifyDataSetChanged();
		}
	}

	public interface OnItemClickListener
	{
		void onItemClick(View view, List<String> datas, int position);
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		private PhotoIncidentPhotoAdapterBinding binding;

		public ViewHolder(View view)
		{
			super(view);

			binding = DataBindingUtil.bind(view);
			binding.setClick(this);
		}

		/**
		 * Called through data binding; the layout position is passed as is, so for a blank cell it
		 * is at or past the size of the list handed to the listener.
		 */
		public void onClick(View v)
		{
			if(mItemClickListener != null)
				mItemClickListener.onItemClick(v, mDataSource, getLayoutPosition());
		}

		public void bind(String entity)
		{
			// The same no-photo icon is used while loading and when the load fails.
			GlideUtils.getInstance().LoadContextBitmap(context, entity, binding.ivPhoto, R.mipmap.icon_no_photo, R.mipmap.icon_no_photo,null);
		}
	}

	public class BlankHolder extends RecyclerView.ViewHolder
	{
		private PhotoIncidentPhotoAdapterBlankBinding binding;

		public BlankHolder(View view)
		{
			super(view);

			binding = DataBindingUtil.bind(view);
			binding.setClick(this);
		}

		public void onClick(View v)
		{
			if(mItemClickListener != null)
				mItemClickListener.onItemClick(v, mDataSource, getLayoutPosition());
		}
	}
}
