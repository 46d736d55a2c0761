/*
 * Lists UserReport rows, showing each report's time as a formatted date. A click on a row flagged
 * as having a new message first stores the current server time as that user's last-read time in
 * the local LeaderReport store. It then reads the stored time back into the entity and redraws the
 * row before the listener runs. The logged-in user id, read from account preferences, is the key
 * for those store entries.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.network.entity.UserReport;
import com.nortalin.isz.tools.DateFormatUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.LeaderReport;
import pj.mobile.app.weim.greendao.helper.LeaderReportDaoHelper;
import pj.mobile.app.weim.tools.TimeManager;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.wewe.ListitemReportBinding;

public class ReportListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	private Context context;
	private List<UserReport> mDataSource;
	/**
	 * Read once in the constructor; getUserId reads it again when it is empty.
	 */
	private String userId;
	private LayoutInflater inflater;
	private LeaderReportDaoHelper reportDaoHelper;
	private OnItemClickListener mItemClickListener;

	public ReportListAdapter(Context context, List<UserReport> datas)
	{
		this.context = context;
		mDataSource = new ArrayList<>();
		inflater = LayoutInflater.from(context);

		if(datas != null)
			mDataSource.addAll(datas);

		reportDaoHelper = LeaderReportDaoHelper.getInstance();
		userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new ViewHolder(inflater.inflate(R.layout.listitem_report_list, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		((ViewHolder)holder).bind(mDataSource.get(position));
	}

	@Override
	public int getItemCount()
	{
		return mDataSource.size();
	}

	public void updateSource(List<UserReport> data)
	{
		if(data != null)
		{
			mDataSource.clear();
			mDataSource.addAll(data);

			notifyDataSetChanged();
		}
	}

	public void addData(List<UserReport> data)
	{
		if(data != null)
		{
			mDataSource.addAll(data);

			notifyDataSetChanged();
		}
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener)
	{
		this.mItemClickListener = onItemClickListener;
	}

	/**
	 * Reloads the id from the last logged-in account if it was empty, such as when the constructor
	 * ran before any login was saved.
	 */
	private String getUserId()
	{
		if(TextUtils.isEmpty(userId))
			userId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();

		return userId;
	}

	public interface OnItemClickListener
	{
		void onItemClick(View view, UserReport entity);
	}

	public class ViewHolder extends RecyclerView.ViewHolder
	{
		private ListitemReportBinding binding;

		public ViewHolder(View itemView)
		{
			super(itemView);

			binding = DataBindingUtil.bind(itemView);
			binding.setClick(this);
		}

		public void bind(UserReport entity)
		{
			binding.setEntity(entity);
			// optime is turned into a full date and time text with seconds.
			binding.dateTime.setText(DateFormatUtils.timestamp2Date(entity.getOptime(), "yyyy-MM-dd HH:mm:ss"));
		}

		public void onClick(View view)
		{
			if (mItemClickListener != null)
			{
				// The entity is read from the list at the click position, so it reflects any
				// update made after bind.
				UserReport entity = mDataSource.get(getLayoutPosition());

				// Only reports flagged with new messages change the stored read time; others go
				// straight to the listener.
				if(entity.isHasNewMsg())
					updateReportTime(entity);

				mItemClickListener.onItemClick(view, entity);
			}
		}

		private void updateReportTime(UserReport entity)
		{
			// Writes the server time, not the device clock, as the last-read time for this user
			// and report.
			reportDaoHelper.updateLastTime(getUserId(), entity.getId(), TimeManager.getInstance().getServiceTime());

			LeaderReport report = reportDaoHelper.findReport(getUserId(), entity.getId());
			// Copies the stored value back so the row shown matches what the store holds.
			entity.setLasttime(report.getLastTime());

			// Rebinds just this row so its view shows the new last time.
			notifyItemChanged(getLayoutPosition());
		}
	}
}
