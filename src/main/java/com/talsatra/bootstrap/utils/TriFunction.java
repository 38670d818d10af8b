package com.talsatra.bootstrap.utils;

/**
 * Represents a function that accepts three arguments and returns a result.
 *
 * <p>TriFunction is an extension from {@link java.util.function.BiFunction} with the third parameter added.
 * <p>
 * <p>This is a functional interface
 * whose functional method is {@link #apply(Object, Object, Object)}.
 *
 * @param <T> the type of the first argument to the function
 * @param <U> the type of the second argument to the function
 * @param <S> the type of the third argument to the function
 * @param <R> the type of the result of the function
 * @see java.util.function.BiFunction
 */
@FunctionalInterface
public interface TriFunction<T, U, S, R> {

  /**
   * Applies this function to the given arguments.
   *
   * @param t the first function argument
   * @param u the second function argument
   * @param s the third function argument
   * @return the function result
   */
  R apply(T t, U u, S s);

}
