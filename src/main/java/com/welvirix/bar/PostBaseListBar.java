/*
 * Builds a post list bar whose header can hold a portal banner and whose footer is a loading-more
 * row, all fed through one PostAdapter. The constructor installs the adapter, picks a portal group
 * from the device language, starts a portal fetch and registers the header, which is only inflated
 * when the adapter first asks for it. Each portal fetch drops up to five leading items and keeps
 * the rest as mBannerData. When the piazza header is enabled, those leading items also become
 * ViewPager pages, and the remainder is bound index-for-index into the holder's image and text
 * lists. Fields such as mFlipperData, mViewList, mBannerData and runOnce carry state between the
 * asynchronous fetch callbacks and later header rebuilds.
 */
package com.welvirix.bar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.adapter.AdvertImagePagerAdapter;
import com.welvirix.adapter.BaseFunctionAdapter;
import com.welvirix.adapter.PostAdapter;
import com.welvirix.app.WelvirixApp;
import com.welvirix.broadcastreceiver.NewMessageCntReceiver;
import com.welvirix.util.DensityUtil;
import com.welvirix.util.HeadPortraitUtil;
import com.welvirix.util.PreferenceUtil;
import com.welvirix.view.component.CirclePageIndicatorB;
import com.midenor.netdisk.ctrl.NetDiskController;
import com.midenor.netdisk.model.Friend;
import com.midenor.netdisk.model.NetdiskMsg;
import com.midenor.netdisk.model.PortalItem;
import com.midenor.netdisk.model.Post;
import com.foxda.models.GroupViewItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import viewpagerindicator.PageIndicator;

public abstract class PostBaseListBar extends ListBar<Post> {

	private static final String TAG = PostBaseListBar.class.getSimpleName();
	private PostAdapter mPostAdapter;
	protected Context mContext;
	private ViewGroup ll_msg_bg;
	private ImageView iv_portrait;

	/**
	 * Latest arguments passed to onNewMessageCntChange, stored even when the message badge view is
	 * null.
	 */
	private int mLastMsgCnt;
	private List<NetdiskMsg> mLastMsgs;

	private View mHeadContentView;
	private PageIndicator mIndicator;
	private LinearLayoutManager mLinearLayoutManager;

	ArrayList<ImageView> mViewList;
	/**
	 * Maps a banner index as a string ("0", "1", ...) to the thumbnail URL last bound at that
	 * index; later binds overwrite earlier entries.
	 */
	private HashMap<String, String> mMap;
	ArrayList<PortalItem> mlist = new ArrayList<PortalItem>();

	ViewHolder mViewHolder;
	int screenWidth;
	List<Friend> mUserData;
	/**
	 * Controls the message badge: when false, onNewMessageCntChange hides it even when the count
	 * is positive.
	 */
	private boolean isShow = true;
	/**
	 * Read when the header is first built, so it must be set through isEnablePiazza(boolean)
	 * before the adapter first requests the header; otherwise ll_banner, mIndicator and the holder
	 * lists stay null.
	 */
	private boolean isEnablePiazza = false;

	/**
	 * Only read when the loading-more row is first inflated, so changing it afterwards does not
	 * alter a row that already exists.
	 */
	public boolean isClickToLoadMore = false;

	TextView tv_loading_more;
	public ProgressBar pb_loading;

	private final String TITLE = "t1";
	private final String L1 = "L1";

	private final String L1RU1B1 = "L1RU1B1";

	private final String L111 = "L111";

	/**
	 * Set the first time the header is requested with piazza enabled, so only that first request
	 * starts a fetch and later requests rebind from mBannerData.
	 */
	boolean runOnce = false;

