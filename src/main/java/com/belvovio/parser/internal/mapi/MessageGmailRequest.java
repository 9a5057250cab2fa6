/*
 * Turns a response into either a parsed message or an exception. A 200 or 201 status decodes the
 * body into a PropertyBag for onMessage, a hook that does nothing here. Any other status throws a
 * GoogleClientException built from the status code and the error text that readErrorMessage pulls
 * from an XML body, one formatted entry per selected node, falling back to the raw body text when
 * parsing fails.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.json.PropertyBag;
import com.belvovio.parser.internal.mapi.internal.net.Reply;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlDocument;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlNode;
import com.belvovio.parser.internal.mapi.internal.xml.ParserOptions;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

import java.nio.charset.Charset;

class MessageGmailRequest extends GmailRequest {
    public MessageGmailRequest(IBaseGmailClient client) {
        super(client);
    }

    @Override
    public String getName() {
        return StringDecoder.decode(new byte[] {});
    }

    @Override
    protected void parseResponse(String contentType, byte[] body, TextBuilder2 status) {
        // response is inherited; only 200 and 201 count as success, so other 2xx codes also end in
        // an exception.
        switch (response.getStatusCode()) {
            case 200:
            case 201:
                String json = new String(body, Charset.forName(StringDecoder.decode(new byte[] {})));
                PropertyBag message = new PropertyBag(json);
                onMessage(message, status);
                break;

            default:
                String error = readErrorMessage(body);
                throw new GoogleClientException(response.getStatusCode(), error);
        }
    }

    protected void onMessage(PropertyBag message, TextBuilder2 status) {
    }

    protected String readErrorMessage(byte[] body) {
        // A null or empty body gives an empty message instead of a parse attempt.
        if (body == null || body.length == 0) {
            return StringHelper.EMPTY;
        }

        try {
            ConfigXmlDocument doc = new ConfigXmlDocument();
            doc.load(new MemoryStream(body));

            ParserOptions options = new ParserOptions(doc.getNameTable());
            // Maps the empty prefix to StringConstants2.PREFIX so the selection paths can match
            // nodes in that namespace.
            options.addNamespace("", StringConstants2.PREFIX);

            Iterable<ConfigXmlNode> items = doc.selectNodes(StringDecoder.decode(new byte[] {}), options);

            TextBuilder2 message = new TextBuilder2();

            for (ConfigXmlNode item : items) {
                ConfigXmlNode code = item.selectSingleNode(StringDecoder.decode(new byte[] {}), options);
                ConfigXmlNode description = item.selectSingleNode(StringDecoder.decode(new byte[] {}), options);

                // A missing code or description child adds empty text, so each selected node still
                // yields one entry.
                String codeText = code != null ? code.getInnerText() : StringHelper.EMPTY;
                String descriptionText = description != null ? description.getInnerText() : StringHelper.EMPTY;

                message.appendFormat(StringDecoder.decode(new byte[] {}), new Object[] { codeText, descriptionText });
            }

            return message.toString();
        } catch (RuntimeException ex) {
            return TextEncoding.getDefault().getString(body);
        }
    }

    @Override
    protected void onCompleted(Reply response) {
    }
}
