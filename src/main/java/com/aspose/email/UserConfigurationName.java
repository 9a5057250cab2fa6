package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

/** Represents the name associated with a {@link com.aspose.email.UserConfiguration}. */
public final class UserConfigurationName
{
    /** Initializes a new instance of the {@link com.aspose.email.UserConfigurationName} class. */
    public UserConfigurationName(String name, String folderId)
    {
        setName(name);
        setFolderId(folderId);
    }

    private String name;

    /** Gets the user configuration's name. */
    public final String getName()
    {
        return name;
    }

    /** Sets the user configuration's name. */
    public final void setName(String value)
    {
        if (r.a(value))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        name = value;
    }

    private String folderId;

    /** Gets the folder ID where the configuration is stored. */
    public final String getFolderId()
    {
        return folderId;
    }

    /** Sets the folder ID where the configuration is stored. */
    public final void setFolderId(String value)
    {
        if (r.a(value))
        {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        folderId = value;
    }
}
