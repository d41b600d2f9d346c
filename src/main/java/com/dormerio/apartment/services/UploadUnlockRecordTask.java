/*
 * Uploads stored unlock records on a background thread, one run per successful startTask call.
 * mIsRunning, read and written only under the instance lock, keeps a second thread from starting
 * while one is active. The flag is cleared when there is nothing to upload, after a success
 * response has been processed, or after the upload fails or is refused. On success, the server's
 * JSON array of appID and unlockTime pairs is matched against the uploaded list, and each record
 * whose unlock time and door app id both match is marked uploaded.
 */
package com.dormerio.apartment.services;

import com.google.gson.Gson;
import com.dormerio.apartment.dbbeans.UnlockRecordBean;
import com.dormerio.apartment.http.WebProxy;
import com.dormerio.apartment.utils.AppHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * <p>
 * 描述 : 解锁记录上传<br/>
 * <p>
 *
 */
public class UploadUnlockRecordTask implements Runnable {

	private boolean mIsRunning = false;
	
	public UploadUnlockRecordTask(){
	}
	
	/**
	 * Returns true only when this call set the flag and started a new thread, and false when a run
	 * is already in progress.
	 */
	public synchronized boolean startTask() {
		boolean isStart = false;
		if (isRunning()) {
			isStart = false;
		} else {
			isStart = true;
			mIsRunning = true;
			new Thread(this).start();
		}
		return isStart;
	}
	
	public synchronized void stopTask() {
		// Only clears the flag; a thread already running is not interrupted and finishes its
		// current upload.
		mIsRunning = false;
	}
	
	private synchronized boolean isRunning() {
		return mIsRunning;
	}
	
	@Override
	public void run() {
		List<UnlockRecordBean> beenlist = UnlockRecordBean.listValidureRecord();
		if(AppHelper.isEmptyCollection(beenlist)){
			stopTask();
		} else {
			WebProxy.uploadACLog(beenlist, new WebProxy.HttpCallBack() {
				
				@Override
				public void onSuccess(Object data) {
					// The response object is serialised back to JSON with Gson so it can be read
					// as a JSONArray whatever object type the callback delivered.
					String jsonResult = new Gson().toJson(data);
					try {
						JSONArray jsonA = new JSONArray(jsonResult);
						int length = jsonA.length();
						
						for(int i=0;i<length;i++){
							JSONObject iJson = jsonA.getJSONObject(i);
							UnlockResult result = UnlockResult.createInstance(iJson.toString());
							for(int j=0;j<beenlist.size();j++){
								UnlockRecordBean unlockbean = beenlist.get(j);
								if(unlockbean.getUnlockTime().equals(result.unlockTime) && unlockbean.getDoorAppId().equals(result.appID)){
									unlockbean.uploadSuccess();
								}
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// finally clears the flag even when parsing fails, so a later startTask
						// can run again.
						stopTask();
					}
					
				}
				
				@Override
				public void onResult(String result) {
					stopTask();
				}
			
				@Override
			    public void onError(Exception ex, int responseCode) {
			    	stopTask();
			    }
				
			});
		}
		
	}
	
	private static class UnlockResult{
		public String appID;
		public String unlockTime;
		
		/**
		 * Gson fills appID and unlockTime from JSON keys of the same names; a missing key leaves
		 * its field null, so no record matches it.
		 */
		public static UnlockResult createInstance(String json){
			Gson gson = new Gson();
			UnlockResult result = gson.fromJson(json, UnlockResult.class);
			return result;
		}
	}

}
