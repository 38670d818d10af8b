/*
 * Checks that a TemplateResponse is a success only when built from a body alone; a designer error
 * or an execution error on its own makes it a failure.
 */
package com.talsatra.bootstrap.response;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TemplateResponseTest {

  @Test
  public void onlyAResponseWithoutErrorsIsASuccess() {
    assertTrue(new TemplateResponse<String, String>("body").isSuccess());
    assertFalse(new TemplateResponse<String, String>("design", null).isSuccess());
    assertFalse(new TemplateResponse<String, String>(null, "execution").isSuccess());
  }
}
