/*
 * A name paired with an enabled flag and an optional description. Both constructors store an empty
 * name as null, so getName returns either null or a non-empty string. The two-argument form leaves
 * the description null.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class NamedValue
{
    private final String name;
    private final boolean enabled;
    private String description;

    public NamedValue(String name, boolean enabled)
    {
        this.name = StringHelper.isNullOrEmpty(name) ? null : name;
        this.enabled = enabled;
    }

    public NamedValue(String name, boolean enabled, String description)
    {
        this.name = StringHelper.isNullOrEmpty(name) ? null : name;
        this.enabled = enabled;
        this.description = description;
    }

    public final String getName()
    {
        return name;
    }

    public final String getDescription()
    {
        return description;
    }
}
