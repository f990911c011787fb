/*
 * Holds a dialog's title, text, a pause flag and two function codes that the button listeners pass
 * on.
 */
package com.syrevo.mof;

public class AlertMessage {
	public String title;
	public String msg;
	public int isPauseApp;
	public int func1;
	public int func2;
	
	public AlertMessage(String title, String msg, int isPauseApp, int func1, int func2){
		this.title = title;
		this.msg = msg;
		this.isPauseApp = isPauseApp;
		this.func1 = func1;
		this.func2 = func2;
	}
}
