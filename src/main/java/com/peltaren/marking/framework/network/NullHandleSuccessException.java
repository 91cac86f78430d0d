/*
 * Thrown by BaseNetworkManager when a non-CommanHandler success has no result listener.
 */
package com.peltaren.marking.framework.network;

public class NullHandleSuccessException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NullHandleSuccessException(String message) {
		super(message);
	}
}
