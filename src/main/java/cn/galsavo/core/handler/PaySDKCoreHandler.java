/*
 * Contract for code that must receive the core once it is initialised.
 */
package cn.galsavo.core.handler;

import cn.galsavo.core.PaySDKCore;

public abstract class PaySDKCoreHandler {

    public abstract void initCallback(PaySDKCore core);
}
