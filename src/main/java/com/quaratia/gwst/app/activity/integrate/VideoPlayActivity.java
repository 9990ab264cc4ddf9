package com.quaratia.gwst.app.activity.integrate;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.util.TextUtil;

/**
 * 播放视频; 视频地址在键 "" 下(VideoActivity 就这样传)
 */
public class VideoPlayActivity extends BaseActivity {

	public static final String KEY_VIDEO = "";

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		initNav("视频播放");
		initView();
		initDatas();
	}

	@Override
	protected void initView() {
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(mContext));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(mContext, "视频无法播放", Toast.LENGTH_SHORT).show();
				return true;
			}
		});
	}

	@Override
	protected void initDatas() {
		String url = getIntent().getStringExtra(KEY_VIDEO);
		if (TextUtil.isEmpty(url)) {
			Toast.makeText(mContext, "没有视频地址", Toast.LENGTH_SHORT).show();
			return;
		}
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		super.onDestroy();
	}
}
