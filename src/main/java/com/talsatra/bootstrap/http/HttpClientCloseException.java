package com.talsatra.bootstrap.http;

/**
 * <p>Thrown by {@link InternalHttpClient#close()} when the underlying {@link org.apache.http.impl.client.CloseableHttpClient} throws an {@link java.io.IOException}.</p>
 */
public class HttpClientCloseException extends RuntimeException {
	/**
	 * Unchecked, so close() can keep the AutoCloseable contract without declaring IOException.
	 */
	public HttpClientCloseException() {
		super();
	}

	public HttpClientCloseException(final Throwable cause) {
		super(cause);
	}
}
