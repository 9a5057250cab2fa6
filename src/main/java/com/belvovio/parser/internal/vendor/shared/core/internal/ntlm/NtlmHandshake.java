/*
 * Builds the client side of an NTLM exchange as a state machine held in the session field. The
 * first call builds a negotiate message. A call that finds a type-1 session decodes the server's
 * Base64 token and builds an authenticate message from the credentials. A later call with an empty
 * or missing token starts over with a fresh negotiate. Each successful call returns "NTLM " plus
 * the Base64 bytes of the message the session then holds. Reuse is cleared whenever a negotiate is
 * built, and credentials are fetched from the provider for the request URI on every call.
 */
package com.belvovio.parser.internal.vendor.shared.core.internal.ntlm;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.shared.core.internal.net.Authorization;
import com.belvovio.parser.internal.vendor.shared.core.internal.net.Challenge;
import com.belvovio.parser.internal.vendor.shared.core.internal.net.Credentials;
import com.belvovio.parser.internal.vendor.shared.core.internal.net.CredentialsProvider;
import com.belvovio.parser.internal.vendor.shared.core.internal.net.WebRequest;
import com.belvovio.parser.internal.vendor.shared.core.internal.ntlmmessages.NtlmAuthenticateMessage;
import com.belvovio.parser.internal.vendor.shared.core.internal.ntlmmessages.NtlmChallengeMessage;
import com.belvovio.parser.internal.vendor.shared.core.internal.ntlmmessages.NtlmNegotiateMessage;
import com.belvovio.parser.internal.vendor.shared.core.internal.ntlmmessages.NtlmSession;
import com.belvovio.parser.internal.vendor.shared.core.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.vendor.shared.core.ms.System.StringExtensions;

class NtlmHandshake {
    /**
     * Last message built. It is null before the first round and after a reset, and its type picks
     * the next step.
     */
    private NtlmSession session;

    public NtlmHandshake() {}

    public Authorization authenticate(String input, WebRequest request, CredentialsProvider credentialsProvider) {
        Challenge chal = ObjectCasts.tryCast(request, Challenge.class);
        if (chal == null) return null;

        Credentials netCred = credentialsProvider.getCredential(chal.getRequestUri(), "NTLM");
        if (netCred == null) return null;

        String user = netCred.getUserName();
        String domain = netCred.getDomain();
        String password = netCred.getPassword();
        // A null or empty user name ends the call before the session is touched.
        if (user == null || "".equals(user)) return null;

        boolean reuse = true;
        // A user name written as "domain\\user" or "domain/user" supplies the domain when none is set
        if (StringExtensions.isNullOrEmpty(domain)) {
            // A backslash wins over a slash: "CORP\ann" gives domain "CORP" and user "ann", while
            // "a/b\c" splits at the backslash into domain "a/b" and user "c".
            int i = StringExtensions.indexOfChar(user, '\\');
            if (i == -1) {
                i = StringExtensions.indexOfChar(user, '/');
            }

            if (i >= 0) {
                domain = StringExtensions.substring(user, 0, i);
                user = StringExtensions.substringFrom(user, i + 1);
            }
        }

        if (this.session == null) {
            reuse = false;
            NtlmNegotiateMessage ntlmNegotiate = new NtlmNegotiateMessage();
            ntlmNegotiate.setDomain(domain);
            ntlmNegotiate.setHost("");
            // This flag bit is added only on the first negotiate, not on the restart at the last
            // branch.
            ntlmNegotiate.setFlags(ntlmNegotiate.getFlags() | 524288);
            this.session = ntlmNegotiate;
        } else if (this.session.getType() == 1) {
            // With no server token in this round, the session is dropped and null returned, so the
            // next call begins with a new negotiate.
            if (input == null) {
                this.session = null;
                return null;
            }

            NtlmChallengeMessage challenge = new NtlmChallengeMessage(EnumValueConverter.fromBase64String(input));
            // A null password is sent as an empty string.
            if (password == null) {
                password = "";
            }

            NtlmAuthenticateMessage ntlmAuthenticate = new NtlmAuthenticateMessage(challenge);
            ntlmAuthenticate.setUserName(user);
            ntlmAuthenticate.setPassword(password);
            ntlmAuthenticate.setDomain(domain);
            this.session = ntlmAuthenticate;
        } else if (input == null || StringExtensions.areEqual(input, StringExtensions.EMPTY)) {
            reuse = false;
            NtlmNegotiateMessage ntlmNegotiate = new NtlmNegotiateMessage();
            ntlmNegotiate.setDomain(domain);
            ntlmNegotiate.setHost("");
            this.session = ntlmNegotiate;
        }

        String str = "NTLM " + EnumValueConverter.toBase64String(this.session.getBytes());
        return new Authorization(str, reuse);
    }
}
