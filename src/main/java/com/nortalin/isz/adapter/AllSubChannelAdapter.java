/*
 * Feeds a RecyclerView with one header row followed by one row per subchannel. Position 0 holds
 * the title and description set through setupTitle, and every other position p maps to mDataSource
 * index p - 1, so lookups, insertion ranges and bounds checks all shift by one. Rows are rebound
 * in full, replaced wholesale, diffed with DiffUtil, or patched field by field through payloads.
 * Subscription flags change only when the caller reports back through onSubscribeChannel,
 * onUnsubscribeChannel or changeSubscribeStatus, while opening a row's detail clears its online
 * flag directly.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.diff.SubChannelDiffCallBack;
import com.nortalin.isz.network.entity.Subchannel;
import com.nortalin.isz.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.wewe.ListitemChannelTitleBinding;
import pj.mobile.app.wewe.ListitemSubscribeBinding;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 所有频道列表
 *
 */
public class AllSubChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	/**
	 * Holds the adapter's own list: the constructor and update methods add the given items into
	 * it, so the caller's list object is never kept.
	 */
	private List<Subchannel> mDataSource;
	private LayoutInflater inflater;

	private final int TITLE_TYPE = 0;
	private final int CHANNEL_TYPE = 1;
	private OnItemClickListener mItemClickListener;
	/**
	 * Both default to empty strings so the header row can bind before setupTitle is called.
	 */
	private String title = "", description = "";

	/**
	 * Row click callbacks; subscribe receives the row's current subscribed state and its adapter
	 * position, so the listener can choose the new state and report it back by position.
	 */
	public interface OnItemClickListener {
		void subscribe(String id, boolean status, int position);

		void detail(Subchannel item);
	}

	public AllSubChannelAdapter(Context cxt, List<Subchannel> channels) {
		context = cxt;
		mDataSource = new ArrayList<>();
		inflater = LayoutInflater.from(context);
		if (channels != null) {
			mDataSource.addAll(channels);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header, and because getItemCount adds one, the header stays even
		// when the list is empty.
		return position == 0 ? TITLE_TYPE : CHANNEL_TYPE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
													  int viewType) {
		RecyclerView.ViewHolder viewHolder;
		if (viewType == TITLE_TYPE) {
			viewHolder = new TitleHolder(inflater.inflate(R.layout.listitem_channel_title, parent,
				false));
		} else if (viewType == CHANNEL_TYPE) {
			viewHolder = new ChannelHolder(inflater.inflate(R.layout.listitem_subscribe, parent,
				false));
		} else {
			// Reached only if a view type other than the two returned by getItemViewType arrives
			// here.
			throw new RuntimeException("没有匹配的类型");
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == TITLE_TYPE) {
			((TitleHolder) holder).bind(title, description);
		} else if (getItemViewType(position) == CHANNEL_TYPE) {
			((ChannelHolder) holder).bind(mDataSource.get(position - 1));
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
								 List<Object> payloads) {
		// With no payload the row is rebound in full; otherwise only the first payload is read, as
		// a list of changed field keys for ChannelHolder.update, and a header row with payloads is
		// left as it is.
		if (payloads == null || payloads.isEmpty()) {
			onBindViewHolder(holder, position);
		} else if (getItemViewType(position) == CHANNEL_TYPE) {
			((ChannelHolder) holder).update((List<String>) payloads.get(0),
				mDataSource.get(position - 1));
		}
	}

	@Override
	public int getItemCount() {
		// One extra for the header row, so an empty list still gives a count of 1.
		return mDataSource.size() + 1;
	}

	@Override
	public long getItemId(int position) {
		return mDataSource.get(position).hashCode();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	/**
	 * Only stores the text and notifies nothing, so the header shows it the next time position 0
	 * is bound.
	 */
	public void setupTitle(String siteName, String engCode) {
		title = siteName;
		description = engCode;
	}

	/**
	 * A null list is ignored rather than clearing the rows.
	 */
	public void updateSource(List<Subchannel> source) {
		if (source != null) {
			mDataSource.clear();
			mDataSource.addAll(source);
			notifyDataSetChanged();
		}
	}

	public void diffSource(List<Subchannel> newSource) {
		// With nothing to compare against, the new list is applied with a full refresh instead of
		// a diff.
		if (mDataSource == null || mDataSource.isEmpty()) {
			updateSource(newSource);
		} else if (newSource != null) {
			Subscriber<DiffUtil.DiffResult> subscriber = new Subscriber<DiffUtil.DiffResult>() {
				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {

				}

				@Override
				public void onNext(DiffUtil.DiffResult diffResult) {
					diffResult.dispatchUpdatesTo(AllSubChannelAdapter.this);
				}
			};
			// The diff is computed right here on the calling thread with move detection on, and
			// the callback is given mDataSource itself, so this must finish before the list is
			// cleared and refilled below.
			final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new SubChannelDiffCallBack(mDataSource, newSource), true);
			// Subscribing runs doOnSubscribe first, swapping in the new items, and the precomputed
			// result is then dispatched to the adapter on the main thread, so the notifications
			// fire when the list already matches them.
			Observable.just(result)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(() -> {
					mDataSource.clear();
					mDataSource.addAll(newSource);
				})
				.subscribe(subscriber);
		}
	}

	public void addData(List<Subchannel> source) {
		if (source != null) {
			int oldSize = mDataSource.size();
			mDataSource.addAll(source);
			// Insertion starts one past the old size because of the header: with 5 old and 3 new
			// items, positions 6 to 8 are inserted.
			notifyItemRangeInserted(oldSize + 1, source.size());
		}
	}

	public class TitleHolder extends RecyclerView.ViewHolder {
		ListitemChannelTitleBinding binding;

		public TitleHolder(View itemView) {
			super(itemView);
			binding = DataBindingUtil.bind(itemView);
		}

		public void bind(String siteName, String engCode) {
			binding.setTitle(siteName);
			binding.setDesc(engCode);
		}
	}

	public class ChannelHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ListitemSubscribeBinding binding;

		public ChannelHolder(View itemView) {
			super(itemView);
			binding = DataBindingUtil.bind(itemView);
			// The isNew view is hidden for every row when the holder is created, before any data
			// is bound.
			binding.isNew.setVisibility(View.GONE);
			binding.setClick(this);
			// Each holder gets its own selector built from theme colors, so drawable state is not
			// shared between rows.
			binding.subscribe.setBackground(getSelectorDrawableAttr());
		}

		@Override
		public void onClick(View v) {
			// The binding routes clicks here; the row content opens the detail and the subscribe
			// view starts a subscription change.
			if (v == binding.content) {
				detail();
			} else if (v == binding.subscribe) {
				subscribe();
			}
		}

		private void detail() {
			if (mItemClickListener != null) {
				// The layout position minus one converts the row position to the data index, as
				// elsewhere in the class.
				mItemClickListener.detail(mDataSource.get(getLayoutPosition() - 1));
			}
			Subchannel subchannel = mDataSource.get(getLayoutPosition() - 1);
			// After the listener has been called, opening a row clears its online flag and redraws
			// only that row.
			if (subchannel.isOnlinestatus()) {
				subchannel.setOnlinestatus(false);
				notifyItemChanged(getLayoutPosition());
			}
		}

		private void subscribe() {
			if (mItemClickListener != null) {
				Subchannel subchannel = mDataSource.get(getLayoutPosition() - 1);
				// Passes the current state, not the wanted one; the stored flag stays unchanged
				// until onSubscribeChannel, onUnsubscribeChannel or changeSubscribeStatus is
				// called.
				mItemClickListener.subscribe(subchannel.getId(), subchannel.isChannelsub(),
					getLayoutPosition());
			}
		}

		public void bind(Subchannel subchannel) {
			binding.setName(subchannel.getName());
			binding.setOnline(subchannel.isOnlinestatus());
			binding.setSubscribed(subchannel.isChannelsub());
			GlideUtils.getInstance().LoadContextBitmap(context, subchannel.getImage(),
				binding.icon, R.mipmap.icon_no_photo_home, R.mipmap.icon_no_photo_home, null);
		}

		/**
		 * Each key updates one bound field, "KEY_ID" rebinds everything and stops, and unlisted
		 * keys are ignored; for ["KEY_NAME", "KEY_IMAGE"] the name is set and the icon reloaded,
		 * while the subscribed and online flags keep their bound values.
		 */
		public void update(List<String> changeFields, Subchannel subchannel) {
			for (String key : changeFields) {
				switch (key) {
					case "KEY_ID":
						bind(subchannel);
						// 已完整绑定，其余字段无需再处理
						return;
					case "KEY_CHANNELSUB":
						binding.setSubscribed(subchannel.isChannelsub());
						break;
					case "KEY_ONLINESTAUTS":
						binding.setOnline(subchannel.isOnlinestatus());
						break;
					case "KEY_NAME":
						binding.setName(subchannel.getName());
						break;
					case "KEY_IMAGE":
						GlideUtils.getInstance().LoadContextBitmap(context, subchannel.getImage(),
							binding.icon, R.mipmap.icon_no_photo_home,
							R.mipmap.icon_no_photo_home, null);
						break;
				}
			}
		}
	}

	/**
	 * 将该频道标记为已订阅
	 *
	 * @param position 列表中的位置（含标题项）
	 */
	public void onSubscribeChannel(int position) {
		// Accepts adapter positions 1 through the data size; the header at 0 and anything past the
		// end are ignored, so with 4 channels only 1 to 4 act.
		if (position < 1 || position > mDataSource.size()) {
			return;
		}
		mDataSource.get(position - 1).setChannelsub(true);
		notifyItemChanged(position);
	}

	public void onUnsubscribeChannel(int position) {
		// Same position rules as onSubscribeChannel, clearing the subscribed flag instead.
		if (position < 1 || position > mDataSource.size()) {
			return;
		}
		mDataSource.get(position - 1).setChannelsub(false);
		notifyItemChanged(position);
	}

	public void onRemoveStatusChannel(int position) {
		if (position < 1 || position > mDataSource.size()) {
			return;
		}
		// Clears the online flag as detail does, but on the caller's request, with the same
		// position rules.
		mDataSource.get(position - 1).setOnlinestatus(false);
		notifyItemChanged(position);
	}

	public void changeSubscribeStatus(String channelId, boolean isSubscribe) {
		// Stops at the first channel whose id matches, and nothing changes if none does; the data
		// index plus one gives the adapter position the subscribe methods expect.
		for (Subchannel subchannel : mDataSource) {
			if (channelId.equals(subchannel.getId())) {
				int position = mDataSource.indexOf(subchannel);
				if (isSubscribe) {
					onSubscribeChannel(position + 1);
				} else {
					onUnsubscribeChannel(position + 1);
				}
				break;
			}
		}
	}

	/**
	 * @param checkedState 选择状态
	 * @return Drawable
	 */
	private GradientDrawable getShapeDrawableAttr(boolean checkedState) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.RECTANGLE);
		TypedValue back = new TypedValue();
		TypedValue checked = new TypedValue();
		// Both attributes are resolved through the current theme with references followed, and
		// their data is used directly as the fill color.
		context.getTheme().resolveAttribute(R.attr.colorPrimary, back, true);
		context.getTheme().resolveAttribute(R.attr.text_gray_deep_less, checked, true);

		if (checkedState) {
			// The checked state uses the gray attribute and the unchecked state uses the primary
			// color.
			shape.setColor(checked.data);
		} else {
			shape.setColor(back.data);
		}
		// The radius is given in pixels.
		shape.setCornerRadius(4);
		return shape;
	}

	/**
	 * 实例化选择器Drawable
	 *
	 * @return StateListDrawable
	 */
	private StateListDrawable getSelectorDrawableAttr() {
		StateListDrawable selector = new StateListDrawable();
		// A state list uses the first matching entry, and every state set either lacks or has
		// state_checked, so exactly one of these two applies.
		selector.addState(new int[]{-android.R.attr.state_checked}, getShapeDrawableAttr(false));// 未选中
		selector.addState(new int[]{android.R.attr.state_checked}, getShapeDrawableAttr(true));// 选中
		return selector;
	}
}
