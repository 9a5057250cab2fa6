package com.aspose.email;

import com.belvovio.parser.internal.common.api.core.util.lang.StringHelper;

/**
 *
 *  Represents the Unified Messaging configuration for the current client.
 * 
 */
public class UnifiedMessagingConfiguration
{
	/**
     * The value indicating whether the unified messaging feature is enabled.
     */
	private boolean umEnabled;
    /**
     * The last dialed telephone number from Microsoft Outlook Web Access.
     */
	private String playOnPhoneDialString;
    /**
     * The value indicating whether Play On Phone is enabled.
     */
	private boolean playOnPhoneEnabled;

    UnifiedMessagingConfiguration(boolean umEnabled, String playOnPhoneDialString, boolean playOnPhoneEnabled)
	{
		this.umEnabled = umEnabled;
		this.playOnPhoneDialString = playOnPhoneDialString;
		this.playOnPhoneEnabled = playOnPhoneEnabled;
	}

    /**
     * Gets the value indicating whether the unified messaging feature is enabled.
     */
    public final boolean getUMEnabled()
	{
		return umEnabled;
	}

    /**
     * Gets the last dialed telephone number from Microsoft Outlook Web Access.
     */
    public final String getPlayOnPhoneDialString()
	{
		return playOnPhoneDialString;
	}

    /**
     * The value indicating whether Play On Phone is enabled.
     */
    public final boolean getPlayOnPhoneEnabled()
	{
		return playOnPhoneEnabled;
	}

    @Override
    public String toString()
    {
        return StringHelper.format(StringDecoder.a(new byte[] {}), new Object[] {Boolean.valueOf(getUMEnabled()), Boolean.valueOf(getPlayOnPhoneEnabled()), getPlayOnPhoneDialString()});
    }
	
}
