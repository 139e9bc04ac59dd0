// Stand-in for the system WebView provider (the WebView package a device installs), which Robolectric lacks: only what FileChooserParams.parseResult asks of it.
package com.elnera.mobile.admin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewFactory;
import android.webkit.WebViewFactoryProvider;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * install() makes it the provider WebViewFactory hands out, as the system does when it loads the
 * WebView package; any member other than getStatics().parseFileChooserResult throws.
 */
public class WebViewProviderStandIn {

    public static void install() throws ReflectiveOperationException {
        // The Statics proxy answers only parseFileChooserResult, treating its first two arguments
        // as the result code and the data intent.
        WebViewFactoryProvider.Statics statics = (WebViewFactoryProvider.Statics) proxy(
                WebViewFactoryProvider.Statics.class, "parseFileChooserResult",
                args -> parseFileChooserResult((int) args[0], (Intent) args[1]));
        // The provider answers getStatics with the same Statics object every time.
        Object provider = proxy(WebViewFactoryProvider.class, "getStatics", args -> statics);
        // Writing WebViewFactory's private static provider field by reflection makes its provider
        // lookups return this proxy.
        Field instance = WebViewFactory.class.getDeclaredField("sProviderInstance");
        instance.setAccessible(true);
        instance.set(null, provider);
    }

    /** The picked file of an OK result; null when cancelled or nothing was picked. */
    static Uri[] parseFileChooserResult(int resultCode, Intent data) {
        // For example RESULT_CANCELED gives null, as does RESULT_OK with an intent that has no
        // data URI.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        return new Uri[] {data.getData()};
    }

    private static Object proxy(Class<?> type, String answered, java.util.function.Function<Object[], Object> answer) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            // Only the method name is compared, so every overload of that name gets the same
            // answer.
            if (method.getName().equals(answered)) {
                return answer.apply(args);
            }
            // Object methods such as toString and hashCode also reach this handler, so they throw
            // too.
            throw new UnsupportedOperationException("WebView provider stand-in: " + method.getName());
        });
    }
}
