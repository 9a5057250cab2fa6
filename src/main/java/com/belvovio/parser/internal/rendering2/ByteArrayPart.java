/*
 * Wraps a byte range as a resource part whose content is read back through a new ByteArrayStream
 * on each openStream call. Every constructor ends in the five-argument one. A missing helper is
 * passed as null, and when no range is given the whole array or stream is used.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;

final class ByteArrayPart extends ResourcePart
{
    private byte[] data;
    private int offset;
    private int length;
    
    ByteArrayPart(final String s, final String s2, final byte[] array) {
        this(null, s, s2, array, 0, array.length);
    }
    
    ByteArrayPart(final String s, final String s2, final ByteArrayStream byteArrayStream) throws Exception {
        this(null, s, s2, byteArrayStream);
    }
    
    ByteArrayPart(final String s, final String s2, final byte[] array, final int offset, final int length) {
        this(null, s, s2, array, offset, length);
    }
    
    ByteArrayPart(final ResourceHelper resourceHelper, final String s, final String s2, final ByteArrayStream byteArrayStream) throws Exception {
        this(resourceHelper, s, s2, byteArrayStream.getBytes(), 0, byteArrayStream.getLength());
    }
    
    /**
     * The length comes in as a long so a stream length can be passed straight through, and it is
     * stored narrowed to int.
     */
    ByteArrayPart(final ResourceHelper resourceHelper, final String s, final String s2, final byte[] data, final int offset, final long length) {
        super(resourceHelper, s, s2);
        this.data = data;
        this.offset = offset;
        this.length = (int)length;
    }
    
    @Override
    final ByteArrayStream openStream() throws Exception {
        return new ByteArrayStream(this.data, this.offset, this.length, false, true);
    }
}
