package com.belneria.hierarchy.store;

import java.io.Serializable;

public class Session implements Serializable {
	
	/**
	 * 说明了Java是如何强烈地要求得到显式的serialVersionUID：
	 * 如果你没有指定它，则JVM会给实体类中的每个类生成一个默认的serialVersionUID，但是该默认的serialVersionUID与编译器有关。
	 * 也就是说，如果在系统中存在两个不同的编译器，则编译出来的serialVersionUID可能会有差别。如果有对序列化不兼容的改变，
	 * 却没有改变serialVersionUID，反序列化时就有可能出错。
	 */
	private static final long serialVersionUID = 2L;
	
	public int sdkUserId;
	public String loginName;			//登录名
	public String password;
	public int autoLogin;					//是否自动登录
	public String timestamp;
	public long lastLoginTime;

	public String newPassword;
	public int loginCount;				//登录次数
	@Override
	public String toString() {
		return "Session [sdkUserId=" + sdkUserId + ", loginName=" + loginName
				+ ", password=" + password + ", autoLogin=" + autoLogin
				+ ", timestamp=" + timestamp + ", lastLoginTime="
				+ lastLoginTime + ", newPassword=" + newPassword
				+ ", loginCount=" + loginCount + "]";
	}
	
}
