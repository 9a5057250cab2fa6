package com.belvovio.parser.internal.xml.validation;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Writes HTML on top of the raw text writer. Element and attribute names are looked up in static
 * tables whose flag bits drive the output. On an element, 8 drops the end tag, 0x10 writes text
 * unescaped, 0x20 adds a meta content-type after the start tag, 0x80 marks a namespaced element,
 * and the low three bits enable special attributes. On an attribute, 2 marks a boolean one.
 */
public class HtmlWriter extends RawTextWriter {

    protected FontCharset nameStack;
    protected long attrFlags;

    // Attribute value flags
    private long attrState;
    private boolean pendingAmpersand;

    private byte[] hexBuffer;

    // Buffered content-type info
    private String metaContentType;
    private boolean encodeUri;

    // Element name flags
    protected static FloatHelper uriEncoder;

    // Attribute name flags
    protected static FloatHelper attrEncoder;

    private static final int NAME_STACK_SIZE = 10;

    public HtmlWriter(AbstractStream stm, XmlWriterSettings settings) {
        super(stm, settings);
        initialize(settings);
    }

    /**
     * No HTML output
     */
    @Override
    public void writeXmlDeclaration(int standalone) {
    }

    /**
     * No HTML output
     */
    @Override
    public void writeXmlDeclaration(String declaration) {
    }

    @Override
    public void writeDocType(String name, String pubid, String sysid, String subset) {
        rawText("<!DOCTYPE ");

        // Only the exact name "HTML" keeps upper case. Any other name, including null, is written
        // as "html".
        if ("HTML".equals(name))
            rawText("HTML");
        else
            rawText("html");

        if (pubid != null) {
            rawText(" PUBLIC \"");
            rawText(pubid);

            if (sysid != null) {
                rawText("\" \"");
                rawText(sysid);
            }

            bufBytes[bufPos++] = '\"';
        } else if (sysid != null) {
            rawText(" SYSTEM \"");
            rawText(sysid);
            bufBytes[bufPos++] = '\"';
        } else
            bufBytes[bufPos++] = ' ';

        if (subset != null) {
            bufBytes[bufPos++] = '[';
            rawText(subset);
            bufBytes[bufPos++] = ']';
        }

        bufBytes[bufPos++] = '>';
    }

    @Override
    public void writeStartElement(String prefix, String localName, String ns) {
        // Saves the parent element's flags, which fit in a byte; pops mask with 0xFF to restore
        // them unsigned. Every start must be matched by an end call to keep the stack balanced.
        nameStack.push((byte) attrFlags);

        if (ns.length() == 0) {
            attrFlags = uriEncoder.lookup(localName) & 0xFF;
            bufBytes[bufPos++] = '<';
            super.rawText(localName);
            // Marks the end of the tag name so the first attribute writes a separating space.
            attrEndPos = bufPos;
        }

        else {
            // 128 is 0x80, so namespaced elements keep all their tags and get the inherited
            // attribute encoding.
            attrFlags = 128;
            super.writeStartElement(prefix, localName, ns);
        }
    }

    @Override
    public void startElementContent() {
        bufBytes[bufPos++] = '>';
        xStartOfLine = bufPos;

        if ((attrFlags & 0x20) != 0)
            writeMetaContentType();
    }

    @Override
    public void writeEndElement(String prefix, String localName, String ns) {
        if (ns.length() == 0) {
            // If it's an empty element, then no need for end tag
            if ((attrFlags & 8) == 0) {
                bufBytes[bufPos++] = '<';
                bufBytes[bufPos++] = '/';
                super.rawText(localName);
                bufBytes[bufPos++] = '>';
            }
        } else
            super.writeEndElement(prefix, localName, ns);

        attrFlags = nameStack.pop() & 0xFF;
    }

    @Override
    public void writeFullEndElement(String prefix, String localName, String ns) {
        if (ns.length() == 0) {
            // If it's an empty element, then no need for end tag
            if ((attrFlags & 8) == 0) {
                bufBytes[bufPos++] = '<';
                bufBytes[bufPos++] = '/';
                super.rawText(localName);
                bufBytes[bufPos++] = '>';
            }
        } else
            super.writeFullEndElement(prefix, localName, ns);

        attrFlags = nameStack.pop() & 0xFF;
    }

