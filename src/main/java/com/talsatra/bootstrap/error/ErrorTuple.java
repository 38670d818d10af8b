package com.talsatra.bootstrap.error;

import com.talsatra.bootstrap.localization.Localizer;
import com.talsatra.bootstrap.utils.TriFunction;

import java.util.function.Supplier;

/**
 * An error tuple
 * Used to represent T in both execution and designer mode
 *
 * @param <T>
 *            the type of errors this tuple stores (note that this means an execution error and a designer error must have the same class)
 */
public class ErrorTuple<T> {

	/**
	 * Either field may hold null when the caller passes null or the builder returns it; nothing
	 * here checks for that.
	 */
	private T executionError;
	private T designerError;

	/**
	 * Bit flags for choosing which of title, message and detail are localized; combine them with
	 * bitwise OR, so TITLE | DETAIL is 5.
	 */
	public static final class ErrorTupleFlag {
		public static final int TITLE = 1;
		public static final int MESSAGE = 1 << 1;
		public static final int DETAIL = 1 << 2;
		/**
		 * ALL is 7, with all three bits set, which is what the flagless constructors pass.
		 */
		public static final int ALL = TITLE | MESSAGE | DETAIL;

		private ErrorTupleFlag() {
			//do nothing
		}
	}

	/**
	 * Creates an ErrorTuple with the specified arguments.
	 * Note that it is expected for the type of executionError and designerError to be the same class.
	 *
	 * @param executionError
	 *            The error passed to execution mode
	 * @param designerError
	 *            The error passed to designer mode
	 */
	public ErrorTuple(T executionError, T designerError) {
		this.executionError = executionError;
		this.designerError = designerError;
	}

	/**
	 * Creates an ErrorTuple, given a key referencing the localized messages, using all properties.
	 *
	 * @param key
	 *            A string key-name for the messages that the user needs to see
	 * @param errorBuilder
	 *            A method taking three arguments: {error name, error message, error detail} and returns an instance of T
	 * @param executionLocalizer
	 *            A Localizer for the execution context
	 * @param designerLocalizer
	 *            A Localizer for the designer context
	 */
	public ErrorTuple(String key, TriFunction<String, String, String, T> errorBuilder, Localizer executionLocalizer,
			Localizer designerLocalizer) {
		// Same as passing ErrorTupleFlag.ALL, so every localizer lookup runs for both modes.
		this(key, errorBuilder, executionLocalizer, designerLocalizer, ErrorTupleFlag.ALL);
	}

	/**
	 * Creates an ErrorTuple, given a key referencing the localized messages, using the selected properties.
	 *
	 * @param key
	 *            A string key-name for the messages that the user needs to see
	 * @param errorBuilder
	 *            A method taking three arguments: {error name, error message, error detail} and returns an instance of T
	 * @param executionLocalizer
	 *            A Localizer for the execution context
	 * @param designerLocalizer
	 *            A Localizer for the designer context
	 * @param propertyFlags
	 *            Selects which properties (title, message and detail) should be used to build the error
	 */
	public ErrorTuple(String key, TriFunction<String, String, String, T> errorBuilder, Localizer executionLocalizer,
			Localizer designerLocalizer, int propertyFlags) {
		// A property whose flag is not set reaches the builder as null and its localizer method is
		// never called, so the builder must accept null arguments.
		executionError = errorBuilder.apply(
				getOrElse(propertyFlags, ErrorTupleFlag.TITLE, () -> executionLocalizer.getTitle(key)),
				getOrElse(propertyFlags, ErrorTupleFlag.MESSAGE, () -> executionLocalizer.getMessage(key)),
				getOrElse(propertyFlags, ErrorTupleFlag.DETAIL, () -> executionLocalizer.getDetail(key)));

		// The designer error repeats the execution lookups with the same key and flags, so both
		// modes always get matching fields.
		designerError = errorBuilder.apply(
				getOrElse(propertyFlags, ErrorTupleFlag.TITLE, () -> designerLocalizer.getTitle(key)),
				getOrElse(propertyFlags, ErrorTupleFlag.MESSAGE, () -> designerLocalizer.getMessage(key)),
				getOrElse(propertyFlags, ErrorTupleFlag.DETAIL, () -> designerLocalizer.getDetail(key)));
	}

