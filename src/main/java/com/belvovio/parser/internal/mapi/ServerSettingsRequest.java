/*
 * Builds a binary Gmail request that fetches server settings one page at a time. Each request
 * sends a fixed page size and, after the first page, the cursor returned by the previous reply.
 * parseBody merges every page into one settings dictionary and issues the next request while the
 * reply still carries a cursor. getSettings returns the accumulated dictionary.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.io.StreamReader;
import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.internal.http.ParameterWriter;

class ServerSettingsRequest extends BinaryGmailRequest {
    /**
     * This is the page size sent with every request, formatted as a decimal string such as 10000.
     */
    private final int maxSize = 10000;

    private final Dictionary<String, String> settings = new Dictionary<String, String>();
    private String cursor;
    private String redirectUrl;

    public ServerSettingsRequest(IBaseGmailClient client) {
        super(client);
        this.requestUri = zbno.a(new byte[]{});
        this.requestMethod = zbno.a(new byte[]{});
    }

    @Override
    protected void writeParameters(ParameterWriter writer) {
        writer.write(zbno.a(new byte[]{}), IntConverter.formatInt(maxSize));
        // The cursor is null before the first reply, so the first request carries only the size
        // parameter.
        if (this.cursor != null) {
            writer.write(zbno.a(new byte[]{}), this.cursor);
        }
    }

    @Override
    protected void parseBody(StreamReader stream, TextBuilder2 line) {
        // The one-element arrays let ResponseReader.readDictionary replace the cursor and redirect
        // URL. Their element 0 values are then written back to the fields.
        String[] cursorIn = {this.cursor};
        String[] redirectIn = {this.redirectUrl};

        Dictionary<String, String>[] properties2 = new Dictionary[1];

        new ResponseReader().readDictionary(stream, properties2, cursorIn, redirectIn);
        this.cursor = cursorIn[0];
        this.redirectUrl = redirectIn[0];

        // Entries are added to the same dictionary on every page, so later pages extend what
        // earlier pages returned.
        for (KeyValuePair<String, String> item : properties2[0]) {
            this.settings.addItem(item.getKey(), item.getValue());
        }
        // A cursor means more results are pending.
        if (this.cursor != null) {
            // This fetches the next page with the new cursor. The loop ends when a reply leaves
            // the cursor null.
            this.continueRequest();
        }
    }

    public final Dictionary<String, String> getSettings() {
        return this.settings;
    }
}
