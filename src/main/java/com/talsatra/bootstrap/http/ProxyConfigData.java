/*
 * Immutable holder of proxy settings: whether a proxy is on, its address, optional credentials,
 * and a predicate naming hosts that bypass it.
 */
package com.talsatra.bootstrap.http;

import java.util.function.Predicate;

/**
 * A representation of the proxy configuration (used by {@link InternalHttpClientBase} and {@link ProxyConfigToHttpConfigMapper})
 * for use in configuring http proxies
 */
public class ProxyConfigData {

	private final boolean isEnabled;
	private final String host;
	private final int port;
	private final boolean isAuthRequired;
	private final String username;
	private final String password;
	/**
	 * Decides per target host whether the proxy is skipped; the mapper calls it whenever the proxy
	 * is enabled, so it must be non-null then.
	 */
	private final Predicate<String> isExcludedHost;

	public ProxyConfigData(
			boolean isEnabled,
			String host,
			int port,
			boolean isAuthRequired,
			String username,
			String password,
			Predicate<String> isExcludedHost) {

		this.isEnabled = isEnabled;
		this.host = host;
		this.port = port;
		this.isAuthRequired = isAuthRequired;
		this.username = username;
		this.password = password;
		this.isExcludedHost = isExcludedHost;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public boolean isAuthRequired() {
		return isAuthRequired;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Delegates to the predicate with the host from the request URI, which may be null.
	 */
	public boolean isExcludedHost(String host) {
		return this.isExcludedHost.test(host);
	}

}
