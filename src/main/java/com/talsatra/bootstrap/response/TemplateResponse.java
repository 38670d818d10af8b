package com.talsatra.bootstrap.response;

/**
 * Represents a result of a plug-ins execution returning either a successful response of type T;
 * If the _designError_ field is not null, then it represents an error specific to the design of the plugin changing its response
 * that requires that its result type be reviewed.
 * The _executionError_ represents a run time error such as an IO error, bad data returned from the remote server, etc.
 *
 * @param <T>
 */
public class TemplateResponse<T, E> {

  /**
   * Fields are package-private and not final, so classes in this package can change them after
   * construction.
   */
  T response;
  E designError;
  E executionError;

  public TemplateResponse(final T response) {
    this.response = response;
  }

  /**
   * Either error may be null. When both are null, this counts as success with a null response.
   */
  public TemplateResponse(final E designError, final E executionError) {
    this.designError = designError;
    this.executionError = executionError;
  }

  /**
   * Process result is success if there are no errors
   *
   * @return true if success, otherwise false
   */
  public boolean isSuccess() {
    // The one-argument constructor always yields success, even when the response itself is null.
    return (designError == null) && (executionError == null);
  }

  public T getResponse() {
    return response;
  }

  public E getDesignError() {
    return designError;
  }

  public E getExecutionError() {
    return executionError;
  }

}
