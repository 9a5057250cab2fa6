/*
 * Adds text derived from a cached state object to a message's subject, its HTML or RTF body, and
 * its plain-text body. resolveHeaders reads that state and produces up to three strings: a subject
 * suffix, an HTML part and a body part, each left null when nothing applies. updateMessage and
 * updateMapiItem then apply each non-null string, skipping any target that already holds it. Text
 * goes into an existing body through token generators that take the current body as separator and
 * a repeat count of 1.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class MailBodyUpdater {

    private static final String formatPattern = StringDecoder.decode(new byte[]{});
    private static final String rtfMarker = StringDecoder.decode(new byte[]{});

    static void updateMessage(MailMessage msg) {
        // Read-only messages are left unchanged.
        if (TypeHelper.isInstanceOf(msg, ReadOnlyMailMessage.class))
            return;
        String subject = null;
        String htmlPart = null;
        String body = null;
        String[] subjectOut = {subject};
        String[] htmlPartOut = {htmlPart};
        String[] bodyOut = {body};
        resolveHeaders(msg.getLockObject(), msg.textBody, subjectOut, htmlPartOut, bodyOut);
        subject = subjectOut[0];
        htmlPart = htmlPartOut[0];
        body = bodyOut[0];
        // The suffix is added only to a non-empty subject that does not already end with it. For
        // example, subject "Report" and suffix "S" become "ReportS" once, and a later call sees
        // that ending and skips.
        if (subject != null && !StringHelper.endsWith(msg.getSubject(), subject)
                && !StringHelper.isNullOrEmpty(msg.getSubject()))
            msg.setSubject(StringHelper.concat(new String[]{msg.getSubject(), subject}));
        if (htmlPart != null && msg.bodyIsHtml && msg.htmlBody != null) {
            if (!StringHelper.contains(msg.htmlBody, htmlPart)) {
                HtmlTokenGenerator headers = new HtmlTokenGenerator();
                headers.setSeparator(msg.getHtmlBody());
                headers.setRepeatCount(1);
                String html = headers.formatValue(htmlPart);
                msg.setHtmlBody(html);
            }
        }
        if (body != null && msg.textBody != null) {
            String messageBody = msg.textBody;
            // A body in which indexOf, called with option 5, already finds rtfMarker is left as it
            // is.
            if (StringHelper.indexOf(messageBody, rtfMarker, (short) 5) == -1) {
                TextTokenGenerator header2 = new TextTokenGenerator();
                header2.setSeparator(msg.textBody);
                header2.setRepeatCount(1);
                messageBody = header2.formatValue(body);
                msg.setBody(messageBody);
            }
        }
    }

    /**
     * Same steps for a MAPI item: getState2 supplies the state, getBodyText decides whether body
     * text is needed, HTML goes through updateRtfBody and plain text through storeBodyText.
     */
    static void updateMapiItem(MapiMessageItemBase item) {
        String subject = null;
        String htmlPart = null;
        String body = null;
        String[] subjectOut = {subject};
        String[] htmlPartOut = {htmlPart};
        String[] bodyOut = {body};
        resolveHeaders(item.getState2(), item.getBodyText(), subjectOut, htmlPartOut, bodyOut);
        subject = subjectOut[0];
        htmlPart = htmlPartOut[0];
        body = bodyOut[0];
        if (subject != null && item.getSubject() != null
                && !StringHelper.endsWith(item.getSubject(), subject)
                && !StringHelper.isNullOrEmpty(item.getSubject()))
            item.setSubject(StringHelper.concat(new String[]{item.getSubject(), subject}));
        if (htmlPart != null)
            updateRtfBody(item, htmlPart);
        if (body != null && item.getBody() != null && StringHelper.indexOf(item.getBody(), rtfMarker, (short) 5) == -1)
            storeBodyText(item, body);

    }

    /**
     * Stores the merged text as raw bytes: the Unicode encoding when the item allows Unicode,
     * otherwise the encoding of the item's code page.
     */
    private static void storeBodyText(MapiMessageItemBase item, String body) {
        TextTokenGenerator headers = new TextTokenGenerator();
        headers.setSeparator(item.getBody());
        headers.setRepeatCount(1);
        body = headers.formatValue(body);
        byte[] bodyBytes;
        boolean unicode = item.isStoreUnicodeOk();
        if (unicode)
            bodyBytes = TextEncoding.getUnicode().getBytes(body);
        else
            bodyBytes = CodePageHelper2.getEncoding(item.getCodePage()).getBytes(body);
        int bodyType = unicode ? 1 : 0;
        // The tag is 268435486 plus bodyType: 268435487 for Unicode bytes and 268435486 for
        // code-page bytes, so the tag always matches the encoding chosen above.
        item.setProperty(new MapiProperty(268435486L + bodyType, bodyBytes));
    }

    /**
     * With body type 1, generator 1 extends the HTML body, the result is saved through setBodyRtf
     * after normalizeText, and property 269680898 is removed. Otherwise generator 2 extends the
     * current RTF with the decompressed part.
     */
    private static void updateRtfBody(MapiMessageItemBase item, String htmlPart) {
        if (item.getBodyType() == 1 && !StringHelper.contains(item.getBodyHtml(), htmlPart)) {
            TokenGenerator generator = TokenGeneratorFactory.create(1);
            generator.setSeparator(item.getBodyHtml());
            generator.setRepeatCount(1);
            item.setBodyRtf(TextCodec.normalizeText(generator.formatValue(htmlPart)), false);
            item.removeProperty(269680898L);
        }
        else if (!StringHelper.contains(item.getBodyHtml(), htmlPart)) {
            TokenGenerator generator = TokenGeneratorFactory.create(2);
            generator.setSeparator(item.getBodyRtf());
            generator.setRepeatCount(1);
            String html = TextCodec.decompressTextWith(htmlPart, item.getBodyEncoding());
            // Put guard against repeated markers
            if (StringHelper.isNullOrEmpty(item.getBodyRtf()) || !StringHelper.contains(item.getBodyRtf(), rtfMarker))
                item.setBodyRtf(generator.formatValue(html), false);
        }
    }

    /**
     * Clears all three outputs first, so anything not produced comes back null. The flag from
     * extractData picks the case: 1 decodes the returned bytes into text used by all three
     * strings; 0 with NoticeMode 0 uses the NoticeText parts; any other combination leaves all
     * three null.
     */
    static void resolveHeaders(Object state, String body, String[] subjectOut, String[] htmlPartOut, String[] bodyOut) {
        subjectOut[0] = null;
        htmlPartOut[0] = null;
        bodyOut[0] = null;
        byte[][] data = new byte[][]{null};
        int flags = CachedValueHolder.extractData((CachedValueHolder) state, data);
        byte[] rtfBytes = data[0];
        if (flags == 1) {
            String rtf = NoticeText.decode(rtfBytes);
            String rtfHtml = StringHelper.replace(rtf, StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            rtfHtml = StringHelper.trim(rtfHtml);
            // A null left after trim becomes empty, so the formats below always receive a string.
            if (rtfHtml == null)
                rtfHtml = StringHelper.EMPTY;

            subjectOut[0] = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{rtfHtml});
            htmlPartOut[0] = StringHelper.format(formatPattern, new Object[]{rtfHtml, StringHelper.EMPTY});
            // Body text is produced only when a body exists and does not already contain the
            // decoded text.
            if (body != null && !StringHelper.contains(body, rtfHtml))
                bodyOut[0] = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{rtfHtml, ContactLabels.getNewLine()});
        }
        else if (flags == 0 && NoticeMode.getMode() == 0) {
            subjectOut[0] = NoticeText.getSubjectNote();
            String address = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{NoticeText.getNoteLabel(), NoticeText.getNoteValue()});
            htmlPartOut[0] = StringHelper.format(formatPattern, new Object[]{NoticeText.getNoteBody(), address});
            // The check uses the trimmed note body, so surrounding whitespace does not stop it
            // from finding text added earlier.
            if (body != null && !StringHelper.contains(body, StringHelper.trim(NoticeText.getNoteBody()))) {
                String ts = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{NoticeText.getNoteLabel(), NoticeText.getNoteValue()});
                bodyOut[0] = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{StringHelper.trim(NoticeText.getNoteBody()), ContactLabels.getNewLine(), ts});
            }
        }
    }
}
