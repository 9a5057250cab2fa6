/*
 * Models a text layer whose text, font, fill color, alignment and placement matrix come from the
 * properties of a text object. Reads decode the raw property as Windows-1251 text and scan it for
 * keys such as /FillColor, /Justification and /FontSize. updateText checks the license level and
 * then runs the edit path. That path moves the layer and rewrites the text and fill color in the
 * raw descriptor. It also patches the same text, font size and paint colors inside a shared global
 * resource block found among the data stack's effects. Finally it re-renders the layer and
 * installs the rendered image as the layer's pixel source.
 */
package com.belvovio.parser.internal.psd.imagedata;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.Font;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.StringFormat;
import com.belvovio.parser.internal.core.api.imaging.coreexceptions.LicenseException;
import com.belvovio.parser.internal.core.api.imaging.coreexceptions.imageformats.PsdImageException;
import com.belvovio.parser.internal.core.api.imaging.internal.common.ByteSearch;
import com.belvovio.parser.internal.core.api.imaging.internal.common.LicenseContext;
import com.belvovio.parser.internal.core.api.imaging.internal.common.LicenseStatus;
import com.belvovio.parser.internal.c.a.i.internal.rasterlayers.PixelBlending;
import com.belvovio.parser.internal.core.api.imaging.internal.culture.Culture;
import com.belvovio.parser.internal.core.api.imaging.internal.sources.ImageSource;
import com.belvovio.parser.internal.core.api.imaging.internal.resources.GlobalResources;
import com.belvovio.parser.internal.bundled.media.imaging.internal.resources.NamedProperty;
import com.belvovio.parser.internal.core.api.imaging.internal.resources.TextObject;
import com.belvovio.parser.internal.core.api.imaging.internal.properties.RawProperty;
import com.belvovio.parser.internal.core.api.imaging.internal.properties.StringProperty;
import com.belvovio.parser.internal.core.api.imaging.internal.fonts.FontResources;
import com.belvovio.parser.internal.core.api.imaging.internal.containers.LayerContainer;
import com.belvovio.parser.internal.core.api.imaging.internal.license.LicenseChecker;
import com.belvovio.parser.internal.core.api.imaging.internal.encoding.EncodingProvider;
import com.belvovio.parser.internal.core.api.imaging.internal.io.ByteWriter;
import com.belvovio.parser.internal.core.api.imaging.internal.helpers.TypeUtils;
import com.belvovio.parser.internal.pdfsyntax.ByteReader;
import com.belvovio.parser.internal.core.api.imaging.internal.pdfsyntax.FontDictionary;
import com.belvovio.parser.internal.pdfsyntax.ObjectSelector;
import com.belvovio.parser.internal.pdfsyntax.TextRun;
import com.belvovio.parser.internal.core.api.imaging.internal.text.CssParser;
import com.belvovio.parser.internal.core.api.imaging.internal.util.Base64;
import com.belvovio.parser.internal.core.api.imaging.internal.util.CharUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.util.ChangeEventArgs;
import com.belvovio.parser.internal.core.api.imaging.internal.util.FloatFormatter;
import com.belvovio.parser.internal.core.api.imaging.internal.util.Int32Formatter;
import com.belvovio.parser.internal.core.api.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.core.api.imaging.internal.util.MemoryListener;
import com.belvovio.parser.internal.core.api.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.transform.LayerRenderer;
import com.belvovio.parser.internal.core.api.imaging.internal.transform.PsdImage;
import com.belvovio.parser.internal.core.api.imaging.system.IDisposable;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.List;

import java.util.Arrays;
import java.util.Iterator;

/// Text layer
public final class PsdTextLayer extends PsdLayer {
    // Parsing constants
    private static final byte openParen = 40;
    /**
     * The two bytes written right after the opening parenthesis of a wrapped literal; FE FF is the
     * big-endian UTF-16 byte order mark.
     */
    private static final byte bomFirst = (byte) 0xFE;
    private static final byte bomSecond = (byte) 0xFF;

    /**
     * nullByte, carriageReturn and closeParen together form the three-byte tail that ends a
     * wrapped literal (see literalEnd).
     */
    private static final byte nullByte = (byte) 0x00;
    private static final byte carriageReturn = (byte) 0x0D;
    private static final byte closeParen = (byte) 0x29;
    // Constants for working with global resources
    private static final int headerLength = 3;
    /**
     * Escape byte placed before '(', ')', '/' and backslash bytes by encodeLiteral and
     * appendEscaped.
     */
    private static final byte backslash = (byte) 0x5C;
    private static final byte slash = (byte) 0x2F;
    private static final byte literalOpen = (byte) 0x28;
    private static final byte literalClose = (byte) 0x29;
    /**
     * Same tail that wrapAsLiteral appends; matchesWithEscapes searches for it to find where a
     * literal in the global data ends.
     */
    private static final byte[] literalEnd = {nullByte, carriageReturn, closeParen};
    /**
     * Single-byte code page, so each raw byte maps to one char; text offsets in the decoded
     * descriptor can then be treated as byte offsets.
     */
    private static final CssParser windows1251 = EncodingProvider.getEncoding("Windows-1251");
    private static final CssParser utf16Encoding = CssParser.getUtf16();
    /**
     * Stays null until findGlobalResources finds a matching effect; replaceGlobalText and
     * getTxt2Section depend on it.
     */
    private GlobalResources globalResources;
    private final TextObject textObject;
    /**
     * Built by initFontResources from the last RawProperty; remains null when the text object has
     * none.
     */
    private FontResources fontResources = null;
    private FontDictionary fontList;
    /**
     * Set by the change listener; once true, getCurrentText reads the font resource bytes instead
     * of the raw property. No shown code sets it back to false.
     */
    private boolean fromResourceBytes = false;

