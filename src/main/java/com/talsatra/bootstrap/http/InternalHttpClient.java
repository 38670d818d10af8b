/*
 * Contract for a closeable client that runs Apache HttpClient requests, optionally with a
 * caller-supplied context.
 */
package com.talsatra.bootstrap.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;

public interface InternalHttpClient extends AutoCloseable {

	HttpResponse execute(HttpRequestBase httpUriRequest) throws IOException;

	HttpResponse execute(HttpRequestBase httpUriRequest, HttpClientContext httpContext) throws IOException;

	/**
	 * Redeclared without a throws clause, so closing needs no checked-exception handling.
	 */
	@Override
	void close();
}
