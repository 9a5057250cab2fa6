package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.DateTime;

import java.util.Date;

/**
 * Represents a contact group.
 */
public final class GoogleContactGroup {

    private String id;
    private DateTime updated;
    private String title;
    private String content;

    GoogleContactGroup() {
        updated = new DateTime();
    }

    /**
     * Gets the contact group's identifier that is used in Google API calls.
     *
     * @return The contact group's identifier that is used in Google API calls.
     */
    public final String getId() {
        return id;
    }

    /**
     * Sets the contact group's identifier that is used in Google API calls.
     */
    final void setId(String value) {
        id = value;
    }

    /**
     * Gets the date when the contact group last changed.
     *
     * @return The date when the contact group last changed.
     */
    public final Date getUpdated() {
        return DateTime.toJava(getUpdatedDateTime());
    }

    DateTime getUpdatedDateTime() {
        return updated;
    }

    /**
     * Gets the contact group title.
     *
     * @return The contact group title.
     */
    public final String getTitle() {
        return title;
    }

    /**
     * Sets the contact group title.
     */
    final void setTitle(String value) {
        title = value;
    }

    /**
     * Gets the contact group content.
     *
     * @return The contact group content.
     */
    public final String getContent() {
        return content;
    }

    /**
     * Returns a string that represents the current object.
     *
     * @return A string that represents the current object.
     */
    @Override
    public String toString() {
        return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{id, title, content,
                TypeHelper.formatValue(updated)});
    }
}
