/*
 * Holds one named package part: its name, its content type, an in-memory content stream and the
 * relationships whose source is this part. The name is checked and fixed, and the stream and
 * relationship collection are created once in the constructor and handed out to callers, who write
 * into them directly.
 */
package com.belvovio.parser.internal.c.a.s.internal.packaging;

import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.streams.PathUtils;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class Part {
    private final String partName;
    private String contentType;
    private SeekableStream stream;
    private final RelationshipCollection relationships;

    public Part(String partName, String contentType) {
        ListHelper.checkArgument(partName, "partName");
        this.partName = partName;
        this.contentType = contentType;
        stream = new MemoryStream2();
        // The collection receives this part's name as its source, which it uses when resolving
        // internal targets.
        relationships = new RelationshipCollection(partName);
    }

    public final String getPartName() {
        return partName;
    }

    public final String getUri() {
        return StringHelper.trim(PathUtils.toUriPath(partName), new char[]{});
    }

    public final String getContentType() {
        return contentType;
    }

    public final SeekableStream getStream() {
        return stream;
    }

    public final RelationshipCollection getRelationships() {
        return relationships;
    }
}
