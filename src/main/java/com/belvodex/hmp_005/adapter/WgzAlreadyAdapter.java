/*
 * Binds a list of posted order entities to item_cfhwait rows in a ListView, showing delivery
 * number, customer name, order creation date and a status label. getView reuses a recycled row
 * when one is passed in and keeps its four TextViews in a ViewHolder stored as the view's tag. It
 * then fills those views from the entity at the same position. The constructor keeps the caller's
 * list itself, so after changing that list the caller must call notifyDataSetChanged.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.vo.entity.PostedOrderListEntity;

import java.util.List;

/**
 * 外购站管理,收货管理已完成适配器
 *
 */
public class WgzAlreadyAdapter extends BaseAdapter {

    /**
     * Read by every getCount, getItem and getView call; positions index straight into it.
     */
    private List<PostedOrderListEntity> dataList;
    private Context context;

    public WgzAlreadyAdapter(Context context, List<PostedOrderListEntity> dataList) {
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
        // The row id is just the position, so it does not follow an entity if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so one is inflated and its views
        // are cached in a new holder; otherwise the holder comes back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cfhwait, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_vbeln.setText(dataList.get(position).getVbeln());               //交货单号
        holder.tv_kunnr_name.setText(dataList.get(position).getKunnr_name());     //客户名称
        holder.tv_bedat.setText(dataList.get(position).getBedat());               //订单创建日期
        String sap_state = dataList.get(position).getSap_state();
        // Maps the sap_state code to a label and colour: "0" and "1" in black, "2" in green
        // (#009900), "3" in red (#FF0000).
        switch (sap_state) {
            case "0":
                holder.tv_state.setText("未过账");
                holder.tv_state.setTextColor(Color.parseColor("#000000"));
                break;
            case "1":
                holder.tv_state.setText("待同步");
                holder.tv_state.setTextColor(Color.parseColor("#000000"));
                break;
            case "2":
                holder.tv_state.setText("成功");
                holder.tv_state.setTextColor(Color.parseColor("#009900"));
                break;
            case "3":
                holder.tv_state.setText("失败");
                holder.tv_state.setTextColor(Color.parseColor("#FF0000"));
                break;
        }

        return convertView;
    }

    private class ViewHolder {

        TextView tv_vbeln;  //交货单号
        TextView tv_kunnr_name;   //客户名称
        TextView tv_bedat;    //订单创建日期
        TextView tv_state;   //状态

        public ViewHolder(View view) {
            tv_vbeln = (TextView) view.findViewById(R.id.item_vbeln);
            tv_kunnr_name = (TextView) view.findViewById(R.id.item_kunnr_name);
            tv_bedat = (TextView) view.findViewById(R.id.item_bedat);
            // The status label is written into the view with id item_degree.
            tv_state = (TextView) view.findViewById(R.id.item_degree);
        }
    }
}
