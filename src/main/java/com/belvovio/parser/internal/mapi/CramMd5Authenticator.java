/*
 * Answers a server challenge with a keyed-hash response built from the credential's user name and
 * password. authenticate base64-decodes the challenge and computes an HMAC with a 64-byte block,
 * using decompressor.compute as the hash. It returns the user name plus the lowercase hex digest,
 * base64-encoded, together with a second alternative response. getFlag reports Flag32.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.crypto.Decompressor;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.util.StringExtensions;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.NetworkCredential;

class CramMd5Authenticator extends CredentialFlagSource {
    @Override
    public NamedValue authenticate(String challenge, NetworkCredential source, Object extra) {
        if (challenge == null) {
            challenge = "";
        }
        if (StringExtensions.startsWith(challenge, "+ ")) {
            challenge = StringExtensions.substring(challenge, 0, 2);
        }

        if (challenge == null) {
            challenge = "";
        }

        // A blank or whitespace-only challenge returns at once with an empty string and false,
        // before any hashing object is created.
        if (StringExtensions.trim(challenge).length() == 0) {
            return new NamedValue("", false);
        }

        // This is created before the try block so that the finally block disposes it on every path
        // out of the hash steps, including exceptions.
        Decompressor decompressor = Decompressor.create();

        try {
            byte[] challengeBytes = ValueConverter.decodeBase64(challenge);
            String username = source.getUserName();
            int blockSize = 64;
            int innerPad = 0x36;
            int outerPad = 0x5C;
            byte[] password = TextEncoding.getDefault().getBytes(source.getPassword());

            // A key longer than the 64-byte block is hashed first, as the HMAC construction
            // requires. Shorter keys are padded by the zero-filled arrays below.
            if (password.length > blockSize) {
                password = decompressor.compute(password);
            }

            byte[] iPad = new byte[blockSize];
            byte[] oPad = new byte[blockSize];

            Array.copy(Array.boxing(password), 0, Array.boxing(iPad), 0, password.length);
            Array.copy(Array.boxing(password), 0, Array.boxing(oPad), 0, password.length);

            // Each of the 64 bytes is XORed with 0x36 for the inner pad and with 0x5C for the
            // outer pad. Masking with 0xFF keeps the byte in the range 0..255 before the XOR.
            for (int i = 0; i < blockSize; i++) {
                iPad[i] = (byte) ((iPad[i] & 0xFF) ^ innerPad);
                oPad[i] = (byte) ((oPad[i] & 0xFF) ^ outerPad);
            }
            // The inner hash input is the inner pad followed by all decoded challenge bytes.
            byte[] iTotal = new byte[iPad.length + challengeBytes.length];
            Array.copy(Array.boxing(iPad), 0, Array.boxing(iTotal), 0, iPad.length);
            Array.copy(Array.boxing(challengeBytes), 0, Array.boxing(iTotal), iPad.length, challengeBytes.length);

            iTotal = decompressor.compute(iTotal);

            // The outer hash input is the outer pad followed by the inner digest, and hashing it
            // gives the final digest.
            byte[] oTotal = new byte[oPad.length + iTotal.length];

            Array.copy(Array.boxing(oPad), 0, Array.boxing(oTotal), 0, oPad.length);
            Array.copy(Array.boxing(iTotal), 0, Array.boxing(oTotal), oPad.length, iTotal.length);
            oTotal = decompressor.compute(oTotal);
            // With the dashes removed and the text lowered, digest bytes 0xAB and 0x01 end up as
            // "ab01".
            String responseString = StringExtensions.toLower(
                    StringExtensions.replace(BitConverter.toString(oTotal), "-", StringExtensions.EMPTY));
            // The clear-text response is the user name, one space, then the hex digest. It is
            // base64-encoded next with the default encoding.
            String responseClearText = StringExtensions.concat(new String[] {username, " ", responseString.toString()});
            String response = ValueConverter.encodeBase64(TextEncoding.getDefault().getBytes(responseClearText));
            // The second response pairs the user name with Formatter.DEFAULT_TEXT instead of the
            // digest. Both responses are returned in the NamedValue.
            String responseClearText2 = StringExtensions.concat(new String[] {username, " ", Formatter.DEFAULT_TEXT});
            String response2 = ValueConverter.encodeBase64(TextEncoding.getDefault().getBytes(responseClearText2));
            return new NamedValue(response, true, response2);
        } finally {
            if (decompressor != null) {
                decompressor.dispose();
            }
        }
    }

    @Override
    public MessageFlag getFlag() {
        return MessageFlag.Flag32;
    }
}
