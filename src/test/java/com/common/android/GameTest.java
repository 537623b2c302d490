/*
 * Robolectric tests that drive AppActivity, AppService and the SDK: launch, lifecycle, reminders,
 * dialogs, system helpers, rating, sharing and analytics. Each test starts from the clean state
 * AppTestBase sets up and asserts on shadows, shared preferences or log records. The main looper
 * is idled by hand wherever the code under test posts its work.
 */
package com.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.common.android.social_network.SocialNetworkCenter;
import com.common.android.systemfunction.PPSystemFunction;
import com.common.android.systemfunction.privacy.PrivacyActivityForJNI;
import com.dordevo.flowergirl.AppActivity;
import com.dordevo.flowergirl.IMyAidlInterface;
import com.zeus.sdk.AresSDK;
import com.zeus.sdk.plugin.impl.DefaultUserPlugin;

import org.cyderix.libray.analyticssdk.PPAnalytics;
import org.cyderix.libray.analyticssdk.PPAnalyticsInfo;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;

public class GameTest extends AppTestBase {

	private long keyTime() {
		// -1 marks an absent key, which keeps it apart from the 0 that a launch writes.
		return app.getSharedPreferences("lock", Context.MODE_PRIVATE).getLong("key_time", -1);
	}

	@Test
	public void launchStartsTheGameAndTheSdk() throws Exception {
		// Seeding 42 shows that launching overwrites any stored close time with 0.
		app.getSharedPreferences("lock", Context.MODE_PRIVATE).edit().putLong("key_time", 42).commit();
		AppActivity activity = launch();
		assertTrue(activity.isFirstTimeLaunch);
		assertEquals(0, keyTime());
		assertSame(activity, AresSDK.getInstance().getContext());
		assertNotNull(PPSystemFunction.getInstance());
		assertEquals(Intent.ACTION_SEND, chooserTarget(() -> SocialNetworkCenter.getInstance().shareWithImage("/a.png"), activity).getAction());
		// A service start with this action was recorded during launch; Robolectric records it but
		// does not run it.
		assertEquals("com.dordevo.flowergirl.aidl", shadowOf(app).getNextStartedService().getAction());

		// Preferences persist across launches within one test, so the second launch no longer
		// counts as the first.
		assertFalse("only the first launch after install", launch().isFirstTimeLaunch);
	}

	@Test
	public void leavingStampsTheCloseTimeAndReturningClearsIt() throws Exception {
		ActivityController<AppActivity> controller = launchController();
		controller.pause().stop();
		// Stopping writes the current wall-clock time in milliseconds; 5 s of slack covers the
		// time the lifecycle calls take.
		assertTrue(Math.abs(System.currentTimeMillis() - keyTime()) < 5000);
		controller.restart().start().resume();
		assertEquals(0, keyTime());
		controller.pause().stop().destroy();
		assertTrue(keyTime() > 0);
	}

