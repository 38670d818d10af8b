package com.talsatra.bootstrap.http;

import java.io.IOException;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * A wrapper around CloseableHttpClient that uses the given proxy configuration to add proxy and authentication information
 * to all http method calls made using the client
 */
public class InternalHttpClientBase implements InternalHttpClient {

	private final CloseableHttpClient httpClient;
	private final ProxyConfigToHttpConfigMapper proxyConfigToHttpConfigMapper;

	public InternalHttpClientBase(final ProxyConfigData proxyConfigData) {
		// This client is created here and is released only through close().
		this(proxyConfigData, HttpClientBuilder.create().build());
	}

	public InternalHttpClientBase(final ProxyConfigData proxyConfigData, final CloseableHttpClient httpClient) {
		this.proxyConfigToHttpConfigMapper = new ProxyConfigToHttpConfigMapper(proxyConfigData);
		this.httpClient = httpClient;
	}

	/**
	 * Default implementation of execute, which delegates to {@link #execute(HttpRequestBase, HttpClientContext)} with a new instance of
	 * {@link HttpClientContext}.
	 *
	 * @param httpUriRequest the request to execute
	 */
	@Override
	public HttpResponse execute(HttpRequestBase httpUriRequest) throws IOException {
		// A fresh context has no credentials provider, so the overload below will create one.
		return execute(httpUriRequest, new HttpClientContext());
	}

	/**
	 * Executes a request method using the underlying {@link CloseableHttpClient}.  Replaces the request's {@link RequestConfig}
	 * with one holding the timeouts and, if necessary, the proxy.  Will also add proxy credentials to the
	 * {@link org.apache.http.client.CredentialsProvider} in the given context (will create one if null), if required.
	 *
	 * @param httpUriRequest the request to execute
	 * @param context        any specific context.
	 *
	 * @return the {@link HttpResponse} received from the external system
	 *
	 * @throws IOException on IOExeception
	 */
	@Override
	public HttpResponse execute(HttpRequestBase httpUriRequest, HttpClientContext context) throws IOException {
		// Any RequestConfig already set on the request is overwritten, so timeouts and proxy
		// always come from the proxy configuration.
		setupHttpRequest(httpUriRequest);
		// A given context is changed in place, and its provider gains proxy credentials that stay
		// after the call.
		if (context.getCredentialsProvider() == null) {
			context.setCredentialsProvider(new BasicCredentialsProvider());
		}
		proxyConfigToHttpConfigMapper.addProxyToCredentialsProvider(context.getCredentialsProvider());
		return httpClient.execute(httpUriRequest, context);
	}

	/**
	 * Configures the {@link HttpRequestBase} with the appropriate {@link RequestConfig} to route the request via the proxy if necessary
	 *
	 * @param httpUriRequest the request to configure
	 */
	private void setupHttpRequest(HttpRequestBase httpUriRequest) {
		URI uri = httpUriRequest.getURI();
		RequestConfig requestConfig = proxyConfigToHttpConfigMapper.getRequestConfiguration(uri.getHost());
		httpUriRequest.setConfig(requestConfig);
	}

	@Override
	public void close() {
		try {
			httpClient.close();
		} catch (IOException e) {
			// Wraps the IOException as the cause so the close signature stays unchecked.
			throw new HttpClientCloseException(e);
		}
	}
}