	/**
	 * Accumulates at most five flipper items across fetches; mViewList holds one ImageView per
	 * entry in the same order, which is what AdvertImagePagerAdapter receives.
	 */
	ArrayList<PortalItem> mFlipperData;
	/**
	 * Portal items left after the leading ones are removed; null until a fetch succeeds, which
	 * setUIData tolerates.
	 */
	ArrayList<PortalItem> mBannerData;

	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	public PostBaseListBar(Context ct) {

		super(ct);

		// The fallback only affects mContext and the adapter; super(ct) has already received the
		// argument as given.
		if (ct == null) {
			ct = WelvirixApp.getInstance();
		}
		mContext = ct;
		getLv_list().getRefreshableView().setDivider(mContext.getResources().getDrawable(R.drawable.divider));

		mPostAdapter = new PostAdapter(ct);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();

		mFlipperData = new ArrayList<>();

		setListAdapter(mPostAdapter);

		mMap = new HashMap<>();
		// Group 1 is requested for a Chinese-language locale and group 2 for any other; the field
		// is declared further down but assigned here before the first fetch uses it.
		if (Locale.CHINESE.getLanguage().equals(mContext.getResources().getConfiguration().locale.getLanguage())) {
			mGroupId = 1;
		} else {
			mGroupId = 2;
		}

		// This early fetch has no view holder yet, so it uses the single-argument overload that
		// just discards the leading items before caching the rest.
		WelvirixApp.getInstance().getNetdiskController().findPortalItemList(true, mGroupId, new NetDiskController.OnFindPortalItemListListener() {

			@Override
			public void onListRes(int errCode, ArrayList<PortalItem> list) {
				if (errCode == 1) {
					tempRemove5Portal(list);
					mBannerData = list;
				}
			}
		});

		// The adapter calls this for the footer row; initLoadingMoreUi only configures a newly
		// inflated view and returns a recycled one unchanged.
		mPostAdapter.setLoadingMoreView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return initLoadingMoreUi(convertView);
			}
		});

		// Only registers a view provider; no header views are inflated until the adapter asks for
		// them.
		addTopBanner();

	}

	public void setPostFuncListner(PostAdapter.OnFuncClickListener ls) {
		mPostAdapter.setOnFuncClickListener(ls);
	}

	public void clearLastData() {
		mPostAdapter.clearLastData();

	}

	public View getLastClickShotView() {
		return mPostAdapter.getLastClickShotView();
	}

	public Post getLastClickPost() {
		return mPostAdapter.getLastClickPost();
	}

	public void setIsClickLoadMore(boolean flag) {
		isClickToLoadMore = flag;
	}

	@Override
	public void refreshAllData() {
		NewMessageCntReceiver.getInstance().detectNewMessage();
		if (mViewHolder != null) {
			refreshHeadData(mViewHolder);
		}
		super.refreshAllData(false);
	}

	public void setFollowingEnable(boolean value) {
		mPostAdapter.setFollowingEnable(value);
	}

	public void setTitleNamedata(String name) {
		if (name != null)
			mPostAdapter.setData(name);
	}

	// Takes up to five leading items off the list and builds flipper image views for them.
	private void tempRemove5Portal(ArrayList<PortalItem> list, ViewHolder vh) {

		// Loop step 1: each of up to five leading items is always removed from the list, but it
		// only becomes a flipper page while mFlipperData is below five. For example, a second
		// fetch after five pages exist removes five more items and adds no pages.
		if (mViewList == null) {
			mViewList = new ArrayList<ImageView>();
		}
		for (int i = 0; i < 5; i++) {
			if (list.size() == 0) {
				break;
			}
			PortalItem mPortalItem = list.remove(0);
			if (mFlipperData.size() != 5) {
				mFlipperData.add(mPortalItem);

				ImageView iv = new ImageView(mContext);
				iv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				String thumbUrl = WelvirixApp.getInstance().getHostInfo().getNETDISK_BASE() + mPortalItem.thumbnailUrl;
				// The cache id joins the host, the item's modify timestamp and "Banner", so it
				// changes whenever the item's modify time changes.
				String thumbCacheId = WelvirixApp.getInstance().getHostInfo().getNETDISK_BASE() + mPortalItem.modifyTimeInTimeStamp + "Banner";
				WelvirixApp.getInstance().getImageLoader().bind(iv, thumbUrl, R.drawable.p_default_thumb, thumbCacheId, thumbCacheId, false, null);
				mViewList.add(iv);

			}

		}
		// Loop step 2: the pager is only rebuilt when at least one page exists; vh.ll_banner and
		// mIndicator are set in initPiazzaView only when piazza is enabled.
		if (mViewList == null || mViewList.size() <= 0) {

		} else {
			ViewPager pager = (ViewPager) vh.ll_banner.findViewById(R.id.vp_banner);
			pager.setAdapter(new AdvertImagePagerAdapter(mContext, mFlipperData, mViewList));
			mIndicator.setViewPager(pager);
		}

	}

	/**
	 * Removes up to five leading items without building views, e.g. a list of 7 keeps its last 2
	 * and a list of 3 becomes empty.
	 */
	private void tempRemove5Portal(ArrayList<PortalItem> list) {
		for (int i = 0; i < 5; i++) {
			if (list.size() > 0) {
				list.remove(0);
			}

		}

	}

	/**
	 * The holder is stored as the header view's tag, which is how addTopBanner's provider finds it
	 * on each call.
	 */
	public void initBannerView() {
		ViewHolder viewHolder = new ViewHolder();
		mHeadContentView = LayoutInflater.from(mContext).inflate(R.layout.bar_new_message_cnt, null);
		viewHolder.ll_piazza = ((ViewGroup) mHeadContentView.findViewById(R.id.ll_piazza));

		if (isEnablePiazza) {
			viewHolder.ll_piazza.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ll_piazza.setVisibility(View.GONE);
		}

		initPiazzaView(mHeadContentView, viewHolder);
		mHeadContentView.setTag(viewHolder);
	}

	/**
	 * this(ct) registers both providers before the flag is assigned, but they read it lazily, so
	 * the loading row still sees the value set here.
	 */
	public PostBaseListBar(Context ct, boolean isClickToLoadMore) {
		this(ct);
		this.isClickToLoadMore = isClickToLoadMore;
	}

	public void addNextBanner() {

		final View twoImageview = LayoutInflater.from(mContext).inflate(R.layout.layout_two_banner, null);
		final ImageView view = (ImageView) twoImageview.findViewById(R.id.iv_banner_1);
		final ImageView view1 = (ImageView) twoImageview.findViewById(R.id.iv_banner_2);
		// The provider returns the same inflated instance on every call and ignores convertView.
		addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView, ViewGroup parent) {
				return twoImageview;
			}
		});
	}

	public void addTopBanner() {

		addHeaderView(new BaseFunctionAdapter.OnGetViewListener() {

			@Override
			public View onGetView(int position, View convertView, final ViewGroup parent) {
				// The header is created lazily and then reused, so mHeadContentView and its tagged
				// holder persist for the bar's lifetime.
				if (mHeadContentView == null) {
					initBannerView();
				}

				final ViewHolder holder = (ViewHolder) mHeadContentView.getTag();

				if (isEnablePiazza) {
					// runOnce is set right away, before the asynchronous result arrives, so a
					// second request in between rebinds whatever mBannerData holds, possibly the
					// constructor fetch's result or null.
					if (!runOnce) {
						if (holder.viewList != null) {
							WelvirixApp.getInstance().getNetdiskController().findPortalItemList(true, mGroupId, new NetDiskController.OnFindPortalItemListListener() {
								@Override
								public void onListRes(int errCode, ArrayList<PortalItem> list) {
									if (errCode == 1 && list != null) {
										tempRemove5Portal(list, holder);
										mBannerData = list;
										if (list.size() > 0) {
											for (int i = 0; i < list.size(); i++) {
												// Items beyond the holder's view count are skipped,
												// so a short viewList limits how many banner slots
												// get bound.
												if (i < holder.viewList.size()) {
													String thumbUrl = WelvirixApp.getInstance().getHostInfo().getNETDISK_API() + list.get(i).thumbnailUrl;
													mMap.put("" + i, thumbUrl);
													String thumbCacheId = WelvirixApp.getInstance().getHostInfo().getNETDISK_API() + list.get(i).modifyTimeInTimeStamp + "Banner";
													WelvirixApp.getInstance().getImageLoader().bind(holder.viewList.get(i), thumbUrl, R.drawable.p_default_thumb, thumbCacheId, thumbCacheId, false, null);
													holder.viewList.get(i).setTag(list.get(i));
													holder.textViewList.get(i).setText("" + list.get(i).name);
													holder.viewList.get(i).setOnClickListener(click);
												}

											}
										}

									}
								}
							});
						}
						runOnce = true;
					} else {
						setUIData(holder, mBannerData, null);
					}
				}

				return mHeadContentView;
			}
		});
	}

	public void shouldShowHeaderView(boolean value) {
		isShow = value;
	}

	public void isEnablePiazza(boolean value) {
		this.isEnablePiazza = value;
	}

	private void initPiazzaView(View view, ViewHolder viewHolder) {
		if (isEnablePiazza) {

			viewHolder.ll_banner = ((ViewGroup) view.findViewById(R.id.ll_banner));
			mIndicator = (CirclePageIndicatorB) view.findViewById(R.id.indicator);

			if (mLinearLayoutManager == null) {
				mLinearLayoutManager = new LinearLayoutManager(mContext);
			}

			mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

			viewHolder.viewList = new ArrayList<ImageView>();

			viewHolder.textViewList = new ArrayList<TextView>();

			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getWidth();
			viewHolder.ll_banner.getLayoutParams().height = (DensityUtil.dip2px(mContext, 150));

		}

	}

	private View initLoadingMoreUi(View convertView) {
		// Views are set up only on inflation; tv_loading_more and pb_loading then point at the
		// most recently inflated row.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_loading_more, null);
			tv_loading_more = (TextView) convertView.findViewById(R.id.tv_loading_more);
			String items_loading = mContext.getString(R.string.loading);
			pb_loading = (ProgressBar) convertView.findViewById(R.id.pb_loading);
			if (isClickToLoadMore) {
				items_loading = mContext.getString(R.string.click_load);
				pb_loading.setVisibility(View.GONE);
				// In click-to-load mode the spinner stays hidden until the text is tapped, which
				// shows it and asks for the next page.
				tv_loading_more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pb_loading.setVisibility(View.VISIBLE);
						requestMoreData();
					}
				});
			}
			tv_loading_more.setText(items_loading);
		}
		return convertView;
	}

	private int mGroupId;

	public void onNewMessageCntChange(List<NetdiskMsg> msg, int msgCount) {
		mLastMsgs = msg;
		mLastMsgCnt = msgCount;
		if (ll_msg_bg != null) {
			// Zero or a negative count hides the badge; a positive count requires msg to have at
			// least one element, since its first message is read.
			if (msgCount <= 0) {
				ll_msg_bg.setVisibility(View.GONE);
			} else {
				NetdiskMsg lastMsg = msg.get(0);
				ll_msg_bg.setVisibility(View.VISIBLE);
				if (!isShow) {
					ll_msg_bg.setVisibility(View.GONE);
				} else {
					ll_msg_bg.setVisibility(View.VISIBLE);
				}

				// A user id of -1 means no user, so the default head drawable is shown instead of
				// loading a portrait.
				if (lastMsg.getMainlyUserId(0) != -1) {
					String portraitUrl = HeadPortraitUtil.getPublicURL("" + lastMsg.getMainlyUserId(0), "");
					WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait, portraitUrl, R.drawable.p_post_head, -1, -1, -1, null, false, true);
				} else {
					iv_portrait.setImageResource(R.drawable.p_post_head);
				}
				String.format(Locale.getDefault(), mContext.getString(R.string.new_message), msgCount);
			}

		}
	}

	public void setUserList(List<Friend> list) {
		mUserData = list;
		// Null or empty input is replaced by an empty list, so the loop below simply does nothing.
		if (mUserData == null || mUserData.size() == 0) {
			mUserData = new ArrayList<Friend>();
		}
		int maxNum = mContext.getResources().getInteger(R.integer.num_simple_userinfo);
		WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = mWm.getDefaultDisplay().getWidth();
		int totalUseWidth = screenWidth;
		// The integer resource must be positive. For example, a 1080px screen with 5 slots gives
		// 216px items with 210px portraits, and at most 5 users are laid out.
		int itemWidth = totalUseWidth / maxNum;
		for (int i = 0; i < mUserData.size() && i < maxNum; i++) {
			Friend info = mUserData.get(i);
			final View view = LayoutInflater.from(mContext).inflate(R.layout.item_simple_userinfo, null);
			ImageView iv_portrait = (ImageView) view.findViewById(R.id.iv_portrait);
			TextView tv_owner = (TextView) view.findViewById(R.id.tv_owner);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(params);
			ViewGroup.LayoutParams params2 = iv_portrait.getLayoutParams();
			params2.width = itemWidth - 6;
			iv_portrait.setLayoutParams(params2);
			String portraitUrl = HeadPortraitUtil.getPublicURL("" + info.getId(), info.getAvatarPicHash());
			WelvirixApp.getInstance().getImageLoader().bind(null, iv_portrait, portraitUrl, R.drawable.p_post_head, -1, -1, -1, null, false, true);
			tv_owner.setText(info.getUserName());
		}
	}

	private void initBanner(ArrayList<PortalItem> list, ViewGroup vg) {
		List<GroupViewItem> uiList = genUiList(list);
		PortalItem curViewItem = new PortalItem();
	}

	public List<GroupViewItem> genUiList(List<PortalItem> list) {
		// Walks styles in insertion order: L1 takes one item, the title adds a marker without
		// consuming an item, and L1RU1B1 and L111 take up to three items each, all advancing the
		// shared cursor p.
		Map<String, Integer> style = new LinkedHashMap<String, Integer>();
		style.put(L1, 1);
		style.put(TITLE, 1);
		style.put(L1RU1B1, 3);
		style.put(L111, 3);
		List<GroupViewItem> newList = new ArrayList<GroupViewItem>();
		Iterator<Map.Entry<String, Integer>> iterator = style.entrySet().iterator();
		// Trace with 10 items: item 0 as L1, a title, items 1–3 as L1RU1B1, items 4–6 as L111, and
		// items 7–9 unused. An empty list yields no entries, not even the title, because the inner
		// loop never runs.
		int p = 0;
		while (iterator.hasNext()) {
			Map.Entry<String, Integer> entry = iterator.next();
			String key = entry.getKey();
			int count = 0;
			for (int i = p; i < list.size(); i++) {
				GroupViewItem curViewItemStacks;
				PortalItem org_item = list.get(i);
				if (key.equals(TITLE)) {
					GroupViewItem viewItem = new GroupViewItem();
					viewItem.type = 1;
					viewItem.view_type = TITLE;
					newList.add(viewItem);
					break;
				} else if (key.equals(L1)) {
					curViewItemStacks = new GroupViewItem(org_item, L1);
					newList.add(curViewItemStacks);
					p = i + 1;
					break;

				} else if (key.equals(L1RU1B1)) {
					curViewItemStacks = new GroupViewItem(org_item, L1RU1B1);
					newList.add(curViewItemStacks);
					p = i + 1;
					// count goes 0 then 1 then reaches 2 on the third item, so each multi-item
					// style stops after three items; the map's integer values are not what limits
					// it.
					if (count == 2) {
						break;
					}
					count++;
				} else if (key.equals(L111)) {
					curViewItemStacks = new GroupViewItem(org_item, L111);
					newList.add(curViewItemStacks);
					p = i + 1;
					if (count == 2) {
						break;
					}
					count++;
				}
			}
		}

		return newList;
	}

	private void setTagView(ViewHolder viewHolder, ArrayList<PortalItem> mlist) {
		for (int i = 0; i < mlist.size() && i < viewHolder.tagNewList.size(); i++) {
			// A stored true under the item's object id hides its "new" tag; an absent key defaults
			// to false, so the tag shows.
			if (PreferenceUtil.getBoolean("" + (mlist.get(i).getObjectId()), false)) {
				viewHolder.tagNewList.get(i).setVisibility(View.GONE);
			} else {
				viewHolder.tagNewList.get(i).setVisibility(View.VISIBLE);
			}
		}
	}

	private void refreshHeadData(final ViewHolder viewHolder) {
		// Only runs once initPiazzaView has created the holder lists, which requires piazza to be
		// enabled; the result is bound the same way as in addTopBanner's first fetch.
		if (viewHolder.viewList != null) {
			WelvirixApp.getInstance().getNetdiskController().findPortalItemList(true, mGroupId, new NetDiskController.OnFindPortalItemListListener() {
				@Override
				public void onListRes(int errCode, ArrayList<PortalItem> list) {
					if (errCode == 1 && list != null) {
						tempRemove5Portal(list, viewHolder);
						mBannerData = list;
						if (list.size() > 0) {
							for (int i = 0; i < list.size(); i++) {
								if (i < viewHolder.viewList.size()) {
									String thumbUrl = WelvirixApp.getInstance().getHostInfo().getNETDISK_API() + list.get(i).thumbnailUrl;
									mMap.put("" + i, thumbUrl);
									String thumbCacheId = WelvirixApp.getInstance().getHostInfo().getNETDISK_API() + list.get(i).modifyTimeInTimeStamp + "Banner";
									WelvirixApp.getInstance().getImageLoader().bind(viewHolder.viewList.get(i), thumbUrl, R.drawable.p_default_thumb, thumbCacheId, thumbCacheId, false, null);
									viewHolder.viewList.get(i).setTag(list.get(i));
									viewHolder.textViewList.get(i).setText("" + list.get(i).name);
									viewHolder.viewList.get(i).setOnClickListener(click);
								}

							}
						}

					}
				}
			});
		}

	}

	private void setUIData(ViewHolder viewHolder, ArrayList<PortalItem> list, List<Friend> flist) {

		if (list != null && list.size() > 0) {

			for (int i = 0; i < list.size(); i++) {
				// Binds list item i to slot i, tagging each image with its PortalItem so a click
				// handler can read it back.
				if (i < viewHolder.viewList.size()) {
					String thumbUrl = WelvirixApp.getInstance().getHostInfo().getNETDISK_API() + list.get(i).thumbnailUrl;
					mMap.put("" + i, thumbUrl);
					String thumbCacheId = WelvirixApp.getInstance().getHostInfo().getNETDISK_API() + list.get(i).modifyTimeInTimeStamp + "Banner";

					WelvirixApp.getInstance().getImageLoader().bind(viewHolder.viewList.get(i), thumbUrl, R.drawable.p_default_thumb, thumbCacheId, thumbCacheId, false, null);
					viewHolder.viewList.get(i).setTag(list.get(i));
					viewHolder.textViewList.get(i).setText("" + list.get(i).name);

					viewHolder.viewList.get(i).setOnClickListener(click);
				}

			}
		}
	}

	/**
	 * Per-header view references: the lists are created only when piazza is enabled, and index i
	 * in viewList pairs with index i in textViewList.
	 */
	protected class ViewHolder {
		ViewGroup ll_piazza;

		ViewGroup ll_banner;

		ArrayList<ImageView> viewList;
		ArrayList<ImageView> tagNewList;

		ArrayList<TextView> textViewList;
	}

}
