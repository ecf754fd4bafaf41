/*
 * Drives an expandable list of received outsourced deliveries: each group is a WsAlreadyEntity
 * with header fields and a receipt exception text, and its children are that entity's own info
 * items. When a group's exception text is non-empty, the header shows it and every child row of
 * the group shows a resubmit button. Pressing the button checks the network, shows a WaitLayer and
 * runs ReceiveAsyncTask, which posts that one item to the ZMES_RECEIPT_OUT_DELIVERY function
 * through OtherManager in the background. On completion it shows a toast, asks the owning
 * WsAlreadyFgm to reload that group and closes the layer.
 */
package com.belvodex.hmp_005.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.activity.WsAlreadyFgm;
import com.belvodex.hmp_005.common.Common;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.sap.InputEntity;
import com.belvodex.hmp_005.sap.OtherManager;
import com.belvodex.hmp_005.sap.ResultEntity;
import com.belvodex.hmp_005.util.GlobleAPP;
import com.belvodex.hmp_005.vo.entity.WsAlreadyEntity;
import com.belvodex.hmp_005.vo.entity.WsAlreadyInfoEntity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTNetWorkUtil;
import com.tt.android.util.TTStringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 委外收货管理 已收货页面 适配器
 *
 */
public class WsAlreadyAdapter extends BaseExpandableListAdapter {

    /**
     * Group data; child counts and child items are read from each group's getInfoEntities().
     */
    private List<WsAlreadyEntity> groupList;
    private List<WsAlreadyInfoEntity> childList;
    private Context context;
    /**
     * Created anew by each reSubmit call; onPostExecute closes whatever layer this field holds
     * when the task finishes.
     */
    private WaitLayer waitLayer;
    /**
     * Owning fragment, called back after a resubmit returns a result so it can reload the affected
     * group.
     */
    private WsAlreadyFgm wsAlreadyFgm;

