package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.q;

public interface IMultipleServicesTokenProvider extends q {
    // Get access token by specifying access scopes
    OAuthToken getAccessToken(String scopes);

    // Change endpoint to local exchange
    // Get access token by specifying access scopes
    OAuthToken getAccessToken(boolean localExchange, String scopes);

}