    /**
     * Set by updateLayerText when the requested size differs from the current one by more than
     * 0.1.
     */
    private boolean fontSizeChanged = false;

    /**
     * Instantiates a new instance of {@code PsdTextLayer} class.
     *
     * @param layer     The layer.
     * @param dataStack Data stack.
     * @param textObject The TextObject value.
     */
    public PsdTextLayer(Layer layer, LayerContainer dataStack, TextObject textObject) {
        super(layer, dataStack);
        this.textObject = textObject;
        // Must run after textObject is assigned, because it parses that object's raw property.
        initFontResources();
    }

    /**
     * Returns layer font.
     *
     * @return The font.
     */
    @Override
    public Font getFont() {
        String rawText = getRawText();
        // The raw text is wrapped in a one-element array because createFont shares its signature
        // with the update path, which uses the array as a mutable holder.
        return createFont(new String[]{rawText}, fontSizeChanged, 0);
    }

    /**
     * Returns text fill color.
     *
     * @return The fill color.
     */
    @Override
    public Color getFillColor() {
        String rawText = getRawText();
        // Only the first /FillColor occurrence is used; without one the method returns black.
        int start = StringUtils.indexOf(rawText, "/FillColor", (short)4);
        if (start != -1) {
            int openSquare = StringUtils.indexOf(rawText, "[", start, (short)4);
            int closeSquare = StringUtils.indexOf(rawText, "]", start, (short)4);
            // Takes the span after '[' that ends before the character preceding ']'. The span is
            // trimmed and split on spaces into the four or five numbers parseColor expects.
            String data = StringUtils.trim(StringUtils.slice(rawText, openSquare + 1, closeSquare - openSquare - 2));
            return parseColor(StringUtils.split(data, ' '));
        }
        return Color.getBlack();
    }

    /**
     * Returns text of the layer.
     *
     * @return The text.
     */
    @Override
    public String getText() {
        String text = StringUtils.EMPTY;
        if (textObject != null) {
            // Returns the first StringProperty's value; setText stores values with a trailing NUL
            // char, so the result normally ends with one.
            for (NamedProperty property : textObject.getProperties()) {
                if (property instanceof StringProperty) {
                    StringProperty stringProperty = (StringProperty) property;
                    return stringProperty.getValue();
                }
            }
        }
        return text;
    }

    /**
     * Sets text of the layer.
     *
     * @param value The text value.
     */
    @Override
    public void setText(String value) {
        if (textObject != null) {
            for (NamedProperty property : textObject.getProperties()) {
                if (property instanceof StringProperty) {
                    StringProperty stringProperty = (StringProperty) property;
                    // The NUL terminator is appended here; replaceGlobalText strips it again
                    // before searching.
                    stringProperty.setValue(StringUtils.concat(new String[]{value, CharUtils.toString((char) 0)}));
                    break;
                }
            }
        }
    }


    /**
     * Gets the matrix.
     *
     * @return The matrix.
     */
    public final double[] getMatrix() {
        if (textObject != null) {
            // Entries 4 and 5 of this array are overwritten with the layer's left and top when
            // updateLayerText moves the layer.
            return textObject.getMatrix();
        }
        return null;
    }

    /**
     * Sets the matrix.
     *
     * @param value The value.
     */
    public final void setMatrix(double[] value) {
        if (textObject != null) {
            textObject.setMatrix(value);
        }
    }

    /**
     * Gets the string format.
     *
     * @return The string format.
     */
    @Override
    public StringFormat getStringFormat() {
        String rawText = getRawText();
        StringFormat stringFormat = new StringFormat();
        // Line alignment defaults to 0 when /Justification is absent or has no following '/'.
        stringFormat.setLineAlignment(0);
        int justification = StringUtils.indexOf(rawText, "/Justification", 0, (short)4);
        if (justification != -1) {
            int slash = StringUtils.indexOf(rawText, "/", justification + 14, (short)4);
            if (slash != -1) {
                // 14 is the length of "/Justification", so the slice holds just the number between
                // the key and the next '/'.
                String data = StringUtils.trim(StringUtils.slice(rawText, justification + 14, slash - justification - 14));
                int aligment = Int32Formatter.parse(data);
                // Justification 2 maps to line alignment 1 and justification 1 maps to line
                // alignment 2. updateLayerText later shifts the layer by half or by all of the
                // width change for these two alignments.
                if (aligment == 2) {
                    stringFormat.setLineAlignment(1);
                } else if (aligment == 1) {
                    stringFormat.setLineAlignment(2);
                }
            }
        }
        return stringFormat;
    }

