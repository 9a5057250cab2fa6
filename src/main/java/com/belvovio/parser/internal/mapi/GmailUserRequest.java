/*
 * Request whose URI fills a decoded template with the domain and the user name, in that order; its
 * method is a decoded constant.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class GmailUserRequest extends BinaryGmailRequest
{
    public GmailUserRequest(IBaseGmailClient context, String domain, String userName)
    {
        super(context);

        this.requestUri = StringHelper.format(
            StringDecoder.decode(new byte[]{}), new Object[]{domain, userName});
        this.requestMethod = StringDecoder.decode(new byte[]{});
    }
}
