/*
 * Runs a background thread that posts reminder notifications based on how long ago the app was
 * last closed. The close time arrives through the binder from AppActivity or is reloaded from the
 * "lock" preferences in onStartCommand, and both paths go through NotifyThread.setTimestamp. Every
 * ten minutes the thread checks elapsed time: each new whole 5-hour window posts notification
 * 1001, and reaching 3 days posts 1002 and restarts both counts from now. A close time of 0 means
 * the app is open and suppresses all checks.
 */
package com.dordevo.flowergirl;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class AppService extends Service {
    private static final String TAG = "AppService.class";

    private static final int CHECK_TICK = 600000;        //10分钟
    private static final int FlOWER_WATER_NOTIFY_LENGTHG = 18000000;    //5个小时
    private static final int LOGIN_APP__NOTIFY_LENGTHG = 259200000;     //3天

    /**
     * Set to this in onCreate; the thread and the binder reach the service through it, so both
     * depend on onCreate having run.
     */
    private AppService mAppService = null;
    private NotificationManager mNotifycationManager = null;
    private long mTimestamp = 0;

    private NotifyThread m_notifyThread = null;

    /**
     * Needs mNotifycationManager from onCreate. Reusing an ID replaces the earlier notification
     * with that ID, so at most one of each reminder kind is shown at a time; tapping opens
     * AppActivity as a launcher start and auto-cancel removes it.
     */
    public void dispachNotification(int ID, String title, String text) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);

        Intent intent = new Intent(this, AppActivity.class);
        intent.setAction(Intent.ACTION_MAIN);                   // 系统入口
        intent.addCategory(Intent.CATEGORY_LAUNCHER);           // 桌面启动
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        // setDefaults(7) is DEFAULT_SOUND | DEFAULT_VIBRATE | DEFAULT_LIGHTS.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setContentText(text)
                        .setSmallIcon(R.mipmap.icon_notification)
                        .setLargeIcon(bmp)
                        .setDefaults(7)
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setTicker(text)
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(pendingIntent);
        mNotifycationManager.notify(ID, builder.build());
    }

    private class NotifyThread extends Thread {
        private volatile boolean m_bStop = false;
        /**
         * Index of the next 5-hour window that should notify; 1 is the first window, reached 5
         * hours after the close time.
         */
        private int timecount = 1;

        /**
         * Synchronized with setTimestamp, so a close time arriving through the binder cannot
         * change mTimestamp or timecount halfway through a check.
         */
        public synchronized void checkNotify()
        {
            Log.i(TAG, "checkNotify ...");
            if(mTimestamp == 0)
                return;

            long curtime = System.currentTimeMillis();
            // Integer division gives the number of whole 5-hour windows. For example, 10.5 h
            // elapsed gives 2, which fires once when timecount is 2 or less; timecount then moves
            // past it, so a window with no check in it is caught up once.
            if((curtime - mTimestamp) / FlOWER_WATER_NOTIFY_LENGTHG >= timecount)        //5个小时
            {
                Log.i(TAG, "checkNotify ... notify flower water");

                // For example 10.5 hours elapsed sets timecount to 3, so the next reminder waits
                // until 15 hours have passed.
                timecount = (int) ((curtime - mTimestamp) / FlOWER_WATER_NOTIFY_LENGTHG) + 1;

                AppService.this.mAppService.dispachNotification(1001, "你的花花枯萎了", "你的花花需要浇水了，快来浇水吧!");
            }

            // Both branches can fire in one check, since 3 days spans 14 whole windows. The stored
            // preference is not updated here, so a later onStartCommand reloads the older close
            // time.
            if((curtime - mTimestamp) >= LOGIN_APP__NOTIFY_LENGTHG)     //3天
            {
                Log.i(TAG, "checkNotify ... notify flower start");

                timecount = 1;
                mTimestamp = curtime;

                AppService.this.mAppService.dispachNotification(1002, "花花姑娘", "今天要尝试怎样的服装搭配呢？");
            }
        }

        public void run() {
            Log.i(TAG, "NotifyThread run...");

            while (!m_bStop)
            {
                // The first check runs as soon as the thread starts, before any sleep.
                checkNotify();

                // stopThread interrupts the sleep, so the loop ends at once after it.
                try {
                    sleep(CHECK_TICK);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Log.i(TAG, "NotifyThread stop...");
        }

        public synchronized void stopThread()
        {
            // The flag is set before interrupting so that, once the sleep ends, the while
            // condition sees it and the loop exits.
            m_bStop = true;
            interrupt();
        }

        /** A new close time counts its 5-hour windows from the first one again. */
        public synchronized void setTimestamp(long times)
        {
            mTimestamp = times;
            timecount = 1;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppService = this;
        mNotifycationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        m_notifyThread = new NotifyThread();
        m_notifyThread.start();

        Log.i(TAG, "NotificationService onCreate...");
    }

    @Override
    public void onDestroy() {
        if (m_notifyThread != null)
            m_notifyThread.stopThread();

        Log.i(TAG, "NotificationService onDestroy...");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "NotificationService onStartCommand...");

        SharedPreferences preference = getSharedPreferences("lock", Context.MODE_PRIVATE);
        // Reloads the persisted close time on each start command, resetting the 5-hour window
        // count as well.
        m_notifyThread.setTimestamp(preference.getLong("key_time", 0));

        return super.onStartCommand(intent, START_STICKY, startId);
    }


    private final IMyAidlInterface.Stub mBinder = new IMyAidlInterface.Stub() {
        public void setAppCloseTimestamp(long times) throws RemoteException {
            Log.i(TAG, "setAppCloseTimestamp ..." + times);
            // The thread is updated first and the value then persisted, so onStartCommand can
            // restore the same time later.
            m_notifyThread.setTimestamp(times);

            SharedPreferences preference = mAppService.getSharedPreferences("lock", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=preference.edit();
            editor.putLong("key_time", times);
            editor.commit();
        }
    };

}
