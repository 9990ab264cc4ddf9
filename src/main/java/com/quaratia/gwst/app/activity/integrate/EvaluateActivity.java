/*
 * Lets a user rate one order's item, write a review and submit both. onCreate builds the image
 * options and sets the title, then calls initDatas. initDatas reads the OrderDetailBean from the
 * intent, binds the views, sizes the icon and calls initView. initView fills the header from the
 * bean and wires the rating bar and the button. The rating listener writes the shared score field
 * and the click handler writes content, and doEvaluateGroup sends both with the order's oid.
 */
package com.quaratia.gwst.app.activity.integrate;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.OrderDetailBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.GradeView;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity {
	/**
	 * Comes from the intent extra with no null check, and initView and doEvaluateGroup both call
	 * getObj() on it, so the extra must be present.
	 */
	private OrderDetailBean mData;
	public static final String KEY_DATA = "KEY_DATA";
	private ImageView ImgIcon;
	private TextView SnameTxt;
	private TextView scoreTxt;
	private RatingBar ratingBar;
	private TextView Btn_evaluate;
	/**
	 * Stays 0 until the user moves the rating bar, and 0 blocks submission.
	 */
	private int score;
	private DisplayImageOptions options;
	private int imageWidth;
	private TextView evaluateNum;
	private EditText EditText_content;
	private String content;
	private GradeView eltGrade;
	private int type;

	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_evaluate);
		// The loading image also stands in for an empty URI and a failed load, RGB_565 stores 2
		// bytes per pixel, and loaded images fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(true)
				.showImageOnFail(R.drawable.image_loading).cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build(); 
		initNav("评价");
		// Views are bound and filled inside initDatas, so initView needs no separate call here.
		initDatas();

	}

	@Override
	protected void initView() {
		// Needs options, so this must run after onCreate has built them.
		ImageLoader.getInstance().displayImage(mData.getObj().getImg(), ImgIcon,options);
		SnameTxt.setText(mData.getObj().getTitle());
		scoreTxt.setText(mData.getObj().getEvalStar() + "分");
		evaluateNum.setText(mData.getObj().getCommentNum() + "人评价");
		// The star text is parsed as a float, so a non-numeric value throws NumberFormatException,
		// while scoreTxt shows the raw string.
		eltGrade.setSelectCnt(Float.parseFloat(mData.getObj().getEvalStar()));
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The cast truncates, so 3.5 becomes 3, and if the bar allows half steps, 0.5
				// becomes 0 and counts as no score.
				score = (int) rating;
			}
		});
		Btn_evaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				content = EditText_content.getText().toString().trim();
				// Content is checked before score, so at most one toast shows per click.
				if (TextUtil.isEmpty(content)) {
					Toast.makeText(mContext, "请输入您的评价！", Toast.LENGTH_SHORT)
							.show();
				} else if (score == 0) {
					Toast.makeText(mContext, "请输入您的评分！", Toast.LENGTH_SHORT)
							.show();
				} else {
					doEvaluateGroup();
				}
			}
		});

	}

	/**
	 * A success code shows the server message and closes the screen, any other code shows the
	 * message and stays open for a retry, and a JSONException is only printed.
	 */
	protected void doEvaluateGroup() {
		AsyncHttpClientUtil.getInstance(mContext).EvaluateGroup(content,
				String.valueOf(score), mData.getObj().getOid(),
				new DefaultAsyncCallback(mContext) {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject object = new JSONObject(response);
							if (object.getInt("code") == AppCode.CODE_SUCCESS) {
								Toast.makeText(mContext,
										object.getString("msg"),
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(mContext,
										object.getString("msg"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void initDatas() {
		mData = (OrderDetailBean) getIntent()
				.getSerializableExtra(KEY_DATA);
		ImgIcon = (ImageView) findViewById(R.id.ImgIcon);
		SnameTxt = (TextView) findViewById(R.id.SnameTxt);
		scoreTxt = (TextView) findViewById(R.id.scoreTxt);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		Btn_evaluate = (TextView) findViewById(R.id.Btn_evaluate);
		evaluateNum = (TextView) findViewById(R.id.evaluateNum);
		EditText_content = (EditText) findViewById(R.id.EditText_content);
		eltGrade = (GradeView) findViewById(R.id.eltGrade);
		// Integer division truncates at each step: with a 1080 px screen and getPixel returning
		// 90, (1080 - 90) / 6 * 2 = 330 wide and 330 * 10 / 16 = 206 high.
		imageWidth = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil
				.getPixel(mContext, 30)) / 6 * 2;
		int imageHeight = imageWidth * 10 / 16;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				imageWidth, imageHeight);
		ImgIcon.setLayoutParams(params);
		// FIT_XY stretches the image to fill these bounds and ignores its aspect ratio.
		ImgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		initView();
	}
}
