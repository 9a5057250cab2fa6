/*
 * Namespace resolver that never leaves a non-empty prefix unresolved: when the base lookup finds
 * nothing, it binds the prefix to a namespace generated from the content type and the prefix, then
 * answers from the base class.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.GlyphMetrics2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.RecordBase;

public class PrefixNamespaceManager extends RecordBase {

    private final Dictionary<String, String> prefixNamespaces = new Dictionary<String, String>();

    private final String contentType;

    /**
     * The content type goes into every generated key and namespace, so null or empty throws.
     */
    public PrefixNamespaceManager ( GlyphMetrics2 owner, String contentType )
    {
        super(owner);

        if (StringHelper.isNullOrEmpty( contentType )) {
            throw new ArgumentNullException("contentType");
        }

        this.contentType = contentType;
    }

    // Binds an unknown prefix to a generated placeholder namespace
    private void registerPrefix ( String prefix )
    {
        if (prefix == null) {
            throw new ArgumentNullException("prefix");
        }

        // e.g. prefix p with content type t gives the key p:t.
        String k = StringHelper.format("{0}:{1}", new Object[]{prefix, contentType});

        String att = StringHelper.format("http://namespaces.example/2017/12/fake/namespace/for/prefix/{0}/{1}", new Object[]{contentType, prefix});

        // Throws if the generated namespace is already bound to some prefix.
        if ( lookupPrefix ( att ) != null ) {
            throw new InvalidOperationException( StringHelper.format( "Uri already exists \"{0}\"", new Object[]{att}));
        }

        // The dictionary keeps the first namespace stored for a key; the actual binding goes
        // through addNamespace.
        if (!prefixNamespaces.containsKey(k)) {
            prefixNamespaces.addItem( k, att );
        }

        addNamespace(prefix, att);
    }

    @Override
    public String lookupNamespace ( String prefix ) {

        // A null or empty prefix goes straight to the base lookup and is never registered.
        if (StringHelper.isNullOrEmpty(prefix)) {
            return super.lookupNamespace(prefix);
        }
        else {
            // After registering, the repeated base lookup returns the newly bound namespace.
            if (super.lookupNamespace(prefix) == null) {
                registerPrefix(prefix);
            }

            return super.lookupNamespace(prefix);
        }
    }
}
