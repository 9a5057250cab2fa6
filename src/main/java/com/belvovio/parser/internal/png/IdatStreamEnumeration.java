/*
 * Presents consecutive PNG IDAT chunks in an ImageInputStream as an Enumeration of InputStreams,
 * each limited to one chunk's data. The constructor reads the first chunk's length and type.
 * openStream wraps the current length. hasMoreElements reads the next chunk header, so each
 * element's length comes from the call before it.
 */
package com.belvovio.parser.internal.png;

import com.sun.imageio.plugins.common.InputStreamAdapter;
import com.sun.imageio.plugins.common.SubImageInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.imageio.stream.ImageInputStream;

class IdatStreamEnumeration implements Enumeration
{
    boolean first = true;
    ImageInputStream input;
    int length;

    public IdatStreamEnumeration(ImageInputStream input) throws IOException {
        this.input = input;
        length = input.readInt();
        // Discards the first chunk's type without checking it.
        input.readInt();
    }

    public InputStream openStream() {
        try{
            first = false;
            SubImageInputStream stream = new SubImageInputStream(input, length);
            return new InputStreamAdapter(stream);
        }
        catch (IOException e) {
            // If the sub-stream cannot be created, the element is null.
            return null;
        }
    }

    public boolean hasMoreElements() {
        if (first) {
            return true;
        }
        try {
            // Skips one int, then reads the next length and type. Every call after the first
            // consumes 12 bytes, so it must be called exactly once per element.
            input.readInt();
            length = input.readInt();
            // 1229209940 is the chunk type "IDAT"
            if (input.readInt() != 1229209940) {
                return false;
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public Object nextElement() {
        return openStream();
    }
}
