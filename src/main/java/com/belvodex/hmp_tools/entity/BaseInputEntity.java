package com.belvodex.hmp_tools.entity;

/**
 * 接口返回的通用信封: Tag "1" 为成功, 否则 Message 为提示; Result 为数据.
 * Gson fills the fields by their exact key names.
 */
public class BaseInputEntity<T> {

	private String Tag;

	private String Message;

	private T Result;

	public BaseInputEntity() {
	}

	public BaseInputEntity(String tag, String message) {
		Tag = tag;
		Message = message;
	}

	public String getTag() {
		return Tag;
	}

	public String getMessage() {
		return Message;
	}

	public T getResult() {
		return Result;
	}
}
