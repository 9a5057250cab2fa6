/*
 * Request whose URI is formatted from a decoded template with the user id and the part of the
 * email address before '@'; its method is a decoded constant.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class GmailDomainRequest extends BinaryGmailRequest
{
    public GmailDomainRequest(IBaseGmailClient context, String userId, String emailAddress)
    {
        super(context);

        this.requestUri = StringHelper.format(
            StringDecoder.decode(new byte[]{}), new Object[]{userId, StringHelper.split(emailAddress, '@')[0]});
        this.requestMethod = StringDecoder.decode(new byte[]{});
    }
}
