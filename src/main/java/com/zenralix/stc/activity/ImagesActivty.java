/*
 * Lets the user pick one image from the device's media store. init fills a grid with every image
 * path, newest first. A tap on a cell sends that path back to the caller under the extra "data"
 * with RESULT_OK and closes the screen. The back arrow closes without calling setResult, so the
 * caller gets the default cancelled result.
 */
package com.zenralix.stc.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.view.ioc.AbIocView;
import com.zenralix.stc.R;
import com.zenralix.stc.adapter.ImagesAdapter;

import java.util.ArrayList;

/**
 * 相册选图：列出手机中的图片，点选后以 "data" 返回图片路径
 */
public class ImagesActivty extends BaseActivity {
	@AbIocView(id = R.id.tv_activity_title)
	private TextView tv_head_name;
	@AbIocView(click = "onClick", id = R.id.iv_back)
	private ImageView iv_back;
	@AbIocView(id = R.id.gridView)
	private GridView gridView;

	/**
	 * Created in init. onItemClick reads paths back from it by grid position, so it must hold the
	 * same list the grid shows.
	 */
	private ImagesAdapter imagesAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init reads the title view and the grid, which are ids in this layout, so the layout is
		// set first.
		setContentView(R.layout.activity_photogrally);
		init();
	}

	@Override
	protected void init() {
		super.init();
		tv_head_name.setText("相册");
		imagesAdapter = new ImagesAdapter(this);
		gridView.setAdapter(imagesAdapter);
		// The activity itself is the item listener, and onItemClick below handles the taps.
		gridView.setOnItemClickListener(this);
		imagesAdapter.setLocalList(getImagePaths());
	}

	/** 手机中的图片路径，新的在前 */
	private ArrayList<String> getImagePaths() {
		ArrayList<String> paths = new ArrayList<String>();
		// Only the file path column is requested, so each row yields one string, at index 0.
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the list empty, and the grid then shows no cells.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
		return paths;
	}

	/**
	 * Finishing here without setResult leaves the caller with the cancelled result.
	 */
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The cast assumes the adapter returns the path string stored through setLocalList for
		// each position.
		setResult(RESULT_OK, new Intent().putExtra("data", (String) imagesAdapter.getItem(position)));
		finish();
	}
}
