/*
 * Per-test setup and helpers for the Robolectric tests. freshProcess clears static singletons
 * before each test. launchController starts the app through AppLauncher and waits for the SDK. The
 * other helpers drain the main looper, read toasts, swap the user plugin or wait for one SDK
 * callback.
 */
package com.common.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.common.android.social_network.SocialNetworkCenter;
import com.common.android.systemfunction.PPSystemFunction;
import com.dordevo.flowergirl.AppActivity;
import com.zeus.sdk.DataCallback;
import com.zeus.sdk.plugin.UserManager;
import com.zeus.sdk.plugin.ifc.IUser;
import com.zeus.sdk.api.service.ServiceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Each test is a fresh process: the singletons a process restart would drop are dropped. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;

	@Before
	public void freshProcess() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Static singletons outlive a single test, so without this PPSystemFunction would carry
		// over from the previous test.
		if (PPSystemFunction.getInstance() != null) {
			PPSystemFunction.getInstance().destroy();
		}
		// Setting a static field takes null as the receiver; clearing it drops the center built
		// during an earlier test.
		Field center = SocialNetworkCenter.class.getDeclaredField("mInstance");
		center.setAccessible(true);
		center.set(null, null);
	}

	/** AppActivity launched as the start does it, the SDK started after its auto-login. */
	protected ActivityController<AppActivity> launchController() throws Exception {
		// starts is static and earlier tests may already have raised it, so the wait compares
		// against its current value, not zero.
		int started = ServiceManager.starts;
		ActivityController<AppActivity> controller = AppLauncher.launch();
		AppLauncher.idleUntil(() -> ServiceManager.starts > started);
		return controller;
	}

	protected AppActivity launch() throws Exception {
		return launchController().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		// Toasts from InnerTools.tip are posted to the main looper and only appear after it idles.
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void setUserPlugin(IUser plugin) throws Exception {
		Field field = UserManager.class.getDeclaredField("userPlugin");
		field.setAccessible(true);
		field.set(UserManager.getInstance(), plugin);
	}

	/** Records the one answer of an SDK request. */
	public static class Answer<T> implements DataCallback<T> {
		public T data;
		/**
		 * Integer, not int, so null means onFailed was never called.
		 */
		public Integer code;
		public String message;
		public boolean done;

		@Override
		public void onSuccess(T data) {
			this.data = data;
			done = true;
		}

		@Override
		public void onFailed(int code, String message) {
			this.code = code;
			this.message = message;
			done = true;
		}

		public Answer<T> await() throws InterruptedException {
			// Returns after 15 s even when no answer came, so check done before reading data or
			// code.
			AppLauncher.idleUntil(() -> done);
			return this;
		}
	}
}
