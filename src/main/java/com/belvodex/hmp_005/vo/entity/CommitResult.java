/*
 * Turns a ResultEntity into a two-field outcome: a success flag and a text for the user. Both
 * static factories read the same inputs, the entity tag and the RETVAL and RETMSG entries of its
 * out-field map, but they decide success differently. The constructors and setters let callers
 * build an outcome directly.
 */
package com.belvodex.hmp_005.vo.entity;

import android.text.TextUtils;

import com.belvodex.hmp_005.sap.ResultEntity;
import com.tt.android.util.TTLogUtil;

import java.util.Map;

public class CommitResult {
    
    private boolean isSucceed;
    
    private String content;
    
    public boolean isSucceed() {
        return isSucceed;
    }

    public void setSucceed(boolean isSucceed) {
        this.isSucceed = isSucceed;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Success needs both tag "1" and RETVAL exactly "S". A null or other tag takes getMessage()
     * and never reads the map. With tag "1", RETVAL "E" and RETMSG "no stock", the result is false
     * with "no stock". Content is null when RETMSG is absent.
     */
    public static CommitResult genResultDetail(ResultEntity resultEntity) {
        CommitResult result = new CommitResult();
        boolean isSuccess = false;
        String content = "";
        
        if (!"1".equals(resultEntity.getTag())) {
            isSuccess = false;
            content = resultEntity.getMessage();
        } else {
            Map<String, String> out = resultEntity.getResult().getOutField();
            String retval = out.get("RETVAL");
            String retmsg = out.get("RETMSG");
            if ("S".equals(retval)) {
                isSuccess = true;
            } else {
                isSuccess = false;
            }
            
            content = retmsg;
            
        }
        
        result.setSucceed(isSuccess);
        result.setContent(content);
        
        return result;
    }
    
    /**
     * Success rests on the tag alone, and a non-empty RETMSG then replaces the content on both
     * branches. So tag "0", message "m" and RETMSG "r" give false with "r". The map is read
     * whatever the tag, so getResult() must not return null here. With tag "1" and no RETMSG the
     * content stays "".
     */
    public static CommitResult genResult(ResultEntity resultEntity) {
        CommitResult result = new CommitResult();
        boolean isSuccess = false;
        String content = "";
        // 获取返回结果是否成功
        TTLogUtil.i("resultEntity.getTag()=" + resultEntity.getTag());
        if (!"1".equals(resultEntity.getTag())) {
            isSuccess = false;
            content = resultEntity.getMessage();
        } else {
            isSuccess = true;
        }
        
        Map<String, String> out = resultEntity.getResult().getOutField();
        if (out.containsKey("RETMSG") && !TextUtils.isEmpty(out.get("RETMSG")))
            content = out.get("RETMSG");
        
        result.setSucceed(isSuccess);
        result.setContent(content);
        return result;
    }
    
    public CommitResult() {
        
    }
    
    public CommitResult(boolean isSucceed, String content) {
        this.isSucceed = isSucceed;
        this.content = content;
    }

    @Override
    public String toString() {
        return "CommitResult [isSucceed=" + isSucceed + ", content=" + content
                + "]";
    }
}
