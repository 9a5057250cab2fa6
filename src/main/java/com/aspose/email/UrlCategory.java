/*
 * Defines contact URL categories as a fixed set of shared instances plus caller-built custom ones,
 * each holding a value and a description. The constructor works out a string form once, and that
 * string drives toString, hashCode and both equals overloads, so two instances with the same
 * string form compare equal. op_Equality and op_Inequality add null handling on top of equals.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;

/** Represents URL category types for contact. */
public class UrlCategory
{
    /**
     * These constants must stay above the shared instances. Static fields initialize in textual
     * order, and the constructor reads CUSTOM_VALUE, which would still be null if the instances
     * came first.
     */
    public static final String PROFILE_VALUE = StringDecoder.decode(new byte[]{});
    public static final String HOME_PAGE_VALUE = StringDecoder.decode(new byte[]{});
    public static final String HOME_VALUE = StringDecoder.decode(new byte[]{});
    public static final String WORK_VALUE = StringDecoder.decode(new byte[]{});
    public static final String BLOG_VALUE = StringDecoder.decode(new byte[]{});
    public static final String FTP_VALUE = StringDecoder.decode(new byte[]{});
    /** User created category (displayed string). */
    public static final String CUSTOM_VALUE = StringDecoder.decode(new byte[]{});

    private static final UrlCategory profile = new UrlCategory(PROFILE_VALUE, r.a);

    /** Gets the profile URL. */
    public static UrlCategory getProfile()
    {
        return profile;
    }

    private static final UrlCategory homePage = new UrlCategory(HOME_PAGE_VALUE, r.a);

    /** Gets the contact's home page URL. */
    public static UrlCategory getHomePage()
    {
        return homePage;
    }

    private static final UrlCategory home = new UrlCategory(HOME_VALUE, r.a);

    /** Gets the contact's home URL. */
    public static UrlCategory getHome()
    {
        return home;
    }

    private static final UrlCategory work = new UrlCategory(WORK_VALUE, r.a);

    /** Gets the contact's work URL. */
    public static UrlCategory getWork()
    {
        return work;
    }

    private static final UrlCategory blog = new UrlCategory(BLOG_VALUE, r.a);

    /** Gets the contact's blog URL. */
    public static UrlCategory getBlog()
    {
        return blog;
    }

    private static final UrlCategory ftp = new UrlCategory(FTP_VALUE, r.a);

    /** Gets the contact's ftp URL. */
    public static UrlCategory getFtp()
    {
        return ftp;
    }

    /**
     * The shared custom instance passes r.a as its description. Callers who need their own
     * description use the public one-argument constructor, which always builds a custom category.
     */
    private static final UrlCategory custom = new UrlCategory(CUSTOM_VALUE, r.a);

    /** Gets custom category. Use *Description* to set category. */
    public static UrlCategory getCustom()
    {
        return custom;
    }

    private final String value;

    /** Gets the value of the category. */
    public final String getValue()
    {
        return value;
    }

    private final String description;

    /** Gets the description of *CUSTOM* category. */
    public final String getDescription()
    {
        return description;
    }

    UrlCategory(String value, String description)
    {
        this.value = value;
        this.description = description;
        // Only the custom category brings the description into the string form. Every other
        // category uses its value unchanged, so its description never affects equality or the
        // hash.
        if (!CUSTOM_VALUE.equals(value))
        {
            stringValue = value;
        }
        else
        {
            stringValue = r.a(description) ? value : r.a(StringDecoder.decode(new byte[]{}), new Object[]{CUSTOM_VALUE, description});
        }
        // The hash is computed once from the final string form, which keeps hashCode consistent
        // with equals because both read the same final string.
        hash = stringValue.hashCode();
    }

    public UrlCategory(String description)
    {
        this(CUSTOM_VALUE, description);
    }

    public boolean equals(UrlCategory other)
    {
        return other != null && r.e(toString(), other.toString());
    }

    private final String stringValue;

    @Override
    public String toString()
    {
        return stringValue;
    }

    private final int hash;

    @Override
    public int hashCode()
    {
        return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }

        final UrlCategory that = b.a(obj, UrlCategory.class);
        return that != null && equals(that);
    }

    /**
     * Two nulls are equal, and one null against a non-null is unequal. For example,
     * op_Equality(null, getHome()) returns false without calling equals.
     */
    public static boolean op_Equality(UrlCategory a, UrlCategory b)
    {
        if (a == null && b == null)
        {
            return true;
        }

        return a != null && b != null && a.equals(b);
    }

    public static boolean op_Inequality(UrlCategory a, UrlCategory b)
    {
        return !op_Equality(a, b);
    }
}
