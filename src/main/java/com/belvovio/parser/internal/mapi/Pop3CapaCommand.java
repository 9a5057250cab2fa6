/*
 * Parses a multi-line UID listing from a POP3 server into a Pop3UidMap and stores it on the
 * response. processResponse throws Pop3Exception when there is no response line or when a line
 * with the right token count cannot be parsed; lines with any other token count are skipped.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;

class Pop3CapaCommand extends ServiceRequest {
    private boolean skipResult = false;
    private volatile Pop3UidMap uidMap;

    public Pop3CapaCommand(ClientContext owner) {
        super(ByteStringDecoder.decode(new byte[]{}), false, owner);
    }

    public Pop3UidMap getUidMap() {
        return this.uidMap;
    }

    @Override
    public void processResponse() {
        if (getResponses() == null || getResponses().length < 1) {
            throw new Pop3Exception("The server returned an invalid response to the UIDL command.");
        }
        this.uidMap = new Pop3UidMap();
        // Lines are parsed only when the first response line's code page is 1; otherwise the map
        // stays empty but is still stored.
        if (getResponses()[0].getCodePage() == 1) {
            // Inline replies need three tokens (a decoded marker, the index and the UID) and other
            // replies need two (the index and the UID); for example, "3 abc" in two-token mode
            // adds index 3 with UID "abc".
            int requiredTokenNumber = isInline() ? 3 : 2;
            for (ResponseLine response : getResponses()) {
                String[] tokens = new String[3];
                if (requiredTokenNumber == new ResponseTokenizer(response.getText()).readTokens(tokens.length, tokens)) {
                    try {
                        switch (requiredTokenNumber) {
                            case 2:
                                // In two-token mode, a line whose first token equals the decoded
                                // marker is skipped rather than read as an index.
                                if (!ByteStringDecoder.decode(new byte[]{}).equals(tokens[0])) {
                                    this.uidMap.add(IntConverter.parseInt(tokens[0]), tokens[1]);
                                    break;
                                }
                                break;
                            case 3:
                                if (ByteStringDecoder.decode(new byte[]{}).equals(tokens[0])) {
                                    this.uidMap.add(IntConverter.parseInt(tokens[1]), tokens[2]);
                                    break;
                                }
                                break;
                        }
                    } catch (RuntimeException e) {
                        throw new Pop3Exception("The server returned an invalid response to the UIDL command.");
                    }
                }
            }
        }
        // skipResult is private, starts false and is set nowhere in this class, so the map is
        // always stored on the response.
        if (!this.skipResult) {
            getResponse().setUidMap(this.uidMap);
        }
    }
}
