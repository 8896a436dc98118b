/*
 * Runs a background loop that sends a heartbeat request on each pass and then sleeps for an
 * interval read from SettingsManager. Once SettingsManager's recorded change time is a day old,
 * the loop also asks the server for a new interval. The loop thread and the reply callbacks share
 * count and isTip: each send adds one to count and each successful reply sets it back to 0, so a
 * count above 1 means two sends in a row got no success reply. In that case a broadcast goes out
 * at most once, until a later success re-arms isTip. Starting the service replaces the loop
 * thread, and destroying it lets the loop end.
 */
package com.garneno.logistics.qsy.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.garneno.logistics.qsy.Urls;
import com.garneno.logistics.qsy.data.CommonReq;
import com.garneno.logistics.qsy.data.HeartMillsResp;
import com.garneno.logistics.qsy.data.RequestHeader;
import com.garneno.logistics.qsy.data.UserIntertionReq;
import com.garneno.logistics.qsy.manager.SettingsManager;
import com.garneno.logistics.qsy.ui.orderrecord.data.DataHandler;
import com.garneno.logistics.qsy.utils.HttpUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 心跳包服务
 * 
 */
public class HeartbeatService extends Service implements Runnable {

    private static  String KEY_REST_MSG = "KEY_REST_MSG";
    /**
     * The loop runs only while this field points at its own thread, so replacing or clearing the
     * field is how a running loop is told to end.
     */
    private volatile Thread mThread;
    /**
     * Counts the sends made since the last successful reply; the loop and the reply callback both
     * write it, hence volatile.
     */
    public volatile int count = 0;
    /**
     * Whether the next run of missed replies may send the broadcast; it is cleared after one try
     * and set again by a successful reply.
     */
    private volatile boolean isTip = true;
    private static String mRestMsg;
	public HeartbeatService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Clearing the field ends the loop at its next check, after the current sleep finishes.
		mThread = null;
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A second start replaces the field, so the earlier thread's loop condition fails and that
		// thread ends after its sleep.
		mThread = new Thread(this);
		mThread.start();
        count = 0;
		super.onStart(intent, startId);
	}

	@Override
	public void run() {
		while (mThread == Thread.currentThread()) {
			try {
                // Example: sends one and two get no success callback, so count reaches 2; this
                // branch then runs and drops count to 1, and the next missed reply enters it
                // again.
                if(count > 1){
                    count = 1;
                    if(isTip){
                        ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
                        // Only the top three tasks are examined, and the broadcast goes out only
                        // when one of them has an activity of this app's own package on top.
                        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(3);
                        //get the info from the currently running task  
                        Iterator<ActivityManager.RunningTaskInfo> iterator = runningTaskInfos.iterator();
                        while (iterator.hasNext()) {
                            if (iterator.next().topActivity.getPackageName().equals("com.garneno.logistics.qsy")) {
                                Intent intent = new Intent("com.garneno.logistics.qsy");
                                intent.putExtra("msg",true);
                                sendBroadcast(intent);
                                break;
                            }
                        }
                        // Cleared even when no matching task was found, so the task check is
                        // skipped until a success reply re-arms it.
                        isTip = false;
                    }
                }

                sendHeartbeatPackage();
				count++;

                // refresh the heartbeat interval once a day
                if(System.currentTimeMillis()-SettingsManager.heartBeatChangeTime() >= DateUtils.DAY_IN_MILLIS){
                    getHeartbeatTime();
                }

				// The sleep length is read again on each pass, so an interval stored by
				// getHeartbeatTime applies from the next cycle.
				Thread.sleep(SettingsManager.heartBeatTime());
			} catch (InterruptedException e) {
				// An interrupt only skips the rest of this pass; the loop goes on while the field
				// still names this thread.
				e.printStackTrace();
			}
		}
	}

    private void sendHeartbeatPackage(){
        UserIntertionReq req = new UserIntertionReq();
        RequestHeader header = new RequestHeader();
        HttpUtils.addHeader(header);
        req.setReqHeader(header);
        req.setSessionId(SettingsManager.sid());
        req.setType(0);

        DataHandler handler = new DataHandler(req,
                Urls.UPDATA_HEART_BEAT, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
            }

            @Override
            public void getDataSuccess(String data) {
            	// Any successful reply counts, whatever its body holds.
            	count = 0;
                isTip = true;
            }

            @Override
            public void getDataFailure() {

            }
        });
        handler.start();
    }

    private void getHeartbeatTime(){
        CommonReq req = new CommonReq();
        RequestHeader header = new RequestHeader();
        HttpUtils.addHeader(header);
        req.setReqHeader(header);
        req.setSessionId(SettingsManager.sid());

        DataHandler handler = new DataHandler(req,
                Urls.GET_HEART_BEAT_TIME, new DataHandler.DataListener() {
            @Override
            public void getDataStart() {
            }

            @Override
            public void getDataSuccess(String data) {
                if(data == null || data.length() <= 0){
                    return;
                }
                try {
                    Gson gson = new Gson();
                    HeartMillsResp heartMillsResp = gson.fromJson(data, HeartMillsResp.class);
                    // The interval is stored only when the header says SUCCESS and mills is
                    // positive; malformed JSON or a missing header throws, the empty catch
                    // swallows it, and the previous interval stays.
                    if("SUCCESS".equals(heartMillsResp.getRespHeader().getRespMessage())){
                        if(heartMillsResp.getMills() > 0){
                            SettingsManager.setHeartBeatTime(heartMillsResp.getMills());
                        }
                    }
                }catch(Exception e){
                }
            }

            @Override
            public void getDataFailure() {

            }
        });
        handler.start();
    }

}
