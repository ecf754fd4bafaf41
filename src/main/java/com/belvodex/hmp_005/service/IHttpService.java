/*
 * Declares one call sending a string map to request_url, returning a String.
 */
package com.belvodex.hmp_005.service;

import java.util.HashMap;

public interface IHttpService {

	String CallServer(String request_url, HashMap<String, String> params);
}
