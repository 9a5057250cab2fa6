/*
 * Resolves URIs and entity streams by asking the shared built-in resolver first and falling back
 * to an optional external resolver. A null result from the built-in resolver means it does not
 * know the URI. Only then is the external resolver consulted, and a missing external resolver
 * simply leaves the result null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.streams.SeekableStream;

class EntityResolverWrapper {
    private final IExternalResourceResolver externalResolver;
    private final BuiltInResourceResolver internalResolver;

    public EntityResolverWrapper(IExternalResourceResolver externalResolver) {
        this.externalResolver = externalResolver;
        this.internalResolver = BuiltInResourceResolver.INSTANCE;
    }

    // Built-in resources take precedence over the external resolver.
    public String resolveUri(String baseUri, String uri) {
        String resolved = this.internalResolver.resolveUri(baseUri, uri);
        // With no external resolver an unresolved URI returns null.
        if (resolved == null && this.externalResolver != null) {
            resolved = this.externalResolver.resolveUri(baseUri, uri);
        }

        return resolved;
    }

    public SeekableStream resolveEntity(String uri) {
        // The built-in resolver is tested with a null base URI. The external resolver must be an
        // ExternalResourceResolver instance, or the cast throws ClassCastException. Null is
        // returned when neither resolver applies.
        return this.internalResolver.resolveUri(null, uri) != null ? this.internalResolver.getEntity(uri) : (this.externalResolver != null ? ((ExternalResourceResolver)this.externalResolver).getEntityInternal(uri) : null);
    }
}
