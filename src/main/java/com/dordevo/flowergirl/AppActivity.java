/*
 * Hosts the game activity and tells AppService through IMyAidlInterface whether the app is in the
 * foreground. A close timestamp of 0 means open: it is sent once the binding connects and again on
 * each resume, while onStop and onDestroy send the current time. onCreate first clears the stored
 * time, then starts and binds the service. Each call checks myBinder, which stays null until the
 * connection is made.
 */
package com.dordevo.flowergirl;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;

import com.common.android.LaunchActivity;
import com.common.android.systemfunction.PPSystemFunction;
import com.ifunny.library.ares.IFAres;

public class AppActivity extends LaunchActivity {
    /**
     * Null until onServiceConnected runs, since binding completes asynchronously after onCreate.
     */
    private IMyAidlInterface myBinder = null;
    private ServiceConnection connection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            //IBinder转型MyBinder接口对象
            myBinder = IMyAidlInterface.Stub.asInterface(service);

            //调用MyBinder接口中的方法
            try {
                // Zero makes the service skip its reminder checks while the app is open.
                myBinder.setAppCloseTimestamp(0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public boolean getDebugMode()
    {
        return true;
    }

    @Override
    public boolean isMultipleTouch()
    {
        return PPSystemFunction.getInstance().isMultipleTouchEnabled();
    }

    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PPSystemFunction.setup(this, 32);
        // The stored close time is committed as 0 before startService, because the service's
        // onStartCommand reads this key into its timer.
        SharedPreferences preference = getSharedPreferences("lock", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preference.edit();
        editor.putLong("key_time", 0);
        editor.commit();

        IFAres.initSdk(this);

        Intent i = new Intent(this, AppService.class);
        i.setAction("com.dordevo.flowergirl.aidl");
        startService(i);
        // Starting triggers onStartCommand, which loads the stored time; binding supplies the
        // binder for the close-time calls.
        bindService(i, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        //调用MyBinder内方法
        if(myBinder != null)
        {
            try {
                myBinder.setAppCloseTimestamp( System.currentTimeMillis());
            }  catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if(connection != null) {
            this.unbindService(connection);
            connection = null;
        }

        super.onDestroy();
        // killProcess runs only after the close time has been sent and the service unbound, so
        // those steps are not cut off.
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(myBinder != null)
        {
            try {
                myBinder.setAppCloseTimestamp(0);
            }  catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        if(myBinder != null)
        {
            try {
                // Leaving the foreground records now as the close time, from which the service
                // counts its 5-hour and 3-day reminders.
                myBinder.setAppCloseTimestamp(System.currentTimeMillis());
            }  catch (RemoteException e) {
            }
        }

        super.onStop();
    }

    /**
     * Finishes the activity only after confirmation; the cancel button just dismisses the dialog.
     */
    public void showDialog() {
        //创建构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        //设置参数
        builder.setMessage("确认退出吗？");
        builder.setTitle("退出");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        //创建对话框并显示
        builder.create().show();
    }

}
