/*
 * Turns SAP output tables into entity lists, using one shared instance that getInstance creates
 * lazily. parserWgddcList reads only the first output table and copies each row's fields by column
 * name into an EkpoEntity, parsing the four quantity columns as doubles.
 */
package com.belvodex.hmp_005.service.impl;

import com.belvodex.hmp_005.sap.OutputEntity;
import com.belvodex.hmp_005.service.ISapOutputDataParser;
import com.belvodex.hmp_005.vo.entity.EkpoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * SAP 返回数据解析.
 */
public class SapOutputDataParserImpl implements ISapOutputDataParser {

	private static SapOutputDataParserImpl instance;

	/**
	 * synchronized so that two threads calling at once cannot create two instances.
	 */
	public static synchronized SapOutputDataParserImpl getInstance() {
		if (instance == null) {
			instance = new SapOutputDataParserImpl();
		}
		return instance;
	}

	/**
	 * 第一个输出表(TB_EKPO)的每一行转为一个 EkpoEntity.
	 */
	@Override
	public ArrayList<EkpoEntity> parserWgddcList(OutputEntity output) {
		ArrayList<EkpoEntity> list = new ArrayList<EkpoEntity>();
		// Throws if the output has no tables; an empty first table gives an empty list.
		List<Map<String, String>> table = output.getOutTable().get(0);
		for (Map<String, String> row : table) {
			EkpoEntity ekpo = new EkpoEntity();
			// A missing string column leaves that field null.
			ekpo.setEBELN(row.get("EBELN"));
			ekpo.setBUKRS(row.get("BUKRS"));
			ekpo.setBSART(row.get("BSART"));
			ekpo.setEKGRP(row.get("EKGRP"));
			ekpo.setLIFNR(row.get("LIFNR"));
			ekpo.setLIFNRNAME(row.get("LIFNRNAME"));
			ekpo.setFWERKS(row.get("FWERKS"));
			ekpo.setEBELP(row.get("EBELP"));
			ekpo.setMATNR(row.get("MATNR"));
			ekpo.setMAKTX(row.get("MAKTX"));
			// MENGE, OBMNG, WEMNG and SPEME must hold decimal text such as "12.500". A missing
			// value throws NullPointerException and bad text throws NumberFormatException, so one
			// bad row aborts the whole parse and no partial list is returned.
			ekpo.setMENGE(Double.parseDouble(row.get("MENGE")));
			ekpo.setOBMNG(Double.parseDouble(row.get("OBMNG")));
			ekpo.setMEINS(row.get("MEINS"));
			ekpo.setSWERKS(row.get("SWERKS"));
			ekpo.setLGOBE(row.get("LGOBE"));
			ekpo.setEINDT(row.get("EINDT"));
			ekpo.setREMARK(row.get("REMARK"));
			ekpo.setWEMNG(Double.parseDouble(row.get("WEMNG")));
			ekpo.setSPEME(Double.parseDouble(row.get("SPEME")));
			ekpo.setLGPBE(row.get("LGPBE"));
			list.add(ekpo);
		}
		return list;
	}
}
