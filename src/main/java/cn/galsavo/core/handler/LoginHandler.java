package cn.galsavo.core.handler;

/**
 * Callback for the login dialog's result.
 */
public abstract class LoginHandler {

    public abstract void onResultSuccess(String resultDesc, String userId);

    public abstract void onResultFail(String resultDesc, String userId);
}
