/*
 * Builds a request whose URI is a decoded template formatted with the resource and whose method is
 * a decoded string.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.util.StringExtensions;

class GmailClientRequest extends BinaryGmailRequest
{
  public GmailClientRequest(IBaseGmailClient service, String resource)
  {
	  super(service);
    super.requestUri = StringExtensions.format(StringDecoder.decode(new byte[]{}), new Object[]{resource});
    super.requestMethod = StringDecoder.decode(new byte[]{});
  }
}
