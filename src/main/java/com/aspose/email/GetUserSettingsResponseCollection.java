/*
 * Supplies GetUserSettingsResponse objects and the element names zbnp.ad and zbnp.ac to
 * AutodiscoverResponseCollection through overrides.
 */
package com.aspose.email;

public final class GetUserSettingsResponseCollection extends AutodiscoverResponseCollection
{
	GetUserSettingsResponseCollection()
	{
	}

	GetUserSettingsResponse createResponse()
	{
		return new GetUserSettingsResponse();
	}

	@Override
	String c()
	{
		return zbnp.ad;
	}

	@Override
	String d()
	{
		return zbnp.ac;
	}

	@Override
	AutodiscoverResponse e()
	{
		// Delegates to createResponse, so every call returns a new, separate response.
		return createResponse();
	}
}
