/*
 * Wraps an audio channel layout label in an immutable object. Each static factory builds a new
 * instance around one fixed label, and toString returns that label so it can be stored as text.
 * Equality is inherited from Object, so two instances from the same factory are unequal under
 * equals.
 */
package com.belvovio.parser.internal.ported.metadata.core.internal.dynamicmedia;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/// Audio channel type constants.
public final class AudioChannelType
{
    static final String mono = "Mono";

    public static AudioChannelType mono()
    {
        return new AudioChannelType(mono);
    }

    static final String stereo = "Stereo";

    public static AudioChannelType stereo()
    {
        return new AudioChannelType(stereo);
    }

    static final String surround51 = "5.1";

    public static AudioChannelType surround51()
    {
        return new AudioChannelType(surround51);
    }

    static final String surround71 = "7.1";

    public static AudioChannelType surround71()
    {
        return new AudioChannelType(surround71);
    }

    static final String channel16 = "16 Channel";

    public static AudioChannelType channel16()
    {
        return new AudioChannelType(channel16);
    }

    static final String other = "Other";

    public static AudioChannelType other()
    {
        return new AudioChannelType(other);
    }

    private final String name;

    private AudioChannelType(String name)
    {
        this.name = name;

        // The name is stored before this check, but a null or empty name still aborts
        // construction. The constructor is private and every factory passes a non-empty constant,
        // so this only fires for such a call inside the class.
        if (StringUtils.isNullOrEmpty(name))
        {
            throw new ArgumentNullException2("type");
        }
    }

    @Override
    public String toString()
    {
        return this.name;
    }
}
