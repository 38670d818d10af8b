package com.talsatra.bootstrap.error;

import com.talsatra.bootstrap.io.ResponseSizeException;
import com.talsatra.bootstrap.localization.Localizer;
import com.talsatra.bootstrap.utils.TriFunction;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Converts given exception to an ErrorTuple describing the error in the local language. The T type is
 * the type of the error that will be produced
 *
 * Some errors are described differently depending on whether a proxy is enabled.
 */
public class ExceptionErrorMapper<T> {

	private final Localizer executionLocalizer;
	private final Localizer designerLocalizer;
	/**
	 * Chooses between two key variants for several errors.
	 */
	private final boolean isProxyEnabled;
	private final TriFunction<String, String, String, T> errorBuilder;

	/**
	 * An ExceptionErrorMapper instance maps exceptions to the corresponding ErrorTuple
	 * built by applying the provided errorBuilder to the fields of each ErrorTuple according
	 * to the provided localizers and proxy configuration.
	 * The errorBuilder method takes three arguments: {errorName, errorMessage, errorDetail}
	 *
	 * @param executionLocalizer 	A Localizer for the execution context
	 * @param designerLocalizer		A Localizer for the designer context
	 * @param isProxyEnabled		Whether or not a proxy is enabled
	 * @param errorBuilder			A method taking three arguments: {error name, error message, error detail} and returns an instance of T
	 */
	public ExceptionErrorMapper(
			Localizer executionLocalizer,
			Localizer designerLocalizer,
			boolean isProxyEnabled,
			TriFunction<String, String, String, T> errorBuilder) {

		this.executionLocalizer = executionLocalizer;
		this.designerLocalizer = designerLocalizer;
		this.isProxyEnabled = isProxyEnabled;
		this.errorBuilder = errorBuilder;
	}

	/**
	 * Returns the ErrorTuple corresponding to a given exception
	 *
	 * @param exception
	 *            An exception that occurred while trying to execute a particular step
	 *
	 * @return An ErrorTuple of the error that needs to be shown to the users
	 */
	public ErrorTuple<T> getErrorForException(Exception exception) {
		// The branch order matters because the first matching instanceof wins. JsonParseException
		// is a JsonProcessingException, so it must stay ahead of the generic JSON branch, and any
		// subclass relationships among the network exceptions follow the same rule.
		if (exception instanceof HttpHostConnectException) {
			return getInvalidHttpHostConfiguration();
		} else if (exception instanceof JsonParseException) {
			return getBodyParseError();
		} else if (exception instanceof UnknownHostException) {
			return getInvalidHostError();
		} else if (exception instanceof ConnectTimeoutException) {
			return getConnectionTimeoutError();
		} else if (exception instanceof SocketTimeoutException) {
			return getSocketTimeoutError();
		} else if (exception instanceof URISyntaxException || exception instanceof MalformedURLException) {
			return getURISyntaxError(exception);
		} else if (exception instanceof ClientProtocolException) {
			return getClientProtocolError();
		} else if (exception instanceof NoRouteToHostException) {
			return getNoRouteToHostError();
		} else if (exception instanceof JsonProcessingException) {
			return getJsonProcessingError();
		} else if (exception instanceof ResponseSizeException) {
			return getResponseSizeError((ResponseSizeException) exception);
		} else {
			// Any other exception, including null, reaches the default error.
			return getDefaultError(exception);
		}
	}

	/**
	 * Returns the ErrorTuple for exception caused by HttpHostConnectException
	 */
	private ErrorTuple<T> getInvalidHttpHostConfiguration() {
		// With a proxy the message names the endpoint; without one the key points at the URL.
		String key = isProxyEnabled ? "error.invalidEndpoint" : "error.invalidUrlEndpoint";
		return new ErrorTuple<>(key, errorBuilder, executionLocalizer, designerLocalizer);
	}

	/**
	 * Returns the ErrorTuple for exception caused by UnknownHostException
	 */
	private ErrorTuple<T> getInvalidHostError() {
		String key = isProxyEnabled ? "error.invalidHost" : "error.invalidInstanceHost";
		return new ErrorTuple<>(key, errorBuilder, executionLocalizer, designerLocalizer);
	}

