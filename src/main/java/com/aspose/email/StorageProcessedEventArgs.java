package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.m;

/** 
 Provides data for the StorageProcessed event.
*/
public class StorageProcessedEventArgs extends m
{
    /** 
     The processed chunk.
    */
    private final PersonalStorage chunk;

    /** 
     Gets the chunk.
     
     @return A PersonalStorage.
    */
    public final PersonalStorage getChunk()
    {
        return chunk;
    }

    /** 
     The name of the file.
    */
    private final String fileName;

    /** 
     Gets name of the file.
     
     @return A String.
    */
    public final String getFileName()
    {
        return fileName;
    }

    /** 
     Initializes a new instance of the StorageProcessedEventArgs class
     
     @param chunk The chunk.
     @param fileName The file name.
    */
    StorageProcessedEventArgs(PersonalStorage chunk, String fileName)
    {
        this.chunk = chunk;
        this.fileName = fileName;
    }
}
