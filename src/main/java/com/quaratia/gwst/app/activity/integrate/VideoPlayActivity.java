/*
 * Plays one video whose id arrives as an intent extra. initDatas reads the id, and loadUrl then
 * asks the server for the video list one page at a time, starting at page 0. It stops at the first
 * entry whose id matches, hands that entry's URL to the VideoView and starts playback. An empty
 * page or unparsable data ends the search with a toast, and playback errors also end in a toast.
 */
package com.quaratia.gwst.app.activity.integrate;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.activity.BaseActivity;
import com.quaratia.gwst.app.net.AsyncHttpClientUtil;
import com.quaratia.gwst.app.net.DefaultAsyncCallback;
import com.quaratia.gwst.app.util.TextUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 播放视频; 键 "" 下是视频 id(VideoActivity 就这样传), 地址从视频列表里查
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
		// Returning true marks the error as handled, so VideoView does not show its own error
		// dialog on top of the toast.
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
		String id = getIntent().getStringExtra(KEY_VIDEO);
		if (TextUtil.isEmpty(id)) {
			Toast.makeText(mContext, "没有视频地址", Toast.LENGTH_SHORT).show();
			return;
		}
		loadUrl(id, 0);
	}

	/** 逐页查视频列表, 找到 id 的地址就播放 */
	private void loadUrl(final String id, final int page) {
		AsyncHttpClientUtil.getInstance(mContext).getVideo(page, new DefaultAsyncCallback(mContext) {

			@Override
			public void onSuccess(String str) {
				super.onSuccess(str);
				try {
					// nextValue parses the body, and String.valueOf turns it back into text for
					// JSONArray to parse again. A body that is not an array throws JSONException
					// and falls through to the "no address" toast.
					JSONArray list = new JSONArray(String.valueOf(new JSONTokener(str).nextValue()));
					for (int i = 0; i < list.length(); i++) {
						JSONObject job = list.getJSONObject(i);
						if (id.equals(job.getString("id"))) {
							videoView.setVideoURI(Uri.parse(job.getString("url")));
							videoView.start();
							return;
						}
					}
					// A non-empty page without the id means later pages may hold it, so the next
					// request is started from inside this callback and pages load strictly one
					// after another. For example, with the id on page 2, pages 0 and 1 each
					// recurse and page 2 plays.
					if (list.length() > 0) {
						loadUrl(id, page + 1);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached only when a page comes back empty or the JSON could not be read.
				Toast.makeText(mContext, "没有视频地址", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		// The player is stopped and released before the base class tears the activity down.
		videoView.stopPlayback();
		super.onDestroy();
	}
}
