/*
 * Robolectric tests that launch the game with the UC channel plugin and check the SDK from end to
 * end: the back key and exit, configuration read from the shipped assets or the defaults used when
 * there are none, payment and login with their network and plugin guards, device identity, request
 * ordering, and API URL building. Every test except the request-ordering one calls launch() first
 * and then works through static singletons (ConfigHelper, PayManager, UserManager). State
 * therefore carries from one step to the next within a test, and several tests re-init
 * ConfigHelper or swap the user plugin partway through to reach a second case. Server round trips
 * are awaited with AppLauncher.idleUntil on the latest toast, and SdkServer.requests shows whether
 * anything was sent.
 */
package com.zeus.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.common.android.AppLauncher;
import com.common.android.AppTestBase;
import com.dordevo.flowergirl.AppActivity;
import com.zeus.sdk.base.AresPlatform;
import com.zeus.sdk.config.ConfigHelper;
import com.zeus.sdk.device.DeviceHasher;
import com.zeus.sdk.device.DeviceIdProvider;
import com.zeus.sdk.device.FileStorage;
import com.zeus.sdk.net.ApiUrlBuilder;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.param.UserExtraData;
import com.zeus.sdk.plugin.PayManager;
import com.zeus.sdk.plugin.UserManager;
import com.zeus.sdk.plugin.impl.DefaultUserPlugin;
import com.zeus.sdk.request.Request;
import com.zeus.sdk.request.Result;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import sdkserver.SdkServer;

public class SdkTest extends AppTestBase {
	/**
	 * Toast expected once the UC plugin ends a payment; tests idle until it appears as the sign
	 * that pay() has finished.
	 */
	private static final String UNPAID = "No payment channel, the order is unpaid";

