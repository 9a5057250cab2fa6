package com.belvovio.parser.internal.rendering2;

import java.io.IOException;
import java.io.OutputStream;

/** Stand-in for the word-processing engine's OLE object of a shape: the embedded data as the file holds it. */
public class OleFormat
{
    private final String progId, iconCaption, suggestedExtension;
    private final boolean link;
    private final byte[] data;

    OleFormat(String progId, boolean link, String iconCaption, String suggestedExtension, byte[] data)
    {
        this.progId = progId;
        this.link = link;
        this.iconCaption = iconCaption;
        this.suggestedExtension = suggestedExtension;
        this.data = data;
    }

    public String getProgId()
    {
        return progId;
    }

    public boolean isLink()
    {
        return link;
    }

    public String getIconCaption()
    {
        return iconCaption;
    }

    public String getSuggestedExtension()
    {
        return suggestedExtension;
    }

    public void save(OutputStream stream) throws IOException
    {
        stream.write(data);
    }
}
