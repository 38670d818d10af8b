/*
 * Translates ProxyConfigData into Apache HttpClient settings: a per-request RequestConfig with
 * fixed timeouts and, when applicable, the proxy route, plus proxy credentials added to a
 * context's credentials provider. InternalHttpClientBase calls both before each request.
 */
package com.talsatra.bootstrap.http;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;

class ProxyConfigToHttpConfigMapper {

	/**
	 * Timeouts are in seconds and multiplied by 1000 because RequestConfig takes milliseconds,
	 * e.g. 10 s becomes 10000 ms and 270 s becomes 270000 ms.
	 */
	public static final int CONNECTION_TIMEOUT_SECONDS = 10;
	public static final int SOCKET_TIMEOUT_SECONDS = 270;
	private final ProxyConfigData proxyConfigData;

	public ProxyConfigToHttpConfigMapper(final ProxyConfigData proxyConfigData) {
		this.proxyConfigData = proxyConfigData;
	}

	/**
	 * Builds the request configuration with the timeouts and, unless the host is excluded, the proxy
	 *
	 * @return the built RequestConfig
	 */
	RequestConfig getRequestConfiguration(String host) {
		RequestConfig.Builder requestConfigBuilder = RequestConfig.custom()
				.setConnectTimeout(CONNECTION_TIMEOUT_SECONDS * 1000)
				.setConnectionRequestTimeout(CONNECTION_TIMEOUT_SECONDS * 1000)
				.setSocketTimeout(SOCKET_TIMEOUT_SECONDS * 1000);
		// The proxy is set only when enabled and the target host is not excluded; otherwise the
		// request connects directly.
		if (proxyConfigData.isEnabled() && !proxyConfigData.isExcludedHost(host)) {
			requestConfigBuilder.setProxy(new HttpHost(proxyConfigData.getHost(), proxyConfigData.getPort()));
		}
		return requestConfigBuilder.build();
	}

	/**
	 * Modifies a provided credentials provider to include credentials for the proxy
	 */
	void addProxyToCredentialsProvider(CredentialsProvider credentialsProvider) {
		// Credentials are scoped to the proxy's host and port, so they are added even for excluded
		// hosts.
		if (proxyConfigData.isEnabled() && proxyConfigData.isAuthRequired()) {
			AuthScope authScope = new AuthScope(proxyConfigData.getHost(), proxyConfigData.getPort());
			Credentials credentials = new UsernamePasswordCredentials(proxyConfigData.getUsername(), proxyConfigData.getPassword());
			credentialsProvider.setCredentials(authScope, credentials);
		}
	}

}
