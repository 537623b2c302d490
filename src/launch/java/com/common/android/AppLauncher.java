package com.common.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.dordevo.flowergirl.AppActivity;
import com.dordevo.flowergirl.AppService;
import com.zeus.sdk.ads.AdController;
import com.zeus.sdk.api.service.ServiceManager;
import com.zeus.sdk.api.service.ServiceStarter;
import com.zeus.sdk.api.service.module.ModuleLoader;
import com.zeus.sdk.api.service.module.ModuleRegistry;
import com.zeus.sdk.device.DeviceIdProvider;
import com.zeus.sdk.user.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

/**
 * Starts the app under Robolectric, its host here, doing the host's part and no more: the stand-in
 * SDK server, AppService bindable as Android would make it, AppActivity launched, and the main
 * looper idled until the SDK's auto-login has answered. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	public static AppService service;

	/**
	 * Order matters. The SDK server runs before the activity so its first requests reach it.
	 * AppService's binder is registered before setup(), so a bind made while the activity is
	 * created receives that same binder.
	 */
	public static ActivityController<AppActivity> launch() throws Exception {
		SdkServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Kept in a static field so tests reach the very instance whose binder the activity gets.
		service = Robolectric.buildService(AppService.class).create().get();
		IBinder binder = service.onBind(new Intent(app, AppService.class));
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class), binder);
		return Robolectric.buildActivity(AppActivity.class).setup();
	}

	/** Runs the main looper until done, while other threads (the SDK's HTTP) answer; 15 s at most. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// 15_000_000_000 ns is 15 s. On timeout the method just returns, so callers must check
		// their condition themselves.
		long end = System.nanoTime() + 15_000_000_000L;
		while (!done.getAsBoolean() && System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// The pause lets other threads post their answers. At 20 ms per round, the 15 s allow
			// about 750 rounds.
			Thread.sleep(20);
		}
	}

	@Test
	public void start() throws Exception {
		// The counter is static, so it is read before launch and only a start caused by this
		// launch ends the wait.
		int logins = ServiceManager.starts;
		AppActivity activity = launch().get();
		idleUntil(() -> ServiceManager.starts > logins);
		Context app = RuntimeEnvironment.getApplication();
		System.out.println("first launch: " + activity.isFirstTimeLaunch);
		System.out.println("key_time: " + app.getSharedPreferences("lock", Context.MODE_PRIVATE).getLong("key_time", -1));
		System.out.println("user (device " + DeviceIdProvider.getUuid(app) + ") token: " + LoginManager.getToken(app));
		System.out.println("services started: " + ServiceManager.starts + " + " + ServiceStarter.starts
				+ ", ads loaded: " + AdController.loads
				+ ", modules loaded: " + ModuleLoader.loads + ", registered: " + ModuleRegistry.registers);
		SdkServer.stop();
	}
}
