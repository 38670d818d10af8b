package com.talsatra.bootstrap.io;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;

/**
 * SizeLimitedEntityFactory
 * Provide a factory method to return a stream based HttpEntity with a maximum size specified.
 * If the declared response size is larger than the maximum, the returned stream fails on read. Otherwise a wrapping
 * stream is used to capture the real size of the response and if it exceeds the max size, it is interrupted and an
 * exception thrown.
 *
 */
public class SizeLimitedEntityFactory {
  public HttpEntity getEntityWithMaxSize(final HttpEntity responseEntity, final int maxSize) throws IOException {

    // A null entity, or one without content, is returned unchanged and unlimited.
    if (responseEntity == null || responseEntity.getContent() == null) {
      return responseEntity;
    }

    final InputStream instream;
    // getContentLength is negative when the length is unknown, so such entities take the counting
    // path. A declared length equal to maxSize also passes.
    if (responseEntity.getContentLength() > maxSize) {
      instream = new LimitExceededInputStream(maxSize);
    } else {
      instream = new SizeLimitedInputStream(maxSize, responseEntity.getContent());
    }

    // The new entity reports an unknown length (-1) and takes no content type or encoding from the
    // original.
    return new InputStreamEntity(instream);
  }
}
