/*
 * JsonNode fixed to GUID_TYPE, optionally built over nested CookieCollection items.
 */
package com.belvovio.parser.internal.mapi;

class JsonGuidNode extends JsonNode
{
	public JsonGuidNode()
	{
		super(GUID_TYPE);
	}

	public JsonGuidNode(CookieCollection nestedItems)
	{
		super(GUID_TYPE, nestedItems);
	}
}
