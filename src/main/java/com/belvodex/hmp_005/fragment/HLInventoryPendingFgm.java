/*
 * Shows a checkable list of pending inventory entries for one factory and warehouse code pair
 * (WERKS, LGORT) and uploads the chosen ones. Entries are added through ListAddItem and kept in
 * invList, which invAdapter displays directly and which this fragment's click handlers change in
 * place. The select-all box, checkGroup and the delete button change each row's isChoosed flag,
 * and statistics or the adapter's updateCount rewrites the submit button's count. Submit splits
 * invList into rows to send and rows to keep and passes the first group to ReceiptTask. After a
 * successful upload, invList is rebuilt from the kept rows.
 */
package com.belvodex.hmp_005.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_005.adapter.HLInventoryAdapter;
import com.belvodex.hmp_005.dialog.WaitLayer;
import com.belvodex.hmp_005.service.impl.HLInvServiceImpl;
import com.belvodex.hmp_005.vo.entity.CommitResult;
import com.belvodex.hmp_005.vo.entity.HLInventoryEntity;
import com.tt.android.util.TTDialogUtil;
import com.tt.android.util.TTLogUtil;
import com.tt.android.util.TTStringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 盘库-待处理
 */
public class HLInventoryPendingFgm extends LazyFragment implements View.OnClickListener
{

	// 仓库
	protected String LGORT;

	// 工厂
	protected String WERKS;

	private Button bt_delete;

	private CheckBox ck_all;

	private HLInvServiceImpl hlInvServiceImpl;

	private HLInventoryAdapter invAdapter;

	private ListView invListView;

	// 选中物料总数
	private int totalCount = 0;

	PopupMenu menu;

	int position = -1;

	private List<HLInventoryEntity> invList = new ArrayList<HLInventoryEntity>();

	private boolean ck_isClick = false;

	private Button tv_settlement;

	/**
	 * Rows left out by the latest Submit call. ReceiptTask.onPostExecute makes them the whole list
	 * after a successful upload, so this must be filled before the task finishes.
	 */
	ArrayList<HLInventoryEntity> unsubmittedList;

	public HLInventoryPendingFgm(String WERKS, String LGORT)
	{
		this.LGORT = LGORT;
		this.WERKS = WERKS;
		TTLogUtil.i("HLInventoryPendingFgm" + this.LGORT + this.WERKS);
	}

	public List<HLInventoryEntity> getInvList()
	{
		return this.invList;
	}

	/**
	 * Lets callers that changed the list from getInvList refresh the view. Before initGUI there is
	 * no adapter, so the call does nothing.
	 */
	public void updateui()
	{
		if (invAdapter != null)
		{
			invAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initGUI()
	{
		invListView = (ListView) view.findViewById(R.id.id_invlistView);
		tv_settlement = (Button) view.findViewById(R.id.tv_settlement);
		bt_delete = (Button) view.findViewById(R.id.bt_delete);
		ck_all = (CheckBox) view.findViewById(R.id.inv_ck_all);
		hlInvServiceImpl = new HLInvServiceImpl(getActivity());
		// The adapter is given invList itself, so any change to the list shows after
		// notifyDataSetChanged.
		invAdapter = new HLInventoryAdapter(getActivity(), invList)
		{
			@Override
			public void updateCount(int count)
			{
				// Ignores the count argument and recounts the chosen rows through the adapter, but
				// only while ck_isClick is false.
				if (!ck_isClick)
				{
					int size = 0;
					for (int i = 0; i < invAdapter.getCount(); i++)
					{
						HLInventoryEntity hlmpSettlementDetail = (HLInventoryEntity) invAdapter
								.getItem(i);
						if (hlmpSettlementDetail.isChoosed())
						{
							size++;
						}
					}
					tv_settlement.setText("提交（" + size + "）");
				}
			}
		};
		invListView.setAdapter(invAdapter);
		invListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				TTDialogUtil.showMyToast(getActivity(), "MSG" + arg2);
				return true;
			}
		});
		bt_delete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Walks backward so each removal does not shift rows not yet checked. With rows 1
				// and 2 of three chosen, it removes 2 and then 1.
				for (int i = invList.size() - 1; i >= 0; i--)
				{
					if (invList.get(i).isChoosed())
					{
						invList.remove(i);
					}
				}
				invAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void initEvent()
	{
		ck_all.setOnClickListener(this);
		tv_settlement.setOnClickListener(this);
	}

	@Override
	public void initDate()
	{

	}

	@Override
	protected int getContentViewLayoutID()
	{
		return R.layout.activity_hlinventory_view5;
	}

