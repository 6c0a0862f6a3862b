/*
 * Edits the signed-in user's profile. onCreate asks the server for the current profile, and its
 * reply fills the form through setUserInfo. The user then changes the name, sex ("0" man, "1"
 * woman, "2" neither), the birth and purchase dates through date dialogs that post back to the
 * handler, and the car model through ChooseCarStyleActivity. For the avatar, a popup chooses
 * camera or album, the system crop returns a 150x150 bitmap, and that bitmap is compressed, shown,
 * written to external storage and uploaded; the URL the server returns becomes headIconPath.
 * Submitting builds a UserInfoBean from the fields as they stand, sends it, and finishes on
 * success. Request codes are 1 album, 2 camera, 3 crop and 4 car.
 */
package com.zenralix.stc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.bean.OptionsBean;
import com.zenralix.stc.bean.UserInfoBean;
import com.zenralix.stc.entry.LoadImageEntry;
import com.zenralix.stc.entry.UserInfoEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.FileCache;
import com.zenralix.stc.util.ImageLoaderUtil;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.StringUtils;
import com.zenralix.stc.util.UploadUtil;
import com.zenralix.stc.view.CircleImageView;
import com.zenralix.stc.view.CreamePopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * 修改个人信息
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class AlterInfoActivity extends BaseActivity {
	@AbIocView(click = "onClick", id = R.id.iv_user_head)
	private CircleImageView iv_user_head;

	@AbIocView(click = "onClick", id = R.id.tv_head_right)
	private TextView tv_alter;

	@AbIocView(click = "onClick", id = R.id.ll_sex_man)
	private LinearLayout ll_man;

	@AbIocView(click = "onClick", id = R.id.ll_sex_wman)
	private LinearLayout ll_wman;

	@AbIocView(click = "onClick", id = R.id.ll_myself_bron)
	private LinearLayout rl_myself_bron;

	@AbIocView(click = "onClick", id = R.id.ll_pay_date)
	private LinearLayout ll_pay_date;

	@AbIocView(click = "onClick", id = R.id.ll_choose_car)
	private LinearLayout ll_choose_car;

	@AbIocView(click = "onClick", id = R.id.iv_back)
	private ImageView iv_back;

	@AbIocView(id = R.id.iv_sex_man)
	private ImageView iv_man;

	@AbIocView(id = R.id.iv_sex_wman)
	private ImageView iv_wman;

	@AbIocView(id = R.id.tv_activity_title)
	private TextView tv_head_name;

	@AbIocView(id = R.id.tv_myself_bron)
	private TextView tv_myself_bron;

	@AbIocView(id = R.id.tv_chexing)
	private TextView tv_chexing;

	@AbIocView(id = R.id.tv_myself_pay)
	private TextView tv_pay_date;

	@AbIocView(id = R.id.et_myself_name)
	private EditText et_myself_name;

	/**
	 * "2" means no sex chosen; it is submitted as-is if the profile had none and the user never
	 * taps either option.
	 */
	private String sex = "2";

	private HttpResult httpResult = null;

	/**
	 * Null until a car is picked; getUserObject then leaves the car model name and id unset on the
	 * bean it sends.
	 */
	private OptionsBean currCarStyle = null;

	private UploadUtil uploadUtil = null;

	/**
	 * Avatar URL sent on submit: the profile's value, "" when it has none, or the URL returned by
	 * the latest successful upload.
	 */
	private String headIconPath = "";

	/**
	 * Only compared with WebViewActivity.TYPE_BILL_JIZHANG when leaving through the back icon.
	 */
	private int type = -1;

	/**
	 * 弹出框的popupWindow
	 */
	private CreamePopupWindow menuWindow;

	/**
	 * 弹出底部框的点击时间监听
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// Both choices dismiss the popup after starting the picker; getImageFromAlbum also
		// dismisses it if it is still showing.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_from_creame:
				getImageFromCamera();
				menuWindow.dismiss();
				break;
			case R.id.btn_from_album:
				getImageFromAlbum();
				menuWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_info);
		init();
		// Must run after init, because init creates the httpResult this request uses.
		getUserInfo();
	}

	@Override
	protected void init() {
		super.init();
		tv_head_name.setText(R.string.myself_alter_info);
		tv_alter.setVisibility(View.VISIBLE);
		tv_alter.setText("提交");
		type = getIntent().getIntExtra("type", -1);
		httpResult = new HttpResult(this, handler, "");
		uploadUtil = UploadUtil.getInstance();
		// Created once here; onClick reuses it on every avatar tap.
		menuWindow = new CreamePopupWindow(this, itemsOnClick);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_user_head:
			// Anchored to the bottom centre of the root layout ll_alter_info.
			menuWindow.showAtLocation(findViewById(R.id.ll_alter_info),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.ll_sex_man:
			iv_man.setImageResource(R.drawable.sex_selected);
			iv_wman.setImageResource(R.drawable.sex_no_select);
			sex = "0";
			break;
		case R.id.ll_sex_wman:
			iv_man.setImageResource(R.drawable.sex_no_select);
			iv_wman.setImageResource(R.drawable.sex_selected);
			sex = "1";
			break;
		case R.id.ll_myself_bron:
			// The last argument tells the two date rows apart; the chosen date comes back on the
			// handler as DIALOG_BORN_DATE_CHANGE or DIALOG_PAY_DATE_CHANGE and is written into the
			// matching TextView.
			AppUtils.showDateDialog(this, handler, 1);
			break;
		case R.id.ll_choose_car:
			// Request code 4; onActivityResult reads the chosen OptionsBean from the "car_result"
			// extra.
			startActivityForResult(new Intent(this,
					ChooseCarStyleActivity.class), 4);
			break;
		case R.id.ll_pay_date:
			AppUtils.showDateDialog(this, handler, 2);
			break;
		case R.id.iv_back:

			// When opened from the bill page, the WebViewActivity is closed as well.
			if (type == WebViewActivity.TYPE_BILL_JIZHANG) {
				/** 关闭舒适牛页面 */
				WebViewActivity.close();
				finish();
			} else {
				finish();
			}
			break;
		case R.id.tv_head_right:
			// Sends whatever the form shows at this moment, including an avatar URL only if its
			// upload has already answered.
			updateUserInfo(getUserObject());
			break;
		default:
			break;
		}
	}

	/**
	 * 设置个人信息
	 */
	private void setUserInfo(final UserInfoBean infoBean) {
		if (infoBean != null) {
			headIconPath = infoBean.getHeadPortrait();
			// A missing or empty portrait is stored as "", so submit never sends null and no image
			// load is attempted.
			if (headIconPath == null || StringUtils.isNull(headIconPath)) {
				headIconPath = "";
			} else {
				ImageLoaderUtil.displayHead(context, headIconPath, iv_user_head);
			}
			et_myself_name.setText(infoBean.getNickname());// 用户昵称
			// 性别
			if ("0".equals(infoBean.getSex())) {
				iv_man.setImageResource(R.drawable.sex_selected);
				iv_wman.setImageResource(R.drawable.sex_no_select);
				sex = "0";
			} else if ("1".equals(infoBean.getSex())) {
				iv_man.setImageResource(R.drawable.sex_no_select);
				iv_wman.setImageResource(R.drawable.sex_selected);
				sex = "1";
			} else {
				sex = "2";
			}

			tv_myself_bron.setText(infoBean.getBirth());// 出生日期
			tv_chexing.setText(infoBean.getCarModelName());// 车型名称
			// An empty purchase date keeps the TextView's current text, and getUserObject later
			// submits exactly that text.
			if (!StringUtils.isNull(infoBean.getBuyCarDate())) {
				tv_pay_date.setText(infoBean.getBuyCarDate());// 支付时间
			}

		}
	}

	/**
	 * 获取个人信息填充后的对象
	 * 
	 * @return
	 */
	private UserInfoBean getUserObject() {
		UserInfoBean userInfoBean = new UserInfoBean();
		// Birth and purchase dates are taken as displayed text, so their format is whatever the
		// profile or date dialog wrote.
		userInfoBean.setHeadPortrait(headIconPath);
		userInfoBean.setNickname(et_myself_name.getText().toString());
		userInfoBean.setSex(sex);
		userInfoBean.setBirth(tv_myself_bron.getText().toString());
		// A car model is only sent after a new one is picked; the profile's loaded car name is
		// shown but not resent.
		if (currCarStyle != null) {
			userInfoBean.setCarModelName(currCarStyle.getText());
			userInfoBean.setCarModelId(currCarStyle.getValue());
		}

		userInfoBean.setBuyCarDate(tv_pay_date.getText().toString());
		return userInfoBean;
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square crop of the picked image.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		// Request code 3, handled by the crop branch of onActivityResult.
		startActivityForResult(intent, 3);
	}

	/**
	 * 存到SD卡中
	 * 
	 * @param bitmap
	 */
	@SuppressLint("SdCardPath")
	private void storeInSD(Bitmap bitmap) {
		// Fixed folder and file name, so each new avatar overwrites the previous local copy.
		File file_sd = new File(Environment.getExternalStorageDirectory(), "headimage/");
		if (!file_sd.exists()) {
			file_sd.mkdirs();
		}
		imagename = "head_icon.jpg";
		file = new File(file_sd, imagename);
		try {
			// The stream is closed by try-with-resources; any failure prints the trace and returns
			// before uploading, so headIconPath stays unchanged.
			file.createNewFile();
			try (FileOutputStream fos = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);// 把位图输出到指定的文件中
				fos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		System.out.println("file : " + file.length());
		// Uploads the freshly written JPEG (quality 50); the server's reply updates headIconPath
		// through the handler.
		uploadImage(file);
	}

	/**
	 * 从相册中取图片
	 */
	private void getImageFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// Request code 1; the picked image's Uri comes back in data and goes straight to cropping.
		startActivityForResult(intent, 1);
		if (menuWindow != null && menuWindow.isShowing()) {
			menuWindow.dismiss();
		}

	}

	/**
	 * 用相机拍相片
	 */
	private void getImageFromCamera() {
		// The camera is only started when external storage is mounted, since the photo is written
		// there.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Kept in a field because the camera writes to this fixed file; case 2 crops imageUrl
			// rather than reading anything from data.
			imageUrl = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "camera.jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUrl);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(intent, 2);
		} else {
			AppUtils.showToast(context, "内存卡不存在");
		}
	}

	/*
	 * 修改头像需要的参数
	 */
	@SuppressLint("SimpleDateFormat")
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private Uri imageUrl = null;
	private File file;
	private String imagename;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				startPhotoZoom(data.getData());
				break;
			case 2:
				startPhotoZoom(imageUrl);
				break;
			case 3:
				// Bitmap returned by the crop activity, shrunk by FileCache.compressBmpFromBmp
				// before display and storage.
				Bitmap photo = (Bitmap) data.getExtras().getParcelable("data");// 返回的Bitmap
				photo = FileCache.compressBmpFromBmp(photo);
				BitmapDrawable bd = new BitmapDrawable(getResources(), photo);
				iv_user_head.setImageDrawable(bd);
				storeInSD(photo);
				break;
			case 4:
				OptionsBean carBean = (OptionsBean) data
						.getSerializableExtra("car_result");
				// A result without a car leaves both the previous choice and the label unchanged.
				if (carBean != null) {
					currCarStyle = carBean;
					tv_chexing.setText(carBean.getText());
				}
				break;
			default:
				break;
			}
		}
	}

	private void updateUserInfo(UserInfoBean userInfo) {
		// Without an access token nothing is sent and no reply arrives, so the page stays open.
		if (!StringUtils.isNull(MyContast.accessToken)) {
			httpResult.updateUserInfo(HttpContast.URL_ALTER_USER_INFO,
					MyContast.accessToken, userInfo);
		}
	}

	private void uploadImage(File file) {
		// Full upload URL is HOST followed by the path registered for URL_LOAD_IMAGE.
		String url = HttpContast.HOST + HttpContast.getUrl(HttpContast.URL_LOAD_IMAGE);
		Log.i("TAG", url);
		if (file != null) {
			doUpload(file, url, HttpContast.URL_LOAD_IMAGE);
		}
	}

	/**
	 * Sets a new listener on each call; on completion it posts the raw server string under what,
	 * and the handler parses it.
	 */
	private void doUpload(File file, String requestURL, final int what) {
		uploadUtil
				.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
					@Override
					public void initUpload(int fileSize) {
					}

					@Override
					public void onUploadProcess(int uploadSize) {

					}

					@Override
					public void onUploadDone(int responseCode, String message) {
						Message msg = new Message();
						msg.obj = message;
						msg.what = what;
						handler.sendMessage(msg);
					}
				});
		// Sends the file under the form field "pic" with no extra parameters.
		uploadUtil.uploadFile(file, "pic", requestURL, null);
	}

	private final MyHandler<AlterInfoActivity> handler = new MyHandler<AlterInfoActivity>(
			this) {
		@Override
		public void handleMessage(Message msg) {
			// The handler holds the activity weakly, so messages arriving after it has been
			// collected are dropped.
			final AlterInfoActivity activity = mActivityReference.get();
			if (activity != null) {
				LoadImageEntry imageEntry = null;
				UserInfoEntry userMember = null;
				UserInfoEntry infoEntry = null;
				UserInfoBean infoBean = null;
				switch (msg.what) {
				// Reply to updateUserInfo; its message is always toasted, and success closes the
				// page.
				case HttpContast.URL_ALTER_USER_INFO:
					userMember = (UserInfoEntry) msg.obj;
					AppUtils.showToast(activity, userMember.getMsg());
					if (userMember.isSuccess()) {
						activity.finish();
					} else {
						// State -1011 means the account is signed in on another device, so the
						// user is sent to log in again.
						if (userMember.getStates() == -1011) {
							AppUtils.showToast(activity, "您的账号已在其他设备上登录，请重新登录");
							AppUtils.userLogin(activity);
						}
					}

					break;
				case HttpContast.URL_LOAD_IMAGE:
					imageEntry = new LoadImageEntry();
					// The upload reply is a raw string, parsed here into a LoadImageEntry.
					imageEntry = (LoadImageEntry) imageEntry.getResult(msg.obj.toString());
					if (imageEntry.isSuccess()) {
						// Only updates the URL to submit; the server profile changes when the user
						// next taps submit.
						activity.headIconPath = imageEntry.getUrl();
					}
					break;
				case AppUtils.DIALOG_BORN_DATE_CHANGE:
					activity.tv_myself_bron.setText(msg.obj.toString());
					break;
				case AppUtils.DIALOG_PAY_DATE_CHANGE:
					activity.tv_pay_date.setText(msg.obj.toString());
					break;
				// Reply to getUserInfo; a failed reply leaves the form at its layout defaults.
				case HttpContast.URL_GET_USER_INFO:
					infoEntry = (UserInfoEntry) msg.obj;
					if (infoEntry.isSuccess()) {
						infoBean = infoEntry.getAppMemberProfile();
						activity.setUserInfo(infoBean);
					}
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 获取个人信息
	 * */
	public void getUserInfo() {
		if (!StringUtils.isNull(MyContast.accessToken)) {
			httpResult.getUserInfo(HttpContast.URL_GET_USER_INFO,
					MyContast.accessToken);
		}
	}
}
