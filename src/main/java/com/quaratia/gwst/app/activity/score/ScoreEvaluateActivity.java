/*
 * Lets the user rate and review a points order passed in the launching intent, next to its current
 * star score and review count. onCreate builds the image options, then initDatas reads the order
 * bean and finds the views before it calls initView, which needs both. Submitting checks that text
 * and a whole-number rating are present, posts them with the order id, and closes the screen when
 * the server reports success.
 */
package com.quaratia.gwst.app.activity.score;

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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.bean.OrderPointsDetailBean;
import com.quaratia.gwst.app.constants.AppCode;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.ScreenUtil;
import com.quaratia.gwst.app.util.TextUtil;
import com.quaratia.gwst.app.widget.GradeView;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreEvaluateActivity extends BaseActivity {
	private GradeView eltGrade;

	private RatingBar ratingBar;
	private TextView scoreTxt;
	private TextView evaluateNum;
	private TextView Btn_evaluate;
	private EditText EditText_content;
	/**
	 * Whole stars from the rating bar; 0 until the user picks one, which blocks submission.
	 */
	private int score;
	private String content;
	private ImageView ImgIcon;
	private TextView SnameTxt;
	private OrderPointsDetailBean mData;
	private DisplayImageOptions options;
	/**
	 * Intent extra key under which the launcher puts the serialized OrderPointsDetailBean.
	 */
	public static final String KEY_DATA = "KEY_DATA";
	private int w;
	private int type;
	@Override
	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_evaluate);

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.image_loading)
				.showImageOnLoading(R.drawable.image_loading)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置为RGB565比起默认的ARGB_8888要省一半内存
				.cacheInMemory(true)
				.showImageOnFail(R.drawable.image_loading)
				.cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300, true, false, false))
				.build();
		initNav("评价");
		initDatas();
	}

	@Override
	protected void initView() {
		scoreTxt.setText(mData.getObj().getEvalStar()+"分");
		// evalStar is parsed as a float for the grade widget, so it must be numeric text such as
		// "4.5".
		eltGrade.setSelectCnt(Float.parseFloat(mData.getObj().getEvalStar()));
		evaluateNum.setText(mData.getObj().getCommentNum()+"人评价");

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				// The cast drops the fraction: 3.5 becomes 3, and 0.5 becomes 0, which counts as
				// no rating.
				score = (int) rating;
			}
		});

		Btn_evaluate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Kept in the field that doEvaluateGroup reads; trimmed so whitespace-only text
				// counts as empty.
				content = EditText_content.getText().toString().trim();
				if (TextUtil.isEmpty(content)) {
					Toast.makeText(mContext, "请输入您的评价！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (score == 0) {
					Toast.makeText(mContext, "请输入您的评分！", Toast.LENGTH_SHORT)
					.show();
					return;
				}

				doEvaluateGroup();
			}
		});

	}

	/**
	 * Sends the review text, the score as a string and the order's oid; the server's msg is shown
	 * on success and on error codes alike, and a malformed response only prints a stack trace.
	 */
	protected void doEvaluateGroup() {
		AsyncHttpClientUtil
				.getInstance(mContext)
				.EvaluatePoints(content, String.valueOf(score),mData.getObj().getOid(),
						new DefaultAsyncCallback(mContext) {

							@Override
							public void onSuccess(String content) {
								// Inside this callback, content is the response body and hides the
								// review-text field of the same name.
								super.onSuccess(content);

								JSONObject jobj;
								try {
									jobj = new JSONObject(content);
									int code = jobj.getInt("code");
									if (code == AppCode.CODE_SUCCESS) {
										String msg = jobj.getString("msg");
										Toast.makeText(mContext, msg,
												Toast.LENGTH_SHORT).show();
										// Closing only on success leaves the input in place for
										// another try after an error code.
										ScoreEvaluateActivity.this.finish();
									} else {
										String msg = jobj.getString("msg");
										Toast.makeText(mContext, msg,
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
		mData = (OrderPointsDetailBean) getIntent().getSerializableExtra(KEY_DATA);
		ImgIcon = (ImageView) findViewById(R.id.ImgIcon);
		SnameTxt = (TextView) findViewById(R.id.SnameTxt);
		scoreTxt = (TextView) findViewById(R.id.scoreTxt);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		Btn_evaluate = (TextView) findViewById(R.id.Btn_evaluate);
		evaluateNum = (TextView) findViewById(R.id.evaluateNum);
		EditText_content = (EditText) findViewById(R.id.EditText_content);
		eltGrade = (GradeView) findViewById(R.id.eltGrade);
		// Icon width is two sixths of the screen width less getPixel of 30, using integer
		// division; with width 1080 and getPixel 90, w = (990 / 6) * 2 = 330.
		w = ((ScreenUtil.getScreenWidth(mContext) - ScreenUtil.getPixel(mContext, 30)) / 6) * 2;
		// Height keeps a 16:10 ratio: 330 * 10 / 16 truncates to 206.
		int h = w * 10 / 16;
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(w, h);
		ImgIcon.setLayoutParams(lparams);
		ImgIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		// initView comes last because it uses mData and the views found above.
		initView();
	}
}