    /**
     * Gets the font resources.
     *
     * @return The font resources.
     */
    public final FontResources getFontResources() {
        return fontResources;
    }

    /**
     * Gets the font dictionary.
     *
     * @return The font dictionary.
     */
    public final FontDictionary getFontDictionary() {
        return fontList;
    }

    /**
     * Gets the size changed property.
     *
     * @return True if size changed.
     */
    public final boolean isSizeChanged() {
        return fontSizeChanged;
    }

    /**
     * Changes layer text content.
     *
     * @param text      Text to update.
     * @param location  New location.
     * @param fontSize  Font size.
     * @param fillColor Fill color.
     */
    @Override
    public void updateText(String text, Point location, float fontSize, Color fillColor) {
        int licenseLevel = LicenseChecker.checkLevel(getLayer());
        // Proceeds only at level 0 with a licensed status, or at level 2. The same test is
        // repeated on the rendered image.
        if ((licenseLevel == 0 && LicenseContext.getStatus() == LicenseStatus.Licensed) || licenseLevel == 2) {
            updateLayerText(text, location, fontSize, fillColor);
        } else {
            throw new LicenseException("Update text is supported only in licensed mode");
        }
    }

    private void updateLayerText(String text, Point location, float fontSize, Color fillColor) {
        // Compared before any bounds change, so it reflects whether the caller asked for a new
        // position.
        boolean locationChanged = location.getY() != getLayer().getTop() || location.getX() != getLayer().getLeft();
        Layer layer = getLayer();
        Layer[] nestedLayers = getDataStack().getPsdLayers();

        if (locationChanged) {
            int height = layer.getHeight();
            int width = layer.getWidth();
            // Top and left move while the saved height and width rebuild bottom and right, so the
            // size is kept.
            layer.setTop(location.getY());
            layer.setLeft(location.getX());
            layer.setBottom(layer.getTop() + height);
            layer.setRight(layer.getLeft() + width);
            if (textObject != null) {
                double[] matrix = textObject.getMatrix();
                // The matrix's offset entries follow the new top-left corner.
                matrix[4] = Base64.toDouble(Integer.valueOf(layer.getLeft()));
                matrix[5] = Base64.toDouble(Integer.valueOf(layer.getTop()));
            }
        }

        if (nestedLayers.length > 0) {
            // Uses the first nested layer with positive width and height. If none has both, the
            // method throws "no background layer".
            Layer rasterImage = nestedLayers[0];
            if (rasterImage.getWidth() <= 0 || rasterImage.getHeight() <= 0) {
                int i = 1;
                while (i < nestedLayers.length) {
                    if (nestedLayers[i].getWidth() > 0 && nestedLayers[i].getHeight() > 0) {
                        rasterImage = nestedLayers[i];
                        break;
                    }
                    i++;
                }
            }
            if (rasterImage.getWidth() > 0 && rasterImage.getHeight() > 0) {
                // Must run before replaceGlobalText, which dereferences globalResources; if no
                // global block is found the global edits below are skipped.
                findGlobalResources();
                setPlainText(StringUtils.replace(text, "\r", StringUtils.EMPTY));

                // Read text from binary data
                String layerData = getCurrentText(); // /Text (...)
                String[] txtArray = new String[]{layerData};

                replaceTextValue(txtArray, text);
                layerData = txtArray[0];

                // Edits txtArray[0] in place and also returns the new component string, which is
                // reused for the SimplePaint list in the global data.
                String markerColorData = replaceFillColor(txtArray, fillColor);

                String replacedData = txtArray[0];
                float currentSize = getFont().getSize();
                // For example, a current size of 12.0 and a request of 12.05 leave the flag false,
                // while a request of 14 sets it.
                fontSizeChanged = MathHelper.abs(currentSize - fontSize) > 0.1;

                int pos = 0;
                if (globalResources != null) {
                    // One-element array used as an out parameter: replaceGlobalText puts the byte
                    // offset of the new text's value in it.
                    int[] textPos = new int[]{pos};
                    replaceGlobalText(text, textPos);
                    pos = textPos[0];
                    if (pos != -1) {
                        // Both edits act on the global data after its text has already been
                        // replaced and resized.
                        replaceFontSize(pos, fontSize);
                        replaceSimplePaintColors(markerColorData, pos);
                    }
                }
                txtArray[0] = replacedData;

                createFont(txtArray, fontSizeChanged, fontSize);

                // Stores the edited descriptor back into every RawProperty as Windows-1251 bytes.
                // setText then updates the string property with a trailing NUL.
                writeRawText(txtArray[0]);
                setText(text);

                // The layer must be a LayerResources instance, otherwise this cast throws.
                LayerResources textLayer = (LayerResources) layer;
                ImageSource image = null;
                // Tracks ownership of the rendered image: it is cleared to false only once the
                // layer has taken the image as its source. Any exception before that detaches and
                // disposes the image.
                boolean disposeRequired = true;
                try {
                    LayerRenderer layerRenderer = new LayerRenderer(textLayer);
                    image = layerRenderer.render(true);
                    final int licenseLevelAfterRender = LicenseChecker.checkLevel(image);
                    if (!((licenseLevelAfterRender == 0 && LicenseContext.getStatus() == LicenseStatus.Licensed) || licenseLevelAfterRender == 2)) {
                        throw new LicenseException("Update text is supported only in licensed mode");
                    }

                    StringFormat stringFormat = textLayer.getStringFormat();
                    // Alignment is reapplied only when the caller kept the old position. For
                    // example, a width of 200 and a rendered width of 150 move left by 50 at
                    // alignment 2 and by 25 at alignment 1.
                    if (stringFormat != null && !locationChanged) {
                        if (stringFormat.getLineAlignment() == 2) {
                            textLayer.setLeft(textLayer.getLeft() + (textLayer.getWidth() - image.getWidth()));
                        } else if (stringFormat.getLineAlignment() == 1) {
                            textLayer.setLeft(textLayer.getLeft() + (textLayer.getWidth() - image.getWidth()) / 2);
                        }
                    }
                    // The layer bounds take on the rendered image's size.
                    layer.setBottom(layer.getTop() + image.getHeight());
                    layer.setRight(layer.getLeft() + image.getWidth());

                    PixelBlending.ChannelPixelLoader loader = new PixelBlending.ChannelPixelLoader(image, layer);
                    // Loads the full rendered bounds as ARGB pixels through a loader bound to this
                    // layer.
                    image.loadPartialArgb32Pixels(image.getBounds(), loader);

                    textLayer.setSource(image);
                    textLayer.setModified(true);
                    disposeRequired = false;
                } finally {
                    if (disposeRequired) {
                        if (image != null) {
                            textLayer.setSource((ImageSource) null);
                            image.dispose();
                        }
                    }
                }
            } else {
                throw new PsdImageException("Image contains no background layer");
            }
        } else {
            throw new PsdImageException("Image contains no layers");
        }
    }

