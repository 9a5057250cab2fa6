package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.Hashtable;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;

import java.util.Map;

/**
 * Represents a User Configuration item.
 * 
 */
public final class UserConfiguration {
    private UserConfigurationName userConfigurationName;
    private String id;
    private final Hashtable dictionary = new Hashtable();
    private byte[] xmlData;
    private byte[] binaryData;

    /**
     * Initializes a new instance of the {@link UserConfiguration} class.
     * 
     * @param userConfigurationName The user configuration name.
     */
    public UserConfiguration(UserConfigurationName userConfigurationName) {
        this.setUserConfigurationName(userConfigurationName);
    }

    /**
     * Gets an object containing the name of the User Configuration.
     * 
     */
    public final UserConfigurationName getUserConfigurationName() {
        return this.userConfigurationName;
    }

    /**
     * Sets an object containing the name of the User Configuration.
     * 
     */
    public final void setUserConfigurationName(UserConfigurationName value) {
        if (value == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        this.userConfigurationName = value;
    }

    /**
     * Gets the ID of the User Configuration.
     * 
     */
    public final String getId() {
        return this.id;
    }

    /**
     * Sets the ID of the User Configuration.
     * 
     */
    public final void setId(String value) {
        this.id = value;
    }

    /**
     * Gets a map that contains the dictionary information of the User Configuration. The
     * information is returned as a collection of key/value pairs.
     * 
     */
    public final Map getDictionary() {
        return Hashtable.toJava(this.getDictionaryTable());
    }

    Hashtable getDictionaryTable() {
        return this.dictionary;
    }

    /**
     * Gets the XML data of the User Configuration.
     * 
     */
    public final byte[] getXmlData() {
        return this.xmlData;
    }

    /**
     * Sets the XML data of the User Configuration.
     * 
     */
    public final void setXmlData(byte[] value) {
        this.xmlData = value;
    }

    /**
     * Gets the binary data of the User Configuration.
     * 
     */
    public final byte[] getBinaryData() {
        return this.binaryData;
    }

    /**
     * Sets the binary data of the User Configuration.
     * 
     */
    public final void setBinaryData(byte[] value) {
        this.binaryData = value;
    }
}
