package com.talsatra.bootstrap.io;

/**
 * Exceptio is thrown when the input stream received from the plug-in exceeds the maximum size allowed.
 *
 */
public class InputStreamLengthException extends ResponseSizeException {

  /**
   * Generated
   */
  private static final long serialVersionUID = 1L;

  /**
   * Thrown once more than maxSizeInBytes bytes have been read, not on reaching exactly the limit.
   */
  public InputStreamLengthException(final int maxSizeInBytes) {
    super("Input stream read more than " + maxSizeInBytes + " bytes", maxSizeInBytes);
  }

}
