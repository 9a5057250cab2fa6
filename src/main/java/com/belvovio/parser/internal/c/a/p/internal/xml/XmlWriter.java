/*
 * Writes XML through an HtmlWriter created by XmlFactory. A stack of open element names lets each
 * end call be checked against the element it closes. Text and attribute values pass through
 * sanitizeText, which drops characters outside the XML 1.0 range. Static helpers test names
 * against XML name rules and build replacement names for invalid keys. Base64 data is written in
 * lines of at most 76 characters, each ended by CRLF. Every writeStartElement or openElement needs
 * one matching end call, and an end call on an empty stack throws.
 */
package com.belvovio.parser.internal.c.a.p.internal.xml;

import com.belvovio.parser.internal.c.a.p.internal.bitmaps.DictionaryFactory;
import com.belvovio.parser.internal.c.a.p.internal.bitmaps.InvariantNumbers;
import com.belvovio.parser.internal.c.a.p.internal.markup.HtmlWriter;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Stack2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

import java.util.Iterator;

public class XmlWriter {

    private final HtmlWriter writer;
    /**
     * Reused by every sanitizeText call and cleared each time, so all calls on one instance share
     * it.
     */
    private final TextBuilder2 buffer;
    /**
     * Names of elements started and not yet ended, innermost on top.
     */
    private Stack2<String> nameStack;

    /**
     * Creates writer to write to Stream using the encoding provided and optionally indenting XML.
     */
    public XmlWriter(Stream stream, EncodingHelper encoding, boolean indent) {
        // code page 65000 without a preamble: the preamble bytes are written here
        if (encoding.getCodePage() == 65000 && encoding.getPreamble().length == 0) {
            // The HtmlWriter is created only after these bytes are written, so they come first in
            // the stream.
            byte[] rawPreamble = Utf8Bom.getBytes();
            stream.write(rawPreamble, 0, rawPreamble.length);
        }

        this.writer = com.belvovio.parser.internal.c.a.p.internal.helpers.XmlFactory.createWriter(stream, encoding);
        this.buffer = new TextBuilder2(2048);
        initNameStack();
        // setIndent(false) is called whatever indent is; indent only sets size 1, count 1 and a
        // tab as the indent character.
        this.writer.setIndent(false);
        if (indent) {
            this.writer.setIndentSize(1);
            this.writer.setIndentCount(1);
            this.writer.setIndentChar('\t');
        }
    }

    /**
     * Creates writer to write to Stream using the default encoding and optionally indenting XML.
     */
    public XmlWriter(Stream stream, boolean indent) {
        this(stream, EncodingHelper.getDefaultEncoding(), indent);
    }

    private static boolean containsInvalidChars(String text) {
        // Text that isNotEmpty rejects has nothing to remove, so sanitizeText returns it
        // unchanged.
        if (!FontNameChecker.isNotEmpty(text))
            return false;

        for (int i = 0; i < text.length(); i++)
            if (!isValidChar(text.charAt(i)))
                return true;
        return false;
    }

    /**
     * Accepts tab, LF, CR and U+0020 to U+FFFD, leaving out U+D800 to U+DFFF and U+FFFE and
     * U+FFFF. Each char is tested on its own, so both halves of a character outside the BMP are
     * rejected.
     */
    private static boolean isValidChar(char ch) {
        //  XML 1.0
        return ch == '\t' || ch == '\n' || ch == '\r'
                || ch >= ' ' && ch <= '\uD7FF'
                || ch >= '\uE000' && ch <= '\uFFFD';
    }

