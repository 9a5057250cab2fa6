package com.belvovio.parser.internal.gif;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.gif.GifUtils;
import com.belvovio.parser.internal.c.a.b.internal.gif.OpenerBase;
import com.belvovio.parser.internal.imaging.common.lib.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.io.streams.AbstractStream;

/// <summary>
/// Represents comment extension block.
/// </summary>
public class CommentExtension extends OpenerBase {
    /**
     * CommentExtension label.
     */
    public static final /* byte */byte label = (byte) 0xFE;

    /**
     * lengthLimit is not read anywhere in this class.
     */
    public static final /* int */int lengthLimit = 2;
    /**
     * Text of the comment
     */
    private /* String */String comment = " ";

    /**
     * Initializes a new instance of the {@link CommentExtension} class.
     */
    public CommentExtension() {
    }

    /**
     * Initializes a new instance of the {@link CommentExtension} class.
     */
    public CommentExtension(/* String */String comment) {
        // This constructor skips the checks in setComment, so null or empty comments can be stored
        // through it.
        this.comment = comment;
    }

    /// <summary>
    /// Gets the comment text.
    /// </summary>
    public /* String */String getComment() {
        return this.comment;
    }

    /// <summary>
    /// Sets the comment text.
    /// </summary>
    public void setComment(/* String */String value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        // An empty comment is rejected, so the block always has at least one comment byte to
        // write.
        if (value.length() == 0) {
            throw new ArgumentOutOfRangeException2("value", "Comment should contain at least one symbol.");
        }

        if (!StringUtils.equals(value, this.comment)) {
            this.comment = value;
            this.setEnabled(true);
        }
    }

    /// <summary>
    /// Loads the data into the specified stream.
    /// </summary>
    /// <param name="stream">The stream.</param>
    public void load(AbstractStream stream) {
        // we should be sure that stream is not null
        if (stream == null) {
            throw new ArgumentNullException2("stream");
        }

        // first there is the extension introducer and the label
        stream.writeByte((byte) 33);
        stream.writeByte(label);

        // then there are sub-blocks of comment.
        GifUtils.writeSubBlocks(Encoding2.getASCII().getBytes(this.comment), stream);
    }

}
