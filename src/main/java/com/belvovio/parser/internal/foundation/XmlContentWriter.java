/*
 * Writes XML through a TextWriter2 built over a stream and code page, and mirrors each opened
 * element in its own name stack. writeStartElement and writeNamespace push onto that stack, and
 * every end method pops one entry before telling the writer. Text and most attribute values pass
 * through cleanText, which drops characters outside the accepted XML character ranges. The usual
 * sequence is writeElement for the declaration and root, then nested start/end pairs, then finish;
 * finish ends the innermost element through the writer directly without popping, ends the document
 * and closes the writer. Static helpers check dictionary keys as XML names and map invalid ones to
 * underscore-patched replacements.
 */
package com.belvovio.parser.internal.foundation;

import com.belvovio.parser.internal.imaging.internal.casting.ElementCaster;
import com.belvovio.parser.internal.imaging.internal.encoding2.CodePages;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.imaging.internal.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.internal.io.Stream2;
import com.belvovio.parser.internal.imaging.raster4.ColorMath;
import com.belvovio.parser.internal.imaging.internal.raster4.DictionaryFactory;
import com.belvovio.parser.internal.imaging.raster4.DocumentFactory2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Variant;
import com.belvovio.parser.internal.imaging.internal.xml.TextWriter2;
import com.belvovio.parser.internal.imaging.system.collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.imaging.system.collections.Generic.Stack;
import java.util.HashSet;
import java.util.Set;

public class XmlContentWriter {

    private final TextWriter2 writer;
    /**
     * Scratch buffer shared by every filterXmlChars call; its length is reset to zero before each
     * rebuild, so a returned string is built only from the current input.
     */
    private final TextBuffer buffer;

    /**
     * Holds one entry per element opened through this class; popTag removes the top entry whatever
     * name it is given, and getTagStack hands out this same stack object, not a copy.
     */
    private final Stack<String> tagStack = new Stack<String>();

    public XmlContentWriter(Stream2 stream, CodePages page, boolean compact) {
        // UTF-7 (Codepage 65000) ohne Preamble: Kennung selbst voranstellen
        if (page.getCodePage() == 65000 && page.getPreamble().length == 0) {
            byte[] tail = Preambles.getUtf7BomTail();
            stream.write(tail, 0, tail.length);
        }
        // Created only after any prefix bytes are already on the stream, so writer output always
        // follows them; namespace handling is then switched off for every instance.
        this.writer = DocumentFactory2.createLineWriter(stream, page);
        this.buffer = new TextBuffer(2048);
        this.writer.setNamespaces(false);
        // With compact set, formatting mode 1 is chosen with an indentation of 1 and a tab as
        // indent character; otherwise the writer keeps its own settings.
        if (compact) {
            this.writer.setFormatting(1);
            this.writer.setIndentation(1);
            this.writer.setIndentChar('\t');
        }
    }

    /**
     * Uses CodePages.getDefault(), so the prefix branch of the main constructor runs only if that
     * page reports 65000 with no preamble.
     */
    public XmlContentWriter(Stream2 stream, boolean compact) {
        this(stream, CodePages.getDefault(), compact);
    }

    public TextWriter2 getWriter() {
        return this.writer;
    }

    /**
     * Writes the document start (passing true) and opens the root through writeStartElement, so
     * the root name becomes the first tag stack entry; finish later ends it.
     */
    public void writeElement(String name) {
        this.writer.writeStartDocument(true);
        this.writeStartElement(name);
    }

    public void finish() {
        this.writer.writeEndElement();
        this.writer.writeEndDocument();
        this.writer.close();
    }

    public void writeStartElement(String name) {
        this.writer.writeStartElement(name);
        this.pushTag(name);
    }

    /**
     * Opens a prefixed element in the given namespace, but the tag stack receives the namespace
     * argument rather than newTag, so getTagStack shows namespace strings for such elements.
     */
    public void writeNamespace(String prefix, String namespace, String newTag) {
        this.writer.writeStartElement(prefix, namespace, newTag);
        this.pushTag(namespace);
    }

    /**
     * Pops first and then ends the element, keeping the stack depth equal to the number of
     * elements still open through this class.
     */
    public void writeEndElement() {
        this.popTag(null);
        this.writer.writeEndElement();
    }

    public void writeEndElementNamed(String name) {
        this.popTag(name);
        this.writer.writeEndElement();
    }

    private void pushTag(String name) {
        this.tagStack.push(name);
    }

    // name == null -> aktuell oben liegendes Element entfernen (ohne Namenspruefung)
    // name != null -> aktuell oben liegendes Element entfernen, ohne Gleichheit zu erzwingen
    private void popTag(String name) {
        this.tagStack.pop();
    }