	@Test
	public void reminderWindowsAfterTheCloseTime() throws Exception {
		launch();
		// onBind's binder, wrapped as the AIDL interface, lets the test set the close time that
		// the service checks against.
		IMyAidlInterface binder = IMyAidlInterface.Stub.asInterface(AppLauncher.service.onBind(new Intent()));
		NotificationManager nm = (NotificationManager) AppLauncher.service.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notes = shadowOf(nm);
		// The reminder thread field is private, so reflection reaches it and its checkNotify
		// method. Calling checkNotify directly runs one check now instead of waiting for the
		// thread's own timing.
		Field thread = AppLauncher.service.getClass().getDeclaredField("m_notifyThread");
		thread.setAccessible(true);
		Object notifier = thread.get(AppLauncher.service);
		Method check = notifier.getClass().getMethod("checkNotify");
		check.setAccessible(true);
		// Close times below are now minus milliseconds; the first one is 10 * hour + hour / 2 =
		// 36000000 + 1800000 = 37800000 ms, that is 10.5 hours back.
		long hour = 3600_000L, now = System.currentTimeMillis();

		binder.setAppCloseTimestamp(0);
		check.invoke(notifier);
		assertEquals("nothing while the app is open", 0, notes.size());

		binder.setAppCloseTimestamp(now - 10 * hour - hour / 2);
		check.invoke(notifier);
		assertNotNull("a window missed by the checks is caught up", notes.getNotification(1001));
		assertEquals("你的花花枯萎了", shadowOf(notes.getNotification(1001)).getContentTitle().toString());
		nm.cancelAll();
		check.invoke(notifier);
		assertEquals("once per window", 0, notes.size());

		binder.setAppCloseTimestamp(now - 5 * hour - hour / 2);
		check.invoke(notifier);
		assertNotNull("a new close time counts its windows afresh", notes.getNotification(1001));
		nm.cancelAll();

		// At 72.5 hours back, two notifications appear, and id 1002 carries its own title.
		binder.setAppCloseTimestamp(now - 72 * hour - hour / 2);
		check.invoke(notifier);
		assertEquals("the overdue water reminder and the 3-day one", 2, notes.size());
		assertEquals("花花姑娘", shadowOf(notes.getNotification(1002)).getContentTitle().toString());
		nm.cancelAll();
		check.invoke(notifier);
		assertEquals("the cycle restarts from now", 0, notes.size());

		// onDestroy must stop the reminder thread; join waits at most 5 s, so a stuck thread fails
		// the assertion instead of hanging the test.
		AppLauncher.service.onDestroy();
		((Thread) notifier).join(5000);
		assertFalse("the reminder thread ends with the service", ((Thread) notifier).isAlive());
	}

