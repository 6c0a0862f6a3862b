/*
 * Lists the signed-in user's system messages page by page and lets the user open, swipe-delete or
 * clear them. It also reloads the list after a message detail screen reports back. Every server
 * request goes through httpResult, and each reply comes back to the handler under its request
 * code: message pages go to showMessage, while delete, clear and dialog results are handled in
 * place. mMessageItems and the adapter hold the same rows in the same order, so each removal or
 * clear is applied to both. Requests are sent only while an access token is set.
 */
package com.zenralix.stc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.adapter.SysMessAdapter;
import com.zenralix.stc.bean.SysMessAdapterBean;
import com.zenralix.stc.bean.SysMessBean;
import com.zenralix.stc.entry.BaseEntry;
import com.zenralix.stc.entry.MessageEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.StringUtils;
import com.zenralix.stc.view.MySwipeList;
import com.zenralix.stc.view.SlideView;

import java.util.ArrayList;

public class MsgCenterActivity extends BaseActivity implements SlideView.OnSlideListener {

	/**
	 * Built in init with the handler, so each request it sends answers through handleMessage with
	 * the request code it was given.
	 */
	private HttpResult httpResult = null;

	@AbIocView(id = R.id.sys_mess_list)
	private MySwipeList message_list;
	@AbIocView(id = R.id.rl_no_message)
	private RelativeLayout no_message;
	private SysMessAdapter sysMessAdapter = null;
	/**
	 * The row currently slid open; onSlide shrinks it when a different row slides, so only one row
	 * stays open at a time.
	 */
	private SlideView mLastSlideViewWithStatusOn = null;
	/**
	 * Message beans backing the list rows. Index i here matches row i in the adapter, and the ids
	 * for delete, read and detail calls are taken from it.
	 */
	private ArrayList<SysMessBean> mMessageItems = new ArrayList<SysMessBean>();

	@AbIocView(id = R.id.tv_activity_title)
	private TextView tv_head_name;
	@AbIocView(click = "onClick", id = R.id.iv_back)
	private ImageView iv_back;

	@AbIocView(click = "onClick", id = R.id.tv_head_right)
	private TextView tv_delete_all;

