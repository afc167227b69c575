/*
 * Node codes passed to ExCollector.reportError; PAY marks the payment path.
 */
package com.calridex.ex;

/**
 * Where in the SDK an error was caught.
 */
public class ExNode {

	public static final int PAY = 4;
}
