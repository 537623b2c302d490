/*
 * Robolectric tests that run the SDK against the local SdkServer. They check the start-up login
 * and what it starts, what happens when that login is refused, the headers and replies of
 * OrderRequest's calls, and the server's refusals for a missing or forged token, a bad sign and
 * used or unknown redemption codes. Counters on the stub classes are static, so tests read them
 * before launching and compare deltas. Server replies are collected in Answer objects and awaited,
 * except where the refusal comes before anything is sent.
 */
package com.zeus.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.common.android.AppLauncher;
import com.common.android.AppTestBase;
import com.sun.net.httpserver.Headers;
import com.zeus.sdk.ads.AdController;
import com.zeus.sdk.api.service.ServiceManager;
import com.zeus.sdk.api.service.ServiceStarter;
import com.zeus.sdk.api.service.channel.ChannelInitializer;
import com.zeus.sdk.api.service.module.ModuleLoader;
import com.zeus.sdk.api.service.module.ModuleRegistry;
import com.zeus.sdk.device.DeviceIdProvider;
import com.zeus.sdk.device.FileStorage;
import com.zeus.sdk.net.ApiRequest;
import com.zeus.sdk.net.ApiUrlBuilder;
import com.zeus.sdk.net.HttpManager;
import com.zeus.sdk.param.AresToken;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.payment.OrderExtension;
import com.zeus.sdk.request.StatsManager;
import com.zeus.sdk.user.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import sdkserver.SdkServer;

public class ServerTest extends AppTestBase {

	/**
	 * Price 3 and count 1, which the server echoes back as money "300".
	 */
	private static PayParams order() {
		PayParams params = new PayParams();
		params.setOrderID("o-7");
		params.setProductId("dress");
		params.setProductName("dress");
		params.setPrice(3);
		params.setBuyNum(1);
		return params;
	}

	@Test
	public void sdkStartLogsInThenStartsServicesAdsAndModules() throws Exception {
		// Snapshot first: these static counters keep counts from earlier launches in the same JVM.
		int stats = StatsManager.reports, channel = ChannelInitializer.inits, services = ServiceManager.starts,
				starter = ServiceStarter.starts, ads = AdController.loads, loads = ModuleLoader.loads,
				registers = ModuleRegistry.registers;
		launch();
		assertTrue(LoginManager.getToken(app).length() > 0);
		// After a successful login, each start-up stub must have run exactly once.
		assertEquals(stats + 1, StatsManager.reports);
		assertEquals(channel + 1, ChannelInitializer.inits);
		assertEquals(services + 1, ServiceManager.starts);
		assertEquals(starter + 1, ServiceStarter.starts);
		assertEquals(ads + 1, AdController.loads);
		assertEquals(loads + 1, ModuleLoader.loads);
		assertEquals(registers + 1, ModuleRegistry.registers);
	}

	@Test
	public void refusedLoginLeavesServicesUnstarted() throws Exception {
		// A blank saved device id: the server refuses an empty extension.
		FileStorage.write(new File(app.getFilesDir(), "zeus/UUID").getPath(), " ");
		int services = ServiceManager.starts, ads = AdController.loads, modules = ModuleLoader.loads;
		// Plain AppLauncher.launch(); the test then idles until the first log under SdkBootstrap's
		// tag, because no login is coming.
		AppLauncher.launch();
		String tag = SdkBootstrap.class.getName();
		AppLauncher.idleUntil(() -> !ShadowLog.getLogsForTag(tag).isEmpty());
		assertEquals("Log in failed, Do nothing", ShadowLog.getLogsForTag(tag).get(0).msg);
		assertNull(LoginManager.getToken(app));
		// None of the counters moved: a failed login stops start-up before services, ads and
		// modules.
		assertEquals(services, ServiceManager.starts);
		assertEquals(ads, AdController.loads);
		assertEquals(modules, ModuleLoader.loads);
	}

