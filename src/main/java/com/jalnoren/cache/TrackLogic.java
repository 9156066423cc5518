/*
 * Collects track records in memory, appends them as one JSON object per line to track.cache in the
 * app's files directory, and uploads the file's contents together with a one-time activation
 * message. addRecord and addRecordWithMap fill pendingRecords, while saveAndClear and flushOnPause
 * write that list to the file and then empty it. onLaunch reads the file, wraps the lines in a
 * JSON envelope, encodes it with DataEncoder.gzipBase64 and posts it; a status "1" reply removes
 * the lines that were sent. init must run first, because every step uses the stored context and
 * file.
 */
package com.jalnoren.cache;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 *  
 * 用户活动记录
 * 
 */
class TrackLogic {

	private static class SingletonInstance {
		private static final TrackLogic INSTANCE = new TrackLogic();
	}

	private TrackLogic() {
	}

	public static synchronized TrackLogic getInstance() {
		return SingletonInstance.INSTANCE;
	}

	private Context context;
	private String appKey;
	private String appChannel;
	private File cacheFile;
	private long startTime;//开始计数的时间戳
	/**
	 * Set to the same current time in seconds as startTime whenever a record is added.
	 */
	private long trackTime;//统计时间
	/**
	 * Guarded by the instance lock, which addRecord and the flushes that write and clear it hold.
	 */
	private ArrayList<TrackRecord> pendingRecords = new ArrayList<TrackRecord>();//待写入文件的集合
	private String cacheFileName = "track.cache";//统计缓存文件的名称
	
