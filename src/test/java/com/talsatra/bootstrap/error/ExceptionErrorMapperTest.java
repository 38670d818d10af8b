/*
 * Checks that ExceptionErrorMapper turns each kind of exception into texts from the real errors
 * bundle, with the proxy on and off. Each mapping uses the same localizer for both sides, so the
 * designer and execution errors must be equal and one array stands for both. Most expected values
 * come from the localizer itself, so they do not depend on the wording; parametersReachTheirTexts
 * pins the English texts.
 */
package com.talsatra.bootstrap.error;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.talsatra.bootstrap.http.SizeLimitedInternalHttpClient;
import com.talsatra.bootstrap.io.ContentLengthException;
import com.talsatra.bootstrap.io.InputStreamLengthException;
import com.talsatra.bootstrap.localization.Localizer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpHost;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.junit.Test;

public class ExceptionErrorMapperTest {

	private static final Localizer LOCALIZER = new Localizer(Locale.ENGLISH, "com.talsatra.bootstrap.localization.errors") {};

	/**
	 * The designer and execution errors must match here because both come from the same localizer.
	 */
	private static String[] map(Exception exception, boolean isProxyEnabled) {
		ErrorTuple<String[]> tuple = new ExceptionErrorMapper<String[]>(LOCALIZER, LOCALIZER, isProxyEnabled,
				(title, message, detail) -> new String[] {title, message, detail}).getErrorForException(exception);
		assertArrayEquals(tuple.getExecutionError(), tuple.getDesignerError());
		return tuple.getExecutionError();
	}

	/**
	 * Lists the expected texts for a key in the builder's order: title, message, detail.
	 */
	private static String[] texts(String key) {
		return new String[] {LOCALIZER.getTitle(key), LOCALIZER.getMessage(key), LOCALIZER.getDetail(key)};
	}

	@Test
	public void everyBranchFindsItsTextsWithAndWithoutProxy() {
		// Covers one exception of each mapped kind, plus a size error, which the mapper fills with
		// a parameter.
		List<Exception> exceptions = Arrays.asList(
				new HttpHostConnectException(new ConnectException("refused"), new HttpHost("localhost")),
				new JsonParseException((JsonParser) null, "bad"), new UnknownHostException("nowhere"),
				new ConnectTimeoutException("slow"), new SocketTimeoutException("silent"),
				new URISyntaxException("a b", "space"), new MalformedURLException("bad"),
				new ClientProtocolException("protocol"), new NoRouteToHostException("route"),
				new JsonProcessingException("json") {}, new InputStreamLengthException(SizeLimitedInternalHttpClient.MAX_SIZE));
		for (Exception exception : exceptions) {
			for (boolean isProxyEnabled : new boolean[] {true, false}) {
				for (String text : map(exception, isProxyEnabled)) {
					// The ??? marker comes back for a missing key and an unfilled {0} means
					// parameters were not passed, so either one shows a branch pointing at the
					// wrong key.
					assertFalse(exception + " gave " + text, text.contains("???") || text.contains("{0}"));
				}
			}
		}
	}

	@Test
	public void proxyChoosesBetweenTheTwoTextsOfAPair() {
		UnknownHostException exception = new UnknownHostException("nowhere");
		String[] withProxy = map(exception, true);
		String[] withoutProxy = map(exception, false);
		// UnknownHostException maps to error.invalidHost with a proxy and to
		// error.invalidInstanceHost without one.
		assertArrayEquals(texts("error.invalidHost"), withProxy);
		assertArrayEquals(texts("error.invalidInstanceHost"), withoutProxy);
		// Proves the two keys really differ in their messages; otherwise the assertions above
		// would pass even if the proxy flag were ignored.
		assertNotEquals(withProxy[1], withoutProxy[1]);
	}

	@Test
	public void jsonParseIsNotTakenForTheGenericJsonError() {
		// JsonParseException is a subclass of JsonProcessingException, so this pins that the
		// specific key wins over the generic one.
		assertArrayEquals(texts("error.bodyParse"), map(new JsonParseException((JsonParser) null, "bad"), false));
		assertArrayEquals(texts("error.jsonProcessing"), map(new JsonProcessingException("json") {}, false));
	}

	@Test
	public void parametersReachTheirTexts() {
		// The byte limit given to the exception appears as 5 MB in both the title and the message.
		String[] size = map(new ContentLengthException(SizeLimitedInternalHttpClient.MAX_SIZE), false);
		assertEquals("Response larger than 5 MB", size[0]);
		assertEquals("The response is larger than the limit of 5 MB.", size[1]);

		String[] uri = map(new URISyntaxException("a b", "space"), false);
		// The exception's class name is the message parameter.
		assertEquals("The URL is not valid (java.net.URISyntaxException).", uri[1]);

		// An unmapped IOException falls to the generic error: its class goes into the message and
		// its own message becomes the detail.
		String[] other = map(new IOException("disk full"), true);
		assertArrayEquals(new String[] {"Unexpected error",
				"The call failed with an unexpected error: class java.io.IOException.", "disk full"}, other);
	}
}