	/**
	 * Returns the ErrorTuple for exception caused by JsonParseException
	 */
	private ErrorTuple<T> getBodyParseError() {
		String key = isProxyEnabled ? "error.jsonParse" : "error.bodyParse";
		return new ErrorTuple<>(key, errorBuilder, executionLocalizer, designerLocalizer);
	}

	/**
	 * Returns the ErrorTuple for exception caused by ConnectTimeoutException
	 */
	private ErrorTuple<T> getConnectionTimeoutError() {
		String key = isProxyEnabled ? "error.connectionTimeout" : "error.instanceConnectionTimeout";
		return new ErrorTuple<>(key, errorBuilder, executionLocalizer, designerLocalizer);
	}

	/**
	 * Returns the ErrorTuple for exception caused by SocketTimeoutException
	 */
	private ErrorTuple<T> getSocketTimeoutError() {
		return new ErrorTuple<>("error.socketTimeout", errorBuilder, executionLocalizer, designerLocalizer);
	}

	/**
	 * Returns the ErrorTuple for exception caused by URISyntaxException or MalformedURLException
	 */
	private ErrorTuple<T> getURISyntaxError(Exception e) {
		// The message takes the canonical class name so that it can tell URISyntaxException apart
		// from MalformedURLException.
		ErrorTuple.ErrorParameters errorParameters = new ErrorTuple.ErrorParameters().messageParameters(e.getClass().getCanonicalName());
		return new ErrorTuple<>("error.uriSyntax", errorBuilder, executionLocalizer, designerLocalizer, errorParameters);
	}

	/**
	 * Returns the ErrorTuple for exception caused by ClientProtocolException
	 */
	private ErrorTuple<T> getClientProtocolError() {
		return new ErrorTuple<>("error.clientProtocol", errorBuilder, executionLocalizer, designerLocalizer);
	}

	/**
	 * Returns the ErrorTuple for exception caused by NoRouteToHostException
	 */
	private ErrorTuple<T> getNoRouteToHostError() {
		return new ErrorTuple<>("error.hostRoute", errorBuilder, executionLocalizer, designerLocalizer);
	}

	/**
	 * Returns the ErrorTuple for exception caused by ResponseSizeException
	 */
	private ErrorTuple<T> getResponseSizeError(ResponseSizeException e) {
		// The size feeds both the title and message templates, while the detail is localized
		// without parameters.
		ErrorTuple.ErrorParameters errorParameters = ErrorTuple.createErrorParameters()
				.titleParameters(e.getSizeInMB())
				.messageParameters(e.getSizeInMB());
		return new ErrorTuple<>("error.responseSize", errorBuilder, executionLocalizer, designerLocalizer, errorParameters);
	}

	/**
	 * Returns the ErrorTuple for exception caused by JsonProcessingException
	 */
	private ErrorTuple<T> getJsonProcessingError() {
		return new ErrorTuple<>("error.jsonProcessing", errorBuilder, executionLocalizer, designerLocalizer);
	}

	/**
	 * Fallback that builds the errors directly rather than through the key-based constructor, so
	 * the raw exception message becomes the detail in both modes. A null exception throws
	 * NullPointerException at getClass.
	 */
	private ErrorTuple<T> getDefaultError(final Exception exception) {
		// Class.toString gives a prefixed name such as "class java.io.IOException", unlike the
		// canonical name used for URI errors.
		String exceptionClass = exception.getClass().toString();
		String exceptionMessage = exception.getMessage();

		T executionError = errorBuilder.apply(
				executionLocalizer.getTitle("error.defaultIntegration"),
				executionLocalizer.getText("error.defaultIntegration.message", exceptionClass),
				exceptionMessage);
		T designerError = errorBuilder.apply(
				designerLocalizer.getTitle("error.defaultIntegration"),
				designerLocalizer.getText("error.defaultIntegration.message", exceptionClass),
				exceptionMessage);
		return new ErrorTuple<>(executionError, designerError);
	}
}