    /**
     * Returns null when every key is already a valid name; otherwise it maps each invalid key to a
     * new name. Each bad character becomes '_'. If the result clashes with an existing key or an
     * earlier replacement, _1, _2 and so on are tried, so keys "1a" and "_a" give "1a" mapped to
     * "_a_1". At most 999 candidates are tried, and a key whose candidates all clash gets no
     * entry.
     */
    public static Dictionary2<String, String> makeValidNames(Dictionary2<String, String> names) {
        Dictionary2<String, String> replacementNames = null;
        TextBuilder2 output = new TextBuilder2(1024);
        Iterator iterator = names.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String mso = (String) iterator.next();
                if (!isValidName(mso)) {
                    if (replacementNames == null)
                        replacementNames = DictionaryFactory.create();

                    appendValidName(mso, output);
                    String baseName = output.toString();
                    String replacementName = baseName;
                    for (int count = 1; count < 1000; count++) {
                        if (!names.containsKey(replacementName) && !replacementNames.containsKey(replacementName)) {
                            replacementNames.addItem(mso, replacementName);
                            break;
                        }
                        replacementName = StringHelper.format("{0}_{1}", baseName, count);
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally only when it implements Disposable, so cleanup
            // also runs when a lookup throws.
            if (TypeHelper.isInstance(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return replacementNames;
    }

    private static boolean isValidName(String name) {
        // An empty name is invalid. The first character must come from the stricter start set;
        // digits, '-' and '.' are allowed only after it.
        if (name.length() == 0 || !isNameStartChar(name.charAt(0)))
            return false;

        for (int i = 1; i < name.length(); i++)
            if (!isNameChar(name.charAt(i)))
                return false;
        return true;
    }

    private static void appendValidName(String name, TextBuilder2 output) {
        // The output buffer is cleared first, so after each call it holds only this name.
        output.setLength(0);
        if (name.length() == 0)
            return;

        output.append(isNameStartChar(name.charAt(0)) ? name.charAt(0) : '_');
        for (int i = 1; i < name.length(); i++)
            output.append(isNameChar(name.charAt(i)) ? name.charAt(i) : '_');
    }

    /**
     * ':' is not in this set, so prefixed names such as a:b count as invalid and get replacements.
     */
    private static boolean isNameStartChar(char ch) {
        return ch >= 'A' && ch <= 'Z'
                || ch == '_'
                || ch >= 'a' && ch <= 'z'
                || ch >= '\u00C0' && ch <= '\u00D6'
                || ch >= '\u00D8' && ch <= '\u00F6'
                || ch >= '\u00F8' && ch <= '\u02FF'
                || ch >= '\u0370' && ch <= '\u037D'
                || ch >= '\u037F' && ch <= '\u1FFF'
                || ch >= '\u200C' && ch <= '\u200D'
                || ch >= '\u2070' && ch <= '\u218F'
                || ch >= '\u2C00' && ch <= '\u2FEF'
                || ch >= '\u3001' && ch <= '\uD7FF'
                || ch >= '\uF900' && ch <= '\uFDCF'
                || ch >= '\uFDF0' && ch <= '\uFFFD';
    }

    private static boolean isNameChar(char ch) {
        return isNameStartChar(ch)
                || ch == '-'
                || ch == '.'
                || ch >= '0' && ch <= '9'
                || ch == '\u00B7'
                || ch >= '\u0300' && ch <= '\u036F'
                || ch >= '\u203F' && ch <= '\u2040';
    }

    private static boolean isParagraphNode(String name) {
        return "".equals(name)
                || "".equals(name)
                || "".equals(name)
                || "".equals(name)
                || "".equals(name)
                || "".equals(name)
                || "".equals(name)
                || "".equals(name);
    }

    private static boolean isListNode(String name) {
        return "".equals(name)
                || "".equals(name);
    }

    public HtmlWriter getWriter() {
        return writer;
    }

    public void openElement(String name) {
        writer.setStartTagOpen(true);
        writeStartElement(name);
    }

    public void writeStartDocument() {
        writer.closeStartTag();
        writer.flushWriter();
        writer.endDocument();
    }

    public void writeStartElement(String name) {
        writer.writeStartTag(name);
        // Pushing after the tag is written keeps the stack in step with the tags actually started,
        // which popName checks against.
        pushName(name);
    }

    public void writeEndElement() {
        popName(null);
        writer.closeStartTag();
    }

    public void writeEndElement(String name) {
        popName(name);
        writer.closeStartTag();
    }

    public void writeFullEndElement() {
        popName(null);
        writer.closeSelfClosing();
    }

    public void writeFullEndElement(String name) {
        popName(name);
        writer.closeSelfClosing();
    }

    public void writeRaw(String data) {
        writer.writeRawText(data);
    }

    public void writeEmptyElement(String name) {
        // The cast picks the String overload of writeElementString, so the element gets a null
        // value.
        writeElementString(name, (String) null);
    }

    public void writeElementString(String name, String data) {
        writeStartElement(name);
        writeValue(data);
        writeEndElement();
    }

    public void writeElementStringIfNotEmpty(String name, String data) {
        if (FontNameChecker.isNotEmpty(data))
            writeElementString(name, data);
    }

    public void writeElementIfAny(String name, DateTime2 value) {
        // Writes only when the value has more than one component; with 0 or 1 nothing is written.
        if (value.getComponentCount() > 1)
            writeElementString(name, InvariantNumbers.formatDateTime(value.getValue()));
    }

    public void writeElementInt(String name, int value) {
        writeElementString(name, InvariantNumbers.formatInt(value));
    }

    public void writeValue(String text) {
        writer.writeText(escapeText(text));
    }

    public void writeAttribute(String attribute, String value) {
        writer.writeAttribute(attribute, escapeText(value));
    }

    public void writeBase64Stream(Stream mediaData) {
        MemoryStream2 tmp = TypeHelper.tryCast(mediaData, MemoryStream2.class);
        // Both branches encode from offset 0 for getLength bytes; only the way the array is
        // obtained differs.
        if (tmp != null)
            writeBase64(tmp.toByteArray(), 0, (int) mediaData.getLength());
        else
            writeBase64(FontNameChecker.toBytes(mediaData), 0, (int) mediaData.getLength());
    }

    /*
     * Writes the data as Base64 text, one line per call, separated by CRLF.
     */
    public void writeBase64(byte[] mediaData, int offset, int length) {
        Base64Encoder encoder = new Base64Encoder(mediaData, offset, length);
        // Every line, the last one included, is followed by CRLF, unlike encodeLines, which puts
        // delimiters only between lines. A length of 0 writes nothing.
        while (!encoder.isDone()) {
            writeValue(encoder.nextLine());
            writer.writeString("\r\n");
        }
    }

    /*
     * Removes all invalid XML characters from string.
     */
    public String sanitizeText(String text, boolean keepWhitespace) {
        // Fast path: text with no invalid character is returned as the same object, without
        // touching buffer.
        if (!containsInvalidChars(text))
            return text;

        buffer.setLength(0);
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (isValidChar(ch))
                buffer.append(ch);
            else if (keepWhitespace)
                buffer.append("");
        }

        return buffer.toString();
    }

    /*
     * Removes invalid XML characters; markup characters are not escaped here.
     */
    public String escapeText(String text) {
        return sanitizeText(text, false);
    }

    private void initNameStack() {
        nameStack = new Stack2<String>();
    }

    private void pushName(String name) {
        nameStack.push(name);
    }

    private void popName(String name) {
        // An end call with an empty stack means more ends than starts, and it throws
        // ArgumentException2.
        if (nameStack.size() > 0) {
            String topName = nameStack.pop();
            // The top name has already been popped, so a call with no name just closes the
            // innermost element; a mismatch that throws later has also removed it.
            if (!FontNameChecker.isNotEmpty(name))
                return;

            // Names in the paragraph group may close any member of that group, and likewise for
            // the list group; all other names must match the popped name exactly.
            if (isParagraphNode(topName)) {
                if (!isParagraphNode(name))
                    throw new ArgumentException2("DebugOneOfParagraphMatchingNodes " + name);
            } else if (isListNode(topName)) {
                if (!isListNode(name))
                    throw new ArgumentException2("DebugOneOfListMatchingNodes " + name);
            } else if (!StringHelper.equals(topName, name)) {
                throw new ArgumentException2("Closing tag does not match expected " + topName + " " + name);
            }
        } else {
            throw new ArgumentException2("Stack of names empty.");
        }
    }
}
