/*
 * Checks Localizer against the real errors bundle and against a plug-in bundle that falls back to
 * it. Title lookups add ".title" to the key, and parameters fill the placeholders.
 */
package com.talsatra.bootstrap.localization;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

public class LocalizerTest {

  private final Localizer errors = new Localizer(Locale.ENGLISH, "com.talsatra.bootstrap.localization.errors") {};

  @Test
  public void textsComeFromTheBundleWithTheirParameters() {
    assertEquals("Invalid URL", errors.getTitle("error.uriSyntax"));
    assertEquals("Response larger than 5 MB", errors.getTitle("error.responseSize", 5));
  }

  @Test
  public void missingKeysGoToTheFallbackThenComeBackWrapped() {
    Localizer plugin = new Localizer(Locale.ENGLISH, "com.talsatra.bootstrap.localization.plugin", errors) {};
    assertEquals("Test plug-in", plugin.getText("plugin.name"));
    assertEquals("Invalid URL", plugin.getTitle("error.uriSyntax"));
    // A key missing from both bundles comes back wrapped in ??? markers instead of throwing.
    assertEquals("???error.none.title???", plugin.getTitle("error.none"));
  }
}
