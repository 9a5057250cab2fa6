package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;

public final class CustomAttachmentStorage
{
    private final a_2<String, byte[]> dataSet = new a_2<String, byte[]>();
    
    /**
     * Gets the stored attachment data.
     * 
     * 
     * @return The data set.
     */
    public final a_2<String, byte[]> getDataSet(){ return dataSet; }
}
