/*
 * Shows the line items of one posted order in a ListView, one item_wgzalready_info row per item.
 * Each row shows line number, material, unit, description, storage location, bin, box count,
 * quantities, price and operator. Every row also carries a checkbox whose state is written back
 * into the item's checked flag, so the selection lives in the data list rather than in the views
 * and survives row recycling. The list given to the constructor is the one updated, so its items
 * carry the selection.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.vo.entity.PostedOrderDetailEntity;

import java.util.List;

/**
 * 外购站已完成 详细页面的适配器
 *
 */
public class WgzAlreadyInfoAdapter extends BaseAdapter {

    private List<PostedOrderDetailEntity.ItemEntity> dataList;
    private Context context;
    private boolean isSelect;

    public WgzAlreadyInfoAdapter(Context context, List<PostedOrderDetailEntity.ItemEntity> dataList, boolean isSelect) {
        this.context = context;
        this.dataList = dataList;
        this.isSelect = isSelect;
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
        // The row id is the position itself, so ids shift if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder1;
        // A null convertView means a new row is inflated and its views are cached in a holder;
        // otherwise the holder is taken from the recycled view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wgzalready_info, parent, false);
            holder1 = new ViewHolder(convertView);
            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder) convertView.getTag();
        }
        // Fetched once and made final so that the checkbox tag set below refers to this row's
        // item.
        final PostedOrderDetailEntity.ItemEntity itemEntity = dataList.get(position);
        holder1.tv_posnr.setText(itemEntity.getPosnr());   //行号
        holder1.tv_matnr.setText(itemEntity.getMatnr());    //物料号
        holder1.tv_txdim.setText(itemEntity.getTxdim());     //单位
        holder1.tv_maktx.setText(itemEntity.getMaktx());      //物料描述
        holder1.tv_vspvb.setText(itemEntity.getVspvb());       //存储位置
        holder1.tv_lgpbe.setText(itemEntity.getLgpbe());        //货位
        holder1.tv_boxNum.setText(itemEntity.getBoxNum());     //装箱数
        holder1.tv_cmpre.setText(itemEntity.getCmpre());         //发货数
        holder1.tv_menge.setText(itemEntity.getMenge());           //实际发货数
        holder1.tv_price.setText(itemEntity.getPrice());            //单价
        holder1.tv_operate_date.setText(itemEntity.getOperate_date());
        holder1.tv_operate_name.setText(itemEntity.getOperate_real_name());

        // Both are forced visible on every bind, so a recycled row never keeps a hidden state.
        holder1.rela_box.setVisibility(View.VISIBLE);
        holder1.cBox.setVisibility(View.VISIBLE);
        // The tag must point at the current item before the setChecked call below, because that
        // call can fire the listener, which reads the item from the tag; a stale tag from a
        // recycled row would make it write the previous item's flag.
        holder1.cBox.setTag(itemEntity);
        final ViewHolder finalHolder = holder1;
        // A new listener replaces the one left by the row's previous binding, and it works through
        // the holder's tag rather than a captured position.
        holder1.cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PostedOrderDetailEntity.ItemEntity iEntity = (PostedOrderDetailEntity.ItemEntity) finalHolder.cBox.getTag();
                iEntity.setChecked(isChecked);
                finalHolder.cBox.setChecked(isChecked);
            }
        });

        // Restores the checkbox from the stored flag; when this differs from the recycled view's
        // state the listener fires and writes the same value back to the item.
        holder1.cBox.setChecked(itemEntity.isChecked());
        return convertView;
    }

    /**
     * Child views of one row, looked up once at inflation so later binds skip findViewById.
     */
    private class ViewHolder {

        TextView tv_posnr;      //行号
        TextView tv_matnr;     //物料号
        TextView tv_txdim;     //单位
        TextView tv_maktx;     //物料描述
        TextView tv_vspvb;     //存储位置
        TextView tv_lgpbe;     //货位
        CheckBox cBox;      //复选框
        RelativeLayout rela_box;     //外箱编码布局
        TextView tv_boxNum;
        TextView tv_cmpre;
        TextView tv_menge;
        TextView tv_price;            //单价
        TextView tv_operate_date;
        TextView tv_operate_name;    //操作员

        public ViewHolder(View view) {
            tv_posnr = (TextView) view.findViewById(R.id.tv_posnr);
            tv_menge = (TextView) view.findViewById(R.id.tv_menge);
            tv_matnr = (TextView) view.findViewById(R.id.tv_matnr);
            tv_txdim = (TextView) view.findViewById(R.id.tv_txdim);
            tv_maktx = (TextView) view.findViewById(R.id.tv_maktx);
            tv_vspvb = (TextView) view.findViewById(R.id.tv_vspvb);
            tv_lgpbe = (TextView) view.findViewById(R.id.tv_lgpbe);
            cBox = (CheckBox) view.findViewById(R.id.ck_wxfh);
            rela_box = (RelativeLayout) view.findViewById(R.id.rela_box);
            tv_boxNum = (TextView) view.findViewById(R.id.tv_boxNum);
            tv_cmpre = (TextView) view.findViewById(R.id.tv_cmpre);
            tv_menge = (TextView) view.findViewById(R.id.tv_menge);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_operate_date = (TextView) view.findViewById(R.id.tv_operate_date);
            tv_operate_name = (TextView) view.findViewById(R.id.tv_operate_name);
        }
    }
}
