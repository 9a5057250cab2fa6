/*
 * Mutable holder for a folder's path and name, which are write-only here, and its FolderResult
 * entries, which can be read and replaced.
 */
package com.belvovio.parser.internal.mapi;

class FolderDescriptor
{
    private String path;
    private String name;
    private FolderResult[] entries;
    
    final void setPath( String value )
    {
        this.path = value;
    }
    
    final void setName( String value )
    {
        this.name = value;
    }

    final FolderResult[] getEntries()
    {
        return this.entries;
    }

    final void setEntries( FolderResult[] value )
    {
        this.entries = value;
    }
}
