/*
 * Shows BizImage files from local paths in an AdapterView grid, each with a checkbox for its
 * selected flag. The SimpleAdapter parent gets empty data, and the count, item, id and view
 * methods here serve everything from mDataSource. A checkbox click flips the matching image's flag
 * in the list through changeStatus, then tells the check listener. getImages and getImageIndex let
 * callers read the selection state and locate an image by path.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.nortalin.isz.R;
import com.nortalin.isz.entity.BizImage;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SelectImageAdapter extends SimpleAdapter
{
	private List<BizImage> mDataSource;
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private OnImageCheckListener checkListener;

	public SelectImageAdapter(Context context, List<BizImage> dataSource)
	{
		// Empty data, layout id 0 and no mappings; getCount, getItem, getItemId and getView are
		// overridden so these values are never used for rows.
		super(context, new ArrayList<Map<String, ?>>(), 0, new String[]{}, new int[]{});

		mContext = context;
		mDataSource = new ArrayList<>();
		if(dataSource != null)
			mDataSource.addAll(dataSource);

		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void updateSource(List<BizImage> images)
	{
		mDataSource.clear();
		if(images != null)
			mDataSource.addAll(images);

		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mDataSource.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mDataSource.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageHolder imageHolder;
		// A new row view is built only when no recycled one is given; the holder is kept in the
		// view's plain tag for reuse.
		if(convertView == null)
		{
			imageHolder = new ImageHolder();
			convertView = mLayoutInflater.inflate(R.layout.listitem_image, parent, false);
			imageHolder.imageView = (ImageView)convertView.findViewById(R.id.image);
			imageHolder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
			convertView.setTag(imageHolder);
		}
		else
		{
			imageHolder = (ImageHolder)convertView.getTag();
		}

		final BizImage viewImage = mDataSource.get(position);

		GlideUtils.getInstance().LoadContextBitmap(mContext, "file://" + viewImage.getImagePath(), imageHolder.imageView, R.mipmap.contacts_head_man, R.mipmap.contacts_head_man, null);

		imageHolder.checkBox.setChecked(viewImage.isSelected());
		// The listener is set again on every bind so a recycled checkbox acts on the image now at
		// this position, not the one bound before.
		imageHolder.checkBox.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				changeStatus(viewImage);

				if(checkListener != null)
					checkListener.onImageCheck(viewImage);
			}
		});

		// A keyed tag keeps the image apart from the holder stored in the plain tag.
		convertView.setTag(R.id.select_image_id, viewImage);

		return convertView;
	}

	/**
	 * Returns the adapter's own list, so callers see and can change its live contents.
	 */
	public List<BizImage> getImages()
	{
		return this.mDataSource;
	}

	public int getImageIndex(BizImage image)
	{
		// Returns 0 both for the first image and when the image is null or no path matches.
		int index = 0;
		if(image != null)
		{
			for(BizImage item : mDataSource)
			{
				if(image.getImagePath().equals(item.getImagePath()))
				{
					index = mDataSource.indexOf(item);
					break;
				}
			}
		}

		return index;
	}

	public void changeStatus(BizImage image)
	{
		if(image != null)
		{
			for (BizImage item : mDataSource)
			{
				if (image.getImagePath().equals(item.getImagePath()))
				{
					// The new flag is the opposite of the given image's flag; for the same object
					// taken from this list, as getView passes, that is a toggle.
					item.setIsSelected(!image.isSelected());
					break;
				}
			}
		}
	}

	public class ImageHolder
	{
		public ImageView imageView;
		public CheckBox checkBox;
	}

	public void setOnImageCheckListener(OnImageCheckListener listener)
	{
		this.checkListener = listener;
	}

	public interface OnImageCheckListener
	{
		void onImageCheck(BizImage image);
	}
}
