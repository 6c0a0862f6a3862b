/*
 * Shared UI and session helpers for the app's activities. The dialog helpers report user choices
 * by posting Messages to the caller's Handler with the DIALOG_* codes as Message.what, so the
 * caller's handleMessage has to switch on those codes. Login state lives in two places:
 * preferences written through OprationSp, and the static fields of MyContast. userLogin clears
 * both before opening LoginActivity. Two static fields, a shared toast and the last back-press
 * time, persist across calls for the life of the process.
 */
package com.zenralix.stc.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullListView;
import com.zenralix.stc.R;
import com.zenralix.stc.activity.LoginActivity;
import com.zenralix.stc.application.StcApplication;
import com.zenralix.stc.bean.MemberBean;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.view.DateDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class AppUtils {

	/**
	 * Message.what codes posted by the dialog helpers; they must stay distinct from any other what
	 * values that the receiving Handler handles.
	 */
	public static final int DIALOG_LIST = 254;
	public static final int DIALOG_POSITIVE = 255;
	public static final int DIALOG_NEGATIVE = 256;
	public static final int DIALOG_BORN_DATE_CHANGE = 253;
	public static final int DIALOG_PAY_DATE_CHANGE = 252;

	/**
	 * Reused by showToast so that a new message replaces the one on screen instead of queuing
	 * behind it.
	 */
	private static Toast toast = null;
	/**
	 * Time of the last back press that showed the exit prompt, in epoch milliseconds; 0 means no
	 * press is pending.
	 */
	private static long exitTime = 0;

	/**
	 * Positive posts DIALOG_POSITIVE and negative posts DIALOG_NEGATIVE, with no arguments, so a
	 * Handler that serves several of these dialogs must tell them apart by its own state. Either
	 * button also dismisses the dialog.
	 */
	public static void showMessageDialog(Context context,
			final Handler handler, String info, String positive, String negative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context, AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflated with a null parent because the builder attaches the view itself through
		// setView.
		View view = layoutInflater.inflate(R.layout.item_dialog, null);
		TextView tv = (TextView) view.findViewById(R.id.dialog_text);
		tv.setText(info);
		builder.setView(view);
		builder.setPositiveButton(positive,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						handler.sendEmptyMessage(AppUtils.DIALOG_POSITIVE);

					}
				});
		builder.setNegativeButton(negative,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						handler.sendEmptyMessage(AppUtils.DIALOG_NEGATIVE);

					}
				});
		AlertDialog nameDialog = builder.create();
		nameDialog.show();
	}

	/**
	 * Only DIALOG_POSITIVE is ever posted; closing the dialog with back sends nothing, because no
	 * cancel listener is set.
	 */
	public static void showMessageDialog(Context context,
			final Handler handler, String info, String positive) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context, AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.item_dialog, null);
		TextView tv = (TextView) view.findViewById(R.id.dialog_text);
		tv.setText(info);
		builder.setView(view);
		builder.setPositiveButton(positive,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						handler.sendEmptyMessage(AppUtils.DIALOG_POSITIVE);

					}
				});
		AlertDialog nameDialog = builder.create();
		nameDialog.show();
	}

	/**
	 * Unlike the untitled two-button form, the negative button here only closes the dialog and
	 * posts nothing.
	 */
	public static void showMessageTitleDialog(Context context,
			final Handler handler, String titleInfo, String info,
			String positive, String negative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context, AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.item_title_dialog, null);
		TextView tv = (TextView) view.findViewById(R.id.dialog_text);
		tv.setText(info);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		title.setText(titleInfo);
		builder.setView(view);
		builder.setPositiveButton(positive,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						handler.sendEmptyMessage(AppUtils.DIALOG_POSITIVE);

					}
				});
		builder.setNegativeButton(negative,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});
		AlertDialog nameDialog = builder.create();
		nameDialog.show();
	}

	/** 显示地址dialog提示 */
	public static void showAddrDialog(Context context, final Handler handler,
			String[] addrs, final int id) {
		// Tapping a row posts DIALOG_LIST with arg1 set to the row's index in addrs and arg2 set
		// to the caller's id, so the Handler can look the index up in the same array; for example,
		// tapping the third entry with id 7 posts arg1 2 and arg2 7.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context, AlertDialog.THEME_HOLO_LIGHT);

		builder.setItems(addrs, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Message msg = new Message();
				msg.what = AppUtils.DIALOG_LIST;
				msg.arg1 = which;
				msg.arg2 = id;
				handler.sendMessage(msg);
			}
		});
		// Cancel just closes the list and sends no message.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		builder.show();
	}

	/** 显示日期选择dialog，选中的日期通过handler发送 */
	public static void showDateDialog(Context context, final Handler handler,
			final int type) {
		// The cast requires an Activity context; any other Context throws ClassCastException here.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		int width = dm.widthPixels; // 获取分辨率宽度
		int height = dm.heightPixels;

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Today's year, month and day as ints, used as the dialog's starting date; month is
		// 1-based because it is parsed from the formatted string.
		final int date[] = getYMDArray(formatter.format(new Date()), "-");
		DateDialog dateDialog = new DateDialog(context,
				new DateDialog.PriorityListener() {
					@Override
					public void refreshPriorityUI(String year, final String month,
							final String day) {
						Message msg = new Message();
						// Type 1 posts DIALOG_BORN_DATE_CHANGE and type 2 posts
						// DIALOG_PAY_DATE_CHANGE; any other value leaves what at 0, so callers
						// pass 1 or 2.
						if(type==1){
						msg.what = AppUtils.DIALOG_BORN_DATE_CHANGE;
						}else if(type==2){
							msg.what = AppUtils.DIALOG_PAY_DATE_CHANGE;
						}
						// 判断时间是否在今天之前
						if (Integer.valueOf(year) < date[0] || Integer.valueOf(month) < date[1]
								|| (Integer.valueOf(month) == date[1] && Integer.valueOf(day) < date[2])) {
							msg.obj = year + "-" + month + "-" + day;
						} else {
							msg.obj = year + "-" + date[1] + "-" + date[2];
						}

						handler.sendMessage(msg);
					}
				}, date[0], date[1], date[2], width, height, "");
		dateDialog.getWindow().setGravity(Gravity.BOTTOM);
		dateDialog.setCancelable(true);
		dateDialog.show();
	}

	/**
	 * 平移动画
	 */
	public static void slideView(final View view, float fromX, float toX) {
		// The move starts 300 ms after the call and lasts 1000 ms, along the x axis only, from
		// fromX to toX in pixels relative to the view's own position.
		int starOffset = 300, durationMillis = 1000;
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0f,
				0f);
		animation.setDuration(durationMillis);
		animation.setStartOffset(starOffset);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation arg0) {
				// A view animation moves only the drawing and not the view's bounds, and fillAfter
				// is not set, so clearing it at the end returns the view to its layout position.
				view.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationStart(Animation arg0) {

			}
		});
		view.startAnimation(animation);
	}

	public static int getScreenWidth(Activity context) {

		// Display width in pixels, read from the activity window's default display.
		return context.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
	}

	public static int getScreenHeight(Activity context) {

		return context.getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
	}

	public interface OnDialogClick {
		public void positiveClick();

		public void negativeClick();
	}

	public static void showToast(Context context, String text) {
		if (toast == null) {
			// the application context, so the kept toast holds no activity
			toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			// Reusing the one toast swaps its text, so rapid calls show only the latest message.
			toast.setText(text);
		}
		toast.show();
	}

	public static void exitApp(Activity context) {
		// Double-press-to-exit: a press more than 2000 ms after the last prompt, or the very first
		// press, shows the prompt and records the time, while a press within 2000 ms exits through
		// StcApplication. For example, after a prompt at t=4000, a press at t=5000 exits and a
		// press at t=6500 shows the prompt again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			AppUtils.showToast(context, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			// Reset so that the press after an exit shows the prompt again instead of counting as
			// a second press.
			exitTime = 0;
			StcApplication.getInstance().exit();
		}
	}

	/** 将yyyy-MM-dd格式的日期字符串转成数组 */
	public static int[] getYMDArray(String datetime, String splite) {
		// Five slots are filled from the left with each part of datetime, split on splite as a
		// regex (as String.split takes it); unused slots stay 0. For example, "2015-03-10" with
		// "-" gives [2015, 3, 10, 0, 0], and null or empty input gives all zeros. A part that is
		// not an integer throws NumberFormatException.
		int[] date = new int[5];
		if (datetime != null && datetime.length() > 0) {
			String[] dates = datetime.split(splite);
			int i = 0;
			for (String temp : dates) {
				date[i] = Integer.valueOf(temp);
				i++;
			}
		}
		return date;
	}

	/** 将date格式的转成yyyy-MM-dd类型的String */
	public static String dateToStr(Date dateDate) {
		// Built on each call because SimpleDateFormat is not thread-safe to share; the result uses
		// the default time zone.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String dateString = formatter.format(dateDate);
		return dateString;
	}

	/** 两个日期相减得到天数 */
	public static long getDays(String date1, String date2) {
		// Result is date1 minus date2 in whole days, truncated toward zero; for example,
		// 2015-03-10 and 2015-03-08 give 2. Null, empty or unparsable input on either side gives 0.
		if (date1 == null || date1.equals(""))
			return 0;
		if (date2 == null || date2.equals(""))
			return 0;
		// 定义时间格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		Date mydate = null;
		try {
			date = formatter.parse(date1);
			mydate = formatter.parse(date2);
		} catch (Exception e) {
			return 0;
		}
		// 24 * 60 * 60 * 1000 is 86,400,000, which fits in an int, and the subtraction is done in
		// long, so this line does not overflow.
		long day = (date.getTime() - mydate.getTime()) / (24 * 60 * 60 * 1000);
		return day;
	}

	/** 两个日期比较 */
	public static long compareDate(String date1, String date2) {
		// Returns 1 when date1 is on or before date2, -1 otherwise, and 0 when either is null or
		// empty, so 0 does not mean the dates are equal.
		if (date1 == null || date1.equals(""))
			return 0;
		if (date2 == null || date2.equals(""))
			return 0;
		// Dots are removed and what remains is read as one number, so "2015.03.10" becomes
		// 20150310. The numbers order the dates correctly only when every part is zero-padded to
		// the same width.
		String dateStr[] = date1.split("\\.");
		String date1Str = "";
		for (int i = 0; i < dateStr.length; i++) {
			date1Str = date1Str + dateStr[i];
		}
		dateStr = date2.split("\\.");
		String date2Str = "";
		for (int i = 0; i < dateStr.length; i++) {
			date2Str = date2Str + dateStr[i];
		}
		Log.i("TAG", date1Str + "++++++++++++++++" + date2Str);
		// Long.valueOf throws NumberFormatException on any remaining non-digit, such as a dash.
		long date1Long = Long.valueOf(date1Str);
		long date2Long = Long.valueOf(date2Str);

		if (date1Long <= date2Long) {
			return 1;
		} else {
			return -1;
		}
	}

	/**
	 * Strictly before, so equal dates give false, as do null or blank input (as judged by
	 * StringUtils.isNull) and strings that fail to parse.
	 */
	public static boolean isDateBefore(String date1, String date2) {
		boolean result = false;
		if (!StringUtils.isNull(date1) && !StringUtils.isNull(date2)) {
			try {
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				result = df.parse(date1).before(df.parse(date2));
			} catch (ParseException e) {
				result = false;
			}
		}

		return result;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param context
	 * @param userBean
	 */
	public static void saveLoginInfo(Context context, MemberBean userBean) {

		// In both this method and clearLoginInfo, the last argument follows the value's type.
		// Keep them in step if a field changes type.
		OprationSp.addSharePrefence(context, "username", userBean.getUsername(),
				OprationSp.CLASS_STRING);
		// Only preferences change here; the MyContast session fields that clearLoginContast resets
		// are left as they were, so callers set those separately.
		OprationSp.addSharePrefence(context, "accessToken",
				userBean.getAccessToken(), OprationSp.CLASS_STRING);
		OprationSp.addSharePrefence(context, "nickname", userBean.getNickname(),
				OprationSp.CLASS_STRING);
		OprationSp.addSharePrefence(context, "phone", userBean.getPhone(),
				OprationSp.CLASS_STRING);
		OprationSp.addSharePrefence(context, "point", userBean.getPoint(),
				OprationSp.CLASS_LONG);
		OprationSp.addSharePrefence(context, "headPortrait",
				userBean.getHeadPortrait(), OprationSp.CLASS_STRING);
		OprationSp.addSharePrefence(context, "reviewNum",
				userBean.getReviewNum(), OprationSp.CLASS_INT);
		OprationSp.addSharePrefence(context, "favoriteCarStoreNum",
				userBean.getFavoriteCarStoreNum(), OprationSp.CLASS_INT);
		OprationSp.addSharePrefence(context, "newMessageNum",
				userBean.getNewMessageNum(), OprationSp.CLASS_INT);
		OprationSp.addSharePrefence(context, "consultationNum",
				userBean.getConsultationNum(), OprationSp.CLASS_INT);
		OprationSp.addSharePrefence(context, "isSign", userBean.getIsSign(),
				OprationSp.CLASS_BOOL);
	}

	/**
	 * 清空登陆信息
	 * 
	 * @param context
	 */
	public static void clearLoginInfo(Context context) {
		// Overwrites each key that saveLoginInfo writes with an empty or zero value of the same
		// type rather than removing it, so readers see "", 0 or false after logout.
		OprationSp.addSharePrefence(context, "username", "",
				OprationSp.CLASS_STRING);
		OprationSp.addSharePrefence(context, "accessToken", "",
				OprationSp.CLASS_STRING);
		OprationSp.addSharePrefence(context, "nickname", "", OprationSp.CLASS_STRING);
		OprationSp.addSharePrefence(context, "phone", "", OprationSp.CLASS_STRING);
		OprationSp.addSharePrefence(context, "headPortrait", "",
				OprationSp.CLASS_STRING);
		// 0l is a long literal, so the value matches CLASS_LONG, the type point is saved with.
		OprationSp.addSharePrefence(context, "point", 0l, OprationSp.CLASS_LONG);
		OprationSp.addSharePrefence(context, "reviewNum", 0,
				OprationSp.CLASS_INT);
		OprationSp.addSharePrefence(context, "favoriteCarStoreNum", 0,
				OprationSp.CLASS_INT);
		OprationSp.addSharePrefence(context, "newMessageNum", 0,
				OprationSp.CLASS_INT);
		OprationSp.addSharePrefence(context, "consultationNum", 0,
				OprationSp.CLASS_INT);
		OprationSp.addSharePrefence(context, "isSign", false,
				OprationSp.CLASS_BOOL);

	}

	/**
	 * 清空登陆信息 MyContast
	 */
	public static void clearLoginContast() {
		// Resets only the in-memory session; registId, cid, alias and the area and location fields
		// keep their values.
		MyContast.accessToken = "";
		MyContast.userNickName = "";
		MyContast.userTel = "";
		MyContast.point = 0l;
		MyContast.isUserSign = false;
		MyContast.headIconUrl = "";
		MyContast.isLogin = false;
	}

	/**
	 * 清空登录打开登录界面
	 */
	public static void userLogin(Context context) {

		// Both stores are cleared before LoginActivity starts, so the login screen opens with no
		// stored session. The context should be an Activity, because starting an activity from
		// another Context without FLAG_ACTIVITY_NEW_TASK fails.
		clearLoginInfo(context);
		clearLoginContast();

		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);

	}

	/**
	 * 设置当前地区
	 * 
	 * @param context
	 * @param currAreaId
	 * @param currAreaName
	 */
	public static void setCurrArea(Context context, String currAreaId,
			String currAreaName) {

		// Memory is updated first and the same values are then written to preferences, so both
		// hold the same area.
		MyContast.currAreaId = currAreaId;
		MyContast.currAreaName = currAreaName;
		OprationSp.addSharePrefence(context, "currAreaId", MyContast.currAreaId,
				OprationSp.CLASS_STRING);
		OprationSp.addSharePrefence(context, "currAreaName",
				MyContast.currAreaName, OprationSp.CLASS_STRING);

	}

	/**
	 * 检测用户是否登录，结果通过mHandler返回
	 * 
	 * @param mHandler
	 */
	public static void isUserLogin(Activity context, Handler mHandler) {

		// The check sends the in-memory token from MyContast, not the one in preferences, and the
		// answer goes to mHandler through HttpResult instead of being returned.
		HttpResult httpResult = new HttpResult(context, mHandler);
		httpResult.userLoginCheck(HttpContast.URL_LOAD_CHECK,
				MyContast.accessToken);

	}

	/**
	 * 是否可以进行第二页加载
	 * 
	 * @param num
	 * @param lvSearch
	 */
	public static void isLoadMore(int num, AbPullListView lvSearch) {

		// A page shorter than SIMPLE_PAGE_NUMBERS is taken as the last one and turns pull-to-load
		// off, while a full page turns it on; if SIMPLE_PAGE_NUMBERS were 10, 7 results would
		// disable it and 10 would enable it.
		if (num < HttpContast.SIMPLE_PAGE_NUMBERS) {
			lvSearch.setPullLoadEnable(false);
		} else {
			lvSearch.setPullLoadEnable(true);
		}

	}

}
