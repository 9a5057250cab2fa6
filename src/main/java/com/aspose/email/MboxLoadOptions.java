package com.aspose.email;

import com.belvovio.parser.internal.common.platform.runtime.support.text.TextEncoding;

import java.nio.charset.Charset;

/**
Represents load options for MBOX files.
*/
public class MboxLoadOptions
{
    private StorageSource source;
    private boolean leaveOpen;
    private TextEncoding textEncoding;
    
    // Internal
    
    StorageSource getSource()
    {
        return this.source;
    }
    
    /**
    Indicates whether leave stream open or not after load complete.
    */
    public final boolean getLeaveOpen()
    {
        return this.leaveOpen;
    }
    
    /**
    Indicates whether leave stream open or not after load complete.
    
    @param value Whether leave stream open or not after load complete.
    */
    public final void setLeaveOpen(boolean value)
    {
        this.leaveOpen = value;
    }
        
    /**
    Gets User or system preferred text encoding.
    */
    public final Charset getPreferredTextEncoding()
    {
        return EncodingConverter.toCharset(getTextEncoding());
    }

    TextEncoding getTextEncoding()
    {
        return this.textEncoding;
    }

    /**
    Sets User or system preferred text encoding.
    
    @param value User or system preferred text encoding.
    */
    public final void setPreferredTextEncoding(Charset value)
    {
        setTextEncoding(TextEncoding.fromCharset(value));
    }

    void setTextEncoding(TextEncoding value)
    {
        this.textEncoding = value;
    }
}