	/**
	 * Total message count last reported by the server; pull-to-load stays enabled while it exceeds
	 * the number of loaded rows.
	 */
	private int total = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_manager);
		init();

		// Loads the first page; the rows appear only when the reply reaches the handler.
		getSystemMess(1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		httpResult = null;
		sysMessAdapter = null;
		mLastSlideViewWithStatusOn = null;
		mMessageItems = null;
	}

	protected void init() {
		super.init();
		tv_head_name.setText(R.string.center_sys_mess);
		tv_delete_all.setText(R.string.mess_clear);

		httpResult = new HttpResult(this, handler, "");
		sysMessAdapter = new SysMessAdapter(this, this);
		message_list.setAdapter(sysMessAdapter);
		message_list.setType(0);
		initPullListView(message_list);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.tv_head_right:
			// The confirm dialog is offered only when there is something to clear; its confirm
			// comes back to the handler as AppUtils.DIALOG_POSITIVE.
			if (mMessageItems.size() > 0) {
				AppUtils.showMessageDialog(MsgCenterActivity.this, handler,
						"确定清空全部系统消息？", "确定", "取消");
			}
			break;

		case R.id.holder:
			// List positions run one ahead of mMessageItems, so position 1 maps to index 0. A view
			// at position 0 gives -1 and is ignored, and a view the list cannot find gives -2,
			// which isPosOutOf rejects.
			int position = message_list.getPositionForView(v) - 1;
			if (position == -1) {
				return;
			}
			if (isPosOutOf(position))
				return;

			// The delete request is sent and the row removed at once, without waiting for the
			// reply; the reply only shows its message text.
			userDeleteMess("" + mMessageItems.get(position).getId());

			mMessageItems.remove(position);
			sysMessAdapter.delete(position);
			// Removing the last message closes the screen instead of showing the empty-state
			// layout.
			if (mMessageItems.size() <= 0) {
				finish();
			}
			break;
		}
	}

	@Override
	public void onSlide(View view, int status) {
		// Shrinks the previously open row when a different row reports a slide, whatever the new
		// row's status.
		if (mLastSlideViewWithStatusOn != null
				&& mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		// status 2: the item has been slid open
		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
			return;
		}
	}

	/**
	 * Created as a field on the main thread, so replies run on its looper and can touch views
	 * directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			BaseEntry baseEntry = null;
			switch (msg.what) {
			case HttpContast.URL_SYS_MESS:
				// A page that arrives after onDestroy finds the lists nulled and is dropped.
				if (mMessageItems != null) {
					showMessage(msg);
				}
				break;
			case HttpContast.URL_DELETE_MESS:
			case HttpContast.URL_CLEAR_MESS:
			case AppUtils.DIALOG_POSITIVE:
				if (msg.what != AppUtils.DIALOG_POSITIVE) {
					baseEntry = (BaseEntry) msg.obj;
					if (baseEntry != null) {
						AppUtils.showToast(context, baseEntry.getMsg());

						if (baseEntry.getStates() == -1011) {
							AppUtils.showToast(context, "您的账号已在其他设备上登录，请重新登录");
							AppUtils.userLogin(context);
						}
					}
				}
				// a single deleted message does not clear the list, and the clear reply (31)
				// arrives after the screen has closed
				if (msg.what != AppUtils.DIALOG_POSITIVE) {
					break;
				}
				// 255 (the dialog's confirm) sends the clear request, empties both lists and
				// closes the screen.
				userClearMess();
				sysMessAdapter.clear();
				mMessageItems.clear();
				finish();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * On success, appends the page's beans to mMessageItems and passes adapter beans for the same
	 * page to the adapter, then toggles the empty-state layout and pull-to-load. Example: with
	 * total 25 and 10 rows loaded, pull-to-load stays on; after 25 rows it turns off.
	 */
	private void showMessage(Message msg) {
		ArrayList<Object> myList = null;
		MessageEntry messEntry = (MessageEntry) msg.obj;
		if (messEntry.isSuccess()) {
			if (messEntry.getTotal() > 0) {
				total = messEntry.getTotal();
				SysMessBean[] messageBean = messEntry.getAppMessages();
				if (messageBean != null && messageBean.length > 0) {
					myList = new ArrayList<Object>();
					for (SysMessBean mbean : messageBean) {
						mMessageItems.add(mbean);
						SysMessAdapterBean messAdapter = new SysMessAdapterBean(
								mbean.getId(), mbean.getTitle(), mbean
										.getContent(), mbean.getReceiverRead(),
								mbean.getCreateDate());
						myList.add(messAdapter);
					}

					if (sysMessAdapter != null) {
						sysMessAdapter.setList(myList);
					}
					tv_delete_all.setVisibility(View.VISIBLE);
					no_message.setVisibility(View.GONE);
					message_list.setVisibility(View.VISIBLE);
				}
			} else {
				tv_delete_all.setVisibility(View.GONE);
				no_message.setVisibility(View.VISIBLE);
				message_list.setVisibility(View.GONE);
			}

			if (total > mMessageItems.size()) {
				message_list.setPullLoadEnable(true);
			} else {
				message_list.setPullLoadEnable(false);
			}

		} else {

			// The error toast is skipped while no rows are loaded.
			if(mMessageItems.size()>0){
				AppUtils.showToast(context, messEntry.getMsg());
			}

			// Status -1011 sends the user to log in again, as in the handler.
			if (messEntry.getStates() == -1011) {
				AppUtils.userLogin(context);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Same one-row offset as the holder click: position 1 is the first message.
		position = position - 1;

		if (isPosOutOf(position))
			return;

		SysMessBean systemBean = mMessageItems.get(position);
		// Only unread messages trigger the mark-as-read request.
		if (!systemBean.getReceiverRead()) {
			userLooked("" + mMessageItems.get(position).getId());
		}
		// Request code 1 ties the result to onActivityResult, which reloads the list when the
		// detail screen returns RESULT_OK.
		startActivityForResult(new Intent(this, MessDeatilActivity.class)
				.putExtra("mess_bean", mMessageItems.get(position)), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Restarts from page 1 with both lists emptied, because showMessage only appends
				// and old rows would otherwise stay.
				pageNumber = 1;
				mMessageItems.clear();
				sysMessAdapter.clear();
				getSystemMess(1);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// Both lists are emptied before the fetch because showMessage appends; the page fetched is
		// whatever pageNumber holds after super.onRefresh.
		mMessageItems.clear();
		sysMessAdapter.clear();
		getSystemMess(pageNumber);
		// The refresh indicator stops as soon as the request is issued, not when the page arrives.
		message_list.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		// Fetches pageNumber as left by super.onLoadMore and appends the reply to the loaded rows.
		getSystemMess(pageNumber);
		message_list.stopLoadMore();
	}

	/**
	 * True for any index mMessageItems cannot serve: with 3 items, -1 and 3 are out and 0 to 2 are
	 * in.
	 */
	private boolean isPosOutOf(int positon) {
		if (mMessageItems.size() <= positon || positon < 0) {
			return true;
		}
		return false;
	}

	private void getSystemMess(int pageNumber) {
		if (hasToken()) {
			httpResult.getSystemMess(HttpContast.URL_SYS_MESS, MyContast.accessToken, "" + pageNumber);
		}
	}

	private void userLooked(String messIds) {
		if (hasToken()) {
			httpResult.userLooked(HttpContast.URL_LOOKED_MESS, MyContast.accessToken, messIds);
		}
	}

	private void userDeleteMess(String messIds) {
		if (hasToken()) {
			httpResult.userDeleteMess(HttpContast.URL_DELETE_MESS, MyContast.accessToken, messIds);
		}
	}

	private void userClearMess() {
		if (hasToken()) {
			httpResult.userClearMess(HttpContast.URL_CLEAR_MESS, MyContast.accessToken);
		}
	}

	/**
	 * Every request method here silently skips its call when this is false, so nothing reaches the
	 * handler.
	 */
	private boolean hasToken() {
		return !StringUtils.isNull(MyContast.accessToken);
	}
}
