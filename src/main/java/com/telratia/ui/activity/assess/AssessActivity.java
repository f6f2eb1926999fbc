/*
 * Lets the user rate a finished order and submit a review. On create it reads order_id and
 * suppliers_id from the intent extras and requests the per-type rating list (message 56), which
 * setListData binds to the adapter. onTxtEditBtnClick gathers the star rating, the anonymous flag,
 * the comment text and the per-type scores and posts them as message 55. setData then opens
 * AssessSuccessActivity, stores assess_success in shared preferences and finishes. Each of the
 * four image slots opens a gallery-or-camera dialog, and onActivityResult shows the picture in the
 * slot held in witchImg and uploads it (message 81).
 */
package com.telratia.ui.activity.assess;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.adapter.AssessTypeAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.AssessStatusBean;
import com.telratia.beans.AssessTypeBean;
import com.telratia.beans.result.ResultStatus;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.view.listview.CustomListView;
import com.telratia.ui.view.ratingbar.RatingBarView;
import com.telratia.utils.BaseTools;
import com.telratia.utils.BitmapUtil;
import com.telratia.utils.LogUtils;
import com.telratia.utils.SDCardUtil;
import com.telratia.utils.choosephoto.Bimp;
import com.telratia.utils.choosephoto.ChoosePhotosActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评价页
 */
public class AssessActivity extends BaseWithTitleActivity implements RatingBarView.OnRatingListener {

	private Context mContext;
	
	private RatingBarView mRatingBar;//评价星级
	private TextView txtRating;//评价
	private CustomListView listView;//tag
	private EditText edit_assess_survise;//保存评价意见
	private CheckBox checkBox;//是否匿名
	//添加图片按钮
	private ImageView img_add_one;
	private ImageView img_add_two;
	private ImageView img_add_three;
	private ImageView img_add_four;
	/**
	 * Last camera photo, decoded with the 500 by 500 limits passed to BitmapUtil.optimizeBitmap,
	 * then shown and uploaded.
	 */
	private Bitmap photo;//图片提交
	
	private String strOrderId;//订单编号
	private String strSuppliersId;//商家编号
	/**
	 * Overall score as text; it stays null until the star bar reports a rating, and submission
	 * then sends 5.
	 */
	private String strTotalScore;//总体评分
	/**
	 * Starts true, so a review counts as anonymous unless the checkbox listener changes it.
	 */
	private boolean isHidenName = true;//是否匿名
	
	private AssessTypeAdapter adapter;
	/**
	 * Per-type rating rows. The list starts empty, so a submission made before the list reply
	 * arrives sends no type ids. setListData replaces it with the server's list, and at submit
	 * time the scores are read from these same objects.
	 */
	private List<AssessTypeBean.Type_list> listDatas = new ArrayList<AssessTypeBean.Type_list>();
	
