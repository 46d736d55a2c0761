/*
 * Shows the chosen contacts as avatar cells followed by one "add" cell. Each SelectContact carries
 * its own view type, and getItemViewType reads it. updateSource places the add cell at the end,
 * and both addData overloads insert before the last item so it stays there. Delete icons on avatar
 * cells remove the contact and report it to a separate delete listener, and the add cell reports
 * the current list size.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortalin.isz.R;
import com.nortalin.isz.entity.SelectContact;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * View types are stored in each SelectContact, so entities must use one of these values.
	 */
	public static final int View_Type_Content = 0;
	public static final int View_Type_Action = 1;

	private Context context;
	private List<SelectContact> mDataSource;
	private LayoutInflater inflater;

	private OnItemClickListener mItemClickListener;
	private OnDeleteContactListener mDeleteContactLisener;

	public SelectContactsAdapter(Context ctx, List<SelectContact> datas)
	{
		context = ctx;
		mDataSource = new ArrayList<>();
		inflater = LayoutInflater.from(context);

		if (datas != null)
			mDataSource.addAll(datas);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder holder;

		switch (viewType)
		{
			case View_Type_Content:
				holder = new ContentHolder(inflater.inflate(R.layout.listitem_office_remind_head, parent, false));
				break;
			case View_Type_Action:
			// Any unknown view type also gets the add cell.
			default:
				holder = new AddHolder(inflater.inflate(R.layout.listitem_office_remind_add, parent, false));
				break;
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The add cell shows no data, so only contact cells are bound.
		switch (getItemViewType(position))
		{
			case View_Type_Content:

				ContentHolder contentHolder = (ContentHolder)holder;
				SelectContact contact = mDataSource.get(position);

				// 默认头像
				int  avaterId = R.mipmap.contacts_head_man;
				// An empty sex value or "男" selects the man avatar; any other value selects the
				// woman avatar. The chosen icon is the fallback passed to Glide.
				if (contact.getSex().equals("") || contact.getSex().equals("男"))
					avaterId = R.mipmap.contacts_head_man;
				else
					avaterId = R.mipmap.contacts_head_woman;

				// 头像
				GlideUtils.getInstance().LoadContextCircleAvaterBitmap(context, "http://203.0.113.10:7005/" + contact.getAvaterId(), contentHolder.ivAvater, avaterId );
				break;
		}
	}

	@Override
	public int getItemCount()
	{
		return mDataSource.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		return mDataSource.get(position).getViewType();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		this.mItemClickListener = onItemClickListener;
	}

	/**
	 * A null list is ignored; otherwise the list is replaced and one new SelectContact with the
	 * action type is added at the end.
	 */
	public void updateSource(List<SelectContact> data)
	{
		if (data != null)
		{
			mDataSource.clear();
			mDataSource.addAll(data);
			SelectContact selectContact = new SelectContact();
			selectContact.setViewType(View_Type_Action);
			mDataSource.add(selectContact);

			notifyDataSetChanged();
		}
	}

	public void addData(List<SelectContact> data)
	{
		if (data != null)
		{
			int size = mDataSource.size();
			// New contacts go before a trailing add cell, so it stays last; without one they are
			// added at the end.
			if (size > 0 && mDataSource.get(size - 1).getViewType() == View_Type_Action)
				mDataSource.addAll(size - 1, data);
			else
				mDataSource.addAll(data);

			notifyDataSetChanged();
		}
	}

	public void addData(SelectContact photo)
	{
		if (photo != null)
		{
			// On a non-empty list the contact goes before the last item, which is the add cell
			// once updateSource has run.
			if(mDataSource.size() == 0)
			{
				mDataSource.add(photo);
			}
			else
			{
				// Insert before the trailing "add" item
				mDataSource.add(mDataSource.size() - 1, photo);
			}

			notifyDataSetChanged();
		}
	}

	public void setOnDeleteContactListener(OnDeleteContactListener listener)
	{
		this.mDeleteContactLisener = listener;
	}

	public interface OnItemClickListener
	{
		void onAddImage(int count);

		void onPreviewImage(View ivAvater, boolean isWoman, String avaterID);
	}

	public class AddHolder extends RecyclerView.ViewHolder
	{
		public AddHolder(View view)
		{
			super(view);
			view.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					add();
				}
			});
		}

		public void add()
		{
			// The size includes the trailing add cell when it is present, so 2 contacts report 3.
			if (mItemClickListener != null)
				mItemClickListener.onAddImage(mDataSource.size());
		}
	}

	public class ContentHolder extends RecyclerView.ViewHolder
	{
		private ImageView ivAvater;
		private ImageView ivDel;

		public ContentHolder(View view)
		{
			super(view);
			ivDel = (ImageView)view.findViewById(R.id.iv_actionbar_delete);
			ivAvater = (ImageView)view.findViewById(R.id.iv_avater);
			ivDel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					delete();
				}
			});
		}

		public void delete()
		{
			int index = getAdapterPosition();
			// NO_POSITION comes up when the holder is no longer tied to an adapter position, such
			// as during a pending layout, so a delete then does nothing.
			if (index == RecyclerView.NO_POSITION)
				return;
			SelectContact delContact = mDataSource.get(index);
			mDataSource.remove(index);
			// The item is removed before the listener runs, so the listener sees the list without
			// the deleted contact.
			notifyItemRemoved(index);

			if (mDeleteContactLisener != null)
				mDeleteContactLisener.onDeleteContact(delContact);
		}
	}

	public interface OnDeleteContactListener
	{
		void onDeleteContact(SelectContact contact);
	}
}
