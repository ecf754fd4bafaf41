package com.belvodex.hmp_005.vo.entity;

import java.util.ArrayList;
import java.util.List;

public class WfHistoryEntity {

	private String SEND_EXCEPTION;
	/**
	 * Starts as an empty list so callers can add to getInfoEntities() directly; setInfoEntities
	 * replaces the list reference, and passing null removes that guarantee.
	 */
	private List<WfHistoryInfoEntity> infoEntities = new ArrayList<WfHistoryInfoEntity>();

	/**
	 * @return the sEND_EXCEPTION
	 */
	public String getSEND_EXCEPTION() {
		return SEND_EXCEPTION;
	}

	/**
	 * @param sEND_EXCEPTION the sEND_EXCEPTION to set
	 */
	public void setSEND_EXCEPTION(String sEND_EXCEPTION) {
		SEND_EXCEPTION = sEND_EXCEPTION;
	}

	/**
	 * @return the infoEntities
	 */
	public List<WfHistoryInfoEntity> getInfoEntities() {
		return infoEntities;
	}

	/**
	 * @param infoEntities the infoEntities to set
	 */
	public void setInfoEntities(List<WfHistoryInfoEntity> infoEntities) {
		this.infoEntities = infoEntities;
	};

}
