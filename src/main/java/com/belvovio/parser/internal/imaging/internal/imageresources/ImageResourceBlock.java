/*
 * Holds one image resource as ImageResourceBlockCodec reads or writes it: an id, a name and the
 * data bytes, all set at construction.
 */
package com.belvovio.parser.internal.imaging.internal.imageresources;

import com.belvovio.parser.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.internal.util.ShortUtils;
import com.belvovio.parser.internal.imaging.internal.util.StringUtils;

public class ImageResourceBlock {
    private final short id;
    private final String name;
    private final byte[] data;

    public ImageResourceBlock(short id, String name, byte[] data) {
        // Ids from 1000 through 10000 inclusive are accepted, and 999 or 10001 throws
        // ArgumentException with the id in the message.
        if (id < 1000 || id > 10000) {
            throw new ArgumentException(StringUtils.concat(new String[]{"Invalid id: ", ShortUtils.toString(id)}));
        }
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        this.id = id;
        this.data = data;
        // The name is not null-checked here, but ImageResourceIo.writeName throws on a null name
        // when the block is serialized.
        this.name = name;
    }

    public ImageResourceBlock(short id, byte[] data) {
        this(id, StringUtils.EMPTY, data);
    }

    public final short getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final byte[] getData() {
        // Returns the array given to the constructor itself, so changes made through it alter the
        // block.
        return this.data;
    }
}
