/*
 * Callbacks a commit flow reports to: before committing, after committing, and on cancel.
 */
package com.belvodex.hmp_005.listener;

import android.support.v4.app.Fragment;

public interface OnReturnItemListener
{
    //提交前回调
    void OnPreCommit();
    
    //提交后回调
    void onPostCommit(boolean needUpdate,String msg,Fragment returnfragment,int swipePos);
    
    //取消操作回调
    void onCanceled();
}