    /**
     * Works on the first /FillColor in the descriptor. It removes the old component span, which
     * starts two characters after '[', and writes the new A, R, G, B components at that position.
     * Returns an empty string and leaves the text unchanged when the key is absent.
     */
    private static String replaceFillColor(String[] txtArray, Color fillColor) {
        int markerColorStart = StringUtils.indexOf(txtArray[0], "/FillColor", (short)4);
        String markerColorData;
        if (markerColorStart != -1) {
            int sLeftBracket = StringUtils.indexOf(txtArray[0], "[", markerColorStart, (short)4);
            int sRightBracket = StringUtils.indexOf(txtArray[0], "]", markerColorStart, (short)4);
            txtArray[0] = StringUtils.substring(txtArray[0], sLeftBracket + 2, sRightBracket - sLeftBracket - 3);
            markerColorData = StringUtils.concat(new String[]{formatColorComponent(fillColor.getA() & 0xFF), formatColorComponent(fillColor.getR() & 0xFF), formatColorComponent(fillColor.getG() & 0xFF), formatColorComponent(fillColor.getB() & 0xFF)});
            txtArray[0] = StringUtils.replaceAt(txtArray[0], sLeftBracket + 2, markerColorData);
        } else {
            markerColorData = StringUtils.EMPTY;
        }
        return markerColorData;
    }

    private static String formatColorComponent(int component) {
        // Component over 255 with five decimals; the comma is replaced so a locale decimal comma
        // never reaches the file. For example, 255 gives "1.00000" and 0 gives "0.00000".
        String result = StringUtils.replace(FloatFormatter.format((float) component / 255, "0.00000"), ",", ".");
        if (result.charAt(0) == '0' && component != 0) {
            // A nonzero component below 255 loses its leading zero, so 128 becomes ".50196".
            // parseColorComponent restores the zero when reading it back.
            result = StringUtils.substring(result, 0, 1);
        }
        return StringUtils.concat(new String[]{result, " "});
    }

