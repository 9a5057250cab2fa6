/*
 * Answers NTLM server challenges for web requests. It checks that the trimmed header mentions
 * "ntlm" in any case and takes the text after the first space or tab as the server token. It then
 * passes that token to a handshake object kept per request in a static table, so successive
 * challenges on the same request continue one exchange. Pre-authentication is not offered: it
 * always returns null, so an NTLM header is produced only in reply to a challenge.
 */
package com.belvovio.parser.internal.vendor.shared.core.internal.ntlm;

import com.belvovio.parser.internal.vendor.shared.core.Collections.Hashtable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.shared.core.internal.net.AuthenticationScheme;
import com.belvovio.parser.internal.vendor.shared.core.internal.net.Authorization;
import com.belvovio.parser.internal.vendor.shared.core.internal.net.Challenge;
import com.belvovio.parser.internal.vendor.shared.core.internal.net.CredentialsProvider;
import com.belvovio.parser.internal.vendor.shared.core.internal.net.WebRequest;
import com.belvovio.parser.internal.vendor.shared.core.ms.System.StringExtensions;

public class NtlmAuthenticator implements AuthenticationScheme {
    /**
     * Keyed by the request seen as a Challenge and shared by every instance; each read and insert
     * below happens while holding its lock.
     */
    static final Hashtable handshakes = new Hashtable();

    @Override
    public Authorization authenticate(String input, WebRequest request, CredentialsProvider credentialsProvider) {
        if (credentialsProvider != null && input != null) {
            input = StringExtensions.trim(input);
            // The match is a substring test, so a header such as "Negotiate, NTLM" also passes.
            if (StringExtensions.indexOf(StringExtensions.toLower(input), "ntlm") == -1) return null;

            char[] separators = new char[]{' ', '\t'};
            // For "NTLM abc" the separator sits at index 4, the substring is " abc" and trimming
            // gives "abc"; a bare "NTLM" has no separator and yields a null token.
            int i = StringExtensions.indexOfAny(input, separators);
            String token;
            if (i != -1) {
                token = StringExtensions.substringFrom(input, i);
                token = StringExtensions.trim(token);
            } else {
                token = null;
            }

            // Only requests that are also a Challenge can hold handshake state; any other request
            // gets no authorization.
            Challenge challenge = ObjectCasts.tryCast(request, Challenge.class);
            if (challenge == null) return null;

            // One handshake state per request, shared across calls
            synchronized (handshakes) {
                NtlmHandshake handshake = (NtlmHandshake)handshakes.get_Item(challenge);
                // The first challenge for a request creates its handshake, and later ones reuse it
                // along with the session it holds.
                if (handshake == null) {
                    handshake = new NtlmHandshake();
                    handshakes.addItem(challenge, handshake);
                }

                // Runs inside the lock, so two threads on the same request cannot advance its
                // handshake at once.
                return handshake.authenticate(token, request, credentialsProvider);
            }
        } else {
            return null;
        }
    }

    @Override
    public Authorization preAuthenticate(WebRequest request, CredentialsProvider credentialsProvider) {
        return null;
    }

    @Override
    public String getSchemeName() {
        return "NTLM";
    }
}