    @Override
    public void writeStartAttribute(String prefix, String localName, String ns) {
        if (ns.length() == 0) {

            // Output ends right after the tag name or the previous attribute, so a separating
            // space is needed.
            if (attrEndPos == bufPos)
                bufBytes[bufPos++] = ' ';

            super.rawText(localName);
            if ((attrFlags & 7) != 0) {
                // An attribute gets special handling only when both its own table entry and the
                // element's flags allow it.
                attrState = (attrEncoder.lookup(localName) & 0xFF) & (attrFlags & 0xFFFFFFFFl);
                // Boolean attribute: written without a value
                if ((attrState & 2) != 0) {
                    // For a boolean attribute the name is written alone and any later value text
                    // is dropped. inAttribute must still be set so that text reaches
                    // writeAttributeValue.
                    inAttribute = true;
                    return;
                }
            } else
                attrState = 0;

            bufBytes[bufPos++] = '=';
            bufBytes[bufPos++] = '\"';
        } else {
            super.writeStartAttribute(prefix, localName, ns);
            attrState = 0;
        }

        inAttribute = true;
    }

    @Override
    public void writeEndAttribute() {
        // A boolean attribute gets no closing quote; only the separator mark moves.
        if ((attrState & 2) != 0)
            attrEndPos = bufPos;

        else {
            // The '&' is already in the buffer, so only "amp;" is appended.
            if (pendingAmpersand) {
                // Ampersand was last character in previous text node
                writeAmpersandEntity();
                pendingAmpersand = false;
            }

            bufBytes[bufPos++] = '\"';
        }

        inAttribute = false;
        attrEndPos = bufPos;
    }

    @Override
    public void writeProcessingInstruction(String target, String data) {
        // Write the processing instruction
        bufBytes[bufPos++] = '<';
        bufBytes[bufPos++] = '?';
        super.rawText(target);
        bufBytes[bufPos++] = ' ';
        super.writeCommentOrPi(data, '?');
        bufBytes[bufPos++] = '>';

        // bufLen is a soft limit: writes may run past it before this flush.
        if (bufPos > bufLen)
            flushBuffer();
    }

    /**
     * Write text within element or attribute content. In both cases, encode the text.
     */
    @Override
    public void writeString(String text) {
        char[] chars = StringUtils.toCharArray(text);
        int cchChunk = chars.length;

        if (inAttribute)
            writeAttributeValue(chars, 0, cchChunk);
        else
            writeText(chars, 0, cchChunk);
    }

    /**
     * Throw exception. No entity references in HTML.
     */
    @Override
    public void writeEntityRef(String text) {
        throw new InvalidOperationException2(Messages.format("Operation is not valid due to the current state of the object."));
    }

    /**
     * Throw exception. No character entities in HTML.
     */
    @Override
    public void writeCharEntity(char ch) {
        throw new InvalidOperationException2(Messages.format("Operation is not valid due to the current state of the object."));
    }

    /**
     * Throw exception. No character entities in HTML.
     */
    @Override
    public void writeSurrogateCharEntity(char lowChar, char highChar) {
        throw new InvalidOperationException2(Messages.format("Operation is not valid due to the current state of the object."));
    }

    @Override
    public void writeChars(char[] buffer, int index, int cch) {
        char[] chars = buffer;
        // index is the start and index + cch is the exclusive end. Both branches go to the
        // inherited block writers, bypassing the HTML attribute and raw-text handling.
        int cchChunk = index;
        if (inAttribute)
            writeAttributeTextBlock(chars, cchChunk, cchChunk + cch);

        else
            writeElementTextBlock(chars, cchChunk, cchChunk + cch);
    }

    /**
     * Initializes the shared element and attribute lookup tables on first use,
     * then the name stack, hex buffer and content-type settings.
     */
    private void initialize(XmlWriterSettings settings) {
        // The lookup tables are static and built once for all writers. attrEncoder is assigned
        // before uriEncoder, which guards this check.
        if (uriEncoder == null) {
            attrEncoder = new FloatHelper(DigitsUtils.attributeTable);
            uriEncoder = new FloatHelper(DigitsUtils.elementTable);
        }

        // Initialize name stack
        nameStack = new FontCharset(NAME_STACK_SIZE);

        // Initialize hex buffer
        hexBuffer = new byte[5];
        attrFlags = 0;

        metaContentType = settings.getMediaType();
        // A null media type is replaced by "text/html" when the meta tag is written.
        encodeUri = settings.getEncodeUri();
    }

    /**
     * Write meta element that specifies the document's content-type.
     */
    protected final void writeMetaContentType() {

        // Example output: <META http-equiv="Content-Type" content="text/html; charset=utf-8">,
        // with the charset taken from the writer's encoding.
        super.rawText("<META http-equiv=\"Content-Type\"");

        if (metaContentType == null)
        {
            metaContentType = "text/html";
        }

        super.rawText(" content=\"");
        super.rawText(metaContentType);
        super.rawText("; charset=");
        super.rawText(encoding.getWebName());
        super.rawText("\">");
    }

