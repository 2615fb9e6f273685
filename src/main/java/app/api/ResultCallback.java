package app.api;

/**
 * Answer of a backend call, always delivered on the main thread.
 */
public interface ResultCallback {

    void onSuccess(Object data);

    void onFailure(int code, String msg);
}