    private void replaceGlobalText(String newText, int[] txtPos) {
        String txt = getText();
        // Drops the last char, the NUL terminator that setText appends, so only the visible text
        // is searched.
        txt = StringUtils.slice(txt, 0, txt.length() - 1);
        byte[] textBytes = encodeLiteral(txt, false);
        byte[] pattern = wrapAsLiteral(textBytes);
        int valueIndex = 0;

        byte[] data = globalResources.getData();
        int[] howManyExtra = new int[]{0};
        // Searches the global data for the old text as a full literal: '(' plus the mark bytes,
        // the escaped text, NUL, CR and ')'.
        int textPosInGlobal = indexOfPattern(data, pattern, howManyExtra);
        int slackCount = howManyExtra[0];
        
        if (textPosInGlobal == -1) {
            // Second attempt encodes slashes without an escape. If both attempts fail, the method
            // throws.
            textBytes = encodeLiteral(txt, true);
            pattern = wrapAsLiteral(textBytes);
            howManyExtra[0] = slackCount;
            textPosInGlobal = indexOfPattern(data, pattern, howManyExtra);
            slackCount = howManyExtra[0];
        }
        if (textPosInGlobal == -1) {
            throw new PsdImageException("Can not locate global resource occurrence of text");
        }

        // Skips '(' and the two mark bytes so valueIndex points at the first text byte.
        valueIndex = textPosInGlobal + headerLength;
        byte[] newTextBytes = encodeLiteral(newText, false);

        // The replaced region covers the old text bytes plus any duplicate bytes
        // matchesWithEscapes skipped. For example, 10 old bytes, 0 skipped and 14 new bytes give
        // an expansion of 4.
        int flushEnd = valueIndex + textBytes.length + slackCount;
        int expansion = newTextBytes.length - textBytes.length - slackCount;
        // Shrinking moves the tail left before truncating, so no tail bytes are lost. Growing
        // extends the array first so the tail can shift right inside it.
        if (expansion < 0) {
            System.arraycopy(data, flushEnd, data, flushEnd + expansion, data.length - flushEnd);
            data = Arrays.copyOf(data, globalResources.getData().length + expansion);
        } else if (expansion > 0) {
            data = Arrays.copyOf(data, globalResources.getData().length + expansion);
            System.arraycopy(data, flushEnd, data, flushEnd + expansion, data.length - flushEnd - expansion);
        }
        // New bytes go in front of the existing NUL, CR and ')' tail, which stays in place after
        // the shift.
        System.arraycopy(newTextBytes, 0, data, valueIndex, newTextBytes.length);
        globalResources.setData(data);
        txtPos[0] = valueIndex;
    }

    private static byte[] wrapAsLiteral(byte[] textBytes) {
        // Six extra bytes: three before the text and three after. Four text bytes give a 10-byte
        // pattern.
        byte[] pattern = new byte[textBytes.length + 6];
        pattern[0] = literalOpen;
        pattern[1] = bomFirst;
        pattern[2] = bomSecond;
        System.arraycopy(textBytes, 0, pattern, 3, textBytes.length);
        pattern[3 + textBytes.length] = nullByte;
        pattern[3 + textBytes.length + 1] = carriageReturn;
        pattern[3 + textBytes.length + 2] = literalClose;
        return pattern;
    }

    /**
     * Walks the UTF-16 encoding in byte pairs; a trailing odd byte would be dropped. For a pair 00
     * 28, it writes 00, then a backslash, then 28.
     */
    private static byte[] encodeLiteral(String value, boolean remove) {
        byte[] utf16 = utf16Encoding.encode(value);
        int len = utf16.length;
        ByteWriter writer = new ByteWriter(len);
        for (int i = 0; i < len - 1; i += 2) {
            writer.writeByte(utf16[i]);
            if ((utf16[i] & 0xFF) == 0 && utf16[i + 1] == literalOpen) {
                writer.writeByte(backslash);
            }
            if ((utf16[i] & 0xFF) == 6 && utf16[i + 1] == literalOpen) {
                writer.writeByte(backslash);
            }
            // Slashes are escaped only when remove is false; replaceGlobalText uses the true form
            // as its fallback search.
            if ((utf16[i] & 0xFF) == 0 && utf16[i + 1] == slash && !remove) {
                writer.writeByte(backslash);
            }
            // Runs after the first byte is written and before the second, so it can rewrite the
            // last written byte and add an escape before the second.
            appendEscaped(utf16[i], utf16[i + 1], writer);
            writer.writeByte(utf16[i + 1]);
        }
        return writer.toByteArray();
    }

    private static void appendEscaped(byte b1, byte b2, ByteWriter byteWriter) {
        // When the first byte of a pair is a backslash, the byte just written (that same
        // backslash) is popped and written back after a new backslash, doubling it.
        if (b1 == backslash) {
            byte tmpB1 = byteWriter.getByteAt(byteWriter.getLength() - 1);
            byteWriter.setLength(byteWriter.getLength() - 1);
            byteWriter.writeByte(backslash);
            byteWriter.writeByte(tmpB1);
        }
        // A backslash or ')' as second byte gets a backslash before it. For example, the pair 00
        // 29 becomes 00 5C 29.
        if (b2 == backslash || b2 == literalClose) {
            byteWriter.writeByte(backslash);
        }
    }

    /**
     * Tries the whole pattern first, then ever-shorter prefixes down to four bytes. This tolerates
     * a stored literal whose bytes differ from the freshly encoded ones. Returns -1 if no prefix
     * matches, and always resets howManyExtra to 0 before any verification.
     */
    private static int indexOfPattern(byte[] input, byte[] pattern, int[] howManyExtra) {
        int howManyChopped = 0;
        int index;
        int patternLength = pattern.length;
        do {
            index = ByteSearch.indexOf(input, 0, pattern, 0, patternLength - howManyChopped);
            if (index == -1) {
                howManyChopped++;
            }
        } while (index == -1 && patternLength - howManyChopped > headerLength);
        howManyExtra[0] = 0;
        // If only the tail bytes (at most three) were cut, the prefix match is accepted as is.
        // Longer cuts must pass the escape-aware check, which starts at the last matched byte. For
        // example, 5 bytes cut from a 20-byte pattern start the check at pattern index 14.
        if (index != -1 && howManyChopped > headerLength) {
            if (!matchesWithEscapes(input, index + pattern.length - howManyChopped - 1, pattern, pattern.length - howManyChopped - 1, howManyExtra)) {
                index = -1;
            }
        }
        return index;
    }

