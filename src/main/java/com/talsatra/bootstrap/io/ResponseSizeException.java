package com.talsatra.bootstrap.io;

import java.io.IOException;

/**
 * Exception thrown when the maximum response size allowed by the plug-in has been exceeded.
 * There is @link[ContentLengthException] that represents the fact that the response header
 * size exceeded the maximum allowed by the plug-in and a @link[InputStreamLengthException] of
 * the response stream is longer than the maximum size allowed.
 *
 */
public abstract class ResponseSizeException extends IOException {

  /**
   * Generated
   */
  private static final long serialVersionUID = 1L;

  /**
   * Holds the configured limit, not the number of bytes actually received.
   */
  private final int sizeInBytes;

  public ResponseSizeException(final String message, final int maxSizeInBytes) {
    super(message);
    sizeInBytes = maxSizeInBytes;
  }

  /**
   * @return maximum response size in megabytes
   */
  public int getSizeInMB() {
    // Integer division truncates: 1,572,864 bytes gives 1, and any limit below 1,048,576 bytes
    // gives 0.
    return sizeInBytes / (1024 * 1024);
  }
}
