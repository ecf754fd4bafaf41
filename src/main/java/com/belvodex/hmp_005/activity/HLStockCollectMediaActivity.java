/*
 * Adapts the inherited attachment screen for this flow: the back key finishes the activity, and
 * setLeftBack(true) is turned on after the parent's onCreate. When the ONPICTURE extra equals
 * "ONPICTURE", initGUI hides the text, voice, video and info rows and the bt3 and bt4 buttons
 * after the parent's set-up. saveAttachemntToDB merges uploadList into the inherited list by
 * matching original file names, creates an Attachment for each item that has no match, sets the
 * description, name and type code by file type, and then hands the list to the parent screen
 * through setListToParent.
 */
package com.belvodex.hmp_005.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belvodex.hmp_005.R;
import com.belvodex.hmp_multimediatool.activity.RepairMediaAddActivity;
import com.belvodex.hmp_multimediatool.vo.Attachment;
import com.belvodex.hmp_tools.entity.UploadItem;

public class HLStockCollectMediaActivity extends RepairMediaAddActivity {

	/**
	 * These views are looked up only in ONPICTURE mode and exist only to be hidden.
	 */
	private LinearLayout tv_lin,tv_ed_lin,voice_lin,video_lin,info_lin,bt3,bt4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setLeftBack(true);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	finish();
            break;
        }
        // Returns false for every key, including back after finish() has been called.
        return false;
    }
	
	@Override
	protected void initGUI() {
		// The parent's set-up runs first, and the hiding below is applied on top of it.
		super.initGUI();
		
		if (getIntent() != null 
				&& getIntent().getStringExtra("ONPICTURE") != null
				&& getIntent().getStringExtra("ONPICTURE").equals("ONPICTURE")) {
			// =====隐藏掉列表头部行
			tv_lin=(LinearLayout) findViewById(R.id.tv_lin);
			tv_ed_lin=(LinearLayout) findViewById(R.id.tv_ed_lin);
			
			voice_lin=(LinearLayout) findViewById(R.id.voice_lin);
			video_lin=(LinearLayout) findViewById(R.id.video_lin);
			info_lin=(LinearLayout) findViewById(R.id.info_lin);
			
			bt3=(LinearLayout) findViewById(R.id.bt3);
			bt4=(LinearLayout) findViewById(R.id.bt4);
			
			tv_lin.setVisibility(View.GONE);
			tv_ed_lin.setVisibility(View.GONE);
			
			voice_lin.setVisibility(View.GONE);
			video_lin.setVisibility(View.GONE);
			info_lin.setVisibility(View.GONE);
			
			bt3.setVisibility(View.GONE);
			bt4.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 保存
	 */
	@Override
	public void saveAttachemntToDB() {

		updateAttachmentText();

		for (int i = 0; i < uploadList.size(); i++) {

			Attachment attachment = null;
			UploadItem item = uploadList.get(i);
			// The first attachment whose originalFileName equals the item's show name is reused,
			// so an item saved before is updated rather than added twice.
			for (int j = 0; j < HLStockCollectMediaActivity.this.list.size(); j++) {
				String origin = HLStockCollectMediaActivity.this.list.get(j)
						.getOriginalFileName();
				if (origin != null && origin.equals(item.getShowItmeName())) {
					attachment = HLStockCollectMediaActivity.this.list.get(j);
					break;
				}
			}
			// uploadList中的对象，可能性：1，还未保存，然后新建的；2，已经保存过了
			if (attachment == null) {
				// 新的附件
				attachment = new Attachment();
				// A new Attachment is appended to the shared list before its fields are filled,
				// and the assignments below then change that same object.
				list.add(attachment);
			}

			String type = item.getFileType();
			// Type codes are 2 for jpg, 4 for mp3 and 8 for mp4. The constant is compared against
			// type, so a null type matches no branch.
			if ("jpg".equals(type)) {
				attachment.setDescription(item.getNewItemName());
				attachment.setOriginalFileName(item.getShowItmeName());
				attachment.setAttachmentType(2);
			} else if ("mp3".equals(type)) {
				attachment.setDescription(item.getNewItemName());
				attachment.setOriginalFileName(item.getShowItmeName());
				attachment.setAttachmentType(4);
			} else if ("mp4".equals(type)) {
				attachment.setDescription(item.getNewItemName());
				attachment.setOriginalFileName(item.getShowItmeName());
				attachment.setAttachmentType(8);
			}
		}

		// 两种情况都交给父界面保存
		if (fkId == 0) {
			setListToParent();
		} else {

			setListToParent();
		}

	}
	
}
