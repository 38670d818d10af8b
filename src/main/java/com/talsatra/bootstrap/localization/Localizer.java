package com.talsatra.bootstrap.localization;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Provides a way to get localized text through the {@link #getText(String, Object...)} method.
 *
 * This class accepts a {@link Locale} and a base resource bundle name. Child classes should specify a specific
 * resource bundle name that will provide Localizer specific functionality. The base resource bundle should only contain
 * common keys that are used by all Localizers.
 */
public abstract class Localizer {

  /**
   * Missing keys come back as ???key??? when no fallback resolves them.
   */
  static final String MISSING_KEY_WRAPPER = "???";
  private final Locale targetLocale;
  private final String textBundle;
  private final Localizer fallbackLocalizer;

  /**
   * Each pattern appends a suffix to the caller's key, so "name" becomes "name.placeholder".
   */
  private static final String PLACEHOLDER_FORMAT = "%s.placeholder";
  private static final String INSTRUCTIONS_FORMAT = "%s.instructions";
  private static final String DESCRIPTION_FORMAT = "%s.description";
  private static final String LABEL_FORMAT = "%s.label";

  /**
   * This is the base constructor that all Localizers should extend.
   *
   * @param targetLocale
   *  Locale used to resolve localized text via the {@link #getText(String, Object...)} method.
   *
   * @param textBundle
   *  Resource bundle containing mapped text used for localizing strings in {@link #getText(String, Object...)}.
   *  This bundle should only contain common keys used by all Localizers. Child classes will have their own resource
   *  adding functionality specific to that Localizer.
   */
  public Localizer(final Locale targetLocale, final String textBundle) {
    // With no fallback, any key missing from this bundle yields the ???key??? text.
    this(targetLocale, textBundle, null /* no fallback localizer if one was not passed in*/);
  }

  /**
   * This is the base constructor that all Localizers should extend.
   *
   * @param targetLocale
   *  Locale used to resolve localized text via the {@link #getText(String, Object...)} method.
   *
   * @param textBundle
   *  Resource bundle containing mapped text used for localizing strings in {@link #getText(String, Object...)}.
   *  This bundle should only contain common keys used by all Localizers. Child classes will have their own resource
   *  adding functionality specific to that Localizer.
   *
   * @param fallbackLocalizer
   *  Localizer used to retrieve localized text in the event it is not found on this localizer. May be null.
   */
  public Localizer(
      final Locale targetLocale,
      final String textBundle,
      final Localizer fallbackLocalizer) {
    this.targetLocale = targetLocale;
    this.textBundle = textBundle;
    this.fallbackLocalizer = fallbackLocalizer;
  }

  /**
   * This method retrieves the Title of the Error from the Error Map using
   * the supplied error key.
   *
   * @param key Location of the error
   * @return -a string containing the Title of the error
   */
  public String getTitle(final String key) {
    // Looks up "<key>.title". A null key becomes "null.title" through String.join.
    return getText(String.join(".", key, "title"));
  }

  public String getTitle(final String key, final Object... params) {
    // Unlike getText(key, params), this formats even with no params. Apostrophes are then quote
    // characters, so a literal ' must be '' in the bundle. Malformed braces throw
    // IllegalArgumentException.
    MessageFormat mf = new MessageFormat(getTitle(key));
    return mf.format(params);
  }

  /**
   * This method retrieves the message for an Error
   * using the supplied error key
   *
   * @param key Location of the error
   * @return a string containing the error message
   */
  public String getMessage(final String key) {
    return getText(String.join(".", key, "message"));
  }

  public String getMessage(final String key, final Object... params) {
    MessageFormat mf = new MessageFormat(getMessage(key));
    return mf.format(params);
  }

  /**
   * This method retrieves the details of an Error
   * using the supplied error key
   *
   * @param key Location of the error
   * @return a string containing the error details
   */
  public String getDetail(final String key) {
    return getText(String.join(".", key, "detail"));
  }

  public String getDetail(final String key, final Object... params) {
    MessageFormat mf = new MessageFormat(getDetail(key));
    return mf.format(params);
  }

  /**
   * Localizes a string according to the target locale bound to this Localizer.
   *
   * @param key
   *  Key defined in the resource bundle. Bundle to source from is defined by the child class.
   * @return
   *  Localized string for the target locale. If the resource bundle does not contain an entry for the key, the
   *  fallback Localizer is asked; without one, the return value will be the key wrapped in
   *  {@link #MISSING_KEY_WRAPPER} on both sides.
   */
  public String getText(final String key) {
    // A missing bundle throws MissingResourceException here, outside the try, so the fallback is
    // not asked.
    final ResourceBundle resourceBundle = ResourceBundle.getBundle(this.textBundle, this.targetLocale);
    String value;
    try {
      value = resourceBundle.getString(key);
    } catch (Exception e) {
      // The fallback gets the same key and applies its own missing-key rule. A chain of fallbacks
      // that loops back would recurse without end.
      value = this.fallbackLocalizer == null ? getMissingKey(key) : this.fallbackLocalizer.getText(key);
    }
    return value;
  }

  /**
   * Localizes and formats a string according to the target locale bound to this Localizer.
   *
   * @param key
   *  Key defined in the resource bundle. Bundle to source from is defined by the child class.
   * @param parameters
   *  An optional list of parameters used to format the retrieved string.
   * @return
   *  Localized and formatted string for the target locale. If the resource bundle does not contain an entry for the
   *  key, the text is resolved as in {@link #getText(String)}.
   */
  public String getText(final String key, final Object... parameters) {
    // With no varargs this resolves to the one-argument overload, not back to this method.
    final String textFromBundle = this.getText(key);
    // With no parameters the raw text is returned, so braces and quotes stay as written.
    if ((parameters == null) || (parameters.length == 0)) {
      return textFromBundle;
    }
    // MessageFormat(String) formats numbers and dates in the JVM default format locale, not
    // targetLocale.
    MessageFormat mf = new MessageFormat(textFromBundle);
    return mf.format(parameters);
  }

  /**
   * Returns the target locale used by this Localizer.
   *
   * @return
   *  The locale used by this Localizer.
   */
  public Locale getTargetLocale() {
    return this.targetLocale;
  }

  /**
   * The label, instructions, description and placeholder lookups share getText's fallback and
   * missing-key handling.
   */
  public String getLabel(final String key) {
    return getText(String.format(LABEL_FORMAT, key));
  }

  public String getInstructions(final String key) {
    return getText(String.format(INSTRUCTIONS_FORMAT, key));
  }

  public String getDescription(final String key) {
    return getText(String.format(DESCRIPTION_FORMAT, key));
  }

  public String getPlaceholder(final String key) {
    return getText(String.format(PLACEHOLDER_FORMAT, key));
  }

  private String getMissingKey(final String key) {
    return MISSING_KEY_WRAPPER + key + MISSING_KEY_WRAPPER;
  }
}
