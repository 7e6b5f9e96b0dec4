/*
 * Keeps a static registry of Handlers keyed by activity name and fans messages out to every
 * registered Handler. The request-aware sendMessage first gives the reply to the request's
 * HttpCallback; when there is none it runs the built-in handleMessage instead, which persists
 * results by message.what: the user info object, the local t_address table, or the push
 * registration flag. It then sends each registered Handler its own copy. A request with a callback
 * therefore never reaches the persistence code.
 */
package com.bellaria.activity;

import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;

import coffee.lib.R;

import com.bellaria.bean.AddressListBean;
import com.bellaria.bean.UserBean;
import com.bellaria.bussiness.BaseDataUtils;
import com.bellaria.logic.ReqID;
import com.util.image.HttpReq;
import com.util.lang.JsonUtils;
import com.util.lang.ObjectSerialize;
import com.util.log.Log;
import com.util.sqlite.DbHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class HandlerMgr {

	// 回复在线程池里分发，界面在主线程登记，所以用并发的表
	private static ConcurrentHashMap<String, Handler> map = new ConcurrentHashMap<String, Handler>();
	
	public static void put(String activityName, Handler handler){
		
		map.put(activityName, handler);
	}
	
	public static Handler get(String activityName){
		
		return map.get(activityName);
	}
	
	public static void remove(String activityName){
		
		map.remove(activityName);
	}
	
	public static void sendMessage(Message msg){
		
		// ConcurrentHashMap iteration is weakly consistent, so a screen registering or closing
		// mid-loop throws no exception; a key removed after being read makes get return null.
		Iterator<String> activityNames = map.keySet().iterator();
		while(activityNames.hasNext()){
			String activityName = activityNames.next();
			Handler handler = map.get(activityName);
			// 每个 Handler 需要各自的 Message 副本
			if (handler != null) handler.sendMessage(Message.obtain(msg));
		}
	}
	
	public static void sendMessage(Message message, com.util.image.HttpReq req){
		
		// The callback and the built-in handling are exclusive; the broadcast below runs in both
		// cases.
		if(req.getHttpCallback() == null){
			HandlerMgr.handleMessage(message, req);
		}else {
			req.getHttpCallback().callback(message.obj, req);
		}
		
		Log.d("http:msg", "分发消息 >> "+map);
		Iterator<String> activityNames = map.keySet().iterator();
		while(activityNames.hasNext()){
			// A fresh copy per handler, because a Message can be queued only once; the original
			// itself is never sent.
			Message msg = Message.obtain(message);
			String activityName = activityNames.next();
			Handler handler = map.get(activityName);
			if (handler != null) handler.sendMessage(msg); // 界面已在主线程关闭(remove)时为null
		}
	}

	private static void handleMessage(Message message, HttpReq req) {
		
		Log.d("handle:mgr", message);
		// Request kinds are told apart by message.what, which holds string resource ids or a ReqID
		// value.
		if(message.what == R.string.user_info){
			// 解析用户信息
			try{
				UserBean userInfo = JsonUtils.parse(""+message.obj, "userInfo", UserBean.class);
				ObjectSerialize.write(userInfo, null);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(message.what == R.string.address_list){
			// 解析地址列表，并替换本地地址表
			try{
				// The reply's "userInfo" field is itself a JSON string holding the address list.
				AddressListBean outterBean = JsonUtils.parse(new JSONObject(""+message.obj).getString("userInfo"), AddressListBean.class);
				ArrayList<AddressListBean.AddressBean> items = outterBean.myCons;
				// The server list replaces local rows: with 3 items the table is cleared and ends
				// with those 3 rows; with a null or empty list it is only cleared.
				if(items != null && items.size()>0){
					DbHelper db = new DbHelper(true);
					try{
						db.delete(AddressListBean.AddressBean.class);
						for(AddressListBean.AddressBean item : outterBean.myCons){
							db.insert(item);
						}
					}finally{
						db.close();
					}
				}else{
					DbHelper db = new DbHelper(true);
					db.delete(AddressListBean.AddressBean.class);
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(message.what == R.string.address_add){
			// 地址
			try{
				// arg1 carries the local row _id; with arg1 5 and consigneeId 12 this runs "update
				// t_address set id = '12' where _id = 5", the quotes added by sqlEscapeString.
				String pk = new JSONObject(""+message.obj).getString("consigneeId");
				int pos = message.arg1;
				DbHelper db = new DbHelper(true);
				String sql = "update t_address set id = "+DatabaseUtils.sqlEscapeString(pk)+" where _id = "+pos;
				try{
					db.execSQL(sql);
				}finally{
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(message.what == R.string.address_edit){
			// 地址
			try{
				String pk = new JSONObject(""+message.obj).getString("consigneeId");
				int pos = message.arg1;
				DbHelper db = new DbHelper(true);
				try{
				String quotedPk = DatabaseUtils.sqlEscapeString(pk);
				
				// Any other row already holding this server id is deleted before the id is
				// assigned to row pos; reversing the two statements would delete the row just
				// updated.
				String sql = "delete from t_address where id = "+quotedPk;
				db.execSQL(sql);
				sql = "update t_address set id = "+quotedPk+" where _id = "+pos;
				db.execSQL(sql);
				
				// The flag comes from the request's own parameters; when it is "1", every other
				// row loses isTradeAddress, so only this address keeps it.
				if("1".equals(req.getParams().get("isTradeAddress"))){
					sql = "update t_address set isTradeAddress = 0 where id <> "+quotedPk;
					db.execSQL(sql);
				}
				
				}finally{
					db.close();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(message.what == R.string.address_del){
			// 地址
			try{
				Log.d("json", ""+message.obj);
				DbHelper db = new DbHelper(true);
				// arg1 identifies the local row to remove; the reply body is only logged.
				db.delete(AddressListBean.AddressBean.class, message.arg1);
				db.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(message.what == ReqID.push_reg){
			String result = String.valueOf(message.obj);
			// A plain substring test on the raw reply, so it matches only this exact spacing; any
			// other text marks registration as failed.
			if(result.contains("\"ret\":1000")){
				//上传成功
				BaseDataUtils.getInstance().setPushReg(true);
			}else{
				BaseDataUtils.getInstance().setPushReg(false);
			}
		}
	}
	
}
