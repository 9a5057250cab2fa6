/*
 * Sets the request URI by concatenation and the method from a decoded constant, using the given
 * client context.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class GmailLabelRequest extends BinaryGmailRequest
{
    public GmailLabelRequest(IBaseGmailClient context, String folder)
    {
        super(context);

        this.requestUri = StringHelper.concat(new String[]{});
        this.requestMethod = StringDecoder.decode(new byte[]{});
    }
}
