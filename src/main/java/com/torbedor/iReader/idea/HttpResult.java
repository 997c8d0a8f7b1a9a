/*
 * Plain mutable holder for a response's status code, message text and typed payload.
 */
package com.torbedor.iReader.idea;

public class HttpResult<T> {
    public int code;
    public String message;
    public T data;
}
