/*
 * Resolves schema references by looking up a URI's string form in a private copy of the bundled
 * schema bytes. A hit is returned as a MemoryStream, and a miss, a null URI or a stream failure
 * gives null.
 */
package com.belvovio.parser.internal.c.a.s.internal.opc;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedDictionary;
import com.belvovio.parser.internal.imaging.io.MemoryStream;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;
import com.belvovio.parser.internal.c.a.s.ms.System.Uri;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlResolver;

class SchemaResourceResolver extends XmlResolver {
    private Dictionary<String, byte[]> entries;

    public SchemaResourceResolver(final SortedDictionary<String, byte[]> entries) {
        this.entries = new Dictionary<String, byte[]>();
        // The entries are copied into a new dictionary, so later changes to the caller's map are
        // not seen here.
        this.entries = new Dictionary<String, byte[]>(entries);
    }

    @Override
    public Object resolveEntity(final Uri absoluteUri, final String role, final RuntimeType ofObjectToReturn) {
        final byte[][] valueRef = { null };
        boolean found = absoluteUri != null && this.entries.tryGetValue(absoluteUri.toString(), valueRef);
        final byte[] array = valueRef[0];
        if (found) {
            try {
                // The stream wraps the stored array for this one resolution.
                return new MemoryStream(array, false);
            }
            catch (RuntimeException ex) {
                // A failure to build the stream is swallowed and reported as unresolved.
                MiscUtils.ignoreException(ex);
                return null;
            }
        }
        return null;
    }
}
