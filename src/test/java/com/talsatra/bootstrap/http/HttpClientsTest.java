/*
 * Runs two local JDK HTTP servers and drives the library's clients against them: one server acts
 * as a proxy that demands Basic credentials, the other as a target serving bodies of chosen sizes.
 * The proxy test checks that InternalHttpClientBase sends credentials after a 407 challenge and
 * sends excluded hosts straight to the target. The size tests check that
 * SizeLimitedInternalHttpClient reads a body of exactly MAX_SIZE and fails on reading a larger
 * one, whether the length is declared or chunked. Servers start fresh on free ports before each
 * test and stop after it.
 */
package com.talsatra.bootstrap.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talsatra.bootstrap.io.ContentLengthException;
import com.talsatra.bootstrap.io.InputStreamLengthException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpClientsTest {

	private static final int MAX = SizeLimitedInternalHttpClient.MAX_SIZE;

	/** Each handler runs on its own thread, so one blocked writing an unread body stalls no other request. */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Handlers write these logs on executor threads while the test thread reads them, so the lists
	 * are thread-safe.
	 */
	private final List<String> proxyLog = new CopyOnWriteArrayList<>();
	private final List<String> targetLog = new CopyOnWriteArrayList<>();
	private HttpServer proxy;
	private HttpServer target;

	@Before
	public void startServers() throws IOException {
		// Without Proxy-Authorization the proxy answers 407 with a Basic challenge. With it, the
		// proxy replies "proxied" itself instead of forwarding, so a proxied request never reaches
		// the target log.
		proxy = start(exchange -> {
			String authorization = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
			proxyLog.add(authorization + " " + exchange.getRequestURI());
			if (authorization == null) {
				exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
				send(exchange, 407, "auth".getBytes(StandardCharsets.US_ASCII), false);
			} else {
				send(exchange, 200, "proxied".getBytes(StandardCharsets.US_ASCII), false);
			}
		});
		target = start(exchange -> {
			String path = exchange.getRequestURI().getPath();
			targetLog.add(path);
			// /exact gets MAX bytes and /page gets 6; any other path, such as /declared or
			// /chunked, gets MAX + 1, which is one byte over the limit.
			int size = path.equals("/exact") ? MAX : path.equals("/page") ? 6 : MAX + 1;
			send(exchange, 200, new byte[size], path.equals("/chunked"));
		});
	}

	@After
	public void stopServers() {
		proxy.stop(0);
		target.stop(0);
		// Interrupts handler threads still blocked writing bodies that no client read.
		executor.shutdownNow();
	}

	private HttpServer start(HttpHandler handler) throws IOException {
		// Port 0 picks a free port, which is read back later through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.setExecutor(executor);
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, int status, byte[] body, boolean chunked) throws IOException {
		// For HttpExchange, a length of 0 means chunked transfer; a positive length is sent as
		// Content-Length.
		exchange.sendResponseHeaders(status, chunked ? 0 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String targetUrl(String path) {
		return "http://127.0.0.1:" + target.getAddress().getPort() + path;
	}

	@Test
	public void proxyGetsCredentialsAfterItsChallengeAndExcludedHostsGoDirect() throws Exception {
		ProxyConfigData config = new ProxyConfigData(true, "127.0.0.1", proxy.getAddress().getPort(), true, "user", "secret",
				host -> host.equals("127.0.0.1"));
		try (InternalHttpClientBase client = new InternalHttpClientBase(config)) {
			HttpResponse proxied = client.execute(new HttpGet("http://target.invalid/page"));
			assertEquals("proxied", EntityUtils.toString(proxied.getEntity()));
			String credentials = Base64.getEncoder().encodeToString("user:secret".getBytes(StandardCharsets.US_ASCII));
			// The first attempt carries no credentials; the second sends them after the challenge.
			assertEquals(2, proxyLog.size());
			assertEquals("null http://target.invalid/page", proxyLog.get(0));
			assertEquals("Basic " + credentials + " http://target.invalid/page", proxyLog.get(1));

			HttpResponse direct = client.execute(new HttpGet(targetUrl("/page")));
			assertEquals(6, EntityUtils.toByteArray(direct.getEntity()).length);
			// The count stays 2 because the direct request never touched the proxy.
			assertEquals(2, proxyLog.size());
			assertEquals("[/page]", targetLog.toString());
		}
	}

	@Test
	public void bodyOfExactlyTheLimitIsReadWhole() throws Exception {
		try (SizeLimitedInternalHttpClient client = new SizeLimitedInternalHttpClient(noProxy())) {
			// The limit is inclusive: a body of exactly MAX bytes is read in full.
			assertEquals(MAX, EntityUtils.toByteArray(client.execute(new HttpGet(targetUrl("/exact"))).getEntity()).length);
		}
	}

	@Test
	public void declaredLengthOverTheLimitFailsOnRead() throws Exception {
		// The declared Content-Length of MAX + 1 lets the client reject the body by its header
		// when it is read.
		assertRefused("/declared", ContentLengthException.class);
	}

	@Test
	public void chunkedBodyOverTheLimitFailsOnRead() throws Exception {
		// A chunked body has no declared length, so the limit is only hit while counting the
		// stream.
		assertRefused("/chunked", InputStreamLengthException.class);
	}

	/** A refused response keeps its pooled connection, so each case closes its own client. */
	private void assertRefused(String path, Class<? extends IOException> expected) throws Exception {
		try (SizeLimitedInternalHttpClient client = new SizeLimitedInternalHttpClient(noProxy())) {
			HttpResponse response = client.execute(new HttpGet(targetUrl(path)));
			EntityUtils.toByteArray(response.getEntity());
			// fail throws an AssertionError, which the IOException catch below does not swallow.
			fail("read a body over the limit");
		} catch (IOException e) {
			// Failures from execute, read or close all land here, so the type check is what tells
			// the cases apart.
			assertTrue(e.toString(), expected.isInstance(e));
		}
	}

	private static ProxyConfigData noProxy() {
		// Proxy disabled, no authentication and no excluded hosts.
		return new ProxyConfigData(false, null, 0, false, null, null, host -> false);
	}
}