    /**
     * Write element's text content.
     */
    protected final void writeText(char[] chars, int cchChunk, int dstLim) {
        // Under flag 0x10, text is copied without escaping.
        if ((attrFlags & 0x10) != 0)
            super.writeRawTextBlock(chars, cchChunk, dstLim);

        else
            super.writeElementTextBlock(chars, cchChunk, dstLim);
    }

    /**
     * Write attribute content.
     */
    protected final void writeAttributeValue(char[] chars, int cchChunk, int limit) {
        // The checks run in order. Boolean attributes drop their value. URI attributes are
        // percent-encoded when encodeUri is off. Other special attributes use HTML attribute
        // escaping.
        if ((attrState & 7) != 0) {
            // Boolean attribute: no value is written
            if ((attrState & 2) != 0)
                return;

            // Encode characters using URI encoding
            else if ((attrState & 5) != 0 && !encodeUri)
                writeUriText(chars, cchChunk, limit);

            else
                // Encode characters using attribute encoding
                writeAttributeText(chars, cchChunk, limit);
        }

        else if ((attrFlags & 0x80) != 0)
            super.writeAttributeTextBlock(chars, cchChunk, limit);

        else
            writeAttributeText(chars, cchChunk, limit);
    }

    /**
     * Write a string to the output, escaping characters that need it in an attribute value.
     * Uses a "buffered-write" model when writing text to the output.
     */
    private void writeAttributeText(char[] chars, int cchChunk, int dstLim) {
        byte[] dstBuf;
        int dstPos;
        char ch = 0;

        // If the last chunk ended in an ampersand, and this chunk does not begin a {} sequence, then
        // complete the amp entity in the output.
        if (pendingAmpersand) {
            // A '&' that ended the previous chunk becomes "&amp;" unless this chunk starts with
            // '{', in which case "&{" stays bare.
            if (dstLim - cchChunk > 0 && chars[cchChunk] != '{')
                writeAmpersandEntity();

            pendingAmpersand = false;
        }

        // Copy local field values to local variables
        dstBuf = this.bufBytes;
        dstPos = this.bufPos - 0;

        while (true) {
            int freeSpace = (dstLim - cchChunk);
            int dstEnd;

            // Limit the run to the space left in the buffer
            if (freeSpace + dstPos > bufLen)
                freeSpace = bufLen - 0 - dstPos;

            // Write ASCII characters that don't require escaping and break on the
            // non-ASCII chars or end of buffer
            for (dstEnd = dstPos + freeSpace;
                 dstPos < dstEnd &&
                         (NullHandler.charProperties[ch = chars[cchChunk]] & 0xFF & 0x80) != 0 &&
                         ch <= 0x7F;
                 cchChunk++) {
                dstBuf[dstPos++] = (byte) ch;
            }

            // If there's no more content to process, store local field values and quit
            // Otherwise, process the character according to how it must be encoded
            if (cchChunk >= dstLim) {
                bufPos = dstPos - 0;
                return;
            } else if (dstPos >= dstEnd) {
                bufPos = dstPos - 0;
                flushBuffer();

                // Reset local field values
                dstPos = 0 + 1;
                continue;
            }

            switch (ch) {
                // Angle brackets stay literal in HTML attribute values.
                case '<':
                case '>':
                    dstBuf[dstPos++] = (byte)ch;
                    break;

                case '\r':
                    dstPos = carriageReturnEntity(dstBuf, dstPos);
                    break;

                case '\n':
                    dstPos = lineFeedEntity(dstBuf, dstPos);
                    break;

                case '&':
                    // A '&' at the end of the chunk is written bare now. It is completed by the
                    // next chunk or by writeEndAttribute.
                    if (cchChunk + 1 == dstLim)
                        pendingAmpersand = true;

                    else if (chars[cchChunk + 1] != '{') {
                        dstPos = ampEntity(dstBuf, dstPos);
                        break;
                    }

                    dstBuf[dstPos++] = (byte)ch;
                    break;

                case '"':
                    dstPos = quoteEntity(dstBuf, dstPos);
                    break;

                case '\t':
                case '\'':
                    dstBuf[dstPos++] = (byte)ch;
                    break;

                // The helper may consume a surrogate pair, so it advances the source index itself
                // and cchChunk++ is skipped. The one-element arrays carry the indexes back.
                default: {
                    int[] srcPos = {cchChunk};
                    int[] dstPosRef = {dstPos};
                    charEntityOrSurrogate(chars, srcPos, dstLim, dstBuf, dstPosRef);
                    cchChunk = srcPos[0];
                    dstPos = dstPosRef[0];
                    continue;
                }
            }

            cchChunk++;

        }

    }

