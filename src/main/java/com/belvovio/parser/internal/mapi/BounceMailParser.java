/*
 * Decides whether a mail message is a bounce and fills a BounceResult with its recipient, action,
 * status, reason and original message. parse first checks the content type parameters, then reads
 * a delivery-status attachment or an attached original message. Whenever the result is not yet
 * bounced or is incomplete, it falls back to a status header and then to keyword rules loaded from
 * an embedded XML resource. parseMapi converts a MapiMessage to a MailMessage and takes the same
 * path. The helpers share no fields; each writes into the BounceResult passed to it.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.reflection.AssemblyInfo;
import com.belvovio.parser.internal.regex.Match;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlDocument;
import com.belvovio.parser.internal.mapi.internal.xml.Resolver;
import com.belvovio.parser.internal.mapi.internal.xml.XmlElement;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class BounceMailParser {
    /**
     * Name of the manifest resource that loadRules reads the XML rules from.
     */
    static final String RESOURCE_NAME = StringDecoder.decode(new byte[]{});

    public final BounceResult parseMapi(MapiMessage message) {
        ArgumentGuard.notNull(message, StringDecoder.decode(new byte[]{}));
        // The converter is chosen by the message class of the MAPI message.
        return parse(MessageConverter.getInstance().getConverter(message.getMessageClass()).convert(message));
    }

    public final BounceResult parse(MailMessage message) {
        ArgumentGuard.notNull(message, StringDecoder.decode(new byte[]{}));
        BounceResult result = new BounceResult();
        detectDsnReport(message, result);
        if (result.isBounced() && message.getAttachments().size() > 0) {
            // Attachments are only inspected once the content type has marked the message as
            // bounced. A first attachment with the expected name is read as delivery-status text.
            if (StringDecoder.decode(new byte[]{}).equals(message.getAttachments().get_Item(0).getName())) {
                parseDeliveryStatus(TypeHelper.as(message.getAttachments().get_Item(0).getContentStream(), MemoryStream.class), result);
            } else {
                // Otherwise, a first attachment of the expected media type is loaded as the
                // original message, and the body is then scanned with the keyword rules.
                if ((message.getAttachments().get_Item(0).getContentType() != null) && StringDecoder.decode(new byte[]{}).equals(message.getAttachments().get_Item(0).getContentType().getMediaType())) {
                    result.setOriginalMessage(MailMessage.load3(message.getAttachments().get_Item(0).getContentStream()));
                }
                scanBodyForStatus(message, result);
            }
            // A second attachment of the expected media type also becomes the original message,
            // replacing one set from the first.
            if ((message.getAttachments().size() > 1) && (message.getAttachments().get_Item(1).getContentType() != null)) {
                if (StringDecoder.decode(new byte[]{}).equals(message.getAttachments().get_Item(1).getContentType().getMediaType())) {
                    result.setOriginalMessage(MailMessage.load3(message.getAttachments().get_Item(1).getContentStream()));
                }
            }
        }
        // The header check and the body scan run in this order, each only while the result is not
        // bounced or is incomplete. The body scan is therefore skipped when the header check has
        // produced a complete bounce.
        if (!result.isBounced() || result.isIncomplete()) {
            applyStatusHeader(message, result);
        }
        if (!result.isBounced() || result.isIncomplete()) {
            scanBodyForStatus(message, result);
        }
        return result;
    }

    private void applyStatusHeader(MailMessage message, BounceResult result) {
        // The header is looked up by a decoded name. Any non-empty value is taken as the recipient
        // and sets action 4.
        String value = (String) message.getHeaders().getParsedValue(StringDecoder.decode(new byte[]{}));
        if (!StringHelper.isNullOrEmpty(value)) {
            result.setBounced(true);
            result.setAction(4);
            result.setRecipient(value);
        }
    }

    private void detectDsnReport(MailMessage message, BounceResult result) {
        ContentType contentType = (ContentType) message.getHeaders().getParsedValue(StringDecoder.decode(new byte[]{}));
        if (contentType != null) {
            // Bounced is set only when the content type carries the decoded parameter with exactly
            // the decoded value; otherwise the result is left untouched.
            if (contentType.getParameters().containsKey(StringDecoder.decode(new byte[]{}))) {
                if (StringDecoder.decode(new byte[]{}).equals(contentType.getParameters().get_Item(StringDecoder.decode(new byte[]{})))) {
                    result.setBounced(true);
                }
            }
        }
    }

    private void parseDeliveryStatus(MemoryStream stream, BounceResult result) {
        // The whole stream is decoded with the default text encoding before being split into
        // lines.
        String text = TextEncoding.getDefault().getString(stream.toArray());
        String[] lines = StringHelper.split(text, new String[]{StringDecoder.decode(new byte[]{})}, 1);
        for (String line : lines) {
            String[] parts = StringHelper.split(line, new char[]{}, (short) 1);
            // Only lines that split into exactly a key and a value are used. The key's position in
            // KEYWORD_LOOKUP picks the field, and keys at other positions or not found are
            // ignored.
            if (parts.length == 2) {
                switch (KEYWORD_LOOKUP.indexOf(parts[0])) {
                    case 0:
                        // The recipient value is trimmed, has a decoded substring removed, and is
                        // trimmed again.
                        result.setRecipient(StringHelper.trim(StringHelper.replace(StringHelper.trim(parts[1]), StringDecoder.decode(new byte[]{}), StringHelper.EMPTY)));
                        break;
                    case 1:
                        // Two action values map to 4 and 1; any other value leaves the action
                        // unchanged.
                        if (StringDecoder.decode(new byte[]{}).equals(StringHelper.trim(parts[1]))) {
                            result.setAction(4);
                        } else if (StringDecoder.decode(new byte[]{}).equals(StringHelper.trim(parts[1]))) {
                            result.setAction(1);
                        }
                        break;
                    case 2:
                        result.setStatus(StringHelper.trim(parts[1]));
                        break;
                    case 3:
                        result.setReason(StringHelper.trim(parts[1]));
                        break;
                }
            }
        }
    }

    private void scanBodyForStatus(MailMessage message, BounceResult result) {
        // The rules are reloaded from the resource on every call.
        ConfigXmlDocument rules = loadRules();
        int matched = 0;
        for (XmlElement node : (Iterable<XmlElement>) rules.selectNodes(StringDecoder.decode(new byte[]{}))) {
            int previous = matched;
            // A one-element array lets the three scorers add to the same count. Each rule scores 0
            // to 3: one each for a matching sender, subject and body.
            int[] score = {0};
            scoreFrom(node, message, score);
            scoreSubject(node, message, result, score);
            scoreBody(node, message, result, score);
            // matched keeps the highest score so far, so once one rule reaches two, the recipient
            // search also runs for every later rule. Example: scores 1, 2, 0 give matched 1, 2, 2,
            // and the search runs for the second and third rules.
            matched = MathHelper.max(score[0], previous);
            // search the body for the recipient once some rule has scored at least two hits
            if (matched <= 1) {
                continue;
            }
            String body = message.getBody();
            // The search starts where the rule's attribute occurs in the body. When it is not
            // found, the -1 is raised to 0 and the whole body is searched.
            int start = MathHelper.max(StringHelper.indexOf(body, node.getAttribute(StringDecoder.decode(new byte[]{})), (short) 5), 0);
            String msg = StringDecoder.decode(new byte[]{});
            // The recipient pattern is a decoded regular expression, built afresh for each rule.
            StringSplitter recipientRegex = new StringSplitter(msg);
            Match recipientMatch = recipientRegex.match(body, start);
            if ((recipientMatch != null) && recipientMatch.isSuccess()) {
                result.setRecipient(recipientMatch.getValue());
            }
            result.setBounced(true);
            // The loop stops at the first rule after which both an action and a recipient are
            // known; until then, later rules may overwrite the recipient.
            if (result.getAction() != 0 && !StringHelper.isNullOrEmpty(result.getRecipient())) {
                break;
            }
        }
    }

    private void scoreFrom(XmlElement keyword, MailMessage message, int[] score) {
        // A blank sender attribute disables this check, and a missing sender or empty address
        // scores nothing.
        if (!"".equals(StringHelper.trim(keyword.getAttribute(StringDecoder.decode(new byte[]{}))))) {
            if (message.getFrom() != null) {
                if (!StringHelper.isNullOrEmpty(message.getFrom().getAddress())) {
                    // Unlike the subject and body checks, a sender hit adds to the score but sets
                    // no action.
                    if (StringHelper.indexOf(message.getFrom().getAddress(), keyword.getAttribute(StringDecoder.decode(new byte[]{})), (short) 5) != -1) {
                        score[0]++;
                    }
                }
            }
        }
    }

    private void scoreSubject(XmlElement keyword, MailMessage message, BounceResult result, int[] score) {
        if (message.getSubject() != null) {
            // A subject hit adds one and applies the rule's action; a blank attribute or null
            // subject scores nothing.
            if (!"".equals(StringHelper.trim(keyword.getAttribute(StringDecoder.decode(new byte[]{}))))) {
                if (StringHelper.indexOf(message.getSubject(), keyword.getAttribute(StringDecoder.decode(new byte[]{})), (short) 5) != -1) {
                    score[0]++;
                    applyKeywordAction(keyword, result);
                }
            }
        }
    }

    private void scoreBody(XmlElement keyword, MailMessage message, BounceResult result, int[] score) {
        // A body hit adds one and applies the rule's action; a blank attribute disables the check.
        if (!"".equals(StringHelper.trim(keyword.getAttribute(StringDecoder.decode(new byte[]{}))))) {
            if (StringHelper.indexOf(message.getBody(), keyword.getAttribute(StringDecoder.decode(new byte[]{})), (short) 5) != -1) {
                score[0]++;
                applyKeywordAction(keyword, result);
            }
        }
    }

    private void applyKeywordAction(XmlElement keyword, BounceResult result) {
        // The rule's action attribute is looked up in KEYWORD_LOOKUP: positions 4 to 8 map to
        // actions 4, 1, 5, 3 and 2, and any other position leaves the action unchanged.
        switch (KEYWORD_LOOKUP.indexOf(keyword.getAttribute(StringDecoder.decode(new byte[]{})))) {
            case 4:
                result.setAction(4);
                break;
            case 5:
                result.setAction(1);
                break;
            case 6:
                result.setAction(5);
                break;
            case 7:
                result.setAction(3);
                break;
            case 8:
                result.setAction(2);
                break;
        }
    }

    /**
     * Nine decoded keys shared by two lookups. Positions 0 to 3 name delivery-status fields, and
     * positions 4 to 8 name rule actions.
     */
    private static final com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable KEYWORD_LOOKUP = new com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

    private ConfigXmlDocument loadRules() {
        ConfigXmlDocument document = new ConfigXmlDocument();
        document.setXmlResolver((Resolver) null);
        Stream stream = AssemblyInfo.getInstance().getManifestResourceStream(TypeHelper.typeOf(BounceMailParser.class), RESOURCE_NAME);
        try {
            document.load(stream);
        } finally {
            // The stream is disposed in finally, so it is released even when load throws.
            if (stream != null) {
                stream.dispose();
            }
        }
        return document;
    }
}
