/*
 * Response handler for the async HTTP client that passes results through a Handler, so onSuccess
 * and onFail run on that Handler's thread. Both hide the optional dialog or progress bar.
 * sendResponseMessage reads a 200 body as UTF-8 text and posts it with what 0. Any other status,
 * and every sendFailureMessage, posts what 1 with the status code and a message. The remaining
 * interface methods are empty or return null. onSuccess and onFail are public and non-final, so a
 * subclass can override them.
 */
package com.quaratia.gwst.app.net;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.util.EntityUtils;

@SuppressLint("HandlerLeak")
public class DefaultAsyncCallback implements ResponseHandlerInterface
{

	/**
	 * Set by every constructor but not read anywhere in this class.
	 */
	private Context mContext;
	private Dialog mDlg;
	private ProgressBar mBar;
	
	public DefaultAsyncCallback(Context context)
	{
		this.mContext = context;
	}

	public DefaultAsyncCallback(Context context, Dialog dlg)
	{
		this.mContext = context;
		this.mDlg = dlg;
	}

	public DefaultAsyncCallback(Context context, ProgressBar bar)
	{
		this.mContext = context;
		this.mBar = bar;
	}

	/**
	 * A Handler built with no Looper argument binds to the Looper of the thread that creates this
	 * callback, so the callback should be constructed on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Routing is done in dispatchMessage itself, so it works without overriding
			// handleMessage.
			super.dispatchMessage(msg);
			switch(msg.what){
				case 0:
					onSuccess(String.valueOf(msg.obj));
					break;
				case 1:
					onFail(msg.arg1, String.valueOf(msg.obj));
					break;
			};
		}
	};
	
	public void onSuccess(String content)
	{
		// The dialog is checked first. The progress bar is hidden only when no dialog is showing.
		if(mDlg != null && mDlg.isShowing())
		{
			mDlg.dismiss();
		}
		else if(mBar != null && mBar.getVisibility() == View.VISIBLE)
		{
			mBar.setVisibility(View.GONE);
		}
		System.out.println("----------" + content);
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
			// The whole body is read into a string on the calling thread before anything is
			// posted.
			String content = EntityUtils.toString(response.getEntity(), "utf-8");
			Message msg = new Message();
			msg.what = 0;
			msg.obj = content;
			mHandler.sendMessage(msg);
		}else{
			Message msg = new Message();
			msg.what = 1;
			// For example, a 404 response leads to onFail(404, "返回数据错误！").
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
		// getMessage may be null. The handler then passes the text "null" to onFail, via
		// String.valueOf.
		msg.obj = error.getMessage();
		mHandler.sendMessage(msg);
	}
	
	@Override
	public URI getRequestURI() {
		// Returns null and ignores the value passed to setRequestURI.
		return null;
	}
	@Override
	public void setRequestURI(URI requestURI) {
		System.out.println("-----setRequestURI-----------" + requestURI);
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
