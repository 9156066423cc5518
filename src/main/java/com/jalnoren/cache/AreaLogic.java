/*
 * Fetches the device's area once, during init, through a GET request, and caches the country,
 * province, city and carrier in AiolosPrefs; the getters read those stored values back. The
 * response must carry status "1" and a data field holding a bracketed, quoted, comma-separated
 * list, from which the first three items and the last item are taken. The getters return "未设置"
 * until a successful response has been stored, and they need init to have set the context.
 */
package com.jalnoren.cache;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 
 * 地域接口
 * 
 */
class AreaLogic {

	private static class SingletonInstance {
		private static final AreaLogic INSTANCE = new AreaLogic();
	}

	private AreaLogic() {
	}

	public static synchronized AreaLogic getInstance() {
		return SingletonInstance.INSTANCE;
	}

	private Context context;
	private String countryKey = "areaLogic_country";
	private String provinceKey = "areaLogic_province";
	private String cityKey = "areaLogic_city";
	private String carrierKey = "areaLogic_carrier";
	private String appKey;
    private String appChannel;
	
	/**
	 * The key and channel are only stored; the area request runs right away during init.
	 */
	public void init(Context context,String appKey,String appChannel){
		this.context = context;
		this.appKey = appKey;
		this.appChannel = appChannel;
		try{
			// Exceptions thrown while building or queuing the request are printed and swallowed,
			// so init never fails because of the area lookup.
			fetchAreaInfo();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void fetchAreaInfo() {
	        String url = UrlBuilder.decrypt(AppConstants.ENCRYPTION_IV, UrlBuilder.buildKey("PtRYi3sp7TOR69UrKEIicA=="));
		RequestQueueManager.getInstance().sendGet(context, url, new Response.Listener<String>(){
			@Override
			public void onResponse(String response) {
				handleResponse(response);
			}
			
			public void handleResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					String status = obj.getString("status");
					if ("1".equals(status)) {
						String data = obj.getString("data");
						if (data != null && !"".equals(data)) {
							// For example, data ["CN","GD","SZ","X"] becomes CN,GD,SZ,X once the
							// outer characters and the quotes are removed, giving country CN,
							// province GD, city SZ and carrier X. With exactly three items the
							// carrier equals the city. With fewer than three, the index throws,
							// the catch below handles it, and nothing is stored.
							data = data.substring(1, data.length() - 1);
							data = data.replace("\"", "");
							String[] areas = data.split(",");
							String country = areas[0];
							String province = areas[1];
							String city = areas[2];
							String carrier = areas[areas.length - 1];
							// Empty parts are skipped, so an earlier stored value is kept instead
							// of being overwritten with an empty string.
							if (country != null && !"".equals(country)) {
								AiolosPrefs.putString(context,countryKey, country);
							}

							if (province != null && !"".equals(province)) {
								AiolosPrefs.putString(context,provinceKey, province);
							}

							if (city != null && !"".equals(city)) {
								AiolosPrefs.putString(context,cityKey, city);
							}

							if (carrier != null && !"".equals(carrier)) {
								AiolosPrefs.putString(context,carrierKey, carrier);
							}

						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener(){

			// When the request fails nothing is stored, so the getters keep returning earlier
			// values or the placeholder.
			@Override
			public void onErrorResponse(VolleyError error) {
				//do nothing
			}
		});
	}

	/**
	 * 获取手机所在国家
	 * 
	 * @return
	 */
	public String getCountry() {
		String ret = AiolosPrefs.getString(context, countryKey, "");
		// A missing key (default "") and a stored empty value both map to the placeholder.
		return ret == null || "".equals(ret) ? "未设置" : ret;
	}

	/**
	 * 获取手机所在省份
	 * 
	 * @return
	 */
	public String getProvince() {
		String ret = AiolosPrefs.getString(context, provinceKey, "");
		return ret == null || "".equals(ret) ? "未设置" : ret;
	}

	/**
	 * 获取手机所在城市
	 * 
	 * @return
	 */
	public String getCity() {
		String ret = AiolosPrefs.getString(context, cityKey, "");
		return ret == null || "".equals(ret) ? "未设置" : ret;
	}

	/**
	 * 获取手机所使用的服务商
	 * 
	 * @return
	 */
	public String getCarrier() {
		String ret = AiolosPrefs.getString(context, carrierKey, "");
		return ret == null || "".equals(ret) ? "未设置" : ret;
	}

}
