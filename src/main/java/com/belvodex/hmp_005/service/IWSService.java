/*
 * Declares one call taking method, methodName and a string parameter map.
 */
package com.belvodex.hmp_005.service;

import java.util.HashMap;

public interface IWSService {

	String CallServer(String method, String methodName, HashMap<String, String> params);
}
