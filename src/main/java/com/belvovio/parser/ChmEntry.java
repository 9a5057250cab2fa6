package com.belvovio.parser;

import java.util.Locale;

/**
 * An entry of the CHM directory (PMGL chunk): its name, content section, offset and length.
 */
final class ChmEntry
{
    private final String fileName;
    private final long sectionIndex;
    private final long offset;
    private final long length;
    private boolean compressed;

    public ChmEntry(String fileName, long sectionIndex, long offset, long length)
    {
        this.fileName = fileName;
        this.sectionIndex = sectionIndex;
        this.offset = offset;
        this.length = length;
    }

    public final String getFileName()
    {
        return fileName;
    }

    public final long getSectionIndex()
    {
        return sectionIndex;
    }

    public final long getOffset()
    {
        return offset;
    }

    public final long getLength()
    {
        return length;
    }

    public final boolean isCompressed()
    {
        return compressed;
    }

    public final void setCompressed(boolean value)
    {
        compressed = value;
    }

    /**
     * Names starting with "::" belong to the storage itself (name list, reset table, content).
     */
    public final boolean isSystem()
    {
        return fileName.startsWith("::");
    }

    /**
     * A page of the help content: an HTML file under "/", other than the "/#" and "/$" internal
     * files.
     */
    public final boolean isListed()
    {
        String name = fileName.toLowerCase(Locale.ROOT);
        return name.startsWith("/") && !name.startsWith("/#") && !name.startsWith("/$")
                && (name.endsWith(".htm") || name.endsWith(".html"));
    }
}
