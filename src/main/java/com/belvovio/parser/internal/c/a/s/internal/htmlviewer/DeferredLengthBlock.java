package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

/// <summary>
/// Builds a block with a deferred length.
/// </summary>
public class DeferredLengthBlock extends BaseWriter {
    private long blockStart;

    public DeferredLengthBlock(PdfDocumentWriter document) {
        super(document);
    }

    /// <summary>
    /// Begins a block with deferred length information.
    /// </summary>
    public final void beginBlock() {
        blockStart = getBits().getStream().getBaseStream().getPosition();
        // Six zero bytes reserve room for the tag header that endBlock writes once the length is
        // known.
        getBits().writeBytes(new byte[6]);
    }

    /// <summary>
    /// Finishes a block.
    /// </summary>
    /// <param name="tagNumber">The tag number.</param>
    public final void endBlock(int tagNumber) {
        // The length excludes the six reserved bytes; a block with 10 body bytes gives 10.
        int length = (int)(getBits().getStream().getBaseStream().getPosition() - blockStart - 6);
        // The block start is cast to int, so positions past the int range are not supported.
        getBits().getStream().seek((int)blockStart, 0);
        getBits().writeTagHeader(tagNumber, length);
        // Seeks back to the stream end so later writes append after the block.
        getBits().getStream().seek(0, 2);
    }
}
