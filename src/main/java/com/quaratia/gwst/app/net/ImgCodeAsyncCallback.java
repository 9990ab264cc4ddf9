/*
 * Response handler for the async HTTP client that turns a 200 response body into a Bitmap and
 * delivers it through a Handler. It works the same way as DefaultAsyncCallback, except that
 * success carries an image instead of text. what 0 carries the result of
 * ImageUtil.InputStreamToBitmap. what 1 carries a status code and a message for onFail. Both
 * callbacks hide the optional dialog or progress bar, checking the dialog first. The other
 * interface methods do nothing or return null.
 */
package com.quaratia.gwst.app.net;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.loopj.android.http.ResponseHandlerInterface;
import com.quaratia.gwst.app.util.ImageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

@SuppressLint("HandlerLeak")
public class ImgCodeAsyncCallback implements ResponseHandlerInterface
{

	private Context mContext;
	private Dialog mDlg;
	private ProgressBar mBar;
	
	public ImgCodeAsyncCallback(Context context)
	{
		this.mContext = context;
	}

	public ImgCodeAsyncCallback(Context context, Dialog dlg)
	{
		this.mContext = context;
		this.mDlg = dlg;
	}

	public ImgCodeAsyncCallback(Context context, ProgressBar bar)
	{
		this.mContext = context;
		this.mBar = bar;
	}

	/**
	 * This Handler binds to the Looper of the thread that constructs the callback, and onSuccess
	 * and onFail run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch(msg.what){
				case 0:
					// The cast holds because only sendResponseMessage posts what 0, and it always
					// puts the ImageUtil result in obj.
					Bitmap bm_data = (Bitmap) msg.obj;
					onSuccess(bm_data);
					break;
				case 1:
					onFail(msg.arg1, String.valueOf(msg.obj));
					break;
			};
		}
	};
	
	public void onSuccess(Bitmap content)
	{
		// The progress bar is hidden only if there is no showing dialog, because of the else-if
		// below.
		if(mDlg != null && mDlg.isShowing())
		{
			mDlg.dismiss();
		}
		else if(mBar != null && mBar.getVisibility() == View.VISIBLE)
		{
			mBar.setVisibility(View.GONE);
		}
	}
	
	public void onFail(int statusCode, String content)
	{
		if(mDlg != null && mDlg.isShowing())
		{
			mDlg.dismiss();
		}
		else if(mBar != null && mBar.getVisibility() == View.VISIBLE)
		{
			mBar.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void sendResponseMessage(HttpResponse response) throws IOException {
		if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
			// The body stream is decoded on the calling thread. Only the finished Bitmap is handed
			// to the Handler.
			InputStream is = response.getEntity().getContent();
			Message msg = new Message();
			msg.what = 0;
			msg.obj = ImageUtil.InputStreamToBitmap(is);
			mHandler.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what = 1;
			// Any non-200 status, such as 500, reaches onFail with that code and the fixed error
			// text.
			msg.arg1 = response.getStatusLine().getStatusCode();;
			msg.obj = "返回数据错误！";
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void sendFailureMessage(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = statusCode;
		// A null exception message reaches onFail as the text "null", via String.valueOf.
		msg.obj = error.getMessage();
		mHandler.sendMessage(msg);
	}
	
	
	@Override
	public URI getRequestURI() {
		return null;
	}
	@Override
	public void setRequestURI(URI requestURI) {
		
	}
	@Override
	public Header[] getRequestHeaders() {
		return null;
	}
	@Override
	public void setRequestHeaders(Header[] requestHeaders) {
		
	}
	
	@Override
	public void sendStartMessage() {
		
	}
	
	@Override
	public void sendSuccessMessage(int statusCode, Header[] headers,
			byte[] responseBody) {
	
	}
	
	@Override
	public void sendFinishMessage() {
		
	}
	
	@Override
	public void sendProgressMessage(int bytesWritten, int bytesTotal) {
		
	}
	
	@Override
	public void sendRetryMessage()
	{
		
	}
	@Override
	public void setUseSynchronousMode(boolean useSynchronousMode) {
		
	}

}
