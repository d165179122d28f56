/*
 * Holds a lazily created singleton, built when getInstance first initialises the nested holder
 * class; Ret declares success and cancel callbacks.
 */
package com.ralsatec.global.third;

public final class LoginStatNotifier {
	public static LoginStatNotifier getInstance() {
		return SingleTon.instance;
	}

	public interface Ret {
		void success(String channelId);
		void cancel();
	} 
	
	public static final class SingleTon{
		private SingleTon(){}
		private static final LoginStatNotifier instance = new LoginStatNotifier();
	}
	
}