	/** A context whose package ships no config files, as a build without them. */
	private Context withoutConfig() {
		// Wraps the real application, so the package name, files and toasts still work; only the
		// asset manager is taken away.
		return new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				return null;
			}
		};
	}

	/**
	 * Price 6 and count 2. Both tests fit money = price × count × 100: 6 × 2 × 100 = 1200 here,
	 * and 3 × 1 × 100 = 300 in ServerTest.
	 */
	private static PayParams flowerPack() {
		PayParams params = new PayParams();
		params.setOrderID("dev-1");
		params.setDevOrderId("dev-1");
		params.setProductId("flowers6");
		params.setProductName("6 flowers");
		params.setProductDesc("a pack of 6 flowers");
		params.setPrice(6);
		params.setBuyNum(2);
		params.setExtraMessage("role 7");
		return params;
	}

	@Test
	public void backKeyEndsThroughTheChannelOrTheGame() throws Exception {
		AppActivity activity = launch();
		// Set by the UCSDK stub's onActivityCreate while launch() runs.
		assertTrue(UCSDK.getInstance().activityCreated);
		// UCUser hands exit to UCSDK, whose stub finishes the activity AresSDK holds.
		activity.onBackPressed();
		assertTrue("UCUser supports exit: the channel ends the game", activity.isFinishing());

		AppActivity second = launch();
		// DefaultUserPlugin has no channel exit, so the back key falls through to the game
		// finishing its own activity.
		setUserPlugin(new DefaultUserPlugin());
		second.onBackPressed();
		assertTrue("no channel exit: the game ends itself", second.isFinishing());
		// Array as a mutable holder, since a lambda can only capture effectively final locals.
		boolean[] exited = {false};
		AresPlatform.getInstance().exitSDK(() -> exited[0] = true);
		// Checked with no idling, so the default plugin's exit must call back on the spot.
		assertTrue(exited[0]);
	}

	@Test
	public void configurationFromTheShippedFile() throws Exception {
		launch();
		assertFalse(ConfigHelper.isNeedPackage());
		assertFalse(ConfigHelper.isDebug());
		assertEquals(1001, ConfigHelper.getAppId());
		assertEquals(12, ConfigHelper.getChannel());
		assertEquals("read again after LaunchActivity asked before init", "uc", ConfigHelper.getChannelName());
		assertEquals("flowergirl-appkey", ConfigHelper.getAppKey());
		// Port 18443 is SdkServer.PORT, so calls made with this config reach the local test
		// server.
		assertEquals("local.sdkhost.example:18443", ConfigHelper.getHost());
		assertTrue(ConfigHelper.isServerOrder());
		assertFalse(ConfigHelper.isExtraAuth());
		assertNull(ConfigHelper.getCustomParam());
		// Built from the host with plain http, "/yunsdk/paycallback/", the channel name "uc" and
		// the channel number 12.
		assertEquals("http://local.sdkhost.example:18443/yunsdk/paycallback/uc/12", ConfigHelper.getCallbackUrl());
		assertEquals("umeng-appkey-placeholder", ConfigHelper.getMetaString(app, "UMENG_APPKEY"));
		assertTrue(ConfigHelper.isOfflineGame(app));
		assertEquals("1=com.zeus.sdk.UCUser", ConfigHelper.readAssetFile(app, "ares_plugin_config.properties"));

		// An empty zip whose entry name carries the channel. getChannelId reads the number after
		// "Zeus_Channel_" from the file at sourceDir, giving 42, a separate source from the
		// config's channel 12.
		File apk = File.createTempFile("channel", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.putNextEntry(new ZipEntry("META-INF/Zeus_Channel_42"));
		}
		app.getApplicationInfo().sourceDir = apk.getPath();
		assertEquals(42, ConfigHelper.getChannelId(app));
	}

	@Test
	public void withoutConfigTheTestHostForcesDebug() throws Exception {
		launch();
		// Re-init after launch replaces the shipped config with the no-assets fallbacks.
		ConfigHelper.init(withoutConfig());
		assertTrue(ConfigHelper.isNeedPackage());
		assertTrue(ConfigHelper.isDebug());
		// The test-environment warning toast that debug mode shows.
		assertEquals("请注意当前连接的是测试环境，请不要发布", ShadowToast.getTextOfLatestToast());
		assertEquals("test.sdkhost.example", ConfigHelper.getHost());
		assertEquals("test", ConfigHelper.getChannelName());
		// With no app key configured, the package name stands in.
		assertEquals("com.dordevo.flowergirl", ConfigHelper.getAppKey());
		assertEquals(0, ConfigHelper.getChannel());
		assertFalse(ConfigHelper.isServerOrder());
	}

	@Test
	public void payOrdersOnTheServerThenThePluginEndsUnpaid() throws Exception {
		launch();
		PayParams params = flowerPack();
		PayManager.getInstance().pay(params);
		// The server order is a round trip, so the test idles until the plugin's toast comes back.
		AppLauncher.idleUntil(() -> UNPAID.equals(ShadowToast.getTextOfLatestToast()));
		// The server's order reply is stored on the params as a JSON extension before the plugin
		// is called.
		JSONObject order = JSON.parseObject(params.getExtension());
		assertEquals("1200", order.getString("money"));
		assertTrue(order.getString("orderID").length() > 0);
		assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payAndLoginRules() throws Exception {
		launch();
		// The active network is kept so it can be restored; setting it to null makes both pay and
		// login stop with a toast.
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo active = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		network.setActiveNetworkInfo(null);
		PayManager.getInstance().pay(flowerPack());
		assertEquals("The network now is unavailable", toast());
		// Cleared so that the login toast is checked on its own and not left over from pay.
		ShadowToast.reset();
		UserManager.getInstance().login();
		assertEquals("The network now is unavailable", toast());
		network.setActiveNetworkInfo(active);

		// The no-assets config turns server orders off. pay() then goes straight to the plugin: no
		// extension is set and the request count stays the same.
		ConfigHelper.init(withoutConfig());
		int sent = SdkServer.requests;
		PayParams params = flowerPack();
		PayManager.getInstance().pay(params);
		assertEquals("no server order: the plugin pays at once", UNPAID, toast());
		assertNull(params.getExtension());
		assertEquals(sent, SdkServer.requests);

		// Reflection clears the plugin field so that pay() reaches its no-plugin branch, which
		// only logs under PayManager's class name and shows no toast.
		Field plugin = PayManager.class.getDeclaredField("payPlugin");
		plugin.setAccessible(true);
		plugin.set(PayManager.getInstance(), null);
		ShadowToast.reset();
		PayManager.getInstance().pay(flowerPack());
		assertNull(toast());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(PayManager.class.getName());
		// The last entry is checked because earlier pay calls in this test log under the same tag.
		assertEquals("NO pay plugin found!", logs.get(logs.size() - 1).msg);
	}

	@Test
	public void userAccountThroughTheChannelAndTheDefaultPlugin() throws Exception {
		launch();
		UserManager users = UserManager.getInstance();
		// UCUser claims exit but not login, so login, logout, account centre and extra data show
		// nothing.
		assertTrue(users.isSupportMethod("exit"));
		assertFalse(users.isSupportMethod("login"));
		users.login();
		users.logout();
		users.showAccountCenter();
		users.submitExtraData(new UserExtraData());
		assertNull("UCUser leaves these to the channel", toast());

		setUserPlugin(new DefaultUserPlugin());
		users.login();
		// The default plugin's login reports asynchronously, so the test idles until its toast.
		AppLauncher.idleUntil(() -> "Login success".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Login success", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deviceIdentity() throws Exception {
		launch();
		String uuid = DeviceIdProvider.getUuid(app);
		// A second call must give the same id, read back from files/zeus/UUID.
		assertEquals(uuid, DeviceIdProvider.getUuid(app));
		File saved = new File(app.getFilesDir(), "zeus/UUID");
		assertEquals(uuid, FileStorage.read(saved.getPath()));

		// The saved file is deleted before each case so the id is derived again instead of being
		// read back.
		saved.delete();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		// A name-based (MD5, version 3) UUID of the ANDROID_ID bytes.
		assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes(StandardCharsets.UTF_8)).toString(), DeviceIdProvider.getUuid(app));
		saved.delete();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// The id that is treated as invalid is not hashed; a random UUID replaces it.
		assertNotEquals("the known invalid id gives a random one",
				UUID.nameUUIDFromBytes("9774d56d682e549c".getBytes(StandardCharsets.UTF_8)).toString(), DeviceIdProvider.getUuid(app));
		saved.delete();
		// ANDROID_ID is still the invalid value here. With READ_PHONE_STATE granted, the telephony
		// device id is the one that gets hashed.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("355000");
		assertEquals("the telephony id comes first",
				UUID.nameUUIDFromBytes("355000".getBytes(StandardCharsets.UTF_8)).toString(), DeviceIdProvider.getUuid(app));

		assertEquals("花花姑娘", DeviceHasher.getAppName(app));
		assertEquals("1.0", DeviceHasher.getVersionName(app));
		// The expected string is manufacturer, model, OS version and a fixed 35, joined with
		// underscores.
		assertEquals(DeviceHasher.getManufacturer() + "_" + DeviceHasher.getModel() + "_" + DeviceHasher.getOsVersion() + "_35",
				DeviceHasher.getDeviceInfo(app));
		assertTrue(DeviceHasher.isNetworkAvailable(app));
		// A single three-byte signature replaces the package's own, so the expected MD5 hex does
		// not depend on how the build was signed.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[]{new Signature(new byte[]{1, 2, 3})};
		assertEquals("5289df737df57326fcdd22597afb1fac", DeviceHasher.getSignatureMd5(app));
	}

	/**
	 * The smallest Request subclass: it sends nothing, so the base class's ordering, delivery,
	 * finish and cancel can be tested without a network.
	 */
	private static class Job extends Request<String> {
		private final Priority priority;

		Job(Priority priority, int sequence, Result.Delivery delivery) {
			super(delivery);
			this.priority = priority;
			// The sequence breaks ties between requests of equal priority.
			setSequence(sequence);
		}

		@Override
		public Result getResult() {
			return null;
		}

		@Override
		public Priority getPriority() {
			return priority;
		}
	}

	@Test
	public void requestsOrderByPriorityThenSequence() {
		List<Result> delivered = new ArrayList<>();
		Job low = new Job(Request.Priority.LOW, 0, delivered::add);
		Job normal1 = new Job(Request.Priority.NORMAL, 1, null);
		Job normal2 = new Job(Request.Priority.NORMAL, 2, null);
		Job high = new Job(Request.Priority.HIGH, 5, null);
		Job now = new Job(Request.Priority.IMMEDIATE, 9, null);
		List<Job> queue = new ArrayList<>(Arrays.asList(normal2, high, low, normal1, now));
		// Sort order is priority from IMMEDIATE down to LOW, then ascending sequence, so NORMAL 1
		// comes before NORMAL 2 whatever order they were added in.
		Collections.sort(queue);
		assertEquals(Arrays.asList(now, high, normal1, normal2, low), queue);

		Result result = new Result<String>();
		low.deliver(result);
		// A null delivery must be tolerated: nothing is thrown and nothing is recorded.
		normal1.deliver(result);
		assertEquals(Collections.singletonList(result), delivered);

		List<Request> finished = new ArrayList<>();
		high.setListener(finished::add);
		high.finish();
		// Finishing a request with no listener set does nothing; only high reaches the list.
		low.finish();
		assertEquals(Collections.singletonList(high), finished);

		high.cancel();
		assertTrue(high.isCanceled());
		// "[X]" marks a cancelled request and "[ ] " one still live; the priority and sequence end
		// the string.
		assertEquals("[X] null HIGH 5", high.toString());
		assertEquals("[ ] null LOW 0", low.toString());
	}

	@Test
	public void apiUrlsUnderTheConfiguredHost() throws Exception {
		launch();
		// A relative path gets https, the configured host and "/yunsdk" in front of it; an
		// absolute URL passes through unchanged.
		assertEquals("https://local.sdkhost.example:18443/yunsdk/client/user/auth", ApiUrlBuilder.buildApiUrl("/client/user/auth"));
		assertEquals("http://cdn.example/a", ApiUrlBuilder.buildApiUrl("http://cdn.example/a"));
	}
}
