package com.belneria.hierarchy.store;

import android.content.Context;
import android.os.Environment;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class SessionStore {

	public static File getSessionFile(Context context){
		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root, "/zzsdk/data/code/zz");
		return new File(dir, "ZM.DAT.");
	}

	public static List<Session> getSessions(Context context){
		try {
			SessionCache cache = SessionCache.get(context);
			List<Session> sessions = cache.load();
			if(sessions == null || sessions.size() == 0){
				sessions = loadSessionRecords(context);
				if(sessions != null && sessions.size() > 0){
					cache.save(sessions);
				}
			}else{
				writeSessions(context, sessions);
			}
			if(sessions == null){
				sessions = new ArrayList<Session>();
			}
			Pair<String, String> pre = CredentialStore.get(context);
			if(pre != null){
				String loginName = pre.first;
				String password = pre.second;
				Session p = null;
				for(Session s : sessions){
					if(s.loginName.equals(loginName)){
						p = s;
						break;
					}
				}
				if(p == null){
					p = new Session();
					p.loginName = loginName;
					p.password = password;
					sessions.add(p);
				}
			}
			return sessions;
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return null;
	}
	
	public static ArrayList<LoginRecord> parseSessions(HashMap<String, String> map){
		ArrayList<LoginRecord> list = new ArrayList<LoginRecord>();
		for(Map.Entry<String, String> entry : map.entrySet()){
			try {
				String key = entry.getKey();
				String encrypted = entry.getValue();
				String s = CryptoUtil.decryptChecked(encrypted, key);
				if(s != null && s.length() > 0){
					JSONObject json = new JSONObject(s);
					list.add(new LoginRecord(json));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	public static List<Session> loadSessionRecords(Context context){
		List<Session> list = new ArrayList<Session>();
		try {
			HashMap<String, String> map = readSessionMap(context);
			ArrayList<LoginRecord> list1 =  parseSessions(map);
			if(list1.size() > 0){
				LoginRecord[] records = new LoginRecord[list1.size()];
				records = list1.toArray(records);
				Arrays.sort(records);
				for(int i = 0; i < records.length; ++i){
					try {
						Session p = records[i].toSession();
						if(p != null) list.add(p);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static void writeSessions(Context context, List<Session> sessions){
		try {
			File file = getSessionFile(context);
			if(file.exists() && file.isFile() && file.canRead()) return;
			Properties properties = new Properties();
			for(Session session : sessions){
				LoginRecord r = new LoginRecord(session);
				String key = r.getUpperLoginName();
				String value = r.toJsonString();
				if(key != null && value != null){
					value = CryptoUtil.encryptChecked(value, key);
					properties.put(key, value);
				}
			}
			try {
				try (OutputStream os = new FileOutputStream(file, false)) {
					properties.save(os, "for " + context.getPackageName());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static HashMap<String, String> readSessionMap(Context context){
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			File file = getSessionFile(context);
			if(file.exists() && file.isFile() && file.canRead()){
				Properties properties = new Properties();
				try {
					try (FileInputStream in = new FileInputStream(file)) {
						properties.load(in);
					}
					Enumeration<?> e = properties.propertyNames();
					while(e.hasMoreElements()){
						String key = (String) e.nextElement();	
						String value = properties.getProperty(key);
						if(value != null && value.length() > 0){
							map.put(key, value);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
}
