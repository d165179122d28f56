package com.belneria.hierarchy.store;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRecord implements Comparable<LoginRecord>{
	public String loginName;			//登录名
	public long lastLoginTime;			//最近一次登录时间
	public int sdkUserId;
	public String password;
	
	public LoginRecord(Session session){
		this.loginName = session.loginName;
		this.password = session.password;
		this.lastLoginTime = session.lastLoginTime;
		this.sdkUserId = session.sdkUserId;
	}
	
	public LoginRecord(JSONObject json){
		loginName = json.optString("a");
		password = json.optString("b");
		lastLoginTime = json.optLong("c");
		sdkUserId = json.optInt("d");
	}
	
	@Override
	public int compareTo(LoginRecord another) {
		if(another == null) return -1;
		if(lastLoginTime == another.lastLoginTime) return 0;
		return lastLoginTime > another.lastLoginTime ? -1 : 1;
	}
	
	public  String getUpperLoginName(){
		return loginName == null ? "" : loginName.toUpperCase();
	}
	
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("a", loginName);
		json.put("b", password);
		json.put("c", lastLoginTime);
		json.put("d", sdkUserId);
		return json;
	}
	
	public Session toSession(){
		Session session = new Session();
		session.loginName = loginName;
		session.sdkUserId = sdkUserId;
		session.autoLogin = 1;
		session.lastLoginTime = lastLoginTime;
		session.password= password;
		return session;
	}
	
	public String toJsonString(){
		try {
			return toJson().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
