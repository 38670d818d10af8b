package com.talsatra.bootstrap.io;

/**
 * Exceptio is thrown when the size of the response entity exceeds the maximum allowed by the plug-in.
 *
 */
public class ContentLengthException extends ResponseSizeException {

  /**
   * Generated
   */
  private static final long serialVersionUID = 1L;

  /**
   * maxSizeInBytes is the configured limit, not the declared length; it only feeds the message.
   */
  public ContentLengthException(final int maxSizeInBytes) {
    super("Content-Length header exceeded " + maxSizeInBytes + " bytes", maxSizeInBytes);
  }

}
