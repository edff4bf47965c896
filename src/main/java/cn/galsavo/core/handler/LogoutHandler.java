package cn.galsavo.core.handler;

/**
 * Callback for the result of a logout.
 */
public abstract class LogoutHandler {

    public abstract void onResultSuccess(String resultDesc, String userId);

    public abstract void onResultFail(String resultDesc);
}
