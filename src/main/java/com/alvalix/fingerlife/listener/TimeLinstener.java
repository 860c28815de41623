/*
 * Callback posting a count value as a String.
 */
package com.alvalix.fingerlife.listener;

public interface TimeLinstener {

	public void postCount(String count);
}
