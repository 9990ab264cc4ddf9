/*
 * A three-level province, city and county picker built on three WheelViews and a nested CityBean
 * list. The constructor selects the first entry at each level, fills the wheels and wires select
 * listeners: choosing a province rebuilds the city and county wheels from its first city, choosing
 * a city rebuilds the county wheel, and choosing a county only updates its own fields. The current
 * names and ids live in fields that onClick passes to the callback when the ok view is pressed.
 */
package com.quaratia.gwst.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaratia.gwst.app.R;
import com.quaratia.gwst.app.order.bean.CityBaseBean;
import com.quaratia.gwst.app.order.bean.CityBean;
import com.quaratia.gwst.app.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选着对话框
 */
public class CityPickerDialog extends BaseDialog {

    public interface OnClickCallback {

        void onCancel();

        /**
         * Receives the three names and their matching ids in province, city, county order; with
         * count 2 the county values still come from the hidden wheel's current entry.
         */
        void onSure(String province, String city, String county,String cid1,String cid2,String cid3);
    }

    private OnClickCallback callback;
    private TextView tv_title;
    private TextView tv_cancel;
    private TextView tv_sure;

    public List<CityBean> mList;
    private WheelView province_wheel;
    private WheelView city_wheel;
    private WheelView county_wheel;
    /**
     * Only the value 2 hides the county wheel; any other value leaves it visible.
     */
    private int count;
    private String province;
    private String city;
    private String county;

    /**
     * Positions at each level; a change at one level resets the levels below it to 0.
     */
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int countyIndex = 0;
    private String cid1,cid2,cid3;

    /**
     * 1为省市区 2为省市
     */
    public CityPickerDialog(Context context, List<CityBean> mList, int count) {
        super(context);
        dialog = new Dialog(mContext, R.style.picker_dialog);
        this.mList = mList;
        this.count = count;
        dialog.setContentView(R.layout.dialog_city_picker);

        tv_cancel = (TextView) dialog.findViewById(R.id.cancel);
        tv_sure = (TextView) dialog.findViewById(R.id.ok);
        tv_title = (TextView) dialog.findViewById(R.id.title);
        tv_title.setText("请选择城市");
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        tv_title.setOnClickListener(this);

        province_wheel = (WheelView) dialog.findViewById(R.id.wheel_p);
        city_wheel = (WheelView) dialog.findViewById(R.id.wheel_c);
        county_wheel = (WheelView) dialog.findViewById(R.id.wheel_x);
        county_wheel.setVisibility(count == 2 ? View.GONE : View.VISIBLE);

        // Reading the first entry of each level means the list needs at least one province, whose
        // first city has at least one county, or List.get throws IndexOutOfBoundsException.
        province = mList.get(provinceIndex).getTitle();
        city = mList.get(provinceIndex).getList().get(cityIndex).getTitle();
        county = mList.get(provinceIndex).getList().get(cityIndex).getList().get(countyIndex).getTitle();

        cid1 = mList.get(provinceIndex).getCid();
        cid2 = mList.get(provinceIndex).getList().get(cityIndex).getCid();
        cid3 = mList.get(provinceIndex).getList().get(cityIndex).getList().get(countyIndex).getCid();

        // Provinces and cities are copied into CityBaseBean pairs of id and title; counties
        // already are CityBaseBean, so the same objects are reused.
        List<CityBaseBean> p_l = new ArrayList<>();
        for (CityBean bean:mList){
            p_l.add(new CityBaseBean(bean.getCid(),bean.getTitle()));
        }
        List<CityBaseBean> c_l = new ArrayList<>();
        for (CityBean.TwoBean bean:mList.get(provinceIndex).getList()){
            c_l.add(new CityBaseBean(bean.getCid(),bean.getTitle()));
        }
        List<CityBaseBean> x_l = new ArrayList<>();
        for (CityBaseBean bean:mList.get(provinceIndex).getList().get(cityIndex).getList()){
            x_l.add(bean);
        }
        province_wheel.setData(p_l);
        city_wheel.setData(c_l);
        county_wheel.setData(x_l);

        province_wheel.setOnSelectListener(new WheelView.SelectListener() {
            @Override
            public void onSelect(int index, String name, String id) {
                // A new province resets city and county to index 0, so picking province 3 selects
                // its first city and that city's first county, with names and ids read from those
                // entries.
                provinceIndex = index;
                province = name;
                cityIndex = 0;
                countyIndex = 0;
                List<CityBaseBean> c_l = new ArrayList<>();
                for (CityBean.TwoBean bean:CityPickerDialog.this.mList.get(provinceIndex).getList()){
                    c_l.add(new CityBaseBean(bean.getCid(),bean.getTitle()));
                }
                List<CityBaseBean> x_l = new ArrayList<>();
                for (CityBaseBean bean:CityPickerDialog.this.mList.get(provinceIndex).getList().get(cityIndex).getList()){
                    x_l.add(bean);
                }
                city_wheel.setWheelItemList(c_l);
                county_wheel.setWheelItemList(x_l);
                city = CityPickerDialog.this.mList.get(provinceIndex).getList().get(cityIndex).getTitle();
                county = CityPickerDialog.this.mList.get(provinceIndex).getList().get(cityIndex).getList().get(countyIndex).getTitle();
                // The province id comes from the wheel callback, while the lower ids are read from
                // the list at the reset indexes.
                cid1 = id;
                cid2 = CityPickerDialog.this.mList.get(provinceIndex).getList().get(cityIndex).getCid();
                cid3 = CityPickerDialog.this.mList.get(provinceIndex).getList().get(cityIndex).getList().get(countyIndex).getCid();
            }
        });
        city_wheel.setOnSelectListener(new WheelView.SelectListener() {
            @Override
            public void onSelect(int index, String name, String id) {
                // A new city keeps the province, resets the county to its first entry and refills
                // the county wheel.
                cityIndex = index;
                city = name;
                countyIndex = 0;
                List<CityBaseBean> x_l = new ArrayList<>();
                for (CityBaseBean bean:CityPickerDialog.this.mList.get(provinceIndex).getList().get(cityIndex).getList()){
                    x_l.add(bean);
                }
                county_wheel.setWheelItemList(x_l);
                county = CityPickerDialog.this.mList.get(provinceIndex).getList().get(cityIndex).getList().get(countyIndex).getTitle();
                cid2 = id;
                cid3 = CityPickerDialog.this.mList.get(provinceIndex).getList().get(cityIndex).getList().get(countyIndex).getCid();
            }
        });
        county_wheel.setOnSelectListener(new WheelView.SelectListener() {
            @Override
            public void onSelect(int index, String name, String id) {
                // The county choice changes nothing above it, so only the three county fields
                // update.
                countyIndex = index;
                county = name;
                cid3 = id;
            }
        });
        setDialogLocation(mContext, dialog);
    }

    public void setCallback(OnClickCallback callback) {
        this.callback = callback;
    }

    /**
     * super.onClick runs first for every click, including the title view; only cancel and ok then
     * reach the callback, and a missing callback is skipped.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            case R.id.ok:
                if (callback != null) {
                    callback.onSure(province, city, county,cid1,cid2,cid3);
                }
                break;
        }
    }
}
