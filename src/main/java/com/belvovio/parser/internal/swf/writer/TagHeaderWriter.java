package com.belvovio.parser.internal.swf.writer;

/**
 * Writes a tag by reserving a fixed 6-byte header, writing the body, and then going back to fill
 * in the header.
 */
public class TagHeaderWriter extends SwfWriterBase
{
    private long tagStartPosition;

    /**
     * Initializes a new instance of the TagHeaderWriter class.
     *
     * @param tagStream The TagStream.
     */
    public TagHeaderWriter(TagStream tagStream)
    {
        super(tagStream);
    }

    public void beginTag()
    {
        tagStartPosition = getWriter().getTagStream().getStream().getPosition();
        // placeholder for the header, filled in by endTag
        getWriter().write(new byte[6]);
    }

    public void endTag(int code)
    {
        // Computes the body length; for example, if the tag starts at 100 and the position is now
        // 130, the length is 24.
        int length = (int)(getWriter().getTagStream().getStream().getPosition() - tagStartPosition - 6L);
        getWriter().getTagStream().seek((int)tagStartPosition, 0);
        getWriter().write(code, length);

        // Returns to the end of the stream so that later tags are appended after this one.
        getWriter().getTagStream().seek(0, 2);
    }
}
