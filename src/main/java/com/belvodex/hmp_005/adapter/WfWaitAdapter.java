/*
 * Shows a list of DataListEntity rows in a list view, one item_wfwait row per entity with its
 * EBELN and BLDAT. Row views are reused: a new one is inflated only when no recycled view is
 * given.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.vo.entity.DataListEntity;

import java.util.List;

/**
 * 外向发货 待发货页面 适配器: one row per purchase order (EBELN, BLDAT).
 */
public class WfWaitAdapter extends BaseAdapter {

    /**
     * Kept as passed, not copied; count, items and rows all read it, so a null list fails at the
     * first getCount.
     */
    private List<DataListEntity> dataList;
    private Context context;

    public WfWaitAdapter(Context context, List<DataListEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an id follows its place in the list, not the entity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both text fields are set on every call, so a recycled row never shows an earlier
        // entity's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wfwait, null);
        }
        DataListEntity entity = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_ebeln)).setText(entity.getEBELN());
        ((TextView) convertView.findViewById(R.id.tv_bldat)).setText(entity.getBLDAT());
        return convertView;
    }
}
