package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * Represents a URL of a contact.
 * 
 */
public class Url implements Comparable<Url> {
    private boolean prefered;
    private UrlCategory category;
    private String href;

    /**
     * Gets if this URL is the preferred URL of its category.
     * 
     */
    public final boolean getPrefered() {
        return prefered;
    }

    /**
     * Sets if this URL is the preferred URL of its category.
     * 
     */
    public final void setPrefered(boolean value) {
        prefered = value;
    }

    /**
     * Gets the category of the URL.
     * 
     */
    public final UrlCategory getCategory() {
        return category;
    }

    /**
     * Sets the category of the URL.
     * 
     */
    public final void setCategory(UrlCategory value) {
        category = value;
    }

    /**
     * Gets the href of the URL.
     * 
     */
    public final String getHref() {
        return href;
    }

    /**
     * Sets the href of the URL.
     * 
     */
    public final void setHref(String value) {
        href = value;
    }

    /**
     * Returns a string that represents the current object.
     * 
     */
    @Override
    public String toString() {
        return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{getCategory(), getHref()});
    }

    @Override
    public int hashCode() {
        return getHref() == null ? 0 : getHref().hashCode();
    }

    public final boolean equals(Url obj) {
        if (obj == null) {
            return false;
        }
        return StringHelper.areEqual(toString(), obj.toString());
    }

    public final boolean equals(Url x, Url y) {
        if (op_Equality(x, y)) {
            return true;
        }
        if ((x == null) || (y == null)) {
            return false;
        }
        return x.equals(y);
    }

    public static boolean op_Equality(Url x, Url y) {
        if ((x == null) && (y == null)) {
            return true;
        }
        if ((x == null) || (y == null)) {
            return false;
        }
        return x.equals(y);
    }

    public static boolean op_Inequality(Url x, Url y) {
        return !op_Equality(x, y);
    }

    public int hashCode(Url obj) {
        if (obj == null) {
            throw new AsposeArgumentNullException("Parameter can not be null");
        }
        return obj.hashCode();
    }

    @Override
    public int compareTo(Url pn) {
        if (pn == null) {
            return 1;
        }
        return StringHelper.compare(this.getHref(), pn.getHref(), CodePageHelper2.getCulture());
    }
}