	@Test
	public void exitDialogConfirmFinishesCancelOnlyDismisses() throws Exception {
		AppActivity activity = launch();
		activity.showDialog();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click's effects may be posted, so the looper is idled before checking.
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		activity.showDialog();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void systemFunctions() throws Exception {
		AppActivity activity = launch();
		PPSystemFunction system = PPSystemFunction.getInstance();
		assertEquals(0, system.getScreenRotation());
		assertTrue(system.densityScale() > 0);
		// An empty path lists the assets root, which must hold at least two entries.
		assertTrue(system.listAssetFiles("") >= 2);
		assertNotNull(system.getSdCardPath());
		system.makeToast("hello");
		assertEquals("hello", toast());
		system.refreshDCIM("/sdcard/DCIM/a.png");
		idle();
		// The newest broadcast carries the given path as a file URI in its data.
		Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(Uri.parse("file:///sdcard/DCIM/a.png"), scan.getData());
		system.popAlertDialog("message", "no");
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("取消", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		system.showIDInfo();
		idle();
		assertEquals("Wait Implements.", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		assertTrue(system.checkNetworkAvailable());
		assertFalse(system.isTabletAvailable());
		system.setMultipleTouchEnabled(true);
		assertTrue(activity.isMultipleTouch());

		system.showPrivacy();
		// Robolectric records started activities without launching them, so the test builds
		// PrivacyActivityForJNI itself from the recorded intent.
		Intent privacy = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrivacyActivityForJNI.class.getName(), privacy.getComponent().getClassName());
		PrivacyActivityForJNI screen = Robolectric.buildActivity(PrivacyActivityForJNI.class, privacy).setup().get();
		// Child 0 of android.R.id.content is the ScrollView passed to setContentView, and its only
		// child is the TextView.
		ScrollView scroll = (ScrollView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		TextView text = (TextView) scroll.getChildAt(0);
		assertEquals(app.getString(com.dordevo.flowergirl.R.string.privacy_text), text.getText().toString());

		system.destroy();
		// destroy clears the singleton, so getInstance gives null until the next setup.
		assertNull(PPSystemFunction.getInstance());
	}

	@Test
	public void ratingAddressByPlatformAndExitAlertOnlyAfterGameExit() throws Exception {
		AppActivity activity = launch();
		// rating opens a store page through an intent with a data URI; idling runs anything it
		// posted before the started intent is read.
		PPSystemFunction.getInstance().rating();
		idle();
		assertEquals("market://details?id=com.dordevo.flowergirl", shadowOf(activity).getNextStartedActivity().getDataString());
		// Destroying and calling setup with 33 rebuilds the helper for another platform value,
		// which switches the rating address.
		PPSystemFunction.getInstance().destroy();
		PPSystemFunction.setup(activity, 33);
		PPSystemFunction.getInstance().rating();
		idle();
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.dordevo.flowergirl&showAll=1",
				shadowOf(activity).getNextStartedActivity().getDataString());

		// Clearing earlier dialogs makes a null getLatestDialog prove that none was shown.
		ShadowAlertDialog.reset();
		PPSystemFunction.getInstance().popAlertDialog("确认退出吗？", "");
		idle();
		assertNull("the channel ends the game instead", ShadowAlertDialog.getLatestDialog());
		assertTrue(activity.isFinishing());

		AppActivity second = launch();
		// DefaultUserPlugin inherits an isSupportMethod that returns false from AresUserAdapter.
		// With it installed and platform 32, the exit text brings up the game's own dialog.
		setUserPlugin(new DefaultUserPlugin());
		PPSystemFunction.getInstance().destroy();
		PPSystemFunction.setup(second, 32);
		PPSystemFunction.getInstance().popAlertDialog("确认退出吗？", "");
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("退出", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(second.isFinishing());
	}

	@Test
	public void sharingNetworksByType() throws Exception {
		AppActivity activity = launch();
		SocialNetworkCenter center = SocialNetworkCenter.getInstance();
		// Networks are cached per type: two lookups of 3568 give one object.
		assertSame(center.getNetWork(3568), center.getNetWork(3568));
		// 3570 maps to the object getNativeNetWork returns, and an unmapped type such as 1 gives
		// null.
		assertSame(center.getNativeNetWork(), center.getNetWork(3570));
		assertNull(center.getNetWork(1));
		Intent facebook = chooserTarget(() -> center.getNetWork(3568).shareWithImage("/sdcard/p.png"), activity);
		assertEquals("com.facebook.katana", facebook.getPackage());
		assertEquals(Uri.parse("file:///sdcard/p.png"), facebook.getParcelableExtra(Intent.EXTRA_STREAM));
		// With no package set, the chooser is not limited to one app.
		assertNull(chooserTarget(() -> center.shareWithImage("/sdcard/p.png"), activity).getPackage());
	}

	/**
	 * Runs a share, takes the activity it started, checks that it is a chooser and returns the
	 * intent the share wrapped inside it.
	 */
	private static Intent chooserTarget(Runnable share, AppActivity activity) {
		share.run();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void analyticsEventsAndInfo() throws Exception {
		launch();
		PPAnalytics analytics = PPAnalytics.getInstance();
		String tag = PPAnalytics.class.getName();
		// With debug mode off, none of these three calls logs under the PPAnalytics tag, which is
		// why the error below is entry 0.
		analytics.sendEvent(PPAnalyticsInfo.CATEGORY_SESSION, "resume", new HashMap<String, String>());
		analytics.sendEvent(PPAnalyticsInfo.CATEGORY_SESSION, "pause", (HashMap<String, String>) null);
		analytics.sendEvent("Ads", "Loaded", (String) null);
		// A null category with an empty action is rejected and logged as an error.
		analytics.sendEvent(null, "", (HashMap<String, String>) null);
		assertEquals("sendEvent error action can not be null or \"\" ", ShadowLog.getLogsForTag(tag).get(0).msg);

		// Debug mode makes sendEvent log category, action and label run together, as entry 1
		// shows.
		analytics.setDebugMode(true);
		analytics.sendEvent("Video", "open", "label");
		analytics.setDebugMode(false);
		assertEquals("Cyderix sendEvent  category: Videoaction: openlabel: label", ShadowLog.getLogsForTag(tag).get(1).msg);

		assertEquals("AnalyticsSDK:1.0.0", PPAnalyticsInfo.getAllVersions(app));
		assertEquals("umeng-appkey-placeholder", PPAnalyticsInfo.getMetaData(app, "UMENG_APPKEY"));
		assertNull(PPAnalyticsInfo.getMetaData(app, "absent"));
	}
}
