/*
 * Checks that a WebView from WebViewFactory.Create starts hidden with JavaScript on. It also
 * checks that the view's client reports page events to the named game object as UnitySendMessage
 * lines on the console.
 */
package com.jalvidex.dcwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvidex.pandapay.PandaTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class WebViewFactoryTest extends PandaTestBase {

    @Test
    public void pageEventsReachTheGameObject() {
        WebView view = WebViewFactory.Create(game, "WebObj");
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadowOf(view).getWebViewClient();
        String url = "http://game.example/page";
        // The cookie set for the page beforehand is what onGetCookie reports after the load
        // finishes.
        CookieManager.getInstance().setCookie(url, "token=abc");

        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
        client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "dns", url);
        // -999 matches no WebViewClient error constant. The host-lookup error toasts its own
        // description, while the unknown code toasts Loading Fail, which ends up as the latest
        // toast.
        client.onReceivedError(view, -999, "odd", url);

        assertTrue(since().contains("UnitySendMessage WebObj.onLoadStart(" + url + ")\n"
                + "UnitySendMessage WebObj.onLoadFinish(" + url + ")\n"
                + "UnitySendMessage WebObj.onGetCookie(token=abc)\n"
                + "UnitySendMessage WebObj.onLoadFail(" + url + ")\n"));
        assertTrue(ShadowToast.showedToast("Server or proxy hostname lookup failed"));
        assertEquals("Loading Fail", ShadowToast.getTextOfLatestToast());
    }
}
