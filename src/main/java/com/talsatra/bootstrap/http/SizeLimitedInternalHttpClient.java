/*
 * Wraps the proxy-aware base client so that each response body is replaced by an entity capped at
 * a fixed byte limit, built by SizeLimitedEntityFactory after the base execute returns.
 */
package com.talsatra.bootstrap.http;

import com.talsatra.bootstrap.io.SizeLimitedEntityFactory;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * Implementation of InternalHttpClient that wraps the response entity with one limited to a given max size
 */
public class SizeLimitedInternalHttpClient extends InternalHttpClientBase {

	/**
	 * Limit in bytes: 1024 * 1024 * 5 = 5242880.
	 */
	public static final int MAX_SIZE = 1024 * 1024 * 5;

	private final SizeLimitedEntityFactory sizeLimitedEntityFactory;

	public SizeLimitedInternalHttpClient(ProxyConfigData proxyConfigData) {
		this(proxyConfigData, HttpClientBuilder.create().build());
	}

	public SizeLimitedInternalHttpClient(ProxyConfigData proxyConfigData, CloseableHttpClient httpClient) {
		super(proxyConfigData, httpClient);
		this.sizeLimitedEntityFactory = new SizeLimitedEntityFactory();
	}

	/**
	 * Overriding only the two-argument execute also covers the one-argument form, because the base
	 * class delegates to this method.
	 */
	@Override
	public HttpResponse execute(HttpRequestBase httpUriRequest, HttpClientContext httpClientContext) throws IOException {
		HttpResponse response = super.execute(httpUriRequest, httpClientContext);
		HttpEntity responseEntity = response.getEntity();
		// Replacing the entity on the response itself means callers reading getEntity see only the
		// limited version.
		HttpEntity replacementEntity = sizeLimitedEntityFactory.getEntityWithMaxSize(responseEntity, MAX_SIZE);
		response.setEntity(replacementEntity);
		return response;
	}

}
