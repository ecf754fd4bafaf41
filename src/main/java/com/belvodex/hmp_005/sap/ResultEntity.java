/*
 * Top-level reply that Gson fills in sapCall: Tag carries the success or failure text, Message the
 * message, and Result the OutputEntity. Field names serve as JSON keys.
 */
package com.belvodex.hmp_005.sap;

import java.io.Serializable;

/**
 * @类名称：ResultEntity @类描述：返回结果与提示信息实体类
 *
 */
public class ResultEntity implements Serializable {

	private String Tag;// 返回结果:成功：成功,失败：失败

	private String Message;// 返回信息

	private OutputEntity Result;// 结果集

	public ResultEntity() {
	}

	public String getTag() {
		return Tag;
	}

	public void setTag(String tag) {
		Tag = tag;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public OutputEntity getResult() {
		return Result;
	}

	public void setResult(OutputEntity result) {
		Result = result;
	}

}
