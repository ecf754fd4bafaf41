/*
 * Set once in the constructor for one captured file: RepairMediaAddActivity stores the file name,
 * absolute path and extension here, then copies them into an Attachment's name, description and
 * type.
 */
package com.belvodex.hmp_tools.entity;

/**
 * 一个待上传的多媒体文件: 显示名(原文件名), 新名称(描述) 和类型(jpg/mp3/mp4).
 */
public class UploadItem {

	private String showItmeName;

	private String newItemName;

	private String fileType;

	public UploadItem(String showItmeName, String newItemName, String fileType) {
		this.showItmeName = showItmeName;
		this.newItemName = newItemName;
		this.fileType = fileType;
	}

	public String getShowItmeName() {
		return showItmeName;
	}

	public String getNewItemName() {
		return newItemName;
	}

	public String getFileType() {
		return fileType;
	}
}
