/*
 * Exposes a KeyParams object as an AlgorithmParameterSpec. The key getters pass straight through,
 * and getParameterSpec wraps the stored params in a spec chosen by their runtime type. Equality
 * and hashing rest entirely on the delegate.
 */
package com.belvovio.parser.internal.chart.render.internal;

import java.security.spec.AlgorithmParameterSpec;

public final class KeyPairSpec<T extends AlgorithmParameterSpec> implements AlgorithmParameterSpec {

    private KeyParams delegate;

    public KeyPairSpec(KeyParams keyParams) {
        delegate = keyParams;
    }

    public final ECKey getPrivateKey() {
        return delegate.getPrivateKey();
    }

    public final ECKey getPublicKey() {
        return delegate.getPublicKey();
    }

    public final T getParameterSpec() {
        // Any params that are not ECPrivateKeyParam are cast to ECParamEncoding, and the cast to T
        // is unchecked.
        if (delegate.getParams() instanceof ECPrivateKeyParam) {
            return (T)new ECPrivateKeySpec((ECPrivateKeyParam)delegate.getParams());
        } else {
            return (T)new DerKeySpec((ECParamEncoding)delegate.getParams());
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof KeyPairSpec) {
            KeyPairSpec<?> pair = (KeyPairSpec)obj;

            return delegate.equals(pair.delegate);
        }

        return false;
    }

    @Override
    public final int hashCode() {
        return delegate.hashCode();
    }
}
