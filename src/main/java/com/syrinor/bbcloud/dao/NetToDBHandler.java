/*
 * Callback that takes a value of type T and returns a T.
 */
package com.syrinor.bbcloud.dao;

public interface NetToDBHandler<T> {
    public T onHandler(T t);
}