    private static boolean matchesWithEscapes(byte[] input, int startInInput, byte[] sample, int startInSample, int[] safeHowManyExtra) {
        int zeroIndex;
        safeHowManyExtra[0] = 0;
        // The literal must end within twice the remaining sample length; otherwise the match is
        // rejected.
        zeroIndex = ByteSearch.indexOf(input, startInInput, literalEnd, 0, 3);
        if (zeroIndex == -1 || zeroIndex > startInInput + (sample.length - startInSample) * 2) {
            return false;
        }

        boolean consecutiveBytesMatch = false;
        boolean allBytesMatch = true;

        // The position only advances on a match; a skipped duplicate byte re-checks the same position
        for (int x = startInInput; x < zeroIndex; ) {
            // A byte repeated in the input, where the sample does not expect that byte next,
            // counts as one duplicate. The duplicate is skipped by raising the extra count, and
            // the same sample position is checked again.
            if ((x < zeroIndex - 1) && (input[x + safeHowManyExtra[0]] == input[x + safeHowManyExtra[0] + 1]) && ((input[x + safeHowManyExtra[0]] & 0xFF) != (sample[startInSample + x - startInInput + 1] & 0xFF))) {
                if (!consecutiveBytesMatch) {
                    consecutiveBytesMatch = true;
                    safeHowManyExtra[0] += 1;
                    continue;
                } else {
                    // Two skips in a row end the match as a failure.
                    allBytesMatch = false;
                    break;
                }
            }
            if ((input[x + safeHowManyExtra[0]] & 0xFF) != (sample[startInSample + x - startInInput] & 0xFF)) {
                allBytesMatch = false;
                break;
            }
            consecutiveBytesMatch = false;
            x++;
        }
        // On success, safeHowManyExtra holds the number of skipped input bytes, which the caller
        // adds to the region it overwrites.
        return allBytesMatch;
    }

    private String getTxt2Section() {
        if (globalResources == null) {
            // Throws if findGlobalResources has not found a global block.
            throw new PsdImageException("Psd image is broken. Expected txt2 section in global resources");
        }
        return globalResources.getTxt2Text();
    }

    private void replaceFontSize(int start, float newFontSize) {
        byte[] globalData = globalResources.getData();
        if (getFont() != null) {
            float oldFontSize = getFont().getSize();
            // Both sizes are formatted with one decimal and a dot, so 12 gives "12.0" and 14.5
            // gives "14.5". Equal strings mean the stored value already matches and nothing is
            // rewritten.
            String oldFontSizeString = StringUtils.replace(FloatFormatter.format(oldFontSize, "0.0"), ",", ".");
            String newFontSizeString = StringUtils.replace(StringUtils.format("{0:0.0}", new Object[]{Float.valueOf(newFontSize)}), ",", ".");
            if (oldFontSizeString.equals(newFontSizeString)) {
                return;
            }
            // String.getBytes uses the platform default charset; the digits and dot of these
            // strings are plain ASCII.
            byte[] oldFontFormatBytes = oldFontSizeString.getBytes();
            byte[] newFontFormatBytes = newFontSizeString.getBytes();

            // A short pattern such as "12.0" is searched from the start of the whole global block.
            // The first occurrence found is the one replaced.
            int index = indexOfPattern(globalData, oldFontFormatBytes, new int[]{start});
            if (index == -1) {
                oldFontFormatBytes = StringUtils.replace(FloatFormatter.format(oldFontSize, "0.0"), ",", ".").getBytes();
                index = indexOfPattern(globalData, oldFontFormatBytes, new int[]{start});
            }
            if (index != -1) {
                // Builds a new array with the old size bytes swapped for the new ones, shifting
                // everything after them.
                byte[] res = new byte[globalData.length - oldFontFormatBytes.length + newFontFormatBytes.length];
                System.arraycopy(globalData, 0, res, 0, index);
                System.arraycopy(newFontFormatBytes, 0, res, index, newFontFormatBytes.length);
                System.arraycopy(globalData, index + oldFontFormatBytes.length, res, index + newFontFormatBytes.length, globalData.length - index - oldFontFormatBytes.length);
                globalResources.setData(res);
            }
        }
    }

    private String getCurrentText() {
        String textToParse;
        if (fromResourceBytes) {
            byte[] data = fontResources.getFontBytes();
            // The font resource bytes are decoded with the same single-byte code page as the raw
            // property.
            textToParse = windows1251.decode(data, 0, data.length);
        } else {
            textToParse = getRawText();
        }
        return textToParse;
    }

