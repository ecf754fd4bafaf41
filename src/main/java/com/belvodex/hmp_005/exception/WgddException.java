/*
 * Checked exception that carries only the message given to its constructor.
 */
package com.belvodex.hmp_005.exception;

public class WgddException extends Exception {
	public WgddException(String msg){
		super(msg);
	}
}
