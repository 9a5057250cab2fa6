package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ht.e;

/** Represents a service error pertaining to the set of user settings. */
public final class UserSettingError
{
    /** Initializes a new instance of the {@link com.aspose.email.UserSettingError} class. */
    UserSettingError()
    {
    }

    private static final e nextItem =
        new e(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

    final void loadFromXml(ServiceXmlReader reader)
    {
        XmlReaderHelper.readStartElement(reader, StringDecoder.decode(new byte[]{}));
        while (true)
        {
            reader.read();
            // 1 is the element node type
            if (reader.getNodeType() == 1)
            {
                switch (nextItem.a(reader.getLocalName()))
                {
                    case 0:
                        setErrorCode(reader.readTypedValue(Integer.class).intValue());
                        break;
                    case 1:
                        setErrorMessage(reader.readElementValue());
                        break;
                    case 2:
                        setSettingName(reader.readElementValue());
                        break;
                    default:
                        break;
                }

            }

            if (reader.isEndElement(10, XmlElementNames.USER_SETTING_ERROR))
            {
                break;
            }
        }
    }

    private int errorCode;

    /** Gets the error code that was returned. */
    public final int getErrorCode()
    {
        return errorCode;
    }

    /** Sets the error code that was returned. */
    final void setErrorCode(int value)
    {
        errorCode = value;
    }

    private String errorMessage;

    /** Gets the error message that was returned. */
    public final String getErrorMessage()
    {
        return errorMessage;
    }

    /** Sets the error message that was returned. */
    final void setErrorMessage(String value)
    {
        errorMessage = value;
    }

    private String settingName;

    /** Gets the name of the setting the error refers to. */
    public final String getSettingName()
    {
        return settingName;
    }

    /** Sets the name of the setting the error refers to. */
    final void setSettingName(String value)
    {
        settingName = value;
    }
}
