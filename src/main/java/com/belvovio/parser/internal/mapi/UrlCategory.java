package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
 * Specifies the category of the URL.
 * 
 */
public class UrlCategory {

    public static final String PROFILE_VALUE = StringDecoder.decode(new byte[]{});

    public static final String HOME_PAGE_VALUE = StringDecoder.decode(new byte[]{});

    public static final String HOME_VALUE = StringDecoder.decode(new byte[]{});

    public static final String WORK_VALUE = StringDecoder.decode(new byte[]{});

    public static final String BLOG_VALUE = StringDecoder.decode(new byte[]{});

    public static final String FTP_VALUE = StringDecoder.decode(new byte[]{});

    public static final String CUSTOM_VALUE = StringDecoder.decode(new byte[]{});

    private static final UrlCategory profile = new UrlCategory(PROFILE_VALUE, StringHelper.EMPTY);

    private static final UrlCategory homePage = new UrlCategory(HOME_PAGE_VALUE, StringHelper.EMPTY);

    private static final UrlCategory home = new UrlCategory(HOME_VALUE, StringHelper.EMPTY);

    private static final UrlCategory work = new UrlCategory(WORK_VALUE, StringHelper.EMPTY);

    private static final UrlCategory blog = new UrlCategory(BLOG_VALUE, StringHelper.EMPTY);

    private static final UrlCategory ftp = new UrlCategory(FTP_VALUE, StringHelper.EMPTY);

    private static final UrlCategory custom = new UrlCategory(CUSTOM_VALUE, StringHelper.EMPTY);

    private final String value;

    private final String description;

    private final int hash;

    private final String displayName;

    /**
     * Gets the profile value.
     * 
     */
    public static UrlCategory getProfile() {
        return profile;
    }

    /**
     * Gets the home page value.
     * 
     */
    public static UrlCategory getHomePage() {
        return homePage;
    }

    /**
     * Gets the home value.
     * 
     */
    public static UrlCategory getHome() {
        return home;
    }

    /**
     * Gets the work value.
     * 
     */
    public static UrlCategory getWork() {
        return work;
    }

    /**
     * Gets the blog value.
     * 
     */
    public static UrlCategory getBlog() {
        return blog;
    }

    /**
     * Gets the FTP value.
     * 
     */
    public static UrlCategory getFtp() {
        return ftp;
    }

    /**
     * Gets the custom value.
     * 
     */
    public static UrlCategory getCustom() {
        return custom;
    }

    UrlCategory(String value, String description) {
        this.value = value;
        this.description = description;

        if (!CUSTOM_VALUE.equals(value)) {
            this.displayName = value;
        } else {
            this.displayName = StringHelper.isNullOrEmpty(description)
                    ? value : StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{UrlCategory.CUSTOM_VALUE, description});
        }

        this.hash = displayName.hashCode();

    }

    /**
     * Initializes a new instance of the {@link UrlCategory} class.
     * 
     * @param description The description.
     */
    public UrlCategory(String description) {
        this(UrlCategory.CUSTOM_VALUE, description);

    }

    /**
     * Gets the value.
     * 
     */
    public final String getValue() {
        return value;
    }

    /**
     * Gets the description.
     * 
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Returns a value indicating whether this instance is equal to a specified UrlCategory value.
     * 
     */
    public boolean equals(UrlCategory other) {
        return (other != null) && StringHelper.areEqual(this.toString(), other.toString());
    }

    /**
     * Returns a string representation of the value of this instance.
     * 
     */
    @Override
    public String toString() {
        return displayName;
    }

    /**
     * Returns the hash code for this instance.
     * 
     */
    @Override
    public int hashCode() {
        return hash;
    }

    /**
     * Returns a value indicating whether this instance is equal to a specified {@link Object} value.
     * 
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        UrlCategory exCategory = TypeHelper.castAs(obj, UrlCategory.class);
        return (exCategory != null) && this.equals(exCategory);
    }

    public static boolean op_Equality(UrlCategory x, UrlCategory y) {
        if ((x == null) && (y == null)) {
            return true;
        }

        if ((x == null) || (y == null)) {
            return false;
        }

        return x.equals(y);
    }

    public static boolean op_Inequality(UrlCategory x, UrlCategory y) {
        return !op_Equality(x, y);
    }
}
