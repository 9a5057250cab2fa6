package com.belvovio.parser.internal.thirdparty.imaging.engine.internal.gifblocks;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.gif2.GifBlockBase;
import com.belvovio.parser.internal.gif2.GifStreamHelper;
import com.belvovio.parser.internal.thirdparty.imaging.engine.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.thirdparty.imaging.engine.system.io.Stream;

public class GifCommentExtension extends GifBlockBase {
    /// <summary>
    /// The comment text.
    /// </summary>
    private String comment = " ";

    public GifCommentExtension() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="GifCommentExtension"/> class.
    /// </summary>
    ///
    /// <param name="comment">
    /// The comment text to store in extension.
    /// </param>
    public GifCommentExtension(String comment) {
        // A null comment is stored as given and is only encoded when the block is written.
        this.comment = comment;
    }

    @Override
    public void write(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // extension introducer
        stream.writeByte((byte) 33);
        // comment extension label
        stream.writeByte((byte) -2);
        // The text is encoded with the default encoding and split into GIF sub-blocks.
        GifStreamHelper.writeSubBlocks(TextEncoding.getDefault().getBytes(this.comment), stream);
    }
}
