package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies the types of error code from the Autodiscover service.
 */
public final class AutodiscoverErrorCode extends j
{
	/**
	 * This indicates that no error has occurred.
	 */
	public static final int NoError = 0;

	/**
	 * This indicates that the user has been redirected to the address is in the response to the
	 * Autodiscover request.
	 */
	public static final int RedirectAddress = 1;

	/**
	 * This indicates that the user has been redirected to the URL is in the response to the Autodiscover
	 * request.
	 */
	public static final int RedirectUrl = 2;

	/**
	 * The user specified in the SOAPHeader element of the request does not exist or the e-mail address
	 * of the user does not exist in the directory.
	 */
	public static final int InvalidUser = 3;

	/**
	 * A required element is missing or incorrectly populated in the request.
	 */
	public static final int InvalidRequest = 4;

	/**
	 * The value specified is invalid.
	 */
	public static final int InvalidSetting = 5;

	/**
	 * The requested setting is not available for the specified e-mail address.
	 */
	public static final int SettingIsNotAvailable = 6;

	/**
	 * The Autodiscover process is too busy to handle the request.
	 */
	public static final int ServerBusy = 7;

	/**
	 * The domain is unknown.
	 */
	public static final int InvalidDomain = 8;

	/**
	 * The domain is not federated.
	 */
	public static final int NotFederated = 9;

	/**
	 * Internal server error.
	 */
	public static final int InternalServerError = 10;

	static
	{
		j.register(new j.e(AutodiscoverErrorCode.class,
				Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 0L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 1L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 2L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 3L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 4L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 5L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 6L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 7L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 8L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 9L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 10L);
			}
		});
	}

	private AutodiscoverErrorCode()
	{
	}
}
