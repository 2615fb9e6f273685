/* Stand-in for Facebook login (not served by the registries here): the user id comes from the result Intent of the login screen. */
package com.facebook;

public interface FacebookCallback<T> {

    void onSuccess(T result);

    void onCancel();
}
