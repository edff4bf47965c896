package cn.galsavo.core.handler;

/**
 * Callback for the pay type dialog's buttons.
 */
public abstract class PayDialogCallback {

    public abstract void payButtonCallback(int chooseIndex);

    public abstract void cancelButtonCallback();
}
