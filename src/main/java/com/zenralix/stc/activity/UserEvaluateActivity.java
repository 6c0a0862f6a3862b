/*
 * Collects a review made of four star scores picked from grids, optional text and an optional
 * photo, then sends it as either an order review or a service review, chosen by the "isService"
 * intent extra. A photo comes from the gallery screen or the camera and reaches uploadImage, then
 * doUpload, whose UploadUtil listener posts the raw reply to handler; handler parses it and keeps
 * the returned URL in image. isLoadImage stays false while an upload is pending, and submitting is
 * refused until it turns true again. isSumbit blocks repeat submissions until handler receives the
 * review reply. onCreate calls init only after setContentView, and init must build the adapters,
 * popup and HttpResult before any click can arrive.
 */
package com.zenralix.stc.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.adapter.AcessXingAdapter;
import com.zenralix.stc.entry.BaseEntry;
import com.zenralix.stc.entry.LoadImageEntry;
import com.zenralix.stc.http.HttpContast;
import com.zenralix.stc.http.HttpResult;
import com.zenralix.stc.util.AppUtils;
import com.zenralix.stc.util.FileCache;
import com.zenralix.stc.util.ImageManagerUtil;
import com.zenralix.stc.util.MyContast;
import com.zenralix.stc.util.StringUtils;
import com.zenralix.stc.util.UploadUtil;
import com.zenralix.stc.view.CreamePopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class UserEvaluateActivity extends BaseActivity {
	@AbIocView(id = R.id.tv_activity_title)
	private TextView tv_head_name;
	@AbIocView(click = "onClick", id = R.id.iv_back)
	private ImageView iv_back;
	@AbIocView(id = R.id.ev_all)
	private GridView ev_all;
	@AbIocView(id = R.id.ev_price)
	private GridView ev_price;
	@AbIocView(id = R.id.ev_service)
	private GridView ev_service;
	@AbIocView(id = R.id.ev_quality)
	private GridView ev_quality;
	@AbIocView(click = "onClick", id = R.id.btn_submit)
	private TextView btn_submit;
	@AbIocView(click = "onClick", id = R.id.tv_load_image)
	private TextView tv_load_image;
	@AbIocView(id = R.id.tv_all_desr)
	private TextView tv_all_desr;
	@AbIocView(id = R.id.tv_price_desr)
	private TextView tv_price_desr;
	@AbIocView(id = R.id.tv_sevice_desr)
	private TextView tv_sevice_desr;
	@AbIocView(id = R.id.tv_quality_desr)
	private TextView tv_quality_desr;
	@AbIocView(id = R.id.et_ev_context)
	private EditText et_evcontext;
	@AbIocView(click = "onClick", id = R.id.iv_creame)
	private ImageView iv_creame;
	private CreamePopupWindow menuWindow;

	private HttpResult httpResult = null;
	/**
	 * Set true only after a submit actually goes out, and cleared when a review reply reaches
	 * handler; while it is true the submit button does nothing.
	 */
	private boolean isSumbit = false;
	private UploadUtil uploadUtil = null;
	private AcessXingAdapter allAdapter = null;
	private AcessXingAdapter priceAdapter = null;
	private AcessXingAdapter serviceAdapter = null;
	private AcessXingAdapter qualityAdapter = null;
	//评价信息
	private String storeId = "";
	/**
	 * Each score stays 0 until its grid is tapped, and submit needs all four above zero.
	 */
	private int starLevel = 0; // 总评
	private int levelAttribute1 = 0; // 价格评分
	private int levelAttribute2 = 0; // 服务评分
	private int levelAttribute3 = 0; // 品质评分
	private String content = ""; // 评论内容
	/**
	 * Holds the URL from the last successful upload; it stays empty when no photo was uploaded and
	 * is sent as it is.
	 */
	private String image = ""; // 评论图片
	private ProgressDialog imageDialog = null;
	/**
	 * Turns false when a picked or captured photo starts uploading and true again when the upload
	 * reply is handled or the camera photo could not be written.
	 */
	private boolean isLoadImage = true;
	private boolean isService=false;
	/**
	 * Review replies arrive here with a BaseEntry in msg.obj, and upload replies arrive with the
	 * raw response text, which is parsed here; doUpload uses the request code as msg.what so that
	 * each reply reaches the right branch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HttpContast.URL_REVIEW: //提交订单评价
			case HttpContast.URL_CARSERVE_REVIEW: { //提交服务评价
				BaseEntry assentEntry = (BaseEntry) msg.obj;
				isSumbit = false;
				if (assentEntry != null) {
					AppUtils.showToast(context, assentEntry.getMsg());
					if (assentEntry.isSuccess()) { // 设置成功
						setResult(RESULT_OK);
						finish();
					} else if (assentEntry.getStates() == -1011) {
						AppUtils.showToast(context, "您的账号已在其他设备上登录，请重新登录");
						AppUtils.userLogin(context);
					}
				}
			}
				break;
			case HttpContast.URL_LOAD_IMAGE: {
				LoadImageEntry imageEntry = new LoadImageEntry();
				LoadImageEntry result = (LoadImageEntry) imageEntry.getResult(msg.obj.toString());
				// The wait ends either way; a refused photo is left out of the review.
				isLoadImage=true;
				if (result != null && result.isSuccess()) {
					image = result.getUrl();
					tv_load_image.setVisibility(View.GONE);
					AppUtils.showToast(context, "上传图片成功");
				} else {
					AppUtils.showToast(context, "上传图片失败");
				}
			}
				break;
			default:
				break;
			}
		}
	};
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_from_creame:
				// 照相获取图片
				getImageFromCamera();
				break;
			case R.id.btn_from_album:
				// 选择图片库
				pickPhoto();
				break;
			default:
				break;
			}
			if (menuWindow != null && menuWindow.isShowing()) {
				menuWindow.dismiss();
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Points to the photo that was last chosen or saved, so tapping tv_load_image can upload it
	 * again.
	 */
	private File file;
	/**
	 * Tells the camera where to write its picture; request code 2 reads the file back from this
	 * path.
	 */
	private Uri imageUrl = null;
	private String imagename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_evaluate);
		init();
		imageDialog = new ProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		menuWindow = null;
		httpResult = null;
		uploadUtil = null;
		allAdapter = null;
		priceAdapter = null;
		serviceAdapter = null;
		qualityAdapter = null;
		file = null;
		imageDialog = null;
		super.onDestroy();
	}

	@Override
	protected void init() {
		super.init();
		// isService chooses the title, the hint and, in onClick, which submit method is called.
		isService=getIntent().getBooleanExtra("isService", false);
		if(isService){
			tv_head_name.setText(R.string.evaluate_service);
			et_evcontext.setHint("亲，写下您对该店铺服务的评价吧！");
		}else{
			tv_head_name.setText(R.string.evaluate);
		}
		// getStringExtra gives null when the "id" extra is absent, and that value is passed
		// through to the request.
		storeId = getIntent().getStringExtra("id");
		menuWindow = new CreamePopupWindow(this, itemsOnClick);
		uploadUtil = UploadUtil.getInstance();
		httpResult = new HttpResult(this, handler, "");
		// Each grid has its own adapter, so the selected star counts stay separate.
		allAdapter = new AcessXingAdapter(this, 0);
		priceAdapter = new AcessXingAdapter(this, 1);
		serviceAdapter = new AcessXingAdapter(this, 2);
		qualityAdapter = new AcessXingAdapter(this, 3);
		ev_all.setAdapter(allAdapter);
		ev_price.setAdapter(priceAdapter);
		ev_service.setAdapter(serviceAdapter);
		ev_quality.setAdapter(qualityAdapter);

		initListListen();

	}

	/**
	 * 🖀 功 能:为各评分项设置星级点击监听<br/>
	 */
	private void initListListen() {
		// Positions start at 0, so tapping the third star (position 2) shows "3星" and stores 3;
		// tapping a lower star lowers the score again.
		ev_all.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				allAdapter.setStartCount(position + 1);
				tv_all_desr.setText((position + 1) + "星");
				starLevel = position + 1;
			}
		});

		ev_price.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				priceAdapter.setStartCount(position + 1);
				tv_price_desr.setText((position + 1) + "星");
				levelAttribute1 = position + 1;
			}
		});
		ev_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				serviceAdapter.setStartCount(position + 1);
				tv_sevice_desr.setText((position + 1) + "星");
				levelAttribute2 = position + 1;
			}
		});
		ev_quality.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				qualityAdapter.setStartCount(position + 1);
				tv_quality_desr.setText((position + 1) + "星");
				levelAttribute3 = position + 1;
			}
		});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_creame:
			// The popup appears at the bottom centre of the ll_evaluate layout.
			menuWindow.showAtLocation(findViewById(R.id.ll_evaluate), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_load_image:
			// The progress dialog appears only when there is a file to send; onUploadDone
			// dismisses it.
			if (imageDialog != null && file != null) {
				if (!imageDialog.isShowing()) {
					imageDialog.show();
				}
			}
			if (file != null) {
				uploadImage(file);
			} else {
				AppUtils.showToast(UserEvaluateActivity.this, "请选择图片");
			}
			break;
		case R.id.btn_submit: // 如果正在提交等待一会 不能重复提交
			if (!isSumbit) {
				content = et_evcontext.getText().toString();
				// 请对总评分打分
				if (isLoadImage && starLevel > 0 && levelAttribute1 > 0
						&& levelAttribute2 > 0 && levelAttribute3 > 0) {
					if(isService){
						sumbitCarserveEvaluate(storeId, String.valueOf(starLevel), String.valueOf(levelAttribute1),
								String.valueOf(levelAttribute2), String.valueOf(levelAttribute3), content, image);
					}else{
						submitEvalaute(storeId, String.valueOf(starLevel), String.valueOf(levelAttribute1),
								String.valueOf(levelAttribute2), String.valueOf(levelAttribute3), content, image);
					}
					// Both submit methods skip the request when the access token is empty, so no
					// reply would ever clear the flag; leaving it false in that case lets the user
					// try again.
					isSumbit = !StringUtils.isNull(MyContast.accessToken);

				} else {
					// Only the first missing score is named, and the upload-wait message appears
					// only after all four scores are set.
					if (starLevel <= 0) {
						AppUtils.showToast(context, "请进行总评");
					} else if (levelAttribute1 <= 0) {
						AppUtils.showToast(context, "请评价价格");
					} else if (levelAttribute2 <= 0) {
						AppUtils.showToast(context, "请评价服务");
					} else if (levelAttribute3 <= 0) {
						AppUtils.showToast(context, "请评价质量");
					}else if(!isLoadImage){
						AppUtils.showToast(context, "正在上传图片");
					}
				}
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 🖀 功 能:调取系统的裁剪框<br/>
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system cropper for a 1:1 crop scaled to 150×150, returned inside the result
		// data, under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 🖀 功 能:把bitmap对象存储到sd卡<br/>
	 */

	@SuppressLint("SdCardPath")
	private void storeInSD(Bitmap bitmap) {
		// Writes the bitmap, compressed again at JPEG quality 50, to headimage/evaluate_image.jpg
		// on external storage, replacing the previous file each time.
		File dir = new File(Environment.getExternalStorageDirectory(), "headimage/");
		if (!dir.exists()) { // 如果不存在，那就建立这个文件夹
			dir.mkdirs();
		}

		imagename = "evaluate_image.jpg";
		file = new File(dir, imagename);
		Bitmap bm = FileCache.compressBmpFromBmp(bitmap);
		try {
			file.createNewFile();
			try (FileOutputStream fos = new FileOutputStream(file)) {
				bm.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// nothing to upload: the photo is not waited for
			isLoadImage = true;
			return;
		}
		// The upload starts only after the file was written without an exception.
		uploadImage(file);
	}

	/**
	 * 🖀 功 能:从相册选择图片<br/>
	 */
	public void pickPhoto() {
		// PICK
		Intent intent = new Intent(context, ImagesActivty.class);
		// Request code 1: the gallery screen returns the chosen path in the "data" extra, which
		// onActivityResult reads.
		startActivityForResult(intent, 1);
	}

	/**
	 * 🖀 功 能:使用照相机获取图片<br/>
	 */
	private void getImageFromCamera() {
		// The camera output goes to external storage, so capture starts only when that storage is
		// mounted.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			// 拍照图片保存位置
			imageUrl = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "camera.jpg"));
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUrl);
			getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			startActivityForResult(getImageByCamera, 2);
		} else {
			AppUtils.showToast(context, "内存卡不存在");
		}
	}

	/**
	 * 🖀 功 能:处理从相册选择的图片<br/>
	 */
	public void doPhoto(int requestCode, Intent data) {
		// PICK
		Uri photoUri = null;
		// Turns a gallery content URI into a file path through the DATA column, decodes it at half
		// size and shows it in iv_creame; it neither sets file nor starts an upload.
		if (requestCode == 1) {
			if (data == null) {
				AppUtils.showToast(context, "选择图片文件出错");
				return;
			}
			photoUri = data.getData();
			if (photoUri == null) {
				AppUtils.showToast(context, "选择图片文件出错");
				return;
			}
		}
		Log.i("TAG", photoUri.toString() + "++++++++++++++++++++++++++++");
		String[] projection = { MediaStore.Images.ImageColumns.DATA };
		Cursor cursor = managedQuery(photoUri, projection, null, null, null);
		String picPath = "";
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(projection[0]);
			cursor.moveToFirst();
			picPath = cursor.getString(column_index);
			// 4.0以上的版本会自动关闭 (4.0--14;; 4.0.3--15)
			if (Build.VERSION.SDK_INT < 14) {
				cursor.close();
			}
		}
		Log.i("TAG", picPath + "++++++++++++++++++++++++++++");

		if (picPath != null) {
			Bitmap bm = convertTo(picPath);
			bm = FileCache.compressBmpFromBmp(bm);
			iv_creame.setImageBitmap(bm);
		} else {
			showToast("选择图片文件不正确");
		}
	}

	/**
	 * 创建原图的缩略图
	 */
	private Bitmap convertTo(String path) {
		BitmapFactory.Options op = new BitmapFactory.Options();
		// A sample size of 2 halves both sides, so a 4000×3000 photo decodes as 2000×1500, a
		// quarter of the pixels.
		op.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeFile(path, op);
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (data != null) {
					String path = data.getStringExtra("data");
					// The upload is marked pending before uploadImage starts, so submit waits for
					// its reply.
					isLoadImage=false;
					ImageManagerUtil.display(context, iv_creame, path);
					file = new File(path);
					uploadImage(file);
				}
				break;
			case 2:
				// The first decode reads only the size. The scale is the height divided by 200,
				// truncated: a height of 3000 gives 15, and heights under 200 give 0, which
				// becomes 1. The decoder may round the sample size down to a power of two.
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(imageUrl.getPath(), opts);
				opts.inJustDecodeBounds = false;
				int photoHeight = opts.outHeight;
				float sizeMultiplier = 200.0f;
				int scale = (int) (photoHeight / sizeMultiplier);
				if (scale <= 0) {
					scale = 1;
				}
				opts.inSampleSize = scale;
				Bitmap photo = BitmapFactory.decodeFile(imageUrl.getPath(), opts);
				// Marked pending before storeInSD, which either starts the upload or resets the
				// flag when writing fails.
				isLoadImage=false;
				photo = FileCache.compressBmpFromBmp(photo);
				iv_creame.setImageBitmap(photo);
				storeInSD(photo);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 🖀 功 能:提交订单评价<br/>
	 */
	private void submitEvalaute(String carStoreId, String starLevel, String levelAttribute1, String levelAttribute2,
			String levelAttribute3, String content, String image) {
		// Without a token nothing is sent and no reply follows.
		if (!StringUtils.isNull(MyContast.accessToken)) {
			httpResult.sumbitEvaluate(HttpContast.URL_REVIEW, MyContast.accessToken, carStoreId, starLevel, levelAttribute1, levelAttribute2,
					levelAttribute3, content, image);
		}
	}
	/**
	 * 🖀 功 能:提交服务评论<br/>
	 */
	private void sumbitCarserveEvaluate(String carStoreId, String starLevel, String levelAttribute1, String levelAttribute2,
			String levelAttribute3, String content, String image) {
		if (!StringUtils.isNull(MyContast.accessToken)) {
			// This service review is sent with its own call, and handler treats its reply in the
			// same branch as an order review.
			httpResult.sumbitCarserveEvaluate( MyContast.accessToken, carStoreId, starLevel, levelAttribute1, levelAttribute2,
					levelAttribute3, content, image);
		}
	}
	/**
	 * 🖀 功 能: 上传图片<br/>
	 */

	private void uploadImage(File file) {
		// The full address is HOST joined to the path for URL_LOAD_IMAGE, and the same code is
		// passed on as msg.what.
		String uploadUrl = HttpContast.HOST + HttpContast.getUrl(HttpContast.URL_LOAD_IMAGE);
		if (file != null) {
			doUpload(file, uploadUrl, HttpContast.URL_LOAD_IMAGE);
		}
	}

	private void doUpload(File file, String requestURL, final int what) {
		// The listener on the shared UploadUtil instance is replaced on every call; onUploadDone
		// hands the reply to handler, and handleMessage makes the screen changes.
		uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {

			@Override
			public void onUploadProcess(int uploadSize) {

			}

			@Override
			public void onUploadDone(int responseCode, String message) {
				if (imageDialog != null) {
					if (imageDialog.isShowing()) {
						imageDialog.dismiss();
					}
				}
				Message msg = new Message();
				msg.obj = message;
				msg.what = what;
				handler.sendMessage(msg);
			}

			@Override
			public void initUpload(int fileSize) {

			}
		});

		// The file is sent under the form field name "pic", with no extra parameters.
		uploadUtil.uploadFile(file, "pic", requestURL, null);
	}

}
