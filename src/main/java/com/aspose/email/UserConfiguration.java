package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.c;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

import java.util.Map;

/** Represent a user configuration. */
public final class UserConfiguration
{
    public UserConfiguration(UserConfigurationName userConfigurationName)
    {
        setUserConfigurationName(userConfigurationName);
    }

    private UserConfigurationName userConfigurationName;

    /** Gets the userconfiguration name, folderId and name of the configuration. */
    public final UserConfigurationName getUserConfigurationName()
    {
        return userConfigurationName;
    }

    /** Sets the userconfiguration name, folderId and name of the configuration. */
    public final void setUserConfigurationName(UserConfigurationName value)
    {
        if (value == null)
        {
            throw new e(StringDecoder.decode(new byte[]{}));
        }

        userConfigurationName = value;
    }

    private String id;

    /** Gets the unique item Id for the user configuration. */
    public final String getId()
    {
        return id;
    }

    /** Sets the unique item Id for the user configuration. */
    public final void setId(String value)
    {
        id = value;
    }

    private final c dictionaryStore = new c();

    /** Gets the dictionary representing the key-value pairs in the user configuration. */
    public final Map getDictionary()
    {
        return c.c(getDictionaryStore());
    }

    c getDictionaryStore()
    {
        return dictionaryStore;
    }

    private byte[] xmlData;

    /** Gets the XML data stored in the configuration. */
    public final byte[] getXmlData()
    {
        return xmlData;
    }

    /** Sets the XML data stored in the configuration. */
    public final void setXmlData(byte[] value)
    {
        xmlData = value;
    }

    private byte[] binaryData;

    /** Gets the binary data stored in the configuration. */
    public final byte[] getBinaryData()
    {
        return binaryData;
    }

    /** Sets the binary data stored in the configuration. */
    public final void setBinaryData(byte[] value)
    {
        binaryData = value;
    }
}
