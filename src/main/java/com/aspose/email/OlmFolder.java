package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.d;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.exceptions.f;

import java.util.List;

/**
 * Represents an OLM folder.   
 */
public class OlmFolder
{
    private static final String rootPathPrefix = zbno.a(new byte[]{});
    private static final String folderPathPrefix = zbno.a(new byte[]{});
    private static final String folderPathMarker = zbno.a(new byte[]{});
    private final String name;
    private final String fullPath;
    private String path;
    private int depth;
    private final i<OlmFolder> subFolderList = new i<OlmFolder>();
    private int messageCount = 0;
    private zatl reader;

    OlmFolder(String fullPath, zatl reader)
    {
        this.fullPath = fullPath;
        this.reader = reader;
        String[] parts = r.a(this.fullPath, new char[] {}, (short) 1);
        this.name = parts[parts.length - 1];
        this.path = this.fullPath;
        if (r.b(this.fullPath, rootPathPrefix) && !folderPathPrefix.equals(this.name))
        {
            if (r.b(this.fullPath, r.a(new String[] { rootPathPrefix, folderPathPrefix, "/" })))
            {
                this.depth = parts.length - 3;
                this.path = r.a(this.fullPath, r.a(new String[] { rootPathPrefix, folderPathPrefix, "/" }), r.a);
            }
            else
            { 
                this.depth = parts.length - 2;
                this.path = r.a(this.fullPath, rootPathPrefix, r.a);
            }
        }

        if (r.b(this.getFullPath(), folderPathMarker) && !folderPathPrefix.equals(this.name))
        {
            if (r.j(this.fullPath, r.a(new String[] { folderPathPrefix, "/" })))
            {
                this.depth = parts.length - 2;
                this.path = r.a(this.fullPath, r.a(new String[] { folderPathPrefix, "/" }), r.a);
            }
            else
            {
                this.depth = parts.length - 1;
            }
        }

        this.path = r.a(this.path, "/", "\\");
    }

    /**
     * Gets the name of the folder.
     */
    public final String getName()
    {
        return this.name;
    }

    /**
     * Gets the collection of subfolders for this folder.
     */
    public final List<OlmFolder> getSubFolders()
    {
        return  i.toJava(getSubFolderCollection());
    }

    i<OlmFolder> getSubFolderCollection()
    {
        return this.subFolderList;
    }

    /**
     * Gets a value indicating if there is any message in the folder.
     */
    public final boolean hasMessages()
    {
        return this.messageCount > 0;
    }

    /**
     * Gets the count of messages in the folder.
     */
    public final int getMessageCount()
    {
        return this.messageCount;
    }

    /**
     * Gets the path of the folder.
     */
    public final String getPath()
    {
        return this.path;
    }

    /**
     * Gets the full path of the folder.
     */
    final String getFullPath()
    {
        return this.fullPath;
    }

    final int getDepth()
    {
        return this.depth;
    }

    final void addMessages(int delta)
    {
        messageCount += delta;
    }

    /**
     * Gets a specified subfolder.
     *
     * @param name The name of the subfolder.
     */
    public final OlmFolder getSubFolder(String name, boolean ignoreCase)
    {
        for (OlmFolder item : this.subFolderList)
            if (r.h(item.getName(), name, ignoreCase ? (short) 5 : (short) 4))
                return item;

        return null;
    }

    /**
     * Gets MAPI MSG messages in the folder.
     */
    public final d<MapiMessage> enumerateMapiMessages()
    {
        return new zamo(this.reader, this);
    }

    /**
     * Gets messages in the folder.
     */
    public final d<OlmMessageInfo> enumerateMessages()
    {
        return new zaoo(this.reader, this);
    }

    /**
     * Gets the specified messages in the folder.
     *
     * @param from The zero-based index of the first element in the range.
     * @param count The number of elements to return.
     */
    public final d<OlmMessageInfo> enumerateMessages(int from, int count)
    {
        if (from < 0)
            throw new f(zbno.a(new byte[]{}), zbno.a(new byte[]{}));

        if (this.messageCount <= from)
            throw new f(zbno.a(new byte[]{}), zbno.a(new byte[]{}));

        return new zaoo(this.reader, this, from, count);
    }

    /**
     * Gets the specified messages in the folder.
     *
     * @param mailQuery The MailQuery to be used to list messages.
     */
    public final d<OlmMessageInfo> enumerateMessages(MailQuery mailQuery)
    {
        return new zaoo(this.reader, this, mailQuery);
    }

    /**
     * Gets the name of the folder.
     */
    @Override
    public String toString()
    {
        return getName();
    }
}