    public Stack<String> getTagStack() {
        return this.tagStack;
    }

    /**
     * Same stack handling as writeEndElement, but the element is ended through the writer's
     * writeFullEndElement.
     */
    public void writeFullEndElement() {
        this.popTag(null);
        this.writer.writeFullEndElement();
    }

    public void writeEndTagNamed(String name) {
        this.popTag(name);
        this.writer.writeFullEndElement();
    }

    /**
     * Passes text to writeRaw without the cleanText filtering that the other text methods apply.
     */
    public void writeString(String text) {
        this.writer.writeRaw(text);
    }

    /**
     * Goes through writeElementWithText with null text, so the start push and the end pop stay
     * paired.
     */
    public void writeEmptyElement(String name) {
        this.writeElementWithText(name, null);
    }

    public void writeEncodedText(String text) {
        this.writer.writeString(this.cleanText(text));
    }

    /**
     * The push in writeStartElement and the pop in writeEndElement happen in the same call, so the
     * stack depth is unchanged afterwards.
     */
    public void writeElementWithText(String name, String text) {
        this.writeStartElement(name);
        this.writeEncodedText(text);
        this.writeEndElement();
    }

    public void writeFullElement(String prefix, String namespace, String tag, String text) {
        this.writeNamespace(prefix, namespace, tag);
        this.writeEncodedText(text);
        this.writeEndElement();
    }

    /**
     * Unlike writeAttributeEncoded, the value reaches the writer without cleanText filtering.
     */
    public void writeAttribute(String name, String value) {
        this.writer.writeAttributeString(name, value);
    }

    /**
     * Passes writeIfSame as false, so a value equal to the default writes nothing.
     */
    public void writeOptionalAttribute(String name, String value, String defaultValue) {
        this.writeAttributeIfChanged(name, value, defaultValue, false);
    }

    /**
     * value must not be null because equals is called on it. Example: value "0" with default "0"
     * is skipped unless writeIfSame is true, while value "1" is written either way after cleanText
     * filtering.
     */
    public void writeAttributeIfChanged(String name, String value, String defaultValue, boolean writeIfSame) {
        if (!value.equals(defaultValue) || writeIfSame) {
            this.writeAttributeEncoded(name, value);
        }
    }

    public void writeAttributeNs(String local, String namespace, String prefix, String value) {
        this.writer.writeAttributeString(local, namespace, prefix, this.cleanText(value));
    }

    public void writeAttributeEncoded(String name, String value) {
        this.writer.writeAttribute(name, this.cleanText(value));
    }

    public void writeAttributeQuoted(String name, String value) {
        this.writer.writeStartAttribute(name);
        // The value goes out through writeString, which escapes quotes, < and & in the attribute.
        this.writer.writeString(this.cleanText(value));
        this.writer.writeEndAttribute();
    }

    public void writeElementIfNotEmpty(String name, String value) {
        if (StreamUtils.hasText(value)) {
            this.writeElementWithText(name, value);
        }
    }

    /**
     * Writes the formatted value only for kinds above 1; kinds 0 and 1 produce no element at all.
     */
    public void writeElementFromValue(String name, Variant value) {
        if (value.getKind() > 1) {
            this.writeElementWithText(name, ColorMath.format(value.getValue()));
        }
    }

    public void writeIntElement(String name, int value) {
        this.writeElementWithText(name, ColorMath.format(value));
    }

    /**
     * For a MemoryStream2 the backing buffer is read in place, limited to the stream's reported
     * length; any other stream is first copied into an array with StreamUtils.toByteArray.
     */
    public void writeStream(Stream2 stream) {
        MemoryStream2 memory = ElementCaster.asType(stream, MemoryStream2.class);
        if (memory != null) {
            this.writeLines(memory.getBuffer(), 0, (int) stream.getLength());
        } else {
            this.writeLines(StreamUtils.toByteArray(stream), 0, (int) stream.getLength());
        }
    }

    /**
     * Each string the ChunkReader returns is cleaned and written as text followed by a CRLF
     * whitespace node. Lines "a" and "b" therefore give a, CRLF, b, CRLF, with a break after the
     * last line too.
     */
    public void writeLines(byte[] data, int offset, int length) {
        ChunkReader reader = new ChunkReader(data, offset, length);
        while (!reader.isAtEnd()) {
            this.writeEncodedText(reader.readLine());
            this.writer.writeWhitespace("\r\n");
        }
    }

