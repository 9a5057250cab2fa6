/*
 * Resolves a style resource location to its bytes. It asks an optional entity resolver for a
 * stream and copies the whole stream into memory.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.style.TextValue;
import com.belvovio.parser.internal.c.a.s.internal.style.ValueResolver;

class ResourceDataProvider implements ValueResolver {
    private final EntityResolverWrapper externalResolver;

    public ResourceDataProvider(EntityResolverWrapper externalResolver) {
        this.externalResolver = externalResolver;
    }

    @Override
    public final com.belvovio.parser.internal.c.a.s.internal.style.EncodedBytes resolve(Object requester, TextValue location) {
        // A missing resolver and an unresolved location both return an EncodedBytes wrapping null,
        // not an exception.
        if (this.externalResolver == null)
            return new com.belvovio.parser.internal.c.a.s.internal.style.EncodedBytes(null);
        SeekableStream stream = this.externalResolver.resolveEntity(location.getValue());
        if (stream == null)
            return new com.belvovio.parser.internal.c.a.s.internal.style.EncodedBytes(null);
        MemoryStream2 data = new MemoryStream2();
        try {
            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1024-byte chunks until read returns zero or a negative count.
            while (0 < (read = stream.read(buffer, 0, buffer.length)))
                data.write(buffer, 0, read);
            return new com.belvovio.parser.internal.c.a.s.internal.style.EncodedBytes(data.toArray());
        } finally {
            // The memory buffer is disposed even if reading throws. toArray runs before this
            // dispose.
            if (data != null)
                data.dispose();
        }
    }
}
