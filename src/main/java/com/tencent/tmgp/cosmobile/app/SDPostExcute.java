/*
 * A single shared worker that posts queued JSON payloads over HTTP on a background thread. putData
 * offers items into a queue bounded at 50 and wakes the worker, which takes one item at a time
 * under the queue lock and posts it outside that lock. A failed post is put back in the queue with
 * its retry count raised until the count passes ConstUtil.POSTDATA_RETRYTIME, and is then handed
 * to HttpUtils.putSynPreference. start must be called to spawn the worker; stop clears the flag,
 * but the loop keeps going while mQueueTimes is above zero, and release also zeroes that count.
 */
package com.tencent.tmgp.cosmobile.app;

import android.util.Log;

import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.HttpUtils;

import java.util.concurrent.ArrayBlockingQueue;

import org.json.JSONObject;

public class SDPostExcute implements Runnable {
   private static final String TAG = "S6";
   private volatile boolean isStarted;
   /**
    * Capacity 50; once full, offer returns false and the new item is dropped without being
    * counted.
    */
   private ArrayBlockingQueue<SDParamData> mQueueData = new ArrayBlockingQueue<SDParamData>(50);
   private static SDPostExcute instance = null;
   /**
    * Counts successful offers minus polls, so run keeps draining items after stop.
    */
   private static int mQueueTimes = 0;

   // 静态工厂方法
   public static SDPostExcute getInstance() {
      if (instance == null) {
         instance = new SDPostExcute();
      }
      return instance;
   }

   public static final class SDParamData {
      public JSONObject postParam;
      /**
       * Failed post attempts so far; a new item starts at 0.
       */
      public int retryTime;
   }

   public void putData(SDParamData data) {
      if (data == null) {
         return;
      }
      if (mQueueData == null) {
         mQueueData = new ArrayBlockingQueue<SDParamData>(50);
      }
      try {
         synchronized (mQueueData) {
            // offer never blocks, so a caller of putData is not held up when the queue is full.
            if (mQueueData.offer(data)) {
               mQueueTimes++;
               // Wakes the worker, which waits on this same monitor when it finds the queue empty.
               mQueueData.notifyAll();
            }
         }
      } catch (Throwable ex) {
         Log.e(TAG, "error occurred", ex);
      }
   }

   private SDParamData takeData() {
      try {
         if (mQueueData != null && !mQueueData.isEmpty()) {
            SDParamData data = (SDParamData) mQueueData.poll();
            // Reached only after a successful poll, so the counter tracks the queue size.
            mQueueTimes--;
            Log.e(TAG, "after take, capacity is " + mQueueData.size());
            return data;
         }
      } catch (Throwable ex) {
         Log.e(TAG, "error occurred", ex);
      }
      return null;
   }

   @Override
   public void run() {
      try {
         while (isStarted || mQueueTimes > 0) {
            SDParamData data = null;
            // mQueueData is created with the instance, so this lock is always available.
            synchronized (mQueueData) {
               try {
                  // Takes one item; waits for putData's notify only when the queue is empty.
                  data = takeData();
                  if (data == null) {
                     mQueueData.wait();
                  }
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }
            if (data != null) {
               boolean isSuccess = HttpUtils.postSDData(data.postParam);
               Log.d(TAG, "postSDData" + " eventID: " + data.postParam.optString("EventID") + ", Success: " + isSuccess);
               if (!isSuccess) {
                  // The item is posted with retryTime 0 through limit+1, so a limit of 3 gives 5
                  // posts before the payload is stored instead.
                  if (data.retryTime <= ConstUtil.POSTDATA_RETRYTIME) {
                     data.retryTime++;
                     Log.e(TAG, "postSDData retryTime: " + data.retryTime);
                     putData(data);
                  } else {
                     HttpUtils.putSynPreference(data.postParam);
                  }
               }
            }
         }
      } catch (Throwable ex) {
      }
   }

   public void start() {
      if (isStarted) {
         return;
      }
      // Set before the thread starts so run's loop condition already holds; a second start returns
      // early, so only one worker is spawned.
      isStarted = true;
      new Thread(this).start();
   }

   public void stop() {
      isStarted = false;
   }

   public void release() {
      try {
         isStarted = false;
         mQueueTimes = 0;
      } catch (Throwable ex) {
         Log.e(TAG, "error occurred", ex);
      }
   }
}