    private void replaceSimplePaintColors(String simplePaintColors, int start) {
        String value = getTxt2Section();
        // SimplePaint and its brackets are located in the txt2 text from the given start. Those
        // string offsets are then used directly as byte offsets into the global data.
        int paintStart = StringUtils.indexOf(value, "SimplePaint", start, (short)4);
        int sLeftSquare = StringUtils.indexOf(value, "[", paintStart, (short)4);
        int sRightSquare = StringUtils.indexOf(value, "]", paintStart, (short)4);
        byte[] simplePaintBuf = simplePaintColors.getBytes();

        // The old span starts two bytes after '[' and stops two bytes before ']'. For example, '['
        // at 100 and ']' at 130 replace 27 bytes starting at 102.
        int oldPaintLength = sRightSquare - sLeftSquare - headerLength;
        byte[] data = globalResources.getData();

        byte[] um = new byte[data.length - oldPaintLength + simplePaintBuf.length];
        System.arraycopy(data, 0, um, 0, sLeftSquare + headerLength - 1);
        System.arraycopy(simplePaintBuf, 0, um, sLeftSquare + headerLength - 1, simplePaintBuf.length);
        System.arraycopy(data, sLeftSquare + headerLength - 1 + oldPaintLength, um, sLeftSquare + headerLength - 1 + simplePaintBuf.length, data.length - (sLeftSquare + headerLength - 1) - oldPaintLength);
        globalResources.setData(um);
    }

    private static void replaceTextValue(String[] txt, String text) {
        int startPos = StringUtils.indexOf(txt[0], "/Text", (short)4);
        // Adding 3 skips the '(' and the two mark characters, so startPos lands on the first text
        // character.
        startPos = StringUtils.indexOf(txt[0], "(", startPos, (short)4) + 3;

        int endPos = StringUtils.indexOf(txt[0], ")", startPos + 1, (short)4);
        // A ')' preceded by a backslash is escaped text, so the search moves on to the next ')'.
        while (txt[0].charAt(endPos - 1) == '\\') {
            endPos = StringUtils.indexOf(txt[0], ")", endPos + 1, (short)4);
        }
        // Also excludes the character just before the closing ')'.
        endPos -= 1;
        byte[] rawText = encodeLiteral(text, false);

        // Each encoded byte becomes one char, so the descriptor string keeps a byte-for-byte view
        // of the new literal.
        String newText = windows1251.decode(rawText, 0, rawText.length);
        // Removes the old text span and then inserts the new one at the same start.
        txt[0] = StringUtils.substring(txt[0], startPos, endPos - startPos);
        txt[0] = StringUtils.replaceAt(txt[0], startPos, newText);
    }

    private static byte[] encodeEscapedText(String str) {
        int byteWriterLength = 2 * str.length();

        int stringLength = str.length();
        ByteWriter byteWriter = new ByteWriter(byteWriterLength);
        StringBuilder sbW = new StringBuilder(stringLength);
        for (int i = 0; i < stringLength; i++) {
            char c = str.charAt(i);
            if (c == '(' || c == ')') {
                if (sbW.length() > 0) {
                    byteWriter.writeBytes(utf16Encoding.encode(sbW.toString()));
                    sbW = new StringBuilder(stringLength);
                }
                byteWriter.appendByte(backslash);
                byteWriter.appendByte((byte) c);
            } else {
                sbW.append(c);
            }
        }
        if (sbW.length() > 0) {
            byteWriter.writeBytes(utf16Encoding.encode(sbW.toString()));
        }
        return byteWriter.toByteArray();
    }

    private void findGlobalResources() {
        LayerContainer dataStack = getDataStack();
        if (dataStack != null && dataStack.getEffects() != null)
        {
            // Takes the first GlobalResources effect. If none is found the field keeps its
            // previous value.
            for (Effect effect : dataStack.getEffects()) {
                if (effect instanceof GlobalResources) {
                    globalResources = (GlobalResources)effect;
                    break;
                }
            }
        }
    }

    private String getRawText() {
        String txt = StringUtils.EMPTY;
        if (textObject != null) {
            // Each RawProperty is decoded in turn, so the last one decides the result.
            for (NamedProperty property : textObject.getProperties()) {
                if (property instanceof RawProperty) {
                    RawProperty rawProperty = (RawProperty) property;
                    byte[] data = rawProperty.getValue();

                    txt = windows1251.decode(data, 0, data.length);
                    continue;
                }
            }
        }
        // Throws if there is no raw property or it decodes to an empty string.
        if (StringUtils.isNullOrEmpty(txt)) {
            throw new PsdImageException("Raw data is empty");
        }
        return txt;
    }

