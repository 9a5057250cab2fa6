/*
 * Holds one user setting error read from XML: readFrom walks the element and fills the code,
 * message and setting name through package-private setters, and the public getters expose them
 * afterward. A GuidTable maps each child's local name to a switch index, so the order of its three
 * names decides which field each child fills.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;

/**
 * Represents a user setting error.
 * 
 */
public final class UserSettingError {
    private int errorCode;
    private String errorMessage;
    private String settingName;

    private static final GuidTable keyLookup = new GuidTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

    UserSettingError() {
    }

    final void readFrom(XmlNodeReader reader) {
        XmlReadHelper.ensureStartElement(reader, StringDecoder.decode(new byte[]{}));

        // Reads node by node until the reader reaches the closing USER_SETTING_ERROR element, and
        // looks up names only for nodes of type 1.
        do {
            reader.readNext();

            if (reader.getNodeType() == 1) {
                switch (keyLookup.indexOf(reader.getLocalName())) {
                case 0: {
                    setErrorCode(reader.readObject(Integer.class).intValue());
                    break;
                }
                case 1: {
                    setErrorMessage(reader.readStartElementText());
                    break;
                }
                case 2: {
                    setSettingName(reader.readStartElementText());
                    break;
                }
                // Children whose names are not in the table are skipped, and a field whose child
                // never appears keeps its default of 0 or null.
                default: {
                    break;
                }
                }
            }
        } while (!reader.isEndElementOf(10, XmlElementNames.USER_SETTING_ERROR));
    }

    /**
     * Gets the error code.
     * 
     */
    public final int getErrorCode() {
        return errorCode;
    }

    final void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Gets the error message.
     * 
     */
    public final String getErrorMessage() {
        return errorMessage;
    }

    final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Gets the name of the setting that caused the error.
     * 
     */
    public final String getSettingName() {
        return settingName;
    }

    final void setSettingName(String settingName) {
        this.settingName = settingName;
    }
}