    public String filterXmlChars(String text, boolean replace) {
        if (!containsInvalidChars(text)) {
            return text;
        }
        this.buffer.setLength(0);
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);
            if (isValidXmlChar(c)) {
                this.buffer.append(c);
                continue;
            }
            if (!replace) continue;
            this.buffer.append(" ");
        }
        return this.buffer.toString();
    }

    /**
     * Always drops invalid characters rather than replacing them.
     */
    public String cleanText(String text) {
        return this.filterXmlChars(text, false);
    }

    /**
     * Text for which StreamUtils.hasText is false counts as clean, so filterXmlChars returns it
     * unchanged.
     */
    private static boolean containsInvalidChars(String text) {
        if (!StreamUtils.hasText(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!isValidXmlChar(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null when every key is already a valid name; the map is created only on the first
     * invalid key. Each invalid key gets its underscore-patched form, or the first free name among
     * base_1 to base_998 when that form is a dictionary key or already given out; if all are taken
     * the key gets no entry. Example: keys "a b" and "a?b" map to "a_b" and "a_b_1", or to "a_b_1"
     * and "a_b_2" if "a_b" is itself a key, in getKeys order.
     */
    public static IGenericDictionary<String, String> sanitizeNames(IGenericDictionary<String, String> dictionary) {
        IGenericDictionary<String, String> mapping = null;
        TextBuffer buffer = new TextBuffer(1024);
        // Tracks names already handed out, so two invalid keys that patch to the same text still
        // get distinct results.
        Set<String> usedNames = new HashSet<String>();
        for (String key : dictionary.getKeys()) {
            if (isValidXmlName(key)) continue;
            if (mapping == null) {
                mapping = DictionaryFactory.create();
            }
            XmlContentWriter.appendSafeName(key, buffer);
            String baseName = buffer.toString();
            String candidate = baseName;
            for (int i = 1; i < 1000; ++i) {
                if (!dictionary.containsKey(candidate) && !usedNames.contains(candidate)) {
                    mapping.addItem(key, candidate);
                    usedNames.add(candidate);
                    break;
                }
                candidate = StringHelper.format("{0}_{1}", baseName, Integer.valueOf(i));
            }
        }
        return mapping;
    }

    /**
     * A name needs a start character first and name characters after it; colon is in neither set,
     * so "a:b" counts as invalid and is rewritten to "a_b".
     */
    private static boolean isValidXmlName(String name) {
        if (name.length() == 0 || !XmlContentWriter.isNameStartChar(name.charAt(0))) {
            return false;
        }
        for (int i = 1; i < name.length(); i++) {
            if (XmlContentWriter.isNameChar(name.charAt(i))) continue;
            return false;
        }
        return true;
    }

    /**
     * Keeps the length and replaces each disallowed character with '_'; a disallowed first
     * character is replaced, not prefixed, so "1ab" becomes "_ab".
     */
    private static void appendSafeName(String name, TextBuffer buffer) {
        buffer.setLength(0);
        if (name.length() == 0) {
            return;
        }
        buffer.append(XmlContentWriter.isNameStartChar(name.charAt(0)) ? name.charAt(0) : '_');
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            buffer.append(XmlContentWriter.isNameChar(c) ? c : '_');
        }
    }

    private static boolean isValidXmlChar(char c) {
        return c == '\t' || c == '\n' || c == '\r' ||
               c >= ' ' && c <= '\ud7ff' ||
               c >= '\ue000' && c <= '\ufffd';
    }

    private static boolean isNameStartChar(char c) {
        return c >= 'A' && c <= 'Z' ||
               c == '_' ||
               c >= 'a' && c <= 'z' ||
               c >= '\u00c0' && c <= '\u00d6' ||
               c >= '\u00d8' && c <= '\u00f6' ||
               c >= '\u00f8' && c <= '\u02ff' ||
               c >= '\u0370' && c <= '\u037d' ||
               c >= '\u037f' && c <= '\u1fff' ||
               c >= '\u200c' && c <= '\u200d' ||
               c >= '\u2070' && c <= '\u218f' ||
               c >= '\u2c00' && c <= '\u2fef' ||
               c >= '\u3001' && c <= '\ud7ff' ||
               c >= '\uf900' && c <= '\ufdcf' ||
               c >= '\ufdf0' && c <= '\ufffd';
    }

    private static boolean isNameChar(char c) {
        return XmlContentWriter.isNameStartChar(c) ||
               c == '-' ||
               c == '.' ||
               c >= '0' && c <= '9' ||
               c == '\u00b7' ||
               c >= '\u0300' && c <= '\u036f' ||
               c >= '\u203f' && c <= '\u2040';
    }

}