	/**
	 * Preference key for the first-startup time in seconds. markStartup stores it and
	 * uploadActivation sends it as dac, or 0 if it was never stored.
	 */
	private String firstStartupKey = "tracklogic_firststartup";
	/**
	 * 标识是否已激活
	 */
	private String actedKey = "tracklogic_postActed";
	/**
	 * 初始化
	 * @param context
	 * @param appKey
	 * @param appChannel
	 */
	public void init(Context context, String appKey, String appChannel) {
		this.context = context;
		this.appKey = appKey;
		this.appChannel = appChannel;
		try {
			// A failure to create the file is printed rather than thrown, so init still returns
			// normally.
			ensureCacheFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void onStart() {
	}

	/**
	 * Writes first, then clears. If writing throws, the catch skips clearPending, so the records
	 * stay pending for the next flush instead of being lost.
	 */
	public synchronized void saveAndClear() {
		try {
			writeRecordsToFile();
			clearPending();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same steps as saveAndClear; Dispatcher calls it on both pause and resume, under the same
	 * instance lock as addRecord.
	 */
	public synchronized void flushOnPause() {
		try {
			writeRecordsToFile();
			clearPending();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 当程序启动时发送本地保存文件
	 */
	public void onLaunch() {
		// The cache upload is only queued here. The file is cleared later in the response
		// callback, and records appended in between survive because clearCacheFile drops only the
		// lines that were read.
		uploadCachedData();
		
		uploadActivation();
	}

	/**
	 * 记录活动事件
	 * @param arg0
	 * @param arg1
	 * @param paramName
	 */
	public synchronized void addRecord(String arg0, String arg1,
			String paramName) {
		// stc reads the clock a second time, so it can be one second later than trackTime when the
		// two reads fall on either side of a second boundary.
		trackTime = TimeUtil.currentTimeSeconds();
		startTime = trackTime;
		try {
			String stc = "" + TimeUtil.currentTimeSeconds();//活动时间
			String pakName = context.getPackageName();
			String appV = context.getPackageManager().getPackageInfo(pakName, 0).versionName;
			TrackRecord tr = new TrackRecord();
			tr.setTr1(arg0);
			tr.setTr2(arg1);
			tr.setStc(stc);
			tr.setAic(AppConstants.sdkVersion);
			tr.setAim(paramName);
			pendingRecords.add(tr);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 记录活动(传递过来的是MAP格式的数据)
	 * @param arg0
	 * @param arg1
	 * @param map
	 */
	public synchronized void addRecordWithMap(String arg0,String arg1,Map<String,String> map){
		trackTime = TimeUtil.currentTimeSeconds();
		startTime = trackTime;
		try {
			String stc = "" + TimeUtil.currentTimeSeconds();
			String pakName = context.getPackageName();
			String appV = context.getPackageManager().getPackageInfo(pakName, 0).versionName;
			TrackRecord tr = new TrackRecord();
			tr.setTr1(arg0);
			tr.setTr2(arg1);
			tr.setStc(stc);
			tr.setAic(AppConstants.sdkVersion);
			// Only the first entry is used: its key goes to aim and its value to spv. A null or
			// empty map leaves both fields null.
			if(map != null && map.size() > 0){
				for(Map.Entry<String, String> entry : map.entrySet()){
					tr.setAim(entry.getKey());
					tr.setSpv(entry.getValue());
					break;
				}
			}
			
			pendingRecords.add(tr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 向缓存文件写入记录
	 */
	private void writeRecordsToFile() {
		try{
			String cacheStr = readCacheFile();
			if (pendingRecords != null && pendingRecords.size() > 0) {
				String sb = "";
				for (TrackRecord tr : pendingRecords) {
					JSONObject obj = new JSONObject();
					obj.put("tr1",tr.getTr1());
					obj.put("tr2",tr.getTr2());
					obj.put("stc",tr.getStc());
					obj.put("aim",tr.getAim());
					obj.put("aic",tr.getAic());
					obj.put("spv",tr.getSpv());
					
					// Each record becomes one line ending in \r\n. JSONObject.put drops keys whose
					// value is null, so a record without spv has no spv key.
					sb+=obj.toString() + "\r\n";
				}
				
				if (cacheFile != null) {
					// Appending (second argument true) keeps lines from earlier flushes that have
					// not been uploaded yet.
					try (FileWriter fw = new FileWriter(cacheFile, true)) {
						fw.write(sb);
						fw.flush();
					}
				}
				
				cacheStr = readCacheFile();
			}
		}catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
		
	}

	/**
	 * 清空待写入的记录
	 */
	private void clearPending() {    
		if (pendingRecords != null && pendingRecords.size() > 0) {
			pendingRecords.clear();
		}
	}

	/**
	 * 读取缓存文件（一次性读取，慎用）
	 * @return
	 */
	private String readCacheFile() {
		try{
			String ret = "";
			if (cacheFile != null) {
				StringBuilder sb = new StringBuilder();
				try (BufferedReader br = new BufferedReader(new FileReader(cacheFile))) {
					String line = "";
					while ((line = br.readLine()) != null) {
						// Every line gets a trailing comma, so two records read back as
						// "{...},{...},". buildUploadJson removes the final comma, and
						// clearCacheFile matches against this same format.
						sb.append(line).append(",");
					}
				}
				return sb.toString();
			}
			// With no file the result is empty, and uploadCachedData then sends nothing.
			return ret;
		}catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * 清除已上传的缓存
	 * @param sent 上传时读到的缓存内容
	 */
	private synchronized void clearCacheFile(String sent) {
		try{
			if (cacheFile != null) {
				// Only the leading lines that the upload read are dropped; records appended to the
				// file since then stay for the next upload.
				String read = "";
				String kept = "";
				try (BufferedReader br = new BufferedReader(new FileReader(cacheFile))) {
					String line;
					while ((line = br.readLine()) != null) {
						// Example: sent is "A,B," and the file holds lines A, B and C. A and B
						// match the growing prefix and are dropped, while C is kept. Once one line
						// has been kept, every later line is kept too, even if it matches.
						if (kept.isEmpty() && sent.startsWith(read + line + ",")) {
							read += line + ",";
						} else {
							kept += line + "\r\n";
						}
					}
				}
				// Overwrites the file with only the kept lines, each ending in \r\n as
				// writeRecordsToFile writes them; if nothing is kept, the file becomes empty.
				try (FileWriter fw = new FileWriter(cacheFile)) {
					fw.write(kept);
					fw.flush();
				}
			}
		}catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * 构建待上传的json字符串
	 * 去掉最后的逗号并添加固定内容
	 * @param cacheData
	 * @return
	 */
	private String buildUploadJson(String cacheData) {
		try{
			if (cacheData != null && !"".equals(cacheData)) {
				StringBuilder sb = new StringBuilder();
				// Cuts at the last comma, so "{a},{b}," becomes "{a},{b}"; non-empty output of
				// readCacheFile always ends with a comma.
				cacheData = cacheData.substring(0, cacheData.lastIndexOf(","));
				String deviceId = DeviceIdProvider.buildDeviceKey(context);
				// The record lines go in unchanged as the elements of the data array. Package
				// name, app version name, app key, device id and channel follow as quoted strings,
				// with fixed sve, dvt and type values; type is "1" here and "2" in
				// uploadActivation.
				sb.append("{\"data\":[").append(cacheData)
						.append("],\"spa\":\"")
						.append(context.getPackageName())
						.append("\",\"spv\":\"")
						.append(context
								.getPackageManager()
								.getPackageInfo(context.getPackageName(),
										0).versionName).append("\",\"aky\":\"")
						.append(appKey).append("\",\"did\":\"")
						.append(deviceId).append("\",\"ach\":\"")
						.append(appChannel)
						.append("\",\"sve\":\"3.3\",\"dvt\":\"2\",\"type\":\"1\"}");

				return sb.toString();
			}
			// Returns the input unchanged when it is null or empty, which makes the caller skip
			// the post.
			return cacheData;
		}catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
		
	}

	/**
	 * 保证缓存文件就绪
	 * @throws IOException
	 */
	private void ensureCacheFile() throws IOException{
		try{
			// The File is created only once, so later init calls keep the first path.
			if (cacheFile == null) {
				File filesDir = context.getFilesDir();
				cacheFile = new File(filesDir, cacheFileName);
				if(!cacheFile.exists()){
					cacheFile.createNewFile();
				}
			}
		}catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * 记录首次启动时间
	 */
	public void markStartup() {
		AiolosPrefs.putLong(context, firstStartupKey, TimeUtil.currentTimeSeconds());
	}

	/**
	 * 上传本地缓存的追踪数据
	 */
	private void uploadCachedData() {
		String cachedData = readCacheFile();
		String data = buildUploadJson(cachedData);
		// The debug log shows the envelope before encoding.
		if (AiolosManager.getInstance().getDebugEnabled()) {
	            Log.e("com.jalnoren.aiolos", "【jalnoren-aiolos】tracking data:" + data);
	     }
		if (data != null && !"".equals(data)) {
			
			// The whole envelope is encoded and sent as the single form field named data.
			data = DataEncoder.gzipBase64(data);
			String currentUrl = UrlBuilder.decrypt(AppConstants.ENCRYPTION_KEY, UrlBuilder.buildKey("PtRYi3sp7TOR69UrKEIicA==")) + "/index.php/Api/Log/revice";
			Map<String,String> map = new HashMap<String,String>();
			map.put("data", data);
			RequestQueueManager.getInstance().sendPost(context, currentUrl, map, new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {
					handleResponse(response);
				}

				public void handleResponse(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						String status = obj.getString("status");
						// 更新服务器成功后，清除已上传的缓存记录（慎重）
						if ("1".equals(status)) {
							// cachedData is the text read before the post, so only those lines are
							// removed. Any other status, an unparsable reply or a failed request
							// keeps the file for the next launch.
							clearCacheFile(cachedData);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}

			});
		}
	}
	/**
	 * 应用激活
	 */
	private void uploadActivation() {
		try{
			// Runs on each launch until the acted flag is stored, and builds the message fresh
			// every time.
			if (!AiolosPrefs.getBoolean(context, actedKey, false)) {
				String appName = context.getPackageName();
				String appV = context.getPackageManager().getPackageInfo(appName, 0).versionName;
				// dac falls back to "0" when markStartup has never run.
				String firstStartupTime = "" + AiolosPrefs.getLong(context, firstStartupKey, 0L);
				JSONObject obj = new JSONObject();
				obj.put("aim",appName);
				obj.put("aiv",appV);
				obj.put("dac",firstStartupTime);
				obj.put("did",DeviceIdProvider.buildDeviceKey(context));
				obj.put("sve",AppConstants.sdkVersion);
				obj.put("dvt","2");
				obj.put("type","2");
				String data = obj.toString();
				if (AiolosManager.getInstance().getDebugEnabled()) {
				    Log.e("com.jalnoren.aiolos", "【jalnoren-aiolos】acting data：" + data);
				 }
				if (data != null && !"".equals(data)) {
					data = DataEncoder.gzipBase64(data);
					String currentUrl = UrlBuilder.decrypt(AppConstants.ENCRYPTION_KEY, UrlBuilder.buildKey("PtRYi3sp7TOR69UrKEIicA==")) + "/index.php/Api/Log/revice";
					Map<String,String> map = new HashMap<String,String>();
					map.put("data", data);
					RequestQueueManager.getInstance().sendPost(context, currentUrl, map, new Response.Listener<String>() {
						
						@Override
						public void onResponse(String response) {
							handleResponse(response);
						}

						public void handleResponse(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								String status = obj.getString("status");
								if ("1".equals(status)) {
									// Storing the flag stops further activation posts on later
									// launches.
									AiolosPrefs.putBoolean(context, actedKey, true);
									if (AiolosManager.getInstance().getDebugEnabled()) {
									    Log.e("com.jalnoren.aiolos", "【jalnoren-aiolos】激活数据发送成功！！！");
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							//do nothing
						}
						
					});
				}else {
				    if (AiolosManager.getInstance().getDebugEnabled()) {
				        Log.e("com.jalnoren.aiolos", "【jalnoren-aiolos】acting data is empty!");
				    }
				}
			}
		}catch(Throwable thrown){
			throw sneakyThrow(thrown);
		}
		
	}

	/**
	 * 不声明受检异常地重新抛出
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast to T lets a checked throwable be thrown from a method that declares
		// none. The RuntimeException return type only lets callers write throw
		// sneakyThrow(thrown), and the original throwable propagates unwrapped.
		throw (T) thrown;
	}

}