    /**
     * Write a string to the output, performing URI and HTML-specific escaping.
     * Uses a "buffered-write" model when writing text to the output.
     */
    private void writeUriText(char[] chars, int cchChunk, int dstLim) {
        byte[] dstBuf;
        int dstPos;
        char ch = 0;

        // If the last chunk ended in an ampersand, and this chunk does not begin a {} sequence, then
        // complete the amp entity in the output.
        if (pendingAmpersand) {
            if (dstLim - cchChunk > 0 && chars[cchChunk] != '{')
                writeAmpersandEntity();

            pendingAmpersand = false;
        }

        // Copy local field values to local variables
        dstBuf = this.bufBytes;
        dstPos = this.bufPos - 0;

        while (true) {
            int freeSpace = (dstLim - cchChunk);
            int dstEnd;

            // Limit the run to the space left in the buffer
            if (freeSpace + dstPos > bufLen)
                freeSpace = bufLen - 0 - dstPos;

            // Write ASCII characters that don't require escaping and break on the
            // non-ASCII chars or end of buffer
            for (dstEnd = dstPos + freeSpace;
                dstPos < dstEnd &&
                        (NullHandler.charProperties[ch = chars[cchChunk]] & 0xFF & 0x80) != 0 &&
                        ch < 0x80;
                 cchChunk++)
                dstBuf[dstPos++] = (byte)ch;

            // If there's no more content to process, store local field values and quit
            // Otherwise, process the character according to how it must be encoded
            if (cchChunk >= dstLim) {
                bufPos = dstPos - 0;
                return;
            } else if (dstPos >= dstEnd) {
                bufPos = dstPos - 0;
                flushBuffer();

                // Reset local field values
                dstPos = 0 + 1;
                continue;
            }

            switch (ch) {
                case '<':
                case '>':
                    dstBuf[dstPos++] = (byte)ch;
                    break;

                case '\r':
                    dstPos = carriageReturnEntity(dstBuf, dstPos);
                    break;

                case '\n':
                    dstPos = lineFeedEntity(dstBuf, dstPos);
                    break;

                case '&':
                    if (cchChunk + 1 == dstLim)
                        pendingAmpersand = true;

                    else if (chars[cchChunk + 1] != '{') {
                        dstPos = ampEntity(dstBuf, dstPos);
                        break;
                    }

                    dstBuf[dstPos++] = (byte)ch;
                    break;

                case '"':
                    dstPos = quoteEntity(dstBuf, dstPos);
                    break;

                case '\t':
                case '\'':
                    dstBuf[dstPos++] = (byte)ch;
                    break;

                // Remaining chars are written as percent-encoded UTF-8. For example, U+00E9
                // becomes the bytes C3 A9, written as "%C3%A9".
                default: {
                    int cchHex;
                    final String strHex = "0123456789ABCDEF";

                    // Encode the character as UTF-8 bytes
                    byte[] bytes = hexBuffer;
                    int byteCount;
                    cchHex = byteCount = 0;

                    int[] srcPos = {cchChunk};
                    int[] byteCountRef = {cchHex};
                    encodeCharToUtf8(chars, srcPos, dstLim,
                            bytes, byteCountRef);
                    cchChunk = srcPos[0];
                    byteCount = byteCountRef[0];

                    // Encode each UTF-8 byte as a % character followed by an ASCII hex representation
                    while (cchHex < byteCount) {
                        dstBuf[dstPos++] = (byte)'%';
                        // The high nibble is written first, then the low nibble.
                        dstBuf[dstPos++] = (byte)strHex.charAt((bytes[cchHex] & 0xFF) >> 4);
                        dstBuf[dstPos++] = (byte)strHex.charAt(bytes[cchHex] & 0xFF & 0x0F);
                        cchHex++;
                    }

                    // The encoder has already advanced past the chars it consumed, which can be
                    // two for a surrogate pair.
                    continue;
                }
            }

            cchChunk++;

        }

    }

    /**
     * Completes a pending '&' in the output buffer as "&amp;".
     */
    private void writeAmpersandEntity() {
        // The '&' was written earlier, so only "amp;" follows it.
        bufBytes[bufPos++] = 'a';
        bufBytes[bufPos++] = 'm';
        bufBytes[bufPos++] = 'p';
        bufBytes[bufPos++] = ';';
    }

}
