/*
 * Holds the zbmq settings that NotesStorageFacility passes to zmc.
 */
package com.aspose.email;

/**
 * Load configuration options.   
 * 
 */
public class NsfLoadOptions
{
    private zbmq settings;

    final zbmq getSettings()
    {
        return settings;
    }
}