	/**
	 * Creates an ErrorTuple, given a key referencing the localized messages, using all properties.
	 *
	 * @param key
	 *            A string key-name for the messages that the user needs to see
	 * @param errorBuilder
	 *            A method taking three arguments: {error name, error message, error detail} and returns an instance of T
	 * @param executionLocalizer
	 *            A Localizer for the execution context
	 * @param designerLocalizer
	 *            A Localizer for the designer context
	 * @param errorParameters
	 *            Error parameters used while building localized messages
	 */
	public ErrorTuple(String key, TriFunction<String, String, String, T> errorBuilder, Localizer executionLocalizer,
			Localizer designerLocalizer, ErrorParameters errorParameters) {
		// Same as passing ErrorTupleFlag.ALL, with the parameters going to every lookup.
		this(key, errorBuilder, executionLocalizer, designerLocalizer, errorParameters, ErrorTupleFlag.ALL);
	}

	/**
	 * Creates an ErrorTuple, given a key referencing the localized messages, using selected properties.
	 *
	 * @param key
	 *            A string key-name for the messages that the user needs to see
	 * @param errorBuilder
	 *            A method taking three arguments: {error name, error message, error detail} and returns an instance of T
	 * @param executionLocalizer
	 *            A Localizer for the execution context
	 * @param designerLocalizer
	 *            A Localizer for the designer context
	 * @param errorParameters
	 *            Error parameters used while building localized messages
	 * @param propertyFlags
	 *            Selects which properties (title, message and detail) should be used to build the error
	 */
	public ErrorTuple(String key, TriFunction<String, String, String, T> errorBuilder, Localizer executionLocalizer,
			Localizer designerLocalizer, ErrorParameters errorParameters, int propertyFlags) {
		// errorParameters is dereferenced only inside the suppliers, so a null here throws only if
		// some flag is set; a parameter array never set on it is passed to the localizer as null.
		executionError = errorBuilder.apply(
				getOrElse(propertyFlags, ErrorTupleFlag.TITLE, () -> executionLocalizer.getTitle(key, errorParameters.getTitleParameters())),
				getOrElse(propertyFlags, ErrorTupleFlag.MESSAGE, () -> executionLocalizer.getMessage(key, errorParameters.getMessageParameters())),
				getOrElse(propertyFlags, ErrorTupleFlag.DETAIL, () -> executionLocalizer.getDetail(key, errorParameters.getDetailParameters())));

		designerError = errorBuilder.apply(
				getOrElse(propertyFlags, ErrorTupleFlag.TITLE, () -> designerLocalizer.getTitle(key, errorParameters.getTitleParameters())),
				getOrElse(propertyFlags, ErrorTupleFlag.MESSAGE, () -> designerLocalizer.getMessage(key, errorParameters.getMessageParameters())),
				getOrElse(propertyFlags, ErrorTupleFlag.DETAIL, () -> designerLocalizer.getDetail(key, errorParameters.getDetailParameters())));

	}

	/**
	 * Starts an empty parameter set that is filled through the chained setters.
	 */
	public static ErrorParameters createErrorParameters() {
		return new ErrorParameters();
	}

	/**
	 * The supplier runs only when the property bit is in value; for example value 2 (MESSAGE) with
	 * property 1 (TITLE) gives null without calling it.
	 */
	private static <T> T getOrElse(int value, int property, Supplier<T> supplier) {
		return (value & property) != 0 ? supplier.get() : null;
	}

	public T getExecutionError() {
		return executionError;
	}

	public T getDesignerError() {
		return designerError;
	}

	/**
	 * A mutable builder; each setter replaces its array and returns this so calls can be chained,
	 * and getters hand back the stored array as it is.
	 */
	public static class ErrorParameters {
		private Object[] titleParameters;
		private Object[] messageParameters;
		private Object[] detailParameters;

		public Object[] getTitleParameters() {
			return titleParameters;
		}

		public ErrorParameters titleParameters(Object... titleParameters) {
			this.titleParameters = titleParameters;
			return this;
		}

		public Object[] getMessageParameters() {
			return messageParameters;
		}

		public ErrorParameters messageParameters(Object... messageParameters) {
			this.messageParameters = messageParameters;
			return this;
		}

		public Object[] getDetailParameters() {
			return detailParameters;
		}

		public ErrorParameters detailParameters(Object... detailParameters) {
			this.detailParameters = detailParameters;
			return this;
		}
	}
}