    private Font createFont(String[] txt, boolean sizeChanged, float newSize) {
        // installedFonts keeps run names other than the two service names; usedFonts keeps every
        // run name.
        List<String> installedFonts = new List<String>();
        List<String> usedFonts = new List<String>();
        float fontSize = 10;

        List<String> servicePostscriptNames = new List<String>();
        servicePostscriptNames.addItem("AdobeInvisFont");
        servicePostscriptNames.addItem("MyriadPro-Regular");
        // Requires fontList, which initFontResources sets only when a raw property exists. The
        // iterator is disposed in the finally block even if a run fails.
        Iterator iterator = fontList.getRuns().iterator();
        try {
            while (iterator.hasNext()) {
                TextRun textRun = (TextRun) iterator.next();
                if (servicePostscriptNames.contains(textRun.getText()) == false) {
                    installedFonts.addItem(textRun.getText());
                }
                usedFonts.addItem(textRun.getText());
            }
        } finally {
            ((IDisposable) iterator).dispose();
        }

        if (sizeChanged) {
            // The size is 10 unless a size change is flagged, in which case the requested size is
            // used.
            fontSize = newSize;
        }
        int itemIndex = StringUtils.indexOf(txt[0], "/FontSize", 0, (short)4);
        if (itemIndex != -1) {
            int val = StringUtils.indexOf(txt[0], "/", itemIndex + 9, (short)4);
            if (val != -1) {
                // The parsed font size value is not applied
                StringUtils.trim(StringUtils.slice(txt[0], itemIndex + 9, val - itemIndex - 9));
            }
        }

        if (!installedFonts.isEmpty()) {
            // Prefers the first non-service font. Otherwise it takes the second name when there
            // are exactly two, or the first. With no runs it returns null.
            return new Font(installedFonts.get_Item(0), fontSize);
        } else if (!usedFonts.isEmpty()) {
            if (usedFonts.size() == 2) {
                return new Font(usedFonts.get_Item(1), fontSize);
            }
            return new Font(usedFonts.get_Item(0), fontSize);
        }
        return null;
    }

    private Color parseColor(String[] colorFloats) {
        // The color mode comes from the owning image, so the layer's container must be that image
        // type.
        short mode = ((PsdImage)getLayer().getContainer()).getColorMode();

        if ((colorFloats.length == 5) && (mode == 4))
        {
            // CMYK
            int a = parseColorComponent(colorFloats[0]);
            int c = parseColorComponent(colorFloats[1]);
            int m = parseColorComponent(colorFloats[2]);
            int y = parseColorComponent(colorFloats[3]);
            int k = parseColorComponent(colorFloats[4]);
            // Each channel is scaled by the inverted black level. For example, c = 0 and k = 51
            // give r = 255 * 204 / 255 = 204.
            int r = (255 - c) * (255 - k) / 255;
            int g = (255 - m) * (255 - k) / 255;
            int b = (255 - y) * (255 - k) / 255;
            return Color.fromArgb(a, r, g, b);
        }

        if (colorFloats.length == 4) {
            int a = parseColorComponent(colorFloats[0]);
            int r = parseColorComponent(colorFloats[1]);
            int g = parseColorComponent(colorFloats[2]);
            int b = parseColorComponent(colorFloats[3]);
            return Color.fromArgb(a, r, g, b);
        }
        // Any other component count, or five components in a different mode, throws.
        throw new PsdImageException("Error parsing color component data");
    }

    private static int parseColorComponent(String component) {
        String componentValue = component;
        if (componentValue.charAt(0) == '.') {
            // Inserts a zero so ".50196" becomes "0.50196"; parsing and scaling by 255 then give
            // 128.
            componentValue = StringUtils.replaceAt(componentValue, 0, "0"); // to have correct format for parsing
        }
        float value = FloatFormatter.parse(componentValue, Culture.getNumberFormat());
        // The value is rounded to the nearest integer, so 1.0 maps to 255.
        return TypeUtils.roundToInt(value * 255);
    }

    private void writeRawText(String newText) {
        byte[] data = windows1251.encode(newText);
        writeTextBytes(data);
    }

    private void writeTextBytes(byte[] data) {
        if (textObject != null) {
            for (NamedProperty namedProperty : textObject.getProperties()) {
                // Unlike getRawText, this writes the same bytes into every RawProperty.
                if (TypeUtils.isInstanceOf(namedProperty, RawProperty.class)) {
                    RawProperty property = (RawProperty) namedProperty;
                    property.setValue(data);
                }
            }
        }
    }

    private void initFontResources() {
        if (textObject != null) {
            for (NamedProperty property : textObject.getProperties()) {
                if (property instanceof RawProperty) {
                    RawProperty rawProperty = (RawProperty) property;
                    byte[] data = rawProperty.getValue();
                    ByteReader byteReader = new ByteReader(data);
                    ObjectSelector selector = new ObjectSelector(byteReader);
                    // The raw property bytes are parsed into one dictionary, which feeds both the
                    // font resources and the font run list.
                    Dictionary dict = (Dictionary) selector.parse();
                    fontResources = new FontResources(dict);
                    fontList = new FontDictionary(dict);

                    // The listener only flips fromResourceBytes, redirecting later text reads to
                    // the resource bytes. Each RawProperty adds its own listener.
                    fontResources.changeListeners.add(new MemoryListener<ChangeEventArgs>() {
                        @Override
                        public void onResourceChanged(Object oSender, ChangeEventArgs event) {
                            PsdTextLayer.this.onResourceChanged(oSender, event);
                        }
                    });
                }
            }
        }
    }

    private void onResourceChanged(Object sender, ChangeEventArgs e) {
        this.fromResourceBytes = true;
    }
}
