package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.q;

public interface ITokenProvider extends q {
    // Get access token using internal settings
    OAuthToken getAccessToken();

    // Get access token using internal settings
    // Set Boolean value denoting if token should be cached
    OAuthToken getAccessToken(boolean saveToken);
}
