package com.talsatra.bootstrap.io;

import java.io.InputStream;

/**
 * An input stream that immediately throws a ContentLengthException
 * This InputStream is used when the response header of the entity returned by the connector plug-in exceeds
 * the max size allowed for the plug-in.  The Exceoption is not thrown until the stream is read to indicate that
 * the exception was triggered on read as opposed to when the stream was returned.
 *
 */
public class LimitExceededInputStream extends InputStream {

  private final int maxSize;

  public LimitExceededInputStream(final int maxSizeInBytes) {
    maxSize = maxSizeInBytes;
  }

  /**
   * Every read overload throws, so no byte is ever returned. The inherited skip reads through
   * these overloads and throws too, while close does nothing.
   */
  @Override
  public int read() throws ContentLengthException {
    throw new ContentLengthException(maxSize);
  }

  @Override
  public int read(final byte[] b) throws ContentLengthException {
    throw new ContentLengthException(maxSize);
  }

  @Override
  public int read(final byte[] b, final int off, final int len) throws ContentLengthException {
    throw new ContentLengthException(maxSize);
  }

}
