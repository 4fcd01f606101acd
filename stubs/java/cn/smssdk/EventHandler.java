/*
 * Stand-in for the Mob SMS SDK's cn.smssdk.EventHandler, which can't be had here: the callback
 * that SMSSDK calls with the result of each request.
 */
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
