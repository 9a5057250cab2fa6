/*
 * Message request whose URI wraps the query string of the parsed search text between two decoded
 * fragments; its method is also decoded.
 */
package com.belvovio.parser.internal.mapi;

class GmailSearchRequest extends MessageGmailRequest
{
    GmailSearchRequest(IBaseGmailClient context, String searchString)
    {
        super(context);
        GmailSearchQuery search = GmailSearchQuery.parse(searchString);
        this.requestUri = StringDecoder.decode(new byte[]{}) + search.toQueryString() + 
            StringDecoder.decode(new byte[]{});
        this.requestMethod = StringDecoder.decode(new byte[]{});
    }
}
