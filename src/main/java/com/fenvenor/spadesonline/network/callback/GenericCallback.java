/*
 * Generic result callback: onSuccess receives the typed response, and onError signals failure with
 * no details.
 */
package com.fenvenor.spadesonline.network.callback;

public interface GenericCallback<T> {
	void onSuccess(T response);

	void onError();
}
