/*
 * Holds the text of a GIF comment extension, which starts as a single space. The setter rejects
 * null or empty text and marks the extension modified only when the text changes. writeTo emits
 * the introducer and comment label, then the text encoded with the default encoding as sub-blocks.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensions;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.Extension;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.gif.SubBlockWriter;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

/**
 * This class aggregates a COMMENT EXTENSION of the GIF data stream
 */
public class CommentExtension extends Extension {
    public static final byte COMMENT_LABEL = (byte)0xFE;
    /**
     * Counts the two bytes writeTo emits before the text: the introducer and the label.
     */
    public static final int COMMENT_BLOCK_SIZE = 2;

    private String comment = " ";

    public CommentExtension() { }

    public CommentExtension(String comment) {
        // Stores the text directly, so the setter's null and empty checks are not applied and the
        // modified flag is not set here.
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        if (value.length() == 0) {
            throw new ArgumentOutOfRangeException("value", "Comment should contain at least one symbol.");
        }

        // Equal text leaves the flag untouched, so only a real change marks the extension
        // modified.
        if (!StringUtils.equals(value, comment)) {
            comment = value;
            setModified(true);
        }
    }

    @Override
    public void writeTo(DataStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // extension introducer
        stream.writeByte((byte) 33);
        stream.writeByte(COMMENT_LABEL);
        // The byte length of the encoded text, not its character count, determines the sub-blocks
        // written.
        SubBlockWriter.write(Encoding2.getDefault().getBytes(comment), stream);
    }
}
