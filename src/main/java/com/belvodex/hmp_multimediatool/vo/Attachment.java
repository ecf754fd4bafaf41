/*
 * Serializable attachment record carried in Intent extras; RepairMediaAddActivity sets the type to
 * 1 for text, 2 for image, 4 for audio and 8 for video.
 */
package com.belvodex.hmp_multimediatool.vo;

/**
 * 附件: 原文件名, 描述, 类型(2 图片, 4 音频, 8 视频).
 */
public class Attachment implements java.io.Serializable {

	private String originalFileName;

	private String description;

	private int attachmentType;

	public String getOriginalFileName() {
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAttachmentType(int attachmentType) {
		this.attachmentType = attachmentType;
	}
}