	/**
	 * Items are dropped without notice while isPrepared is false, that is, before
	 * onActivityCreated or after onDestroyView.
	 */
	public void ListAddItem(HLInventoryEntity hlInventoryEntity)
	{
		if (isPrepared)
		{
			invList.add(hlInventoryEntity);
			invAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.inv_ck_all:
			// An empty list skips the flag loops, but statistics still runs.
			if (invList.size() != 0)
			{
				if (ck_all.isChecked())
				{
					for (int i = 0; i < invList.size(); i++)
					{
						invList.get(i).setChoosed(true);
					}
					invAdapter.notifyDataSetChanged();
				}
				else
				{
					for (int i = 0; i < invList.size(); i++)
					{
						invList.get(i).setChoosed(false);
					}
					invAdapter.notifyDataSetChanged();
				}
			}
			statistics();
			break;
		case R.id.tv_settlement:
			Submit();
			break;
		}
	}

	/**
	 * 提交
	 */
	private void Submit()
	{
		unsubmittedList = new ArrayList<>();
		ArrayList<HLInventoryEntity> subdateArrayList = new ArrayList<HLInventoryEntity>();
		List<Integer> listindex = new ArrayList<Integer>();
		for (int i = 0; i < invList.size(); i++)
		{
			// A row is sent only if it is chosen and M_NUM parses to a positive integer. A
			// non-numeric M_NUM makes parseInt throw. For example, A chosen with "5", B unchosen
			// and C chosen with "0" sends [A] and keeps [B, C].
			if (invList.get(i).isChoosed() && !TTStringUtil.isNullorEmpty(invList.get(i).getM_NUM())
					&& Integer.parseInt(invList.get(i).getM_NUM()) > 0)
			{
				// Each row being sent is stamped with today's date as BLDAT.
				invList.get(i).setBLDAT(TTStringUtil.getCurrentDate());
				subdateArrayList.add(invList.get(i));
				listindex.add(i);
			}
			else
			{
				unsubmittedList.add(invList.get(i));
			}
		}
		if (subdateArrayList != null && subdateArrayList.size() > 0)
		{
			new ReceiptTask(getActivity(), WERKS).execute(subdateArrayList);
		}
		else
		{
			TTDialogUtil.showMyToast(getActivity(), "请选择要提交的物料");
		}
	}

	/**
	 * The position indexes invList. Afterwards the select-all box is checked only when every row
	 * is chosen, and it is also checked for an empty list.
	 */
	public void checkGroup(int position, boolean isChecked)
	{
		invList.get(position).setChoosed(isChecked);
		if (isAllCheck())
		{
			ck_all.setChecked(true);
		}
		else
		{
			ck_all.setChecked(false);
		}
		statistics();
		invAdapter.notifyDataSetChanged();
	}

	/**
	 * 判断子Item是否全部选中
	 * 
	 * @return 全部选中的时候返回true,else return false
	 */
	private boolean isAllCheck()
	{
		for (HLInventoryEntity group : invList)
		{
			if (!group.isChoosed()) return false;
		}
		return true;
	}

	/**
	 * The label is set inside the loop, so it ends up showing the full count. With an empty list
	 * the label is not rewritten.
	 */
	public void statistics()
	{
		totalCount = 0;
		for (int i = 0; i < invList.size(); i++)
		{
			HLInventoryEntity hlInv = invList.get(i);
			if (hlInv.isChoosed())
			{
				totalCount++;
			}
			tv_settlement.setText("提交（" + totalCount + "）");

		}
	}

	/**
	 * 提交数据异步
	 * 
	 */
	class ReceiptTask extends AsyncTask<ArrayList<HLInventoryEntity>, Void, CommitResult>
	{
		WaitLayer waitLayer;

		private String WERKS;

		/**
		 * Uploads the chosen rows on a background thread. The WaitLayer is built here from the
		 * context so onPreExecute can show it.
		 */
		public ReceiptTask(Context context, String WERKS)
		{
			waitLayer = new WaitLayer(context);
			this.WERKS = WERKS;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			waitLayer.show("正在提交，请稍后");
		}

		@Override
		protected CommitResult doInBackground(ArrayList<HLInventoryEntity>... params)
		{
			// Only the first list passed to execute is uploaded.
			CommitResult result = hlInvServiceImpl.zbpm_pingzheng_upload(params[0], WERKS);
			return result;
		}

		@Override
		protected void onPostExecute(CommitResult result)
		{
			super.onPostExecute(result);
			waitLayer.closeDialog();
			// A null result shows a failure toast. A result with empty content shows nothing and
			// leaves the list unchanged, even if isSucceed is true.
			if (result != null)
			{
				if (!TextUtils.isEmpty(result.getContent()))
				{
					if (result.isSucceed())
					{
						TTDialogUtil.showMyToast(getActivity(), "提交成功");
					}
					else
					{
						TTDialogUtil.showMyToast(getActivity(), result.getContent());
					}
					if (result.isSucceed())
					{
						// Removes the uploaded rows by rebuilding the list from unsubmittedList,
						// then resets the count label and clears select-all.
						invList.clear();
						invList.addAll(unsubmittedList);
						invAdapter.notifyDataSetChanged();
						tv_settlement.setText("提交（0）");
						ck_all.setChecked(false);
					}
				}
			}
			else
			{
				TTDialogUtil.showMyToast(getActivity(), "操作失败");
			}
		}
	}

}
