/*
 * Lists deliveries awaiting receipt in a plain ListView, one item_wswait_group row per
 * WsWaitEntity, showing EBELN, VBELN, SWERKS, the sender name and the send date and time. getView
 * reuses recycled rows through a ViewHolder kept in the view's tag. The compact send date and time
 * are joined into one readable string by getDateAndTime.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.vo.entity.WsWaitEntity;

import java.util.List;

/**
 * 委外收货管理 待收货页面 适配器
 *
 */
public class WsWaitAdapter extends BaseAdapter {

    private List<WsWaitEntity> dataList;
    private Context context;

    public WsWaitAdapter(Context context, List<WsWaitEntity> dataList) {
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
        // The row id is just the position, so it does not follow an entity if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder gvHolder;
        // A null convertView means a new row is inflated and its views are cached in a holder;
        // otherwise the holder comes from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wswait_group, null);
            gvHolder = new ViewHolder(convertView);
            convertView.setTag(gvHolder);
        } else {
            gvHolder = (ViewHolder) convertView.getTag();
        }
        WsWaitEntity waitEntity = dataList.get(position);
        gvHolder.tv_ebeln.setText(waitEntity.getEBELN());
        gvHolder.tv_vbeln.setText(waitEntity.getVBELN());
        gvHolder.tv_swerks.setText(waitEntity.getSWERKS());
        gvHolder.tv_senderName.setText(waitEntity.getSENDER_NAME());
        gvHolder.tv_sendDate.setText(getDateAndTime(waitEntity.getSEND_DATE(), waitEntity.getSEND_TIME()));

        return convertView;
    }

    /**
     * 日期和时间合并
     *
     * @param date 日期
     * @param time 时间
     * @return 日期+时间
     */
    private String getDateAndTime(String date, String time) {
        // Only an 8-character date and a 6-character time are reformatted, e.g. "12345678" and
        // "123456" become "1234-56-78 12:34:56".
        if (date.length() == 8 && time.length() == 6) {
            date = date.substring(0, 4) + "-" + date.subSequence(4, 6) + "-" + date.substring(6, 8);
            time = time.subSequence(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
        }
        // Inputs of any other length pass through unchanged, joined by one space.
        return date + " " + time;
    }

    /**
     * Child views of one row, looked up once at inflation so later binds only set text.
     */
    private class ViewHolder {
        TextView tv_ebeln;
        TextView tv_vbeln;
        TextView tv_swerks;
        TextView tv_senderName;
        TextView tv_sendDate;

        public ViewHolder(View view) {
            tv_ebeln = (TextView) view.findViewById(R.id.tv_ebeln);
            tv_vbeln = (TextView) view.findViewById(R.id.tv_vbeln);
            tv_swerks = (TextView) view.findViewById(R.id.tv_swerks);
            tv_senderName = (TextView) view.findViewById(R.id.tv_sender_name);
            tv_sendDate = (TextView) view.findViewById(R.id.tv_send_date);
        }
    }
}
