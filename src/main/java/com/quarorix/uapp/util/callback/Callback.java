package com.quarorix.uapp.util.callback;

/**
 * The one result callback of the app: the account store, the io callbacks and the fragments all
 * hand results through it.
 */
public interface Callback<T, E> {

	void onSuccess(T result);

	void onError(E error);
}