	@Test
	public void requestsReachTheServerWithTheSdkHeaders() throws Exception {
		launch();
		Answer<AresToken> user = new Answer<>(), again = new Answer<>();
		OrderRequest.authenticate("device-x", user);
		user.await();
		OrderRequest.authenticate("device-x", again);
		again.await();
		assertEquals("device-x", user.data.getExtension());
		// The server keys users by extension, so the same extension maps to the same userID while
		// each auth issues a new token.
		assertEquals("the same extension is the same user", user.data.getUserID(), again.data.getUserID());
		assertNotEquals(user.data.getToken(), again.data.getToken());

		Headers headers = SdkServer.lastHeaders;
		assertEquals("Android" + Build.VERSION.RELEASE + "/AresSDK/" + Build.MANUFACTURER + "/" + Build.MODEL,
				headers.getFirst("Self-Agent"));
		// Only the prefix is checked: app key, package, device UUID, SDK version, channel name and
		// channel number, each followed by a slash.
		assertTrue(headers.getFirst("Custom-UA").startsWith("AresSDK/flowergirl-appkey/com.dordevo.flowergirl/"
				+ DeviceIdProvider.getUuid(app) + "/v2.1.15/uc/12/"));
		// The token header carries the token stored by the start-up login.
		assertEquals(LoginManager.getToken(app), headers.getFirst("token"));

		Answer<OrderExtension> paid = new Answer<>();
		OrderRequest.pay(order(), paid);
		JSONObject order = JSON.parseObject(paid.await().data.getExtension());
		assertEquals("300", order.getString("money"));

		Answer<String> code = new Answer<>();
		OrderRequest.checkRedemption("WATERCAN", code);
		// Redemption codes are removed once used, so this test and serverRefusals each redeem a
		// different code.
		assertEquals("兑换成功: WATERCAN", code.await().data);
	}

	@Test
	public void serverRefusals() throws Exception {
		launch();
		SharedPreferences user = app.getSharedPreferences("ares_user", Context.MODE_PRIVATE);
		String token = LoginManager.getToken(app);
		// Clearing the prefs removes the saved token.
		user.edit().clear().commit();
		int sent = SdkServer.requests;
		Answer<OrderExtension> noToken = new Answer<>();
		OrderRequest.pay(order(), noToken);
		// Read without await: with no token, pay answers code 7 and a null message before any
		// request is sent.
		assertEquals(Integer.valueOf(7), noToken.code);
		assertNull(noToken.message);
		assertEquals("nothing is sent", sent, SdkServer.requests);

		// A token the server never issued; the server's "invalid token" reaches the callback with
		// code 105.
		user.edit().putString("token", "forged").commit();
		Answer<OrderExtension> forged = new Answer<>();
		OrderRequest.pay(order(), forged);
		assertEquals("invalid token", forged.await().message);
		assertEquals(Integer.valueOf(105), forged.code);
		// The real token is put back so the raw request below gets past the server's token check.
		user.edit().putString("token", token).commit();

		JSONObject body = new JSONObject();
		body.put("money", "300");
		body.put("sign", "0123456789abcdef0123456789abcdef");
		JSONObject[] reply = {null};
		// A raw ApiRequest with a made-up sign skips OrderRequest's signing. The server rebuilds
		// the MD5 from money=300, gets a different value and answers "sign error", which it only
		// reaches once the token has been accepted.
		HttpManager.getInstance().add(new ApiRequest(Request.Method.POST, ApiUrlBuilder.buildApiUrl("/client/order/unifyOrder"),
				body, response -> reply[0] = response, error -> { }));
		AppLauncher.idleUntil(() -> reply[0] != null);
		assertFalse(reply[0].getBoolean("success"));
		assertEquals("sign error", reply[0].getString("message"));

		Answer<String> first = new Answer<>(), second = new Answer<>(), unknown = new Answer<>();
		OrderRequest.checkRedemption("SPRINGDRESS", first);
		// The first redemption is awaited before the second is sent, so the success and the reuse
		// refusal cannot swap places.
		first.await();
		OrderRequest.checkRedemption("SPRINGDRESS", second);
		OrderRequest.checkRedemption("NOSUCHCODE", unknown);
		assertEquals("兑换成功: SPRINGDRESS", first.data);
		assertEquals("兑换码无效或已使用", second.await().message);
		assertEquals("兑换码无效或已使用", unknown.await().message);
	}
}
