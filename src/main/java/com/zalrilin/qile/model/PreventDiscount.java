/*
 * Decides per device whether a discount may be taken, and tells the caller through
 * PreventDiscountListener. check first reads a cached type: 0 calls allow and 1 calls prevent. No
 * cache or any other value sends a GET to the server on a pooled thread. The server's code is
 * cached before the listener is called, so later checks answer locally. The Context given to check
 * is kept in a static field that the background task and the preference helpers read.
 */
package com.zalrilin.qile.model;

import android.content.Context;

import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.bean.SDKTxtBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.PreventDiscountListener;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防止新老用户同时获取优惠
 */
public class PreventDiscount {

	/**
	 * Set by each check call and read by the checkServer task and both preference helpers.
	 */
	private static Context mContext;
	private static final String TAG = "PreventDiscount";

	public static void check (Context context, PreventDiscountListener listener) {

		mContext = context;
		int type = getSharedPreferences ();
		if (type == 0) {
			listener.allow ();
		} else if (type == 1) {
			listener.prevent ();
		} else {
			checkServer (listener);
		}
	}

	private static void checkServer (final PreventDiscountListener listener) {

		ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
			
			@Override
			public void run() {
				// With an empty URL nothing is requested and the listener is never called.
				if (!IsEmtry.isEmtry (HttpURL.PREVENT_DISCOUNT_URL)) {

                    String url = String.format(HttpURL.PREVENT_DISCOUNT_URL,
                                                SDKTxtBean.getInstance ().getChannel (),
                                                new DeviceBean(mContext).getDevice_id(),
                                                SDKTxtBean.getInstance ().getUserType ());
					String result = new HttpManager (mContext).httpGET (url);
                    LogUtil.i(TAG, "是否旧用户 : " + result);

					try {
						JSONObject object = new JSONObject (result);
						int code = object.getInt ("code");
						// Stored even when it is neither 0 nor 1. Such a value calls no listener
						// method here and sends the next check back to the server.
						setSharedPreferences (code);
						if (code == 0) {
							listener.allow ();
						} else if (code == 1) {
							listener.prevent ();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// An unparsable reply counts as prevent, and the cache is left unchanged
						// because setSharedPreferences was not reached.
						listener.prevent ();
					}
				}
			}
		});
	}

	//保存
	private static void setSharedPreferences (int type) {

		// 勿修改 下面字符串和value
		Map<String, String> map = new HashMap<String, String> ();
		map.put ("type", type+"");
		// 勿修改 上面字符串和value
		SharedPreferencesUtil.setSharedPreferences (mContext, "prevent_discount_file", map);
	}

	//获取
	private static int getSharedPreferences () {

		Map<String,String> map = SharedPreferencesUtil.getSharedPreferences (mContext,
                                                                              "prevent_discount_file");
		if (map.isEmpty ()) {
			return -1; // 无缓存
		} else {
			// Throws NumberFormatException if the file has entries but no numeric type.
			return Integer.parseInt (map.get ("type")); // 勿修改 字符串
		}
	}
}
