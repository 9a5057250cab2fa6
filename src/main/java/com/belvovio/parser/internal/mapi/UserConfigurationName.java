package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * Represents User Configuration name values.
 * 
 */
public final class UserConfigurationName {
    private String name;
    private String folderId;

    /**
     * Contains the name of the User Configuration and the ID of the folder where it is stored.
     * 
     * @param name The name of the User Configuration.
     * @param folderId The ID of the folder where the named User Configuration is stored.
     */
    public UserConfigurationName(String name, String folderId) {
        this.setName(name);
        this.setFolderId(folderId);
    }

    /**
     * Gets the name of the User Configuration.
     * 
     */
    public final String getName() {
        return this.name;
    }

    /**
     * Sets the name of the User Configuration.
     * 
     */
    public final void setName(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        this.name = value;
    }

    /**
     * Gets the ID of the folder where the User Configuration is stored.
     * 
     */
    public final String getFolderId() {
        return this.folderId;
    }

    /**
     * Sets the ID of the folder where the User Configuration is stored.
     * 
     */
    public final void setFolderId(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }

        this.folderId = value;
    }
}
