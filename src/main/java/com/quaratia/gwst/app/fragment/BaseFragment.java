/*
 * Base for the app's fragments: caches the host activity as mContext once onActivityCreated runs,
 * looks views up in the fragment's root view, and fills a shared navigation bar with a title and
 * left and right views. Subclasses supply initDatas and initView. onComplete ends an XListView's
 * refresh or load-more state according to the mode passed.
 */
package com.quaratia.gwst.app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.constants.AppConfig;
import com.quaratia.gwst.app.util.DateTimeUtil;
import com.quaratia.gwst.app.widget.xlistview.XListView;

/**
 * 基类
 * ClassName: BaseFragment
 * 
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        // mContext stays null until the host activity has been created.
        mContext = getActivity();
    }


    public View findViewById(int id){
        // getView is null before onCreateView returns a view or after it is destroyed, so this
        // works only while the view exists.
        return  getView().findViewById(id);
    }
    
    protected void initNav(String title){
    	 // Shows the left view and hides the right one.
    	 initNav(title, true,false);
    }


    protected void initNav(String title,boolean showNav, boolean showNavRight) {
    	((TextView) findViewById(R.id.Nav_Title)).setText(title);
        // INVISIBLE keeps the view's space in the layout, so the title does not shift when a side
        // is hidden.
        findViewById(R.id.nav_left)
                .setVisibility(showNav ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.nav_right)
                .setVisibility(showNavRight ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.nav_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
    }


    protected abstract void initDatas();

    protected abstract void initView();


	/**
	 * 加载完成
	 * 
	 * @param xListView
	 * @param mode  1为下拉刷新，否则结束更新或加载更多。
	 */
	public void onComplete (XListView xListView,int mode) {
		// ON_REFRESH stops the pull refresh and stamps the time, ON_FIRST_REFRESH calls updateBack
		// and stamps it, and any other mode ends a load-more.
		if (mode == AppConfig.ON_REFRESH) {
			xListView.stopRefresh();
			xListView.setRefreshTime(DateTimeUtil.getCurrentTime());
		}else if (mode == AppConfig.ON_FIRST_REFRESH) {
			xListView.updateBack();
			xListView.setRefreshTime(DateTimeUtil.getCurrentTime());
		}else {
			xListView.stopLoadMore();
		}
	}
    
}