    public WsAlreadyAdapter(Context context, List<WsAlreadyEntity> groupList, List<WsAlreadyInfoEntity> childList, WsAlreadyFgm fgm) {
        this.context = context;
        this.groupList = groupList;
        this.childList = childList;
        wsAlreadyFgm = fgm;
    }


    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Children come from the group itself, so a group with an empty info list shows no child
        // rows.
        return groupList.get(groupPosition).getInfoEntities().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).getInfoEntities().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift when remove drops a group, so they are not reported
        // as stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable; their only interaction is the resubmit button.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder gvHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wsalready_group, null);
            gvHolder = new GroupViewHolder(convertView);
            convertView.setTag(gvHolder);
        } else {
            gvHolder = (GroupViewHolder) convertView.getTag();
        }
        WsAlreadyEntity entity = groupList.get(groupPosition);
        gvHolder.tv_ebeln.setText(entity.getEBELN());
        gvHolder.tv_vbeln.setText(entity.getVBELN());
        gvHolder.tv_fwerks.setText(entity.getFWERKS());
        gvHolder.tv_senderName.setText(entity.getSENDER_NAME());
        // The receipt date and time are joined into one display string by getDateAndTime.
        gvHolder.tv_receipt_date.setText(getDateAndTime(entity.getRECEIPT_DATE(), entity.getRECEIPT_TIME()));
        gvHolder.tv_receipt_name.setText(entity.getRECEIPTER_NAME());
        gvHolder.tv_mblnr.setText(entity.getMBLNR());   //物料凭证号
        gvHolder.tv_memo.setText(entity.getRECEIPT_MEMO());

        // Visibility is set in both branches so a recycled header never keeps the previous group's
        // exception block.
        if (entity.getRECEIPT_EXCEPTION().equals("")) {//收货失败信息为空，说明已经成功
            gvHolder.ln_ex.setVisibility(View.GONE);
        } else {
            gvHolder.ln_ex.setVisibility(View.VISIBLE);
            gvHolder.tv_exception.setText(entity.getRECEIPT_EXCEPTION());   //收货异常信息
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder cvHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wsalready_child, null);
            cvHolder = new ChildViewHolder(convertView);
            convertView.setTag(cvHolder);
        } else {
            cvHolder = (ChildViewHolder) convertView.getTag();
        }
        // The item comes from the group's own info list, matching getChild and getChildrenCount.
        WsAlreadyInfoEntity infoEntity = groupList.get(groupPosition).getInfoEntities().get(childPosition);
        cvHolder.tv_POSNR.setText(infoEntity.getPOSNR());
        cvHolder.tv_MATNR.setText(infoEntity.getMATNR());
        cvHolder.tv_MAKTX.setText(infoEntity.getMAKTX());
        cvHolder.tv_WAMNG.setText(infoEntity.getWAMNG() + "");
        cvHolder.tv_TXDIM.setText(infoEntity.getTXDIM());

        // The button row appears only for groups with a failure text, and a fresh click listener
        // is attached on each bind so it carries this row's positions.
        if (groupList.get(groupPosition).getRECEIPT_EXCEPTION().equals("")) {//收货失败信息为空，说明已经成功
            cvHolder.rel_submit.setVisibility(View.GONE);
        } else {
            cvHolder.rel_submit.setVisibility(View.VISIBLE);
            cvHolder.btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only positions are passed; the task looks up the group and the item again by
                    // these positions when it runs.
                    reSubmit(groupPosition, childPosition);
                }
            });
        }

        return convertView;
    }

    //重新提交收货
    private void reSubmit(int groupPosition, int childPosition) {
        // Without a network only a toast is shown and nothing is submitted.
        if (TTNetWorkUtil.isNetworkAvailable(context)) {
            waitLayer = new WaitLayer(context);
            waitLayer.show("正在提交...");
            new ReceiveAsyncTask(groupPosition, childPosition).execute();
        } else {
            TTDialogUtil.showMyToast(context, "请确认网络已连接");
        }
    }

    /**
     * 获取当前日期(yyyy-MM-dd格式)
     *
     * @return 当前日期
     */
    private String getCurrentDate() {
        // A new formatter is built on each call and uses the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * 获取当前时间(HH:mm:ss格式)
     *
     * @return 当前时间
     */
    private String getCurrentTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());
        return sdf.format(date);
    }

    /**
     * 日期和时间合并
     *
     * @param date 日期
     * @param time 时间
     * @return 日期加时间
     */
    private String getDateAndTime(String date, String time) {
        // Only an 8-character date and a 6-character time are reformatted, e.g. "12345678" and
        // "123456" give "1234-56-78 12:34:56".
        if (date.length() == 8 && time.length() == 6) {
            date = date.substring(0, 4) + "-" + date.subSequence(4, 6) + "-" + date.substring(6, 8);
            time = time.subSequence(0, 2) + ":" + time.substring(2, 4) + ":" + time.substring(4, 6);
        }
        // Inputs of other lengths are returned unchanged, joined by a single space.
        return date + " " + time;
    }

    /**
     * 调用接口
     */
    class ReceiveAsyncTask extends AsyncTask<Void, Void, ResultEntity> {
        private int groupPosition;
        private int childPosition;

        public ReceiveAsyncTask(int groupPosition, int childPosition) {

            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
        }

        @Override
        protected ResultEntity doInBackground(Void... params) {
            // The mapped user name is cached in a static field and fetched only while it is empty.
            // If the lookup throws, no call is made and null is returned.
            if (TextUtils.isEmpty(Common.mapUsername)) {
                try {
                    Common.mapUsername = new OtherManager().getMapUserName(GlobleAPP.getInstance_3().getToken(), "MES");
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            // Stays null if the call below throws, and onPostExecute reports null as an interface
            // failure.
            ResultEntity result = null;
            Map<String, String> inField = new HashMap<>();
            inField.put("USERNAME", Common.mapUsername);
            // Each submission gets a freshly generated receipt id.
            inField.put("RECEIPT_ID", TTStringUtil.generate32UUID());
            inField.put("VBELN", groupList.get(groupPosition).getVBELN());
            // The date is sent as yyyyMMdd by stripping the dashes, while the time keeps its
            // colons as HH:mm:ss.
            inField.put("RECEIPT_DATE", getCurrentDate().replace("-", ""));
            inField.put("RECEIPT_TIME", getCurrentTime());

            // Table TB_LIKP gets exactly one row, built from the single child item whose button
            // was pressed.
            Map<String, List<Map<String, String>>> inTable = new HashMap<>();
            List<Map<String, String>> value = new ArrayList<>();
            WsAlreadyInfoEntity infoEntities = groupList.get(groupPosition).getInfoEntities().get(childPosition);
            Map<String, String> map = new HashMap<>();
            map.put("POSNR", infoEntities.getPOSNR());
            map.put("MATNR", infoEntities.getMATNR());
            map.put("MAKTX", infoEntities.getMAKTX());
            map.put("WAMNG", infoEntities.getWAMNG() + "");
            map.put("TXDIM", infoEntities.getTXDIM());
            map.put("LGORT", infoEntities.getLGORT());
            value.add(map);
            inTable.put("TB_LIKP", value);

            // Output fields requested from ZMES_RECEIPT_OUT_DELIVERY; onPostExecute reads RETVAL
            // and RETMSG from them.
            String[] outField = {"RETVAL", "RETMSG", "MBLNR"};
            InputEntity inputEntity = new InputEntity("ZMES_RECEIPT_OUT_DELIVERY", inField, inTable, outField, null);

            try {
                result = new OtherManager().sapCall(GlobleAPP.getInstance_3().getToken(), inputEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(ResultEntity result) {
            super.onPostExecute(result);
            //处理结果
            if (result != null) {
                String msg;
                // Tag "1" means the call went through, and then RETVAL "S" gives the success
                // message while any other value shows RETMSG; any other tag shows the result's own
                // message.
                if (result.getTag().equals("1")) {
                    Map<String, String> outField = result.getResult().getOutField();
                    if (outField.get("RETVAL").equals("S")) {
                        msg = "收货成功";
                    } else {
                        msg = outField.get("RETMSG");
                    }
                } else {
                    msg = result.getMessage();
                }

                TTDialogUtil.showMyToast(context, msg);
                // The group is reloaded after any non-null result, successful or not.
                wsAlreadyFgm.searchDataInfo(groupPosition);
            } else {
                TTDialogUtil.showMyToast(context, "接口调用失败");
            }
            // Reached from both the null and the non-null branch, so the wait layer is closed in
            // either case.
            waitLayer.closeDialog();
        }
    }

    /**
     * Indices outside the list are ignored, and a valid removal refreshes the expandable list.
     */
    public void remove(int gPosition) {
        if (gPosition >= 0 && gPosition < groupList.size()) {
            groupList.remove(gPosition);
            this.notifyDataSetChanged();
        }
    }

    /**
     * View cache for one group header, filled once when the header is inflated.
     */
    class GroupViewHolder {
        TextView tv_ebeln;
        TextView tv_vbeln;
        TextView tv_fwerks;
        TextView tv_senderName;
        TextView tv_receipt_date;
        TextView tv_receipt_name;
        TextView tv_exception;
        TextView tv_memo;      //备注
        TextView tv_mblnr;     //物料凭证号


        LinearLayout ln_ex;

        public GroupViewHolder(View view) {
            tv_ebeln = (TextView) view.findViewById(R.id.tv_ebeln);
            tv_vbeln = (TextView) view.findViewById(R.id.tv_vbeln);
            tv_fwerks = (TextView) view.findViewById(R.id.tv_fwerks);
            tv_senderName = (TextView) view.findViewById(R.id.tv_sender_name);
            tv_receipt_date = (TextView) view.findViewById(R.id.tv_receipt_date);
            tv_receipt_name = (TextView) view.findViewById(R.id.tv_receipt_name);
            tv_exception = (TextView) view.findViewById(R.id.tv_exception);
            tv_memo = (TextView) view.findViewById(R.id.tv_memo);
            tv_mblnr = (TextView) view.findViewById(R.id.tv_mblnr);

            ln_ex = (LinearLayout) view.findViewById(R.id.lin_exception);
        }
    }

    /**
     * View cache for one child row, including the button row that getChildView shows or hides.
     */
    class ChildViewHolder {
        TextView tv_POSNR;
        TextView tv_MATNR;
        TextView tv_MAKTX;
        TextView tv_WAMNG;
        TextView tv_TXDIM;
        Button btn_submit;

        LinearLayout rel_submit;

        public ChildViewHolder(View view) {
            tv_POSNR = (TextView) view.findViewById(R.id.tv_POSNR);
            tv_MATNR = (TextView) view.findViewById(R.id.tv_MATNR);
            tv_MAKTX = (TextView) view.findViewById(R.id.tv_MAKTX);
            tv_WAMNG = (TextView) view.findViewById(R.id.tv_WAMNG);
            tv_TXDIM = (TextView) view.findViewById(R.id.tv_TXDIM);
            btn_submit = (Button) view.findViewById(R.id.btn_submit);
            rel_submit = (LinearLayout) view.findViewById(R.id.rel_submit);
        }
    }
}
