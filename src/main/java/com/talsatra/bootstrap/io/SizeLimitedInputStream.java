package com.talsatra.bootstrap.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An Input Stream that returns a decorated delegate stream.
 * The decorated stream tracks the response size to ensure that it is less than the given maximum size.  If the size
 * is exceeded, then an exception is thrown when the input stream is read.
 *
 */
public class SizeLimitedInputStream extends InputStream {
  private final InputStream delegateStream;
  private int remainingBytes;
  private final int maxSize;

  public SizeLimitedInputStream(final int maxSizeInBytes, final InputStream content) {
    if (maxSizeInBytes < 0) {
      throw new IllegalArgumentException("Max Size must be non-negative");
    }
    remainingBytes = maxSizeInBytes;
    maxSize = maxSizeInBytes;
    delegateStream = content;
  }

  @Override
  public int read() throws IOException {
    int read = delegateStream.read();

    // End of stream (-1) is not counted against the budget.
    if (read != -1) {
      remainingBytes--;
    }

    // The count comes first, so the byte past the limit is already consumed when this throws.
    if (remainingBytes < 0) {
      throw new InputStreamLengthException(maxSize);
    }

    return read;
  }

  @Override

  public int read(final byte[] b, final int off, int len) throws IOException {
    // Asking for one byte past the budget is what exposes an oversized body. With 10 bytes left,
    // up to 11 are requested, and reading all 11 drives remainingBytes to -1.
    len = Math.min(len, remainingBytes + 1);

    int read = delegateStream.read(b, off, len);

    if (read != -1) {
      remainingBytes -= read;
    }

    if (remainingBytes < 0) {
      throw new InputStreamLengthException(maxSize);
    }

    return read;
  }

  /**
   * Close never throws; an IOException from the delegate is dropped.
   */
  @Override
  public void close() {
    try {
      delegateStream.close();
    } catch (final IOException e) {
      // allow close to succeed quietly
    }
  }
}
