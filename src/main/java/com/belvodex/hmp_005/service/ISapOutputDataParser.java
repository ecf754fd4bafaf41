/*
 * Declares conversion of an OutputEntity into a list of EkpoEntity rows.
 */
package com.belvodex.hmp_005.service;

import com.belvodex.hmp_005.sap.OutputEntity;
import com.belvodex.hmp_005.vo.entity.EkpoEntity;

import java.util.ArrayList;

public interface ISapOutputDataParser {

	public ArrayList<EkpoEntity> parserWgddcList(OutputEntity output);
}
