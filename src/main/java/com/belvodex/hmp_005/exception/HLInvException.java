/*
 * Checked exception that carries only the message given to its constructor.
 */
package com.belvodex.hmp_005.exception;

public class HLInvException extends Exception {
	private static final long serialVersionUID = 4749974331274953142L;
	
	public HLInvException(String msg){
		super(msg);
	}
}
