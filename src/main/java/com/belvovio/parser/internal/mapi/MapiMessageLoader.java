/*
 * Loads one message and returns it as a MapiMessage, defaulting to the Inbox location. getUrl
 * builds the request path from the parsed MailLocation. parseResponse accepts either a JSON object
 * or raw MIME text. In the JSON path the message is built from its properties, an object URI is
 * added, a charset declared in the HTML body may be applied, and recipients are attached. In the
 * MIME path the text is converted through MailMessage, and the object URI is built from the
 * location's own id.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.mail.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.mail.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.core.mail.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.core.mail.mapi.system.io.StreamWriter;

class MapiMessageLoader extends ObjectLoader<MapiMessage>
{
    private final MailLocation location;

    public MapiMessageLoader(LoaderContext context, String url)
    {
        super(context);
        if (url == null) url = "";
        // A null or blank URL falls back to the Inbox location.
        if ("".equals(StringHelper.trim(url))) url = GraphKnownFolders.Inbox;
        this.location = MailLocation.parse(url);
    }

    @Override
    public String getUrl()
    {
        String rootId = this.location.getId();
        if (rootId == null) rootId = "";
        String apiBaseUrl = this.location.getBaseUrl();
        if (apiBaseUrl == null) apiBaseUrl = "";

        // When a marker occurs after position 0, the base URL is cut to start one character past
        // the match position. For example, a match at index 4 keeps the characters from index 5
        // onward.
        int index = apiBaseUrl.indexOf(StringDecoder.decode(new byte[]{}));
        if (index > 0)
            apiBaseUrl = apiBaseUrl.substring(index + 1);

        // The path is the trimmed base, then a slash and the id only when the id is non-blank,
        // then a fixed suffix.
        return new TextBuilder2()
                .append(apiBaseUrl)
                .append(StringHelper.trim(rootId).length() == 0 ? "" : StringHelper.concat(new String[]{"/", this.location.getId()}))
                .append(StringDecoder.decode(new byte[]{}))
                .toString();
    }

    @Override
    public int getContextId()
    {
        return this.location != null && this.location.getContextId() != 0 ? this.location.getContextId() : super.getContextId();
    }

    @Override
    public String getContextName()
    {
        return this.location != null && this.location.getContextId() != 0 ? this.location.getContextName() : super.getContextName();
    }

    @Override
    protected void parseResponse(String json)
    {
        // The format is chosen by the first character: a leading brace means a JSON object, and
        // anything else is parsed as MIME text.
        if (json.startsWith("{"))
        {
            // Microsoft Graph API format (JSON string)
            PropertyBag bag = new PropertyBag(json);
            // Properties go into an intermediate collection first so that the object URI can be
            // added before everything is copied onto a new MapiMessage.
            MapiPropertyCollection properties = GraphMessageInfo.toPropertyCollection(bag);

            // Object uri (unique string in some collection)
            MailLocation objectUri = new MailLocation(
                    this.location.getKind(),
                    bag.getString(""),
                    bag.getString(StringDecoder.decode(new byte[]{})),
                    this.location.getBaseUrl(),
                    this.location.getContextId(),
                    this.location.getContextName());
            // The URI combines the location's kind, base URL and context with two strings taken
            // from the response, giving the message a unique address within its collection.
            properties.setProperty(KnownPropertyList.OBJECT_URI, objectUri.toUri());

            this.setResult(new MapiMessage());

            // Each entry's descriptor and data are copied onto the result one at a time.
            for (KeyValuePair x : properties) {
                this.getResult().setProperty(((MapiProperty) x.getValue()).getDescriptor(), ((MapiProperty) x.getValue()).getData());
            }

            // 1071513603L is the internet code page property tag, 20127 is the US-ASCII code page
            if (!(this.getResult().getProperties().containsKey(1071513603L)) && this.getResult().getCodePage() == 20127 && !StringHelper.isNullOrEmpty(this.getResult().getBodyHtml()))
            {
                // This branch is reached only when the internet code page property is absent, the
                // code page is 20127 and an HTML body exists. A charset found in the body sets
                // both the property and the internetCodePage field, so the two agree.
                TextEncoding encoding = MapiMessageLoader.parseEmbeddedBody(this.getResult().getBodyHtml());
                if (encoding != null)
                {
                    this.getResult().setIntegerProperty(1071513603L, encoding.getCodePage());
                    this.getResult().internetCodePage = encoding.getCodePage();
                }
            }

            // Recipients are added last, from the same response bag, after all properties are in
            // place.
            GraphMessageInfo.addRecipients(bag, this.getResult());
        }
        else
        {
            // MIME format
            MemoryStream memoryStream = new MemoryStream();
            try
            {
                // The text is written into a memory stream, which is rewound to position 0 so that
                // MailMessage.fromStream reads from the start instead of from the end of the
                // written data.
                StreamWriter streamWriter = new StreamWriter(memoryStream);
                streamWriter.write(json);
                streamWriter.flush();
                memoryStream.setPosition(0L);

                // The parsed MailMessage is converted with the Unicode format option.
                MapiMessage message = MapiMessage.fromMailMessage(MailMessage.fromStream(memoryStream),
                        MapiConversionOptions.getUnicodeFormat());

                // Object uri (unique string in some collection)
                MailLocation objectUri = new MailLocation(
                        this.location.getKind(),
                        this.location.getId(),
                        null,
                        this.location.getBaseUrl(),
                        this.location.getContextId(),
                        this.location.getContextName());
                // Raw MIME carries no JSON id fields, so the URI reuses the id already in the
                // location.
                message.setProperty(KnownPropertyList.OBJECT_URI, objectUri.toUri());

                this.setResult(message);
            }
            finally
            {
                // The stream is disposed whether conversion succeeds or throws.
                memoryStream.dispose();
            }
        }
    }

    /**
     * Resolves the text encoding declared inside the HTML body, or returns null.
     */
    private static TextEncoding parseEmbeddedBody(String html)
    {
        // The charset text lies between the end of the marker and one character before the next
        // '>'. For example, a marker of length 8 found at 10 with '>' at 30 gives start 18 and
        // length 30 - 1 - 18 = 11, which is characters 18 to 28.
        int index = StringHelper.find(html, StringDecoder.decode(new byte[]{}), CodePageHelper.getDefaultCodePage());

        if (index != -1)
        {
            final int end = StringHelper.indexOf(html, ">", index);

            String charsetPart = StringHelper.substring(html, index + (StringDecoder.decode(new byte[]{}).length()), end - 1 - (index + (StringDecoder.decode(new byte[]{}).length())));

            EncodingResolver r[] = { null };
            // Two steps must both succeed, resolving the text and then obtaining an encoding; a
            // failure at either step, or no marker at all, returns null. Results come back through
            // one-element arrays.
            boolean status = EncodingResolver.tryResolve(charsetPart, r);
            EncodingResolver resolver = r[0];

            if (status)
            {
                TextEncoding z[] = { null };
                status = resolver.tryGetEncoding(z);
                TextEncoding encoding = z[0];

                if (status)
                    return encoding;
            }
        }

        return null;
    }
}
