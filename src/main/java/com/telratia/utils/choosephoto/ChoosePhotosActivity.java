/*
 * A two-level image picker. On create it queries all external images newest first and groups them
 * by bucket name, and the bucket list shows one row per group. Tapping a row points images at that
 * group's list and swaps in the photo grid; tapping a photo returns its path under "choose_path"
 * with RESULT_OK and finishes. Back from the grid returns to the list instead of leaving. Both
 * adapters read the activity's fields directly, so images must be reassigned before
 * notifyDataSetChanged.
 */
package com.telratia.utils.choosephoto;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *	选择图片: 先选相册, 再选其中一张图片, 以 choose_path 返回图片路径
 */
public class ChoosePhotosActivity extends BaseWithTitleActivity {

	private ListView listBucket;
	private GridView gridPhoto;
	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	/**
	 * Holds the selected bucket's own list, not a copy. It stays empty until a bucket is chosen.
	 */
	private List<ImageItem> images = new ArrayList<ImageItem>();
	private BucketAdapter bucketAdapter;
	private PhotoAdapter photoAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_choose_photos);
		txtTitle.setText("相册");
		listBucket = (ListView) findViewById(R.id.list_photo_bucket);
		gridPhoto = (GridView) findViewById(R.id.grid_photo);

		// Buckets load synchronously on the main thread before the adapter is attached, so the
		// list starts out filled.
		loadBuckets();
		bucketAdapter = new BucketAdapter();
		listBucket.setAdapter(bucketAdapter);
		// The empty view shows when no images exist, including when the query returns no cursor.
		listBucket.setEmptyView(findViewById(R.id.txt_no_photo));
		photoAdapter = new PhotoAdapter();
		gridPhoto.setAdapter(photoAdapter);

		listBucket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBucket bucket = buckets.get(position);
				txtTitle.setText(bucket.bucketName);
				// Reassigning the field and then notifying is what makes PhotoAdapter show the new
				// bucket.
				images = bucket.imageList;
				photoAdapter.notifyDataSetChanged();
				listBucket.setVisibility(View.GONE);
				gridPhoto.setVisibility(View.VISIBLE);
			}
		});
		gridPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// position indexes the current bucket's list, the same list PhotoAdapter draws
				// from.
				data.putExtra("choose_path", images.get(position).imagePath);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// 在图片列表中时返回相册列表
		if (gridPhoto.getVisibility() == View.VISIBLE) {
			gridPhoto.setVisibility(View.GONE);
			listBucket.setVisibility(View.VISIBLE);
			txtTitle.setText("相册");
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 按文件夹把手机里的图片分组, 新的在前
	 */
	private void loadBuckets() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor == null) {
			return;
		}
		// LinkedHashMap keeps buckets in order of first appearance, so with the DESC sort they are
		// ordered by their newest image.
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			// Column indexes 0, 1 and 2 follow the projection order.
			item.imageId = cursor.getString(0);
			item.imagePath = cursor.getString(1);
			String name = cursor.getString(2);
			// A null bucket name is a valid key, so all such images share one bucket named null.
			ImageBucket bucket = map.get(name);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				map.put(name, bucket);
			}
			bucket.imageList.add(item);
			// count tracks imageList.size() and is the number the bucket row displays.
			bucket.count++;
		}
		cursor.close();
		buckets.addAll(map.values());
	}

	private void showThumbnail(ImageView imageView, ImageItem item) {
		// The thumbnail is fetched synchronously on every getView call, and the id string must
		// parse as a long. A null result clears the image.
		imageView.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(),
				Long.parseLong(item.imageId), MediaStore.Images.Thumbnails.MINI_KIND, null));
	}

	private class BucketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_photo_bucket, parent, false);
			}
			ImageBucket bucket = buckets.get(position);
			// Every bucket has at least one image because it is created with its first item. Index
			// 0 is that bucket's newest image, used as the cover.
			showThumbnail((ImageView) convertView.findViewById(R.id.img_bucket_cover), bucket.imageList.get(0));
			((TextView) convertView.findViewById(R.id.txt_bucket_name)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.txt_bucket_count)).setText(bucket.count + "张");
			return convertView;
		}
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_photo, parent, false);
			}
			// Recycled views are fully rebound here, so no stale thumbnail remains.
			showThumbnail((ImageView) convertView.findViewById(R.id.img_photo), images.get(position));
			return convertView;
		}
	}
}