	/**
	 * Result code 0 has the same value as Activity.RESULT_CANCELED; onActivityResult ignores
	 * results with this code.
	 */
	public static final int NONE = 0;
	/**
	 * Request code for the camera; onActivityResult checks it to rebuild the saved file path.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	/**
	 * Request code for ChoosePhotosActivity; the chosen path comes back in the choose_path extra.
	 */
	public static final int PHOTOZOOM = 2; // 选择本地图片
	/**
	 * The item indexes 0 and 1 are the which values handled in showDialog.
	 */
	private String[] items = new String[] { "选择本地图片", "拍照" };// 创建一个以对话框
	private File mFile;//选择的图片
	/**
	 * Set when the camera is launched and read back in onActivityResult to find the same file.
	 */
	private String imageName;//拍照图片的名字
	/**
	 * Image slot (1 to 4) that the next picture fills; each of the four click handlers sets it.
	 */
	private int witchImg;//哪个图片

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_assess);
		
		//初始化组件
		mContext = this;
		initView();
		initData();
		setListener();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		txtTitle.setText(R.string.title_activity_assess);
		txtBtnEdit.setVisibility(View.VISIBLE);
		txtBtnEdit.setText(R.string.txt_send_assess);
		
		mRatingBar = (RatingBarView) findViewById(R.id.ratingbar_star);//选择星级
		listView = (CustomListView) findViewById(R.id.list_view_rating_bar);
		edit_assess_survise = (EditText) findViewById(R.id.edit_assess_survise);
		checkBox = (CheckBox) findViewById(R.id.checkbox_no_name);
		txtRating = (TextView) findViewById(R.id.txt_assess_start_total);
		
		img_add_one = (ImageView) findViewById(R.id.img_add_one);
		img_add_two = (ImageView) findViewById(R.id.img_add_two);
		img_add_three = (ImageView) findViewById(R.id.img_add_three);
		img_add_four = (ImageView) findViewById(R.id.img_add_four);
	}
	
	/**
	 * 加载数据
	 */
	private void initData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The caller must pass order_id and suppliers_id; both go with the type-list request and
		// again with the review.
		strOrderId = bundle.getString("order_id");
		strSuppliersId = bundle.getString("suppliers_id");
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
    	params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
    	params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
    	params.add(new BasicNameValuePair("order_id", strOrderId));
    	params.add(new BasicNameValuePair("suppliers_id", strSuppliersId));
    	
    	// Message 56 routes the reply to setListData; handleMessage stops the animation started
    	// below.
    	HttpHelper.executePost(handler, 56, "https://www.shop-service.example/webservice/?action=comment_show", params);
    	animStart();
	}
	
	/**
	 * 设置点击事件
	 */
	private void setListener() {
		//评价星级监听
		mRatingBar.setmClickable(true);
        // 9 is the tag onRating checks to recognise callbacks from this star bar.
        mRatingBar.setBindObject(9);
        // Shows five stars at first; if the user never rates, submission sends 5, which matches
        // this display.
        mRatingBar.setStar(5, false);
        mRatingBar.setOnRatingListener(this);
        //是否匿名评价选择
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isHidenName = !isHidenName;
				checkBox.setChecked(isHidenName);
			}
		});
	}

	/**
	 * 评分监听事件
	 */
	@Override
	public void onRating(Object bindObject, int RatingScore) {
		// Only callbacks from the bar bound with 9 are handled. The score is kept as text for
		// overall_scores, and its value from 1 to 5 picks the label.
		if (bindObject == Integer.valueOf(9)) {
			strTotalScore = RatingScore + "";//总体评分
			switch (RatingScore) {
			case 1:
				txtRating.setText("很差");
				break;
			case 2:
				txtRating.setText("不太好");
				break;
			case 3:
				txtRating.setText("一般般");
				break;
			case 4:
				txtRating.setText("还不错");
				break;
			case 5:
				txtRating.setText("非常棒");
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 提交评价
	 */
	public void onTxtEditBtnClick(View view) {
		String commentNote = edit_assess_survise.getText().toString().trim();
		
		// Because the text is trimmed first, whitespace-only input is rejected too.
		if ("".equals(commentNote)) {
			mToast.setText("请输入评价内容");
			mToast.show();
		} else {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
	    	params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
	    	params.add(new BasicNameValuePair("order_id", strOrderId));
	    	params.add(new BasicNameValuePair("suppliers_id", strSuppliersId));
	    	// An untouched star bar submits 5, the value it shows from setListener.
	    	if (strTotalScore == null) {
	    		strTotalScore = 5 + "";
			}
	    	params.add(new BasicNameValuePair("overall_scores", strTotalScore));
	    	params.add(new BasicNameValuePair("is_add", 1 + ""));
	    	
	    	//所有tag，以逗号拼接
	    	String tag = null;
	    	String score = null;
	    	// Builds two comma-separated lists, type ids and scores, in the same order, and a type
	    	// with no score counts as 5. Example: types A, B, C scored 3, none, 4 give type_id
	    	// "A,B,C" and type_scores "3,5,4". With an empty list both stay null.
	    	for (int i = 0; i < listDatas.size(); i++) {//未评分的tag按5分提交
	    		if (tag == null) {
	    			tag = listDatas.get(i).getType_id();
	    		} else {
	    			tag = tag + "," + listDatas.get(i).getType_id();
	    		}
	    		if (score == null) {
	    			if (listDatas.get(i).getType_score() == null) {
						score = 5 +"";
					} else {
						score = listDatas.get(i).getType_score();
					}
	    		} else {
	    			if (listDatas.get(i).getType_score() == null) {
						score = score + "," + 5;
					} else {
						score = score + "," + listDatas.get(i).getType_score();
					}
				}
			}
	    	params.add(new BasicNameValuePair("type_id", tag));
	    	params.add(new BasicNameValuePair("type_scores", score));
	    	params.add(new BasicNameValuePair("comment_note", commentNote));
	    	// is_anonymous is sent only when the review is anonymous; otherwise the parameter is
	    	// left out.
	    	if (isHidenName) {
	    		params.add(new BasicNameValuePair("is_anonymous", 1 + ""));
			}
	    	
	    	HttpHelper.executePost(handler, 55, "https://www.shop-service.example/webservice/?action=user_comment", params);
	    	
	    	// handleMessage dismisses this dialog when the reply to message 55 arrives.
	    	showProgressDialog();
		}
		
	}
	
	/**
	 * handler处理消息
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply dismisses the dialog and stops the animation, whichever request it
			// answers.
			dissMissDialog();
			animStop();
			Status status = (Status) msg.obj;
			switch (msg.what) {
			case 55:
				setData(status);
				break;
			case 56:
				setListData(status);
				break;
			case 81:
				setUploadResult(status);
				break;
			}
		};
	};
	
	/**
	 * 上传后获取的结果
	 * @param status
	 */
	private void setUploadResult(Status status) {
		ResultStatus resultStatus = GsonTools.getPerson(status.getContent(), ResultStatus.class);
		
		// Only an up_status of "1" is reported; any other value shows nothing.
		if ("1".equals(resultStatus.getUp_status())) {
			mToast.setText("图片上传成功");
			mToast.show();
		}
	}

	/**
	 * 设置评价listView数据
	 * @param status
	 */
	private void setListData(Status status) {
		AssessTypeBean assessTypeBean = GsonTools.getPerson(status.getContent(), AssessTypeBean.class);
		
		// Replaces the initial empty list, so submission reads the server's types and the scores
		// set on them.
		listDatas = assessTypeBean.getType_list();
		
		adapter = new AssessTypeAdapter(mContext, (ArrayList<AssessTypeBean.Type_list>) listDatas);
		listView.setAdapter(adapter);
	}

	/**
	 * 评价成功
	 * @param status
	 */
	private void setData(Status status) {
		AssessStatusBean assessStatusBean = GsonTools.getPerson(status.getContent(), AssessStatusBean.class);
		
		// A comment_status of "1" means success and "0" means failure; any other value gives no
		// feedback.
		if ("1".equals(assessStatusBean.getComment_status())) {
			Intent intent = new Intent(this, AssessSuccessActivity.class);
			// AssessSuccessActivity reads shop_name and shop_id from these extras.
			intent.putExtra("shop_name", assessStatusBean.getSuppliers_name());
			intent.putExtra("shop_id", strSuppliersId);
			startActivity(intent);
			
			//把订单的状态改成已评价
			SharedPreferences.Editor editor = sharedConfig.edit();
			// commit writes assess_success = true to sharedConfig synchronously, before this
			// screen finishes.
			editor.putBoolean("assess_success", true);
			editor.commit();
			
			finish();
		} else if ("0".equals(assessStatusBean.getComment_status())){
			mToast.setText("评价失败，请重试");
			mToast.show();
		}
	}
	
	/**
	 * 添加图片点击事件
	 * @param view
	 */
	public void onAddImageOneClick(View view) {
		showDialog();
		// witchImg is set after show() returns; that still happens before any result, because the
		// dialog launches the picker only on a later click.
		witchImg = 1;
	}
	
	/**
	 * 添加图片点击事件
	 * @param view
	 */
	public void onAddImageTwoClick(View view) {
		showDialog();
		witchImg = 2;
	}
	
	/**
	 * 添加图片点击事件
	 * @param view
	 */
	public void onAddImageThreeClick(View view) {
		showDialog();
		witchImg = 3;
	}
	
	/**
	 * 添加图片点击事件
	 * @param view
	 */
	public void onAddImageFourClick(View view) {
		showDialog();
		witchImg = 4;
	}
	
	/**
	 * 创建对话框
	 */
	private void showDialog() {
		// Item 0 opens ChoosePhotosActivity for a stored image (PHOTOZOOM); item 1 starts the
		// camera, which writes to a file in the SD card picture folder (PHOTOHRAPH).
		new AlertDialog.Builder(this).setTitle("添加图片").setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intentFromGallery = new Intent(AssessActivity.this,
							ChoosePhotosActivity.class);
					intentFromGallery.putExtra("choose_photo", true);
					startActivityForResult(intentFromGallery, PHOTOZOOM);
					break;

				case 1:
					
					// The folder is created before the camera is told to write into it.
					SDCardUtil.createFodler(SDCardUtil.getSDCardPath() + "/guanke/picture/");
					
					// The name is kept in imageName because onActivityResult must rebuild the same
					// path, and a capture that uses EXTRA_OUTPUT may return no data.
					imageName = BaseTools.getStringToday() + ".jpg";
					Intent openCameraIntent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
							SDCardUtil.getSDCardPath() + "/guanke/picture/", imageName)));
					startActivityForResult(openCameraIntent, PHOTOHRAPH);
					break;
				}
			}
			}).setNegativeButton(R.string.txt_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code other than 0 counts as a picture being available.
		if (resultCode != NONE) {
			if (requestCode == PHOTOHRAPH) {
				// Without storage the camera file can't be read, so the result is dropped and
				// nothing is uploaded.
				if (!SDCardUtil.hasStorage()) {
					LogUtils.e("SD Card Status", "SD card is not avaiable/writeable right now.");
					return;
				}
				String imgPath = SDCardUtil.getSDCardPath() + "/guanke/picture/" + imageName;
				File imgFile = new File(imgPath);
				// The decoded photo is uploaded as message 81 together with the file and the order
				// id, and the slot is updated at once, whatever the upload result.
				photo = BitmapUtil.optimizeBitmap(imgPath, 500, 500);
				//上传图片
				HttpHelper.executeAssessImageUpload(handler, 81, "https://www.shop-service.example/webservice/?action=upload_img", photo, imgFile, strOrderId);
				
				// witchImg selects which of the four slots shows the picture.
				switch (witchImg) {
				case 1:
					img_add_one.setImageBitmap(photo);
					break;
				case 2:
					img_add_two.setImageBitmap(photo);
					break;
				case 3:
					img_add_three.setImageBitmap(photo);
					break;
				case 4:
					img_add_four.setImageBitmap(photo);
					break;
				default:
					break;
				}
			}
			// The stored-image branch needs data because the chosen path comes back in its
			// choose_path extra.
			if (data != null) {
				if (requestCode == PHOTOZOOM) {
					String path = data.getStringExtra("choose_path");
					Bitmap bm = null;
					try {
						// If decoding throws, the trace is printed and bm stays null; the upload
						// below still runs with the file path.
						bm = Bimp.revitionImageSize(path);
						switch (witchImg) {
						case 1:
							img_add_one.setImageBitmap(bm);
							break;
						case 2:
							img_add_two.setImageBitmap(bm);
							break;
						case 3:
							img_add_three.setImageBitmap(bm);
							break;
						case 4:
							img_add_four.setImageBitmap(bm);
							break;
						default:
							break;
						}
					} catch (IOException e) {	
						e.printStackTrace();
					}
					mFile = new File(path);
					//上传图片
					HttpHelper.executeAssessImageUpload(handler, 81, "https://www.shop-service.example/webservice/?action=upload_img", bm, mFile, strOrderId);
				}
				// The superclass callback is reached only when data is non-null.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removes queued replies so none of 55, 56 or 81 reaches the handlers after the activity
		// is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
