/*
 * Base class for encoding sources and a static registry of them. A subclass resolves an encoding
 * by name or by code page. The three-argument overloads return a deep clone with the given
 * fallbacks set on it. The static lookups register DefaultEncodingProvider the first time the
 * registry is empty. They then ask each provider in registration order and return the first
 * non-null result.
 */
package com.belvovio.parser.internal.compat.net.runtime.internal.encoding;

import com.belvovio.parser.internal.compat.net.runtime.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.compat.net.runtime.exceptions.ArgumentNullException;

/**
 * Provides access to encoding repository by a code page or code page name.
 */
public abstract class EncodingProvider {
    /**
     * Serialises register. The lookup methods read providers without taking it.
     */
    private static Object lock = new Object();

    public abstract DrawContext getEncoding(String name);
    public abstract DrawContext getEncoding(int codepage);

    public DrawContext getEncoding(String name, EncoderFallback encoderFallback, EncodingSetup encodingSetup) {
        DrawContext encoding = getEncoding(name);
        if (encoding != null) {
            // getEncoding is called a second time, and the setters act on the object deepClone
            // returns, not on the instance getEncoding returned.
            encoding = (DrawContext)getEncoding(name).deepClone();
            encoding.setEncoderFallback(encoderFallback);
            encoding.setEncodingSetup(encodingSetup);
        }
        return encoding;
    }

    public DrawContext getEncoding(int codePage, EncoderFallback encoderFallback, EncodingSetup encodingSetup) {
        DrawContext encoding = getEncoding(codePage);
        if (encoding != null) {
            encoding = (DrawContext)getEncoding(codePage).deepClone();
            encoding.setEncoderFallback(encoderFallback);
            encoding.setEncodingSetup(encodingSetup);
        }
        return encoding;
    }

    /**
     * register never edits this array in place. It assigns a new one, so a loop in a lookup method
     * keeps walking the array it started with, and volatile makes the newest array visible to
     * other threads.
     */
    private static volatile EncodingProvider[] providers;

    public static void register(EncodingProvider provider) {
        if (provider == null) {
            throw new ArgumentNullException("provider");
        }
        synchronized (lock) {
            if (providers == null) {
                providers = new EncodingProvider[]{provider};
                return;
            }
            // Registering the same provider twice has no effect.
            if (ArrayHelper2.indexOf(providers, provider) >= 0) {
                return;
            }
            // The new provider goes at the end, so earlier registrations are asked first.
            EncodingProvider[] newProviders = new EncodingProvider[providers.length + 1];
            ArrayHelper2.copy(ArrayHelper2.asArray((Object) providers), ArrayHelper2.asArray((Object) newProviders), providers.length);
            newProviders[newProviders.length - 1] = provider;
            providers = newProviders;
        }
    }

    public static DrawContext getEncodingByCodePage(int codepage) {
        // The default provider is added only when nothing is registered. If another provider
        // registered first, the default is never consulted.
        if (providers == null) {
            register(DefaultEncodingProvider.getInstance());
        }
        // The first provider that returns non-null wins. If all return null, the result is null.
        for (EncodingProvider provider : providers) {
            DrawContext encoding = provider.getEncoding(codepage);
            if (encoding != null) {
                return encoding;
            }
        }
        return null;
    }

    public static DrawContext getEncodingByName(String name) {
        if (providers == null) {
            register(DefaultEncodingProvider.getInstance());
        }
        for (EncodingProvider provider : providers) {
            DrawContext encoding = provider.getEncoding(name);
            if (encoding != null) {
                return encoding;
            }
        }
        return null;
    }


    public static DrawContext getEncodingByCodePage(int codePage, EncoderFallback encoderFallback, EncodingSetup encodingSetup) {
        if (providers == null) {
            register(DefaultEncodingProvider.getInstance());
        }
        for (EncodingProvider provider : providers) {
            DrawContext encoding = provider.getEncoding(codePage, encoderFallback, encodingSetup);
            if (encoding != null) {
                return encoding;
            }
        }
        return null;
    }

    public static DrawContext getEncodingByName(String name, EncoderFallback encoderFallback, EncodingSetup encodingSetup) {
        if (providers == null) {
            register(DefaultEncodingProvider.getInstance());
        }
        for (EncodingProvider provider : providers) {
            DrawContext encoding = provider.getEncoding(name, encoderFallback, encodingSetup);
            if (encoding != null) {
                return encoding;
            }
        }
        return null;
    }
}
