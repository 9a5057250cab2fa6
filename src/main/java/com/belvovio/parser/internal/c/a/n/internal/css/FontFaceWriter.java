/*
 * Writes CSS text, both @font-face blocks and class rules built from CssStyle objects, through a
 * LabPaletteWriter. It also remembers which font faces and named styles were already added, so
 * callers can detect and skip repeats. Font faces are kept in fontFaces as pairs of a FontKey and
 * a normalized source, and styles in the fontsByName table. A running total of stored styles plus
 * pending text blocks triggers flushBatch, which flushes the writer and records the target stream
 * position in offsets. When built from an OutputStream, text collects in memory and reaches that
 * stream only during close.
 */
package com.belvovio.parser.internal.c.a.n.internal.css;

import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.core.ported.net.internal.writers.LabPaletteWriter;
import com.belvovio.parser.internal.core.ported.net.internal.html.Brush2;
import com.belvovio.parser.internal.core.ported.net.internal.files.AccumulatingPixelWriter;
import com.belvovio.parser.internal.core.ported.net.internal.io.MemoryStream2;
import com.belvovio.parser.internal.core.ported.net.internal.io.TempPaths;
import com.belvovio.parser.internal.core.ported.net.internal.io.Stream2;
import com.belvovio.parser.internal.core.ported.net.internal.types.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DisposalHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.IntFormatter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.core.ported.net.internal.unsigned.Uri;
import com.belvovio.parser.internal.core.ported.net.system.collections.DictionaryEntry;
import com.belvovio.parser.internal.core.ported.net.system.collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.ported.net.system.collections.Generic.List;
import com.belvovio.parser.internal.core.ported.net.system.collections.Hashtable;
import com.belvovio.parser.internal.core.ported.net.system.exceptions.ArgumentNullException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public class FontFaceWriter implements Disposable {
    private String baseName;
    private Stream2 target;
    private OutputStream outputStream;
    private LabPaletteWriter writer;
    private List<Integer> offsets;
    private Brush2 document;
    private boolean closed;
    /**
     * Flush interval. For example, 4090 stored styles plus 5 pending blocks gives a total of 4095,
     * which triggers a flush; the next flush comes at a total of 8190.
     */
    private final static int BATCH_SIZE = 4095;

    /**
     * Counts the text blocks reported through appendText; appendText resets it to 0 after a flush.
     */
    private int pendingCount;
    /**
     * Counter appended to generated style names; it starts at 1 and nextName raises it on every
     * call.
     */
    private int buffer;
    /**
     * Maps style names to CssStyle objects; its size counts toward the flush interval.
     */
    private final Hashtable fontsByName;
    /**
     * Records font faces already added or registered; it is searched linearly on every check.
     */
    private final List<KeyValuePair<FontKey, String>> fontFaces = new List<KeyValuePair<FontKey, String>>();

    /**
     * Initializes a new instance of the FontFaceWriter class.
     *
     * @param writer   I/O output.
     * @param document Document family name and prefix.
     * @param baseName Style name prefix.
     */
    protected FontFaceWriter(LabPaletteWriter writer, Brush2 document, String baseName) {
        this.buffer = 1;
        this.fontsByName = new Hashtable();
        this.offsets = new List<Integer>();
        this.pendingCount = 0;
        this.closed = false;
        this.writer = writer;
        this.document = document;
        // The target is the writer's own base stream; the Stream2 constructor then overwrites it
        // with inner.
        this.setTarget(writer.getBaseStream());
        this.setBaseName(baseName);
    }

    /**
     * Initializes a new instance of the FontFaceWriter class.
     *
     * @param inner   I/O output.
     * @param document Document family name and prefix.
     * @param baseName Style name prefix.
     */
    public FontFaceWriter(Stream2 inner, Brush2 document, String baseName) {
        this(new LabPaletteWriter(inner), document, baseName);
        this.setTarget(inner);
        this.setBaseName(baseName);

    }

    /**
     * Initializes a new instance of the FontFaceWriter class.
     *
     * @param output   I/O output.
     * @param document Document family name and prefix.
     * @param baseName Style name prefix.
     */
    public FontFaceWriter(OutputStream output, Brush2 document, String baseName) {
        // Output goes to a fresh MemoryStream2, which becomes the target; close later copies its
        // bytes to output.
        this(new LabPaletteWriter(new MemoryStream2()), document, baseName);
        this.outputStream = output;
    }

    /**
     * Initializes a new instance of the FontFaceWriter class.
     *
     * @param path     The path to the file to use as an I/O output.
     * @param document Document family name and prefix.
     * @param baseName Style name prefix.
     */

    public FontFaceWriter(String path, Brush2 document, String baseName) {
        this(new LabPaletteWriter(AccumulatingPixelWriter.createStream(path)), document, baseName);
    }

    /**
     * Gets the Style-prefix
     */
    public final String getBaseName() {
        return baseName;
    }

    public final void setBaseName(String value) {
        baseName = value;
    }

    public final Stream2 getTarget() {
        return target;
    }

    private void setTarget(Stream2 value) {
        target = value;
    }


    public final OutputStream getOutputStream() {
        return outputStream;
    }


    /**
     * Returns the live list, holding the stream positions recorded after each batch flush.
     */
    public List<Integer> getOffsets() {
        return offsets;
    }

    public final boolean isEmpty() {
        return writer.isEmpty();
    }

    public final void setEmpty(boolean value) {
        writer.setEmpty(value);
    }

    /**
     * Builds a key from the normalized family and the three enum values, then looks for an entry
     * whose key matches and whose source isSameFamily reports as equal. A null fontSource
     * therefore always gives false, and a null or empty normalized family throws from the FontKey
     * constructor.
     */
    public final boolean containsFontFace(String fontFamily, String fontSource, FontStyle2 fontStyle, FontWeight fontWeight, FontStretch fontStretch) {
        FontKey key = new FontKey(StringHelper.normalize(fontFamily), fontStyle, fontStretch, fontWeight);

        Iterator<KeyValuePair<FontKey, String>> iterator = this.fontFaces.iterator();

        KeyValuePair<FontKey, String> item = null;

        while (iterator.hasNext()) {
            item = iterator.next();

            if (item.getKey().matches(key)) {
                // The stored value went through TempPaths.normalizePath, while fontSource is
                // compared exactly as the caller passed it.
                if ((fontSource != null) && isSameFamily(fontSource, item.getValue())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false without writing when an equal face already exists. Otherwise it records the
     * face and writes one block: the header, a src line with fontSource inserted as given, and a
     * closing brace.
     */
    public final boolean addFontFace(String fontFamily, String fontSource, FontStyle2 fontStyle, FontWeight fontWeight, FontStretch fontStretch) {
        if (containsFontFace(fontFamily, fontSource, fontStyle, fontWeight, fontStretch)) {
            return false;
        }

        FontKey key = new FontKey(StringHelper.normalize(fontFamily), fontStyle, fontStretch, fontWeight);

        // The face is recorded before anything is written, so a repeated call with the same
        // arguments returns false.
        fontFaces.addItem(new KeyValuePair<FontKey, String>(key, TempPaths.normalizePath(fontSource)));

        TextBuffer sb = buildFontFaceHeader(fontFamily, fontStyle, fontWeight, fontStretch);

        sb.appendLine(StringHelper.format("\tsrc: {0};", new Object[]{fontSource}));

        sb.appendLine("}");

        writer.write(sb.toString());

        return true;
    }

    /**
     * Records a face without writing anything, so a later addFontFace for the same key and source
     * returns false. Note that stretch comes before weight in this parameter list.
     */
    public final void registerFontFace(String fontFamily, String fontSource, FontStyle2 fontStyle, FontStretch fontStretch, FontWeight fontWeight) {
        fontFaces.addItem(new KeyValuePair<FontKey, String>(new FontKey(StringHelper.normalize(fontFamily), fontStyle, fontStretch, fontWeight), TempPaths.normalizePath(fontSource)));
    }

    /**
     * Neither checks nor updates fontFaces, so the same embedded face can be written more than
     * once.
     */
    public final boolean addEmbeddedFontFace(String fontFamily, String eotUrl, String woffUrl, String ttfUrl, FontStyle2 fontStyle, FontWeight fontWeight, FontStretch fontStretch) {
        // <summary>
        // Append font-face to stylesheet.
        // </summary>
        // <param name="fontFamily">Font-family name without extension</param>
        // <param name="eotUrl">Eot.</param>
        // <param name="woffUrl">Woff.</param>
        // <param name="ttfUrl">Ttf.</param>
        // <param name="fontStyle">Font style.</param>
        // <param name="fontWeight">Font weight.</param>
        // <param name="fontStretch">Font stretch.</param>

        // Nothing is written when no source is given.
        if (StringHelper.isNullOrEmpty(eotUrl) && StringHelper.isNullOrEmpty(woffUrl) && StringHelper.isNullOrEmpty(ttfUrl)) {
			// With all three sources null or empty, no header is written and nothing is output.
			return false;
		}

        TextBuffer sb = buildFontFaceHeader(fontFamily, fontStyle, fontWeight, fontStretch);

        TextBuffer sourceBlock = new TextBuffer();

        // The EOT source produces two src declarations: a bare url, then a url with its format.
        // The second ends with a comma when more sources follow. For eot "e.eot" and ttf "t.ttf",
        // the lines are src:url("e.eot"); then src: url("e.eot") format("embedded-opentype"), then
        // a tab followed by t.ttf format("truetype");
        if (!StringHelper.isNullOrEmpty(eotUrl)) {
            sourceBlock.appendLine(StringHelper.format("\tsrc:url(\"{0}\");", new Object[]{eotUrl}));

            sourceBlock.appendFormat("\tsrc: url(\"{0}\") format(\"embedded-opentype\")", new Object[]{eotUrl});

            if (StringHelper.isNullOrEmpty(woffUrl) && StringHelper.isNullOrEmpty(ttfUrl)) {
				sourceBlock.append(";\n");
			} else {
				sourceBlock.append(",\n");
			}
        }

        if (!StringHelper.isNullOrEmpty(woffUrl)) {
            // Starts a new src declaration only if nothing was written yet; otherwise it continues
            // the comma-separated list. The WOFF and TTF values are inserted as given, without
            // url().
            sourceBlock.append(sourceBlock.getLength() == 0 ? "\tsrc: " : "\t");

            sourceBlock.appendFormat("{0} format(\"woff\")", new Object[]{woffUrl});

            if (StringHelper.isNullOrEmpty(ttfUrl)) {
				sourceBlock.append(";\n");
			} else {
				sourceBlock.append(",\n");
			}
        }

        if (!StringHelper.isNullOrEmpty(ttfUrl)) {
            sourceBlock.append(sourceBlock.getLength() == 0 ? "\tsrc: " : "\t");

            sourceBlock.appendFormat("{0} format(\"truetype\");\n", new Object[]{ttfUrl});
        }

        sb.append((Object) sourceBlock);

        sb.appendLine("}");

        writer.write(sb.toString());

        return true;
    }

	/**
	 * Adds blocksCount to the pending total and flushes before writing the text whenever the total
	 * reaches a multiple of BATCH_SIZE.
	 */
	public void appendText(String text, int blocksCount) {

        pendingCount += blocksCount;
        if (shouldFlush()) {
            flushBatch();
            // The reset must come after flushBatch, because flushBatch checks the same total again
            // and would skip the flush if it were already reset.
            pendingCount = 0;
        }

        writer.write(text);
	}

	/**
	 * Generates a new name, stores the style under it, checks the flush interval, and then writes
	 * the rule with a leading dot. For a document named "My Doc", the name begins with "My.Doc",
	 * followed by the formatted counter.
	 */
	public String addStyle(CssStyle style) {
        String name = this.nextName();

        this.fontsByName.addItem(name, style);

        flushBatch();

        writer.write(style.toCssRule(StringHelper.concat(new String[]{".", name})));

        return name;
    }

    private boolean shouldFlush() {
        // True only when a target exists and the total of stored styles plus pending blocks is a
        // positive multiple of BATCH_SIZE; a total of 0 never flushes.
        return getTarget() != null && fontsByName.size() + pendingCount > 0 && (fontsByName.size() + pendingCount) % BATCH_SIZE == 0;
    }

    public void flushBatch() {

        if (shouldFlush()) {
            flushOutput();

            // The stream position is narrowed to int before it is recorded.
            getOffsets().addItem((int) getTarget().getPosition());
        }

    }

    /**
     * Writes nothing when the name is already present, but returns the name in either case; unlike
     * addStyle, it does not advance the counter.
     */
    public String addNamedStyle(CssStyle style, String name) {
        if (!this.fontsByName.contains(name)) {
            this.fontsByName.addItem(name, style);

            flushBatch();

            writer.write(style.toCssRule(StringHelper.concat(new String[]{".", name})));
        }

        return name;
    }

    /**
     * Writes the name as the selector with no dot added, and does not check for an existing entry
     * first.
     */
    public String addStyleWithName(String name, CssStyle style) {
        this.fontsByName.addItem(name, style);

        flushBatch();

        writer.write(style.toCssRule(name));

        return name;
    }

    /**
     * The lookup uses CssStyle.equals, which compares property contents, so a different object
     * holding the same properties counts as present.
     */
    public boolean containsStyle(CssStyle style) {
        return this.fontsByName.containsValue(style);
    }

    public boolean containsName(String name) {
        return this.fontsByName.containsKey(name);
    }

    /**
     * Returns the first name, in table iteration order, whose style equals the argument, or null
     * if there is none.
     */
    public String findName(CssStyle style) {
        String el = null;

        Iterator iterator = this.fontsByName.iterator();

        while (iterator.hasNext()) {
            DictionaryEntry entry = (DictionaryEntry) iterator.next();
            if (entry.getValue().equals(style)) {
                el = (String) entry.getKey();
                break;
            }
        }

        return el;
    }

    /**
     * Every call uses up a counter value, even when the returned name is never stored.
     */
    public String nextName() {
        String name = StringHelper.replace(this.document.getName(), ' ', '.');

        name = StringHelper.concat(new String[]{name, IntFormatter.format(this.buffer, "00", AccumulatingPixelWriter.getCurrent().getNumberFormat())});
        ++this.buffer;

        return name;
    }

    /**
     * The same space-to-dot form of the document name that nextName uses, but without the counter.
     */
    public String getFamilyPrefix() {
        String sb;
        sb = StringHelper.replace(this.document.getName(), ' ', '.');

        return sb;
    }

    public void flushOutput() {
        writer.flush();
	}


    /**
     * On the first call, it flushes, copies the in-memory bytes to outputStream, closes that
     * stream and the writer, and marks the object closed. IOExceptions are rethrown wrapped in a
     * RuntimeException. release runs on every call and drops the writer reference, so a later call
     * only repeats the finalizer suppression.
     */
    public void close() {
        if (!closed) {
            writer.flush();

            if (outputStream != null) {
                // Only a MemoryStream2 base stream is copied; for any other stream type, nothing
                // is copied.
                MemoryStream2 tempStream = ElementCaster.castOrNull(writer.getBaseStream(), MemoryStream2.class);
                if (tempStream != null) {
                    try {
                        outputStream.write(tempStream.toArray());
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            if (outputStream != null) {
                try {
                    // The OutputStream given to the constructor is closed here, so it belongs to
                    // this writer from then on.
                    outputStream.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            writer.close();

            closed = true;
        }

        release(true);
        DisposalHelper.suppressFinalize(this);
    }

    /**
     * Acts only when disposing is true and a writer is still held; after the writer is set to
     * null, further calls return at once.
     */
    protected void release(boolean disposing) {
        if (!disposing) {
            return;
        }
        if (this.writer == null) {
            return;
        }

        this.writer.close();
        this.writer = null;
    }

    @Override
    public void dispose() {
        this.close();
    }

    /**
     * Returns true for the same reference, including two nulls, and false when exactly one is
     * null. If both strings parse as URIs, they are compared with Uri.compare; otherwise,
     * including when only one parses, they are compared with StringHelper.areEqual.
     */
    public static boolean isSameFamily(String firstName, String secondName) {
        if (AnnotationTypes.referenceEquals(firstName, secondName)) {
            return true;
        } else if (AnnotationTypes.referenceEquals(null, secondName) || AnnotationTypes.referenceEquals(null, firstName)) {
            return false;
        } else {
            // Both values are compared as URIs when they parse, otherwise as plain strings.
            boolean eq = true;
            Uri firstGroup = null;
            Uri secondGroup = null;

            // One-element arrays serve as output slots, letting tryCreate hand back the parsed
            // URIs.
            Uri[] secondGroupRef = new Uri[]{secondGroup};
            Uri[] firstGroupRef = new Uri[]{firstGroup};

            // Short-circuit evaluation means the second string is parsed only when the first one
            // parses.
            eq = eq &&
                    Uri.tryCreate(firstName, 0, firstGroupRef)
                    && Uri.tryCreate(secondName, 0, secondGroupRef);

            firstGroup = firstGroupRef[0];
            secondGroup = secondGroupRef[0];

            if (eq) {
				return Uri.compare(firstGroup, secondGroup, 60, 3, 3) == 0;
			} else {
				return StringHelper.areEqual(firstName, secondName);
			}
        }
    }

    /**
     * Writes the opening line, the quoted family and the lowercased weight text; the caller must
     * append the src declarations and the closing brace.
     */
    private static TextBuffer buildFontFaceHeader(String fontFamily, FontStyle2 fontStyle, FontWeight fontWeight, FontStretch fontStretch) {
        // <summary>
        // Constructs header and base styles parameters for the @font-face.
        // Source is empty and must be appended.
        // </summary>
        // <param name="fontFamily">Font-family.</param>
        // <param name="fontStyle">Font style.</param>
        // <param name="fontWeight">Font weight.</param>
        // <param name="fontStretch">Font stretch.</param>
        // <returns>Buffer with the font-face heading.</returns>

        TextBuffer header = new TextBuffer();

        header.appendLine("@font-face {");
        header.appendLine(StringHelper.format("\tfont-family:\"{0}\";", new Object[]{fontFamily}));
        header.appendLine(StringHelper.format("\tfont-weight: {0};", new Object[]{fontWeight.toString().toLowerCase()}));

        return header;
    }

    /**
     * Identifies a font face by its normalized family together with its style, stretch and weight
     * values.
     */
    private static class FontKey {
        private String family;
        private FontStretch stretch;
        private FontStyle2 style;
        private FontWeight weight;

        public FontKey(String fontFamily, FontStyle2 fontStyle, FontStretch fontStretch, FontWeight fontWeight) {
            // Rejects a null or empty family, so every key has a family to compare.
            if (StringHelper.isNullOrEmpty(fontFamily)) {
                throw new ArgumentNullException("fontFamily");
            }

            this.setFamily(fontFamily);
            this.setStyle(fontStyle);
            this.setStretch(fontStretch);
            this.setWeight(fontWeight);
        }

        public final String getFamily() {
            return this.family;
        }

        public final void setFamily(String value) {
            this.family = value;
        }

        public final FontStretch getStretch() {
            return this.stretch;
        }

        public final void setStretch(FontStretch value) {
            this.stretch = value;
        }

        public final FontStyle2 getStyle() {
            return this.style;
        }

        public final void setStyle(FontStyle2 value) {
            this.style = value;
        }

        public final FontWeight getWeight() {
            return this.weight;
        }

        public final void setWeight(FontWeight value) {
            this.weight = value;
        }

        /**
         * Compares the family with StringHelper.areEqual and the three enum values with equals; a
         * null style, stretch or weight on this key throws NullPointerException.
         */
        public final boolean matches(FontKey other) {
            return StringHelper.areEqual(getFamily(), other.getFamily())
                    && getStretch().equals(other.getStretch())
                    && getStyle().equals(other.getStyle())
                    && getWeight().equals(other.getWeight());
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj.getClass() != this.getClass()) {
                return false;
            }
            return matches(((FontKey) obj));
        }

        @Override
        public int hashCode() {
            // Combines the four field hashes with multipliers 1, 101, 1009 and 10007; int overflow
            // wraps around.
            return getFamily().hashCode()
                    + 101 * getStyle().hashCode()
                    + 1009 * getStretch().hashCode()
                    + 10007 * getWeight().hashCode();
        }

        /**
         * Delegates to matches, so a null left key throws.
         */
        public static boolean equalKeys(FontKey left, FontKey right) {
            return left.matches(right);
        }
    }
}
