package com.lc.ibps.saas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.cloud.provider.BusinessSyncGenericProvider;
import com.lc.ibps.saas.business.BusinessSynchronizer;
import com.lc.ibps.saas.business.impl.BaseSaasBusinessSynchronizerCallback;
import com.lc.ibps.saas.business.impl.BusinessSynchronizerImpl;
import com.lc.ibps.saas.persistence.entity.SaasTenantPo;
import com.sun.net.httpserver.HttpServer;

/**
 * Starts a loopback HTTP server for each test that records every request and answers with a body
 * chosen by path, then points the synchronizer at it through system properties and checks each
 * tenant's stored business status and the recorded calls. The maps answers and saved and the list
 * calls are per-instance state shared between the handler thread and the test; set records a
 * property's first value so stopServer can restore it.
 */
class BusinessSynchronizerTest extends BaseTest {

	/**
	 * A and B are the URLs the synchronizer is expected to build from the properties below: "/gw"
	 * + "/a/v3" + "/sync" gives "/gw/a/v3/sync".
	 */
	private static final String TRUE = "{\"state\":200,\"data\":true}", A = "/gw/a/v3/sync", B = "/gw/b/v3/sync";

	@Autowired private BusinessSynchronizer businessSynchronizer;
	/**
	 * answers maps a request path to the body returned, with no entry meaning an empty reply;
	 * saved keeps each property's value from before the test, "" standing for unset.
	 */
	private final Map<String, String> answers = new ConcurrentHashMap<>(), saved = new ConcurrentHashMap<>();
	/**
	 * Each entry is the path, body, both access-token header spellings, tenant id header, inner
	 * header and the tenant's business status read while the request is in flight.
	 */
	private final List<String> calls = new CopyOnWriteArrayList<>();
	private HttpServer server;

	@BeforeEach
	void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and backlog 0 takes the default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String path = ex.getRequestURI().getPath(), body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			// Pulls the tenant id from a form body: "tenantId=abc&x=1" gives "abc".
			String id = body.replaceAll(".*tenantId=([^&]*).*", "$1");
			calls.add(path + " " + body + " " + ex.getRequestHeaders().getFirst("X-Authorization-access_token") + " "
					+ ex.getRequestHeaders().getFirst("X-Authorization-access-token") + " " + ex.getRequestHeaders().getFirst("X-Authorization-tenantid")
					+ " " + ex.getRequestHeaders().getFirst("X-Authorization-inner") + " " + business(id));
			byte[] out = answers.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
			// A length of -1 sends no body at all, which the synchronizer reports as "The response
			// is empty".
			ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		// The server must be started before its address and port are read into the properties that
		// follow.
		server.start();
		set("db.tenant.business.sync.host", server.getAddress().getAddress().getHostAddress());
		set("db.tenant.business.sync.port", String.valueOf(server.getAddress().getPort()));
		set("db.tenant.business.sync.profix", "/gw");
		set("db.tenant.business.sync.service.profixs", "/a/v3,/b/v3");
		set("db.tenant.business.sync.request.mapping", "/sync");
	}

	@AfterEach
	void stopServer() {
		server.stop(0);
		// Properties that were unset before the test are cleared; others get their earlier value
		// back.
		saved.forEach((k, v) -> {
			if (v.isEmpty()) System.clearProperty(k);
			else System.setProperty(k, v);
		});
		// Reset so later tests do not inherit the tenant "t9" or the token "tok" set here.
		TenantContext.setCurrentTenantId(null);
		ContextUtil.setCurrentAccessToken(null);
	}

	@Test
	void postsTenantToEveryServiceAndEndsSync() {
		SaasTenantPo tenant = created();
		answers.put(A, TRUE);
		answers.put(B, TRUE);
		TenantContext.setCurrentTenantId("t9");
		ContextUtil.setCurrentAccessToken("tok");
		businessSynchronizer.start(tenant);
		assertEquals("sync", business(tenant.getId()));
		String rest = " tenantId=" + tenant.getId() + " tok tok t9 ibps-inner-secret syncing";
		assertEquals(Arrays.asList(A + rest, B + rest), calls);
	}

	@Test
	void withoutLocalProviderTheServicesDecide() {
		// The field is read before it is cleared so the finally block can put the same provider
		// back for later tests.
		BusinessSynchronizerImpl impl = (BusinessSynchronizerImpl) businessSynchronizer;
		Object local = ReflectionTestUtils.getField(impl, "localBusinessSyncGenericProvider");
		SaasTenantPo tenant = created();
		answers.put(A, TRUE);
		answers.put(B, TRUE);
		try {
			impl.setLocalBusinessSyncGenericProvider(null);
			businessSynchronizer.start(tenant);
		} finally {
			impl.setLocalBusinessSyncGenericProvider((BusinessSyncGenericProvider) local);
		}
		assertEquals("sync", business(tenant.getId()));
		assertEquals(2, calls.size());
	}

	@Test
	void falseEmptyOrUnreachableServiceEndsFailedWithCause() {
		SaasTenantPo tenant = created();
		answers.put(A, "{\"state\":200,\"data\":false,\"cause\":\"a refused\"}");
		assertFailed(tenant, "a refused");
		assertEquals(1, calls.size());
		answers.put(A, TRUE);
		assertFailed(tenant, "The response is empty");
		server.stop(0);
		assertFailed(tenant, "POST http://" + System.getProperty("db.tenant.business.sync.host") + ":"
				+ System.getProperty("db.tenant.business.sync.port") + A + " failed");
	}

	@Test
	void singleModeAndLocalProviderDecideAlone() {
		set("db.tenant.business.sync.single", "true");
		SaasTenantPo tenant = created();
		businessSynchronizer.start(tenant);
		assertEquals("sync", business(tenant.getId()));
		set("db.tenant.business.sync.single", "false");
		SaasTenantPo waiting = approved();
		List<String> events = new CopyOnWriteArrayList<>();
		businessSynchronizer.start(waiting, new BaseSaasBusinessSynchronizerCallback() {
			public void run(SaasTenantPo po) { events.add("run " + po.getId()); }
			public void successIntelnal(SaasTenantPo po) { events.add("success"); }
			public void errorIntelnal(SaasTenantPo po, Throwable e) { events.add("error " + e.getMessage()); }
		});
		assertEquals(Arrays.asList("run " + waiting.getId(), "error The space of tenant " + waiting.getId()
				+ " for provider ibps-platform-provider is not created"), events);
		assertEquals(null, business(waiting.getId()));
		assertEquals(Collections.emptyList(), calls);
	}

	/**
	 * Reads the tenant back after start returns and passes the stored cause as the failure
	 * message, so a mismatch shows what was actually stored.
	 */
	private void assertFailed(SaasTenantPo tenant, String cause) {
		businessSynchronizer.start(tenant);
		SaasTenantPo stored = saasTenantRepository.get(tenant.getId());
		assertEquals("failed", stored.getBusinessStatus());
		assertTrue(stored.getCause().contains(cause), stored.getCause());
	}

	private String business(String tenantId) {
		return saasTenantRepository.get(tenantId).getBusinessStatus();
	}

	/**
	 * putIfAbsent keeps the value from before the first set, so setting one key twice in a test
	 * still restores the original.
	 */
	private void set(String key, String value) {
		saved.putIfAbsent(key, System.getProperty(key, ""));
		System.setProperty(key, value);
	}

	private static byte[] readAll(java.io.InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until read returns -1 at end of stream; with a 4096-byte buffer a read never
		// returns 0.
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}
}
