/*
 * Models a text-showing operation whose operand is an array of strings and numeric displacements
 * (TJ), keeping the extracted text and that array in step so text can be replaced, split, measured
 * and shifted. updateText reads the operands into text and records the character position and
 * width of each displacement. It then inserts synthetic spaces where a gap is wide enough and
 * remembers their positions in insertedSpaces; the constructor, layoutSegments and reflowFrom all
 * end by calling it. justify and getOperandRange go the other way, rebuilding arrays from text
 * with the recorded gaps put back between segments and inserted spaces left out. Width edits
 * rewrite the numbers in place or replace the array, adjustLines uses shrinkSpaces to pull later
 * lines left and wrap lines past a right edge, and the measuring flag makes shrinkSpaces act once
 * until reflowFrom clears it.
 */
package com.belvovio.parser.internal.text.justify;

import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.TextEditOptions;
import com.belvovio.parser.internal.c.a.p.exceptions.FontNotFoundException;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FallbackFontSource;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontMatcher;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.GlyphMapper;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.c.a.p.internal.command.ContentCommand;
import com.belvovio.parser.internal.c.a.p.internal.command.Operand;
import com.belvovio.parser.internal.c.a.p.internal.command.OperatorSource;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext;
import com.belvovio.parser.internal.c.a.p.internal.fonts.DefaultOperatorSource;
import com.belvovio.parser.internal.c.a.p.internal.fontresolve.FontHelper2;
import com.belvovio.parser.internal.c.a.p.internal.fontsources.ContextFontSource;
import com.belvovio.parser.internal.c.a.p.internal.fontsources.FontNameSource;
import com.belvovio.parser.internal.c.a.p.internal.fontsources.FontObjectSource;
import com.belvovio.parser.internal.c.a.p.internal.fontsources.FontSource;
import com.belvovio.parser.internal.c.a.p.internal.fontsources.FontSourceRef;
import com.belvovio.parser.internal.c.a.p.internal.layout.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.textutils.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.paths.ClippingPath;
import com.belvovio.parser.internal.c.a.p.internal.paths.SpacedTextRun;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfBoolean2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontResolveException;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphChar;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.operators.SetWordSpacing;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.SortedDoubleMap;

import java.util.ArrayList;
import java.util.Iterator;

public class JustifiedLine extends ContentContext {
    /**
     * Character positions of each array displacement in the text model's text, one per entry of
     * gapWidths and in the same order; once insertSpaces adds spaces, each position is shifted by
     * the number of spaces inserted before it.
     */
    private Integer[] gapIndices = null;
    /**
     * Displacement widths in text units, made by fromGlyphSpace of -n/1000 times the font size, so
     * a TJ number of -250 at size 10 is stored as fromGlyphSpace(2.5); the sign flip makes a
     * positive width a widening gap.
     */
    private Double[] gapWidths = null;
    /**
     * Positions of the space characters that insertSpaces added to the extracted text, with key
     * and value equal. getOperandRange leaves these characters out when rebuilding operands, and
     * resolveRange steps over them while walking encoded strings.
     */
    private Dictionary2<Integer, Integer> insertedSpaces = null;
    /**
     * Set by shrinkSpaces so that repeated calls return 0 without touching the array, and checked
     * by shrinkToWidth; only reflowFrom clears it.
     */
    private boolean measuring = false;

    /**
     * Calls updateText after the superclass constructor so gapIndices, gapWidths and
     * insertedSpaces hold values before any other method reads them.
     */
    JustifiedLine(String text, ContentStreamProcessor.OperatorRef operatorRef, ContentStreamProcessor.OperatorRef startRef, ContentStreamProcessor drawingContext, DrawingContext document, LayoutContext offsetX, double offsetY, double lineHeightRatio, GraphicsState2 graphicsState, ExtractionOptions textState) {
        super(text, operatorRef, startRef, drawingContext, document, offsetX, offsetY, lineHeightRatio, graphicsState, textState);
        updateText();
    }

    public Dictionary2<Integer, Integer> getInsertedSpaces() {
        return insertedSpaces;
    }

    private void setInsertedSpaces(Dictionary2<Integer, Integer> value) {
        insertedSpaces = value;
    }

    /**
     * Delegates with default language-transformation options.
     */
    @Override
    public void justify(SpacedTextRun layoutText) {
        justify(layoutText, new TextEditOptions(TextEditOptions.LanguageTransformation.Default));
    }

    /**
     * Replaces this operation's text with layoutText while keeping the recorded displacements
     * between segments. The new text is encoded with the current font when possible; otherwise a
     * replacement font is resolved and applied. An array is then built that alternates encoded
     * segments with the recorded gap widths at the same character positions as before. When old
     * and new lengths differ, positions can't be matched, so every gap becomes 0 and the whole
     * encoded text follows them. Any clip or style captured for underlines is reapplied before
     * refreshLayout.
     */
    @Override
    public void justify(SpacedTextRun layoutText, TextEditOptions options) {
        if (options == null) {
            options = new TextEditOptions(TextEditOptions.LanguageTransformation.Default);
        }
        // With underline recovery requested, surrounding operations are collected first so a clip
        // path (only when no underline run exists yet) and a style path are captured now and
        // reapplied after the operands are replaced.
        boolean flag = options.getToAttemptGetUnderlineFromSource();
        ClippingPath path = null;
        ClippingPath path2 = null;
        if (flag) {
            GenericList operations = getDrawingContext().getOperations();
            operations = collectOperations(operations, false);
            if (!hasUnderlineRun()) {
                path = buildClipPath(operations);
            }
            path2 = buildStyleFor(operations);
            needsRestore = true;
        }
        // Text before the change; compared with the new text below to decide whether a gap still
        // belongs to the same glyph.
        String originalText = getTextModel().getSourceText();
        SegmentBuilder builder2 = new SegmentBuilder();
        builder2.setFont(fontState.getFont().getProgram());
        // With no language transformation the raw text is appended as well, after the transformed
        // append.
        builder2.append(layoutText.getText(), options.getLanguageTransformationBehavior());
        if (options.getLanguageTransformationBehavior() == TextEditOptions.LanguageTransformation.None) {
            builder2.appendRaw(layoutText.getText());
        }
        // Gap positions are reused only when old and new texts have equal length; replacing Total
        // with Sum sets recode false, so no segment splitting happens below.
        boolean recode = originalText.length() == layoutText.getText().length();
        PdfBoolean2[] contentRef = new PdfBoolean2[]{null};
        // A new font is needed when the current font is embedded but not standard, or when
        // tryEncode fails; because of short-circuiting, tryEncode runs only for the other fonts,
        // and its encoded string, if any, lands in contentRef.
        boolean errorSign = (fontState.getFont().isEmbedded() && !fontState.getFont().isStandard()) || !tryEncode(new SpacedTextRun(builder2.build(), layoutText.getSpacing()), TextEditOptions.NoCharacterAction.UseStandardFont, contentRef);

        PdfBoolean2 content = contentRef[0];

        if (errorSign) {
            FontObject font = null;
            FontSource[] fontSource = null;
            String fontId = StringHelper.EMPTY;

            // For a Type0 font with the identity check set, the embedded TrueType program is
            // tested against the new text first; only if it does not match is another font looked
            // up, by name when FontMatcher finds one, otherwise from this line's own sources plus
            // a fallback source.
            Type0Font type0 = TypeHelper.cast(fontState.getFont(), Type0Font.class);
            if (type0 != null && type0.isIdentityFontChecked()) {
                boolean matchesEmbedded = FontMatcher.matches(TypeHelper.cast(type0.getProgram(), TrueTypeFont.class), layoutText.getText());
                if (!matchesEmbedded) {
                    Font f = FontMatcher.findFont(builder2.build());
                    if (f != null) {
                        fontSource = new FontSource[]{new FontSourceRef(f.getFontName())};
                        contentRef[0] = content;
                        FontObject[] fontRef = {font};
                        String[] fontIdRef = {fontId};
                        FontHelper2.resolveFont(fontSource, builder2.build(), getDocument(),
                                TextEditOptions.NoCharacterAction.UseStandardFont, true, true,
                                contentRef, fontRef, fontIdRef);

                        content = contentRef[0];
                        font = fontRef[0];
                        fontId = fontIdRef[0];
                    } else {
                        fontSource = createFontOperators();
                        contentRef[0] = content;
                        FontObject[] fontRef = {font};
                        String[] fontIdRef = {fontId};
                        FontHelper2.resolveFont(fontSource, builder2.build(), getDocument(),
                                TextEditOptions.NoCharacterAction.UseStandardFont, true, true,
                                new FallbackFontSource(true), contentRef, fontRef, fontIdRef);

                        content = contentRef[0];
                        font = fontRef[0];
                        fontId = fontIdRef[0];
                    }
                }
            }

            // If no replacement was picked above, resolution runs over this line's font sources
            // with the caller's no-character behaviour; options was already replaced with defaults
            // at the top when null.
            if (font == null) {
                TextEditOptions.NoCharacterAction noCharBehaviour = TextEditOptions.NoCharacterAction.UseStandardFont;
                if (options != null) {
                    noCharBehaviour = options.getNoCharacterBehavior();
                }

                fontSource = createFontOperators();
                contentRef[0] = content;
                FontObject[] fontRef = new FontObject[1];
                String[] fontIdRef = {fontId};
                try {
                    FontHelper2.resolveFont(fontSource, builder2.build(), getDocument(),
                            noCharBehaviour, true, true, contentRef, fontRef, fontIdRef);

                    content = contentRef[0];
                    font = fontRef[0];
                    fontId = fontIdRef[0];
                } catch (FontResolveException e) {
                    throw new FontNotFoundException(fontState.getFont().getFontName());
                }
            }

            // The font program is swapped only when resolution returned a different font object.
            if (fontState.getFont() != font) {
                applyFontProgram(font, fontId);
            }
        } else {
            // The current font encodes the built string into content, which is used whole when
            // positions can't be kept.
            contentRef[0] = content;
            fontState.getFont().encodeTo(builder2.build(), contentRef);
            content = contentRef[0];
        }

        // Builds the new TJ array. Gap i's segment runs from gapIndices[i] to the next gap's
        // index, or to the end of the text for the last gap. Example: new text AB CD with gaps at
        // 2 and 3 gives (AB), the gap-2 number, ( ), the gap-3 number, then (CD).
        GenericList array = new GenericList<>();
        int i = 0;
        for (Double width : gapWidths) {
            double gapWidth = toLayoutUnits(width.doubleValue());
            // Without matching lengths, or when the conversion produced NaN, the gap keeps its
            // slot but carries zero displacement.
            if (!recode || DoubleHelper.isNaN(gapWidth)) {
                gapWidth = 0.0;
            }

            int index = gapIndices[i];
            // Text before the first gap has no number in front of it, so it is emitted once ahead
            // of the first displacement; a null encoding becomes an empty string so the array
            // stays aligned.
            if (i == 0 && index > 0 && recode) {
                String segment = StringHelper.substring(builder2.build(), 0, index);
                PdfBoolean2[] segContent = {null};
                fontState.getFont().encodeTo(segment, segContent);
                PdfBoolean2 member = segContent[0];

                if (member == null) {
                    member = PdfObjectFactory.createText("", getDocument());
                }

                array.addItem(member);
            }

            String text2 = null;
            int length = layoutText.getText().length();
            // Clamping to the text length keeps the substring inside the new text even when a
            // recorded gap lies past its end.
            if (i < gapWidths.length - 1) {
                length = MathHelper.min(gapIndices[i + 1].intValue(), length);
            }

            // num is a count, not an end index: substring is called with a start and a length.
            int num = length - index;
            if (num > 0 && recode) {
                text2 = StringHelper.substring(builder2.build(), index, num);
                String text3 = StringHelper.substring(originalText, index, num);

                // a glyph that was re-encoded differently loses its original gap
                if (text2.charAt(0) != text3.charAt(0)) {
                    gapWidth = 0.0;
                }
            }

            // The number goes before its segment, so each displacement sits at the same character
            // boundary it had in the original array.
            array.addItem(new PdfReal(gapWidth));
            if (!StringHelper.isNullOrEmpty(text2) && recode) {
                PdfBoolean2[] textContent = {null};
                fontState.getFont().encodeTo(text2, textContent);
                PdfBoolean2 member = textContent[0];
                if (member == null) {
                    member = PdfObjectFactory.createText("", getDocument());
                }

                array.addItem(member);
            }

            i++;
        }

        // When positions could not be kept, or there were no gaps, the whole encoded content is
        // appended after any zero displacements.
        if (!recode || gapWidths.length == 0) {
            array.addItem(content);
        }

        replaceWithArray(PdfObjectFactory.createArrayOf(getDocument(), SystemArray.asGenericList(array.toArray(new PdfObject2[0]))));

        // Restoring runs only after underline recovery: the captured clip is applied and then
        // removed and the line marked dirty, and the style path restores the font by name before
        // it is removed.
        if (needsRestore) {
            if (path != null) {
                applyClip(path);
                removeClip(path);
                setDirty(true);
                path = null;
            }
            if (path2 != null) {
                applyFontName(path2.getStyle().getFontRef().getFontName(), true);
                removeClip(path2);
                path2 = null;
            }
        }
        // Layout is refreshed last so cached positions reflect the new operands.
        refreshLayout();
    }

    /**
     * Rebuilds the array from the font's own glyph widths: every glyph whose width is not positive
     * zero becomes a gap, and the glyphs between gaps are written as two-byte glyph strings
     * followed by the negated width. Example: five glyphs with gaps at 0 and 3 give an empty
     * string, -w0, glyphs 0 to 2, -w1, then glyphs 3 and 4. The font program is cast to
     * TrueTypeFont before GlyphMapper is asked for glyphs and widths.
     */
    private void measureGaps(SpacedTextRun layoutText) {
        TrueTypeFont font = TypeHelper.cast(fontState.getFont().getProgram(), TrueTypeFont.class);
        Glyph[] source = GlyphMapper.getInstance().forFont(font).getGlyphs(layoutText.getText());

        double[] glyphWidth = GlyphMapper.getInstance().forFont(font).getWidths(layoutText.getText());
        GenericList indexList = new GenericList<>();
        GenericList widthList = new GenericList<>();

        for (int j = 0; j < glyphWidth.length; j++) {
            // The raw-bit test skips only +0.0; -0.0 and NaN still count as gaps, and NaN is
            // written as 0 below.
            if (Double.doubleToRawLongBits(glyphWidth[j]) != 0L) {
                indexList.addItem(j);
                widthList.addItem(glyphWidth[j]);
            }
        }

        gapIndices = (Integer[]) indexList.toArray(new Integer[0]);
        gapWidths = (Double[]) widthList.toArray(new Double[0]);

        GenericList array = new GenericList<>();
        if (gapIndices.length > 0) {
            int length = 0;
            int index2 = 0;

            int num6;
            for (num6 = 0; num6 < source.length; num6++) {
                // index2 walks gapIndices in step with the glyph loop, which relies on the
                // ascending order the j loop above produces.
                if (index2 < gapIndices.length && num6 == gapIndices[index2].intValue()) {
                    array.addItem(buildGlyphString(fontState.getFont(), source, length, num6 - length));
                    length = num6;
                    double d = -gapWidths[index2];
                    if (DoubleHelper.isNaN(d)) {
                        d = 0.0;
                    }
                    array.addItem(new PdfReal(d));
                    index2++;
                }
            }

            // Glyphs after the last gap are flushed here; num6 equals source.length once the loop
            // ends.
            if (length < num6) {
                array.addItem(buildGlyphString(fontState.getFont(), source, length, num6 - length));
            }
        } else {
            array.addItem(buildGlyphString(fontState.getFont(), source, 0, source.length));
        }

        replaceWithArray(PdfObjectFactory.createArrayOf(getDocument(), SystemArray.asGenericList(array.toArray(new PdfObject2[0]))));
        refreshLayout();
    }

    /**
     * Gives character 0 for a null glyph or any glyph that is not a GlyphChar; otherwise the code
     * goes through TypeHelper.toChar.
     */
    private int glyphCharCode(Glyph glyph) {
        char code = '\0';
        if (glyph == null) {
            return code;
        }

        if (TypeHelper.isType(glyph, GlyphChar.class)) {
            code = TypeHelper.toChar(((GlyphChar) glyph).getCode(), 11);
        }

        return code;
    }

    /**
     * Each glyph code from index to index + num2 - 1 is written as four hex digits and split into
     * two digit pairs, each turned into one character by pairToChar, so every glyph adds two
     * characters; num2 of 0 gives an empty string object.
     */
    private PdfBoolean2 buildGlyphString(FontObject font, Glyph[] source, int index, int num2) {
        String baseText = StringHelper.EMPTY;
        for (int i = index; i < index + num2; i++) {
            String currChar = GeometryHelper.toPaddedHex(glyphCharCode(source[i]), 4);
            baseText = StringHelper.concat(baseText,
                    StringHelper.concat(StringHelper.concat(StringHelper.EMPTY,
                            TypeHelper.toText(Character.valueOf(GeometryHelper.pairToChar(currChar.charAt(0), currChar.charAt(1))))),
                            TypeHelper.toText(Character.valueOf(GeometryHelper.pairToChar(currChar.charAt(2), currChar.charAt(3))))));
        }

        return PdfObjectFactory.createStringObject(baseText, font, true);
    }

    /**
     * Lists four sources for font resolution, all built from the current font: its context, its
     * name, a direct reference and the font object itself, in that order.
     */
    @Override
    protected FontSource[] createFontOperators() {
        return new FontSource[]{
                new ContextFontSource(fontState.getFont(), fontState.getContext()),
                new FontNameSource(fontState.getFont().getFontName()),
                new FontSourceRef(fontState.getFont()),
                new FontObjectSource(fontState.getFont(), true)
        };
    }

    /**
     * Moves the lines of a run after this line's width changed by leftOffset. Lines whose largest
     * displacement is under 25 text units lose their spacing through shrinkSpaces, and the amount
     * gained shifts every later line left. This line and each line after it move right by
     * leftOffset; once one would cross maxRight, it and all following lines go to a new row under
     * the old one, starting at the first line's x. Nothing happens for fewer than two lines or an
     * offset under 0.05.
     */
    public void adjustLines(GenericList<ContentContext> lines, double leftOffset, double maxRight) {
        if (lines.size() < 2) {
            return;
        }
        if (MathHelper.abs(leftOffset) < 0.05) {
            return;
        }
        boolean flag = false;
        boolean flag2 = false;
        boolean flag3 = false;
        double num2 = 25.0;
        double xPosition = 0.0;
        // x of the first line is the left margin used for every wrapped line.
        double num5 = lines.get_Item(0).getPosition(0);
        Iterator enumerator = lines.iterator();
        while (enumerator.hasNext()) {
            ContentContext line = (ContentContext) enumerator.next();
            // num is the shrinkage gathered from earlier lines only; the current line's own gain
            // is applied to the lines after it.
            double num = xPosition;
            JustifiedLine line2 = TypeHelper.cast(line, JustifiedLine.class);
            if (line2 != null && line2.getMaxAbsWidth() < num2) {
                xPosition += line2.shrinkSpaces();
            }
            if (MathHelper.abs(num) > 0.05) {
                line.setPosition(TypeHelper.boxAs(Double.valueOf(line.getPosition(0) - num), 14), TypeHelper.boxAs(Double.valueOf(line.getOffset(0)), 14), 1);
            }
            double xPos = line.getPosition(0) + leftOffset;
            double y = line.getOffset(0);
            double advance = line.getAdvance();
            // Example: first line at x 100, maxRight 500, this line at 450 with advance 80 and
            // leftOffset 10: 460 + 80 = 540 exceeds 500, so the line drops to x 100 one row down
            // (1.1 times its line height) and leftOffset becomes 80 for the next line.
            if (line == this) {
                flag = true;
                if (xPos + advance > maxRight) {
                    flag2 = true;
                    xPos = num5 + 0.0;
                    y -= line.getLineHeight() * 1.1;
                    line.setPosition((float) xPos, (float) y, 1);
                    leftOffset = advance;
                }
            } else if (flag) {
                flag3 = true;
            }

            if (flag3) {
                if (xPos + advance < maxRight && !flag2) {
                    line.setPosition((float) xPos, (float) y, 1);
                } else {
                    // On the first wrap caused by a later line, leftOffset restarts at 0 so that
                    // line begins at the margin; each following wrapped line then starts the
                    // previous line's advance to the right of the margin.
                    if (!flag2) {
                        flag2 = true;
                        leftOffset = 0.0;
                    }
                    line.setPosition((float) (num5 + leftOffset), (float) (y - line.getLineHeight() * 1.1), 1);
                    leftOffset = advance;
                }
            }
        }
    }

    /**
     * Ignores changes and rebuilds the operands from the whole layout text through
     * getOperandRange, so recorded gaps come back and inserted spaces are dropped.
     */
    @Override
    public void applyOperands(PdfBoolean2 changes) {
        new GenericList<>();
        replaceOperands(getOperandRange(0, getTextModel().getLayoutText().length()), 0.0);
    }

    /**
     * Inserts a displacement of advance text units after character charIndex, counted without
     * inserted spaces: the operands up to that character, the new number and the operands after it
     * become one array that replaces the operator's items, and updateText re-reads everything. It
     * also clears measuring so shrinkSpaces works again.
     */
    public void reflowFrom(int charIndex, double advance) {
        measuring = false;
        int index3 = charIndex;
        // shift the position past every space inserted before it
        Iterator iterator = insertedSpaces.iterator();
        while (iterator.hasNext()) {
            // Each inserted space at or before index3 + 1 pushes the position one further; index3
            // grows inside the loop, so the result depends on the dictionary's iteration order.
            // Example: charIndex 6 with a space inserted at 5 gives 7.
            if (((Integer) ((DictionaryEntry2) iterator.next()).getKey()).intValue() <= index3 + 1) {
                index3++;
            }
        }

        GenericList array6 = new GenericList<>();
        // getOperandRange returns a list holding one array, and item 0 is that array.
        PdfArray3 finalArray = (PdfArray3) getOperandRange(0, index3).get_Item(0);
        PdfArray3 endArray = (PdfArray3) getOperandRange(index3 + 1, getTextModel().getLayoutText().length() - 1).get_Item(0);

        for (PdfObject2 item : finalArray) {
            array6.addItem(item);
        }

        // advance is in text units and is converted to TJ units with toLayoutUnits.
        array6.addItem(PdfObjectFactory.createReal(toLayoutUnits(advance)));
        for (PdfObject2 item : endArray) {
            array6.addItem(item);
        }

        PdfArray3 array3 = PdfObjectFactory.createArrayOf(getDocument(), SystemArray.asGenericList(array6.toArray(new PdfObject2[0])));
        GenericList array7 = new GenericList<>(SystemArray.asGenericList(new PdfObject2[]{array3}));

        // The operator is reset before its items are replaced with the single new array.
        getOperatorRef().getOperator().reset();
        getOperatorRef().getOperator().getCommand().setItems(array7);
        updateText();
    }

    /**
     * Zeroes every displacement in the operator's arrays and returns the total removed, in text
     * units, for adjustLines to shift later lines by. Numbers that line up, by order, with an
     * inserted space on a real space whose preceding character is not a space keep a reduced
     * value, scale(number) times 131, never larger in magnitude than the original; only the
     * removed part is counted. Only the first call after construction or reflowFrom does work.
     */
    public double shrinkSpaces() {
        if (measuring) {
            return 0.0;
        }

        measuring = true;
        double num = 0.0;
        for (int i = 0; i < getOperatorRef().getOperator().getCommand().size(); i++) {
            PdfObject2 item = (PdfObject2) getOperatorRef().getOperator().getCommand().get(i).getValue();
            if (item.isArray()) {
                PdfArray3 array = item.getArray();
                // num3 counts numeric entries within this array so each can be paired with
                // gapIndices by position.
                int num3 = 0;
                for (int k = 0; k < array.size(); k++) {
                    if (array.get(k).isNumber()) {
                        double number = array.get(k).getNumber().doubleValue();
                        num += number;
                        // The number is cleared first; a kept value, if any, is written back
                        // below.
                        array.get(k).getNumber().setValue(0.0);
                        if (gapIndices.length > num3) {
                            int index = gapIndices[num3];
                            if (insertedSpaces.containsKey(index) && getTextModel().getText().charAt(index) == ' ') {
                                // When the previous character is also a space the entry stays at
                                // zero, and continue also skips the num3 increment, so the next
                                // number is paired with the same gap index.
                                if (index > 0 && getTextModel().getText().charAt(index - 1) == ' ') {
                                    continue;
                                }
                                // Example: if the product is -40 for a number of -300, -40 is kept
                                // and num, which had gained -300, gives back -40, leaving -260
                                // removed; if the product's magnitude exceeded 300, the whole -300
                                // would be kept and nothing counted.
                                double num2 = MathHelper.scale(number) * 131.0;
                                if (MathHelper.abs(num2) > MathHelper.abs(number)) {
                                    num2 = number;
                                }

                                array.get(k).getNumber().setValue(num2);
                                num -= num2;
                            }
                        }
                        num3++;
                    }
                }
            }
        }

        refreshLayout();
        // toTextUnits negates and scales, so -260 removed at font size 10 returns
        // fromGlyphSpace(2.6).
        return toTextUnits(num);
    }

    /**
     * Removes displacement from the arrays until about maxWidth worth, converted to TJ units as
     * limit, has been taken away, and returns the running total in text units. width accumulates
     * the removed amounts; while it has not reached limit, a number that would pass limit is cut
     * so width lands exactly on it, and other numbers are zeroed with the same inserted-space
     * exception as shrinkSpaces. Later numbers are left alone. It checks measuring but never sets
     * it.
     */
    public double shrinkToWidth(double maxWidth) {
        if (measuring) {
            return 0.0;
        }

        double limit = toLayoutUnits(maxWidth);
        double width = 0.0;
        for (int i = 0; i < getOperatorRef().getOperator().getCommand().size(); i++) {
            PdfObject2 item = (PdfObject2) getOperatorRef().getOperator().getCommand().get(i).getValue();
            if (item.isArray()) {
                PdfArray3 array = item.getArray();
                int num4 = 0;
                for (int k = 0; k < array.size(); k++) {
                    if (array.get(k).isNumber()) {
                        if (!(width <= limit)) {
                            double number = array.get(k).getNumber().doubleValue();
                            // Example with limit -500 and numbers -300 then -400: the first is
                            // zeroed and width becomes -300; the second would reach -700, so it
                            // becomes -400 + -300 + 500 = -200 and width becomes exactly -500,
                            // after which later numbers fail the width > limit test.
                            if (width + number <= limit) {
                                double num = number + width - limit;
                                width += number - num;
                                array.get(k).getNumber().setValue(MathHelper.round(num, 1));
                            } else {
                                width += number;
                                array.get(k).getNumber().setValue(0.0);
                                if (gapIndices.length > num4) {
                                    int index = gapIndices[num4];
                                    if (insertedSpaces.containsKey(index) && getTextModel().getText().charAt(index) == ' ') {
                                        if (index > 0 && getTextModel().getText().charAt(index - 1) == ' ') {
                                            continue;
                                        }
                                        double num8 = MathHelper.scale(number) * 131.0;
                                        if (MathHelper.abs(num8) > MathHelper.abs(number)) {
                                            num8 = number;
                                        }

                                        array.get(k).getNumber().setValue(num8);
                                        width -= num8;
                                    }
                                }
                                num4++;
                            }
                        }
                    }
                }
            }
        }

        refreshLayout();
        return toTextUnits(width);
    }

    /**
     * Largest displacement magnitude in any array operand, converted to text units; adjustLines
     * compares it with 25 to decide whether a line may be shrunk.
     */
    final double getMaxAbsWidth() {
        double num = 0.0;
        for (int i = 0; i < getOperatorRef().getOperator().getCommand().size(); i++) {
            PdfObject2 item = (PdfObject2) getOperatorRef().getOperator().getCommand().get(i).getValue();
            if (!item.isArray()) {
                continue;
            }
            PdfArray3 array = item.getArray();
            for (int j = 0; j < array.size(); j++) {
                if (array.get(j).isNumber()) {
                    double number = array.get(j).getNumber().doubleValue();
                    if (MathHelper.abs(number) > num) {
                        num = MathHelper.abs(number);
                    }
                }
            }
        }

        return MathHelper.abs(toTextUnits(num));
    }

    /**
     * Collects the positions of numbers whose magnitude is at least 900 TJ units. Positions are
     * indexes into each array's element list, not character indexes, and are gathered across all
     * array operands into one list. Returns true with the list in output[0], or false with
     * output[0] set to null when none qualify.
     */
    @Override
    public boolean findWideGlyphs(ArrayList<Integer>[] output) {
        output[0] = new ArrayList<>();

        for (int i = 0; i < getOperatorRef().getOperator().getCommand().size(); i++) {
            PdfObject2 item = (PdfObject2) getOperatorRef().getOperator().getCommand().get(i).getValue();
            if (!item.isArray()) {
                continue;
            }

            PdfArray3 array = item.getArray();
            for (int j = 0; j < array.size(); j++) {
                if (array.get(j).isNumber() && MathHelper.abs(array.get(j).getNumber().doubleValue()) >= 900.0) {
                    output[0].add(Integer.valueOf(j));
                }
            }
        }

        if (output[0].size() > 0) {
            return true;
        }

        output[0] = null;
        return false;
    }

    /**
     * Splits at element position charIndex, since operandsBefore and operandsFrom count array
     * elements rather than characters: this line keeps the elements before it, and a new segment
     * on a fresh operator at this operator's index takes the rest, placed after this line's
     * advance. A leading displacement of the second half becomes the offset dx. When the first
     * half is empty, the second half stays here moved by dx, the line is marked as having no
     * content, and null is returned; an empty second half also returns null.
     */
    @Override
    public ContentContext splitAt(int charIndex) {
        Operator operator = createOperator();
        double num = 0.0;

        GenericList operands1 = operandsBefore(charIndex);
        GenericList operands2 = operandsFrom(charIndex);

        // leadingOffset may remove the first array element, so the list is passed through a
        // one-slot array and mutated in place.
        GenericList[] segRef = {operands2};
        double dx = leadingOffset(segRef);
        operands2 = segRef[0];

        if (TypeHelper.cast(operands1.get_Item(0), PdfArray3.class).size() == 0) {
            operands1 = operands2;
            num = dx;
            operands2 = null;
            dx = 0.0;
            setHasContent(false);
        }

        replaceOperands(operands1, 0.0);
        // baseX plus num moves this line only when it took over the second half.
        setPosition((float) (baseX + num), (float) getLineY(0, 0), 0);

        if (operands2 == null) {
            return null;
        }

        if (TypeHelper.cast(operands2.get_Item(0), PdfArray3.class).size() == 0) {
            return null;
        }

        operator.getCommand().setItems(operands2);

        int index = getOperatorRef().getIndex();
        // The new segment shares this line's start reference, graphics state, layout hints and
        // options, and starts at baseX + getAdvance() + dx, with the advance measured after
        // replaceOperands changed this line's operands.
        ContentContext ld1 = createSegment(null, getDrawingContext().createOperatorRef(index, operator), getStartRef(),
                getDrawingContext(), getDocument(), graphicsState, baseX + getAdvance() + dx, baseY,
                fontState.getLayoutHints(), segmentOptions);

        ld1.setPosition((float) (baseX + getAdvance() + dx), (float) getLineY(0, 0), 0);

        return ld1;
    }

    /**
     * Copies the first charIndex elements of every array operand into one new array, wrapped in a
     * one-item list as replaceOperands expects; non-array operands are dropped, and a charIndex
     * past an array's size copies it whole.
     */
    private GenericList<PdfObject2> operandsBefore(int charIndex) {
        GenericList operands = new GenericList<>();
        for (int i = 0; i < getOperatorRef().getOperator().getCommand().size(); i++) {
            PdfObject2 item = (PdfObject2) getOperatorRef().getOperator().getCommand().get(i).getValue();
            if (!item.isArray()) {
                continue;
            }
            PdfArray3 array = item.getArray();
            int count = MathHelper.min(charIndex, array.size());
            for (int j = 0; j < count; j++) {
                operands.addItem(array.get(j));
            }
        }

        PdfArray3 arr = PdfObjectFactory.createArrayOf(getDocument(), SystemArray.asGenericList(operands.toArray(new PdfObject2[0])));
        return new GenericList<>(SystemArray.asGenericList(new PdfObject2[]{arr}));
    }

    /**
     * Copies elements from charIndex to the end of each array; an index at or past an array's size
     * contributes nothing from it.
     */
    private GenericList<PdfObject2> operandsFrom(int charIndex) {
        GenericList operands = new GenericList<>();
        for (int i = 0; i < getOperatorRef().getOperator().getCommand().size(); i++) {
            PdfObject2 item = (PdfObject2) getOperatorRef().getOperator().getCommand().get(i).getValue();
            if (!item.isArray()) {
                continue;
            }

            PdfArray3 array = item.getArray();
            for (int j = charIndex; j < array.size(); j++) {
                operands.addItem(array.get(j));
            }
        }

        PdfArray3 arr = PdfObjectFactory.createArrayOf(getDocument(), SystemArray.asGenericList(operands.toArray(new PdfObject2[0])));
        return new GenericList<>(SystemArray.asGenericList(new PdfObject2[]{arr}));
    }

    /**
     * Returns the x offset given by the first element of the split-off array when that element is
     * a GlyphEntry, or 0 otherwise.
     */
    private double leadingOffset(GenericList<PdfObject2>[] operands) {
        PdfArray3 array = TypeHelper.cast(operands[0].get_Item(0), PdfArray3.class);
        GlyphEntry entry = TypeHelper.cast(array.get(0), GlyphEntry.class);
        if (entry == null) {
            return 0.0;
        }

        // num2 is the raw text-space value and num the fromGlyphSpace-converted one; -500 at size
        // 12 gives num2 = 6.
        double num2 = -entry.doubleValue() / 1000.0 * fontState.getFontSize();
        double num = toTextUnits(entry.doubleValue());
        // The entry leaves the array when it moves by more than 0.001, and splitAt applies the
        // returned offset to the segment position instead.
        if (MathHelper.abs(num) > 0.001) {
            array.removeAt(0);
        }
        // The raw value wins whenever isWithin reports it within 1.0 of the converted one.
        if (GeometryHelper.isWithin(num2, num, 1.0)) {
            return num2;
        }
        return num;
    }

    /**
     * Rebuilds the extracted text and the gap tables from the operator's current operands: plain
     * strings are appended, and inside arrays each number records the character count reached so
     * far and its width in text units. insertSpaces then adds word-break spaces, and the result
     * goes to the text model, or through setGlyphText when glyphInfo is set.
     */
    @Override
    protected void updateText() {
        StringBuilder text = new StringBuilder();
        GenericList gapList = new GenericList<>();
        GenericList widthList = new GenericList<>();

        // insertedSpaces is reset on each run, so positions from earlier operands never carry into
        // the new text.
        insertedSpaces = new Dictionary2<>();

        for (int i = 0; i < getOperatorRef().getOperator().getCommand().size(); i++) {
            PdfObject2 obj = (PdfObject2) getOperatorRef().getOperator().getCommand().get(i).getValue();
            if (obj.isText()) {
                text.append(readText(obj.getText()));
            } else if (obj.isArray()) {
                PdfArray3 array = obj.getArray();

                // charIndex restarts at 0 for each array operand and does not count plain string
                // operands, so gap positions are relative to the current array's own text.
                int charIndex = 0;
                for (int j = 0; j < array.size(); j++) {
                    if (array.get(j).isText()) {
                        String textInfo = readText(array.get(j).getText());
                        text.append(textInfo);
                        charIndex += textInfo.length();
                    } else if (array.get(j).isNumber()) {
                        // Example: -250 at font size 10 is stored as fromGlyphSpace(2.5); with
                        // (Hello) -250 (World) that gap is at index 5.
                        double size = fromGlyphSpace(-array.get(j).getNumber().doubleValue() / 1000.0 * fontState.getFontSize());
                        gapList.addItem(charIndex);
                        widthList.addItem(size);
                    }
                }
            }
        }
        gapIndices = (Integer[]) gapList.toArray(new Integer[0]);
        gapWidths = (Double[]) widthList.toArray(new Double[0]);

        // Spaces are inserted before the text is stored because insertSpaces shifts gapIndices to
        // match the text with its spaces.
        insertSpaces(text);

        if (glyphInfo == null) {
            getTextModel().setText(text.toString());
        } else {
            setGlyphText(glyphInfo, text.toString());
        }
    }

    // Inserts a space character wherever a gap is wide enough to stand for a word break.
    private void insertSpaces(StringBuilder text) {
        // About one gap per letter or digit, each at least half the space threshold, with over 95%
        // of gaps above 0.04, counts as letter-spaced text and gets no spaces.
        if (fitsWidth(text.toString()) && MathHelper.abs(text.length() - gapWidths.length) <= 1 && getSpaceRatio() > 0.95) {
            return;
        }

        // The base threshold is 130 thousandths of the font size, converted with fromGlyphSpace;
        // at size 10 that is fromGlyphSpace(1.3).
        double num11 = fromGlyphSpace(130.0 * getTextState().getFontSize() / 1000.0);
        // When gaps are almost one per character, an average gap above 0 with more than two thirds
        // of gaps positive raises the threshold by 1.15 times that average, so gaps near the
        // average produce no space; an average of 0.4 adds 0.46.
        if (text.length() != 0 && (double) gapWidths.length / text.length() > 0.9) {
            double num3 = 0.0;
            int num4 = 0;

            for (Double number : gapWidths) {
                num3 += number;
                if (number > 0.0001) {
                    num4++;
                }
            }

            double num = num3 / gapWidths.length;
            if (num > 0.0 && (double) num4 / gapWidths.length > 0.667) {
                num11 += num * 1.15;
            }
        }

        int num9 = 0;
        GenericList list = new GenericList<>();
        for (int j = 0; j < gapWidths.length; j++) {
            // num9 counts spaces already inserted, so each gap's position is shifted past them
            // before the test and the insert. Example: HelloWorldFoo with wide gaps at 5 and 10
            // becomes Hello World Foo, and gapIndices becomes [5, 11].
            int num2 = gapIndices[j].intValue() + num9;
            list.addItem(num2);
            if (needsSpaceAt(num11, j)) {
                insertedSpaces.addItem(Integer.valueOf(num2), Integer.valueOf(num2));
                text.insert(num2, " ");
                num9++;
            }
        }

        // With no insertion the shifted list equals the old positions, so gapIndices stays as it
        // was.
        if (num9 == 0) {
            return;
        }
        gapIndices = (Integer[]) list.toArray(new Integer[0]);
    }

    /**
     * A positive threshold needs a positive gap at least that wide; a threshold of 0 or below
     * needs a negative gap at or below it.
     */
    private boolean needsSpaceAt(double threshold, int index) {
        double num2 = gapWidths[index];
        if (!(threshold > 0.0 && num2 > 0.0 && num2 >= threshold || threshold <= 0.0 && num2 < 0.0 && num2 <= threshold)) {
            return false;
        }
        // A wide gap right after another is rejected when the two together come to less than half
        // a positive threshold; threshold 1.3, gap 1.5 after -1.0 sums to 0.5, under 0.65, so no
        // space.
        return index <= 0 || !(threshold > 0.0) || !(num2 + gapWidths[index - 1] < threshold / 2.0);
    }

    /**
     * Rewrites the first operand array so its strings appear in left-to-right order. Each string's
     * x is the previous x plus the previous string's measured width and the displacement just
     * before it; strings are sorted by x, and new displacements are computed between neighbours
     * from the end of the previous string. The line then moves to the leftmost string when that
     * differs from baseX by more than 0.1, and updateText re-reads the result.
     */
    @Override
    void layoutSegments() {
        double left = baseX;
        double leftMost = left;
        double nudge = 0.0;

        GenericList operands = new GenericList<>();

        PdfArray3 array = TypeHelper.cast(getOperatorRef().getOperator().getCommand().get(0).getValue(), PdfArray3.class);
        SortedDoubleMap items = new SortedDoubleMap<>();
        Dictionary2 widths = new Dictionary2<>();
        double previousWidth = 0.0;
        double textRise = 0.0;

        for (int i = 0; i < array.size(); i++) {
            PdfObject2 item = array.get(i);
            if (item.isText()) {
                PdfBoolean2 text = item.getText();
                text.setResource(fontState.getFont().getResource());
                double width = measureText(text, 0, text.getLength() - 1, false);
                // textRise holds the converted value of the last number seen and resets after each
                // string, so only the number directly before a string moves it; of two numbers in
                // a row, the second replaces the first.
                left += previousWidth + textRise;
                // two segments at the same position would collide in the sorted map
                if (items.containsKey(left)) {
                    nudge = 0.001;
                    left += nudge;
                }
                // If the nudged key is also taken, set_Item replaces the string stored there; the
                // nudge is undone afterwards so the next x is computed from the unnudged value.
                if (!items.containsKey(left)) {
                    items.addItem(Double.valueOf(left), (PdfBoolean2) item);
                } else {
                    items.set_Item(left, (PdfBoolean2) item);
                }

                widths.addItem((PdfBoolean2) item, Double.valueOf(width));
                if (nudge != 0.0) {
                    left -= nudge;
                    nudge = 0.0;
                }

                // leftMost tracks the smallest x seen, which lies left of baseX when a
                // displacement moves text backwards.
                if (left < leftMost) {
                    leftMost = left;
                }

                previousWidth = width;
                textRise = 0.0;
            } else if (item.isNumber()) {
                textRise = toTextUnits(item.getNumber().doubleValue());
            }
        }

        // previous starts at leftMost, so the first string in order gets no leading number and
        // each later one gets its key minus the previous key minus the previous width, converted
        // to TJ units and rounded to 3 places.
        double previous = leftMost;
        double lastWidth = 0.0;

        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            DictionaryEntry2 kvp = (DictionaryEntry2) iterator.next();
            double key = (Double) kvp.getKey();
            PdfBoolean2 text = (PdfBoolean2) kvp.getValue();
            // Any string within 0.001 of leftMost, not only the first, gets no displacement in
            // front of it.
            if (MathHelper.abs(key - leftMost) > 0.001) {
                operands.addItem(PdfObjectFactory.createReal(MathHelper.round(toLayoutUnits(key - previous - lastWidth), 3)));
            }
            operands.addItem(text);
            lastWidth = (Double) widths.get_Item(text);
            previous = key;
        }

        PdfArray3 arr = PdfObjectFactory.createArrayOf(getDocument(), SystemArray.asGenericList(operands.toArray(new PdfObject2[0])));
        GenericList arr2 = new GenericList<>(SystemArray.asGenericList(new PdfObject2[]{arr}));

        getOperatorRef().getOperator().reset();
        getOperatorRef().getOperator().getCommand().setItems(arr2);

        if (MathHelper.abs(baseX - leftMost) > 0.1) {
            baseX = leftMost;
            setPosition((float) baseX, (float) baseY, 0);
        }

        updateText();
    }

    /**
     * Reports whether any number in the first operand array, other than the last element, exceeds
     * offset plus the horizontal scale times 1000; a non-array operand or a text rise beyond 0.001
     * gives false. If the horizontal scale is 1 and offset 100, the limit is 1100.
     */
    @Override
    boolean hasWideGlyphAfter(double offset) {
        PdfObject2 obj = (PdfObject2) getOperatorRef().getOperator().getCommand().get(0).getValue();
        if (!TypeHelper.isType(obj, PdfArray3.class)) {
            return false;
        }

        if (MathHelper.abs(getTextState().getRise()) > 0.001) {
            return false;
        }

        double limit = offset + getTextState().getHorizontalScale() * 1000.0F;
        PdfArray3 array = (PdfArray3) obj;
        for (int i = 0; i < array.size() - 1; i++) {
            PdfObject2 item = array.get(i);
            if (item.isNumber() && item.getNumber().doubleValue() > limit) {
                return true;
            }
        }

        return false;
    }

    /**
     * Rebuilds operands for layout characters startIndex through endIndex inclusive: characters
     * are gathered into string items, and at each recorded gap position the gathered run is
     * flushed and the gap width goes back in as a number. Inserted spaces are skipped, so they
     * never reach the content. Example: Hello World with an inserted space and gap at 5 gives
     * (Hello), the gap number, (World). The result is one array in a one-item list.
     */
    @Override
    protected GenericList<PdfObject2> getOperandRange(int startIndex, int endIndex) {
        // num2 becomes the first gap at or after startIndex; when none exists it falls back to 0,
        // and since that gap lies before startIndex, no number is emitted.
        int num2 = Integer.MIN_VALUE;
        for (int i = 0; i < gapIndices.length; i++) {
            if (gapIndices[i].intValue() >= startIndex && num2 < 0) {
                num2 = i;
                break;
            }
        }

        if (num2 < 0) {
            num2 = 0;
        }

        GenericList array = new GenericList<>();
        TextBuilder2 builder = new TextBuilder2();

        // endIndex is clamped to the last layout character, so callers can pass the text length.
        endIndex = MathHelper.min(endIndex, getTextModel().getLayoutText().length() - 1);

        for (int j = startIndex; j <= endIndex; j++) {
            if (gapIndices.length > 0 && gapIndices[num2].intValue() == j) {
                if (builder.length() > 0) {
                    array.addItem(createTextItem(builder.toString()));
                }

                double num4 = toLayoutUnits(gapWidths[num2].doubleValue());
                if (!DoubleHelper.isNaN(num4)) {
                    array.add(new PdfReal(num4));
                } else {
                    array.add(new PdfReal(0.0));
                }

                builder = new TextBuilder2();

                // num2 stops at the last gap instead of running past the array; j only grows, so
                // that gap cannot match again.
                if (num2 < gapIndices.length - 1) {
                    num2++;
                }
            }

            if (!insertedSpaces.containsKey(j)) {
                builder.append(getTextModel().getLayoutText().charAt(j));
            }
        }

        if (builder.length() > 0) {
            array.addItem(createTextItem(builder.toString()));
        }

        PdfObject2[] arr = new PdfObject2[array.size()];
        int num5 = 0;

        Iterator iterator = array.iterator();
        while (iterator.hasNext()) {
            PdfObject2 item = (PdfObject2) iterator.next();
            arr[num5++] = item;
        }

        PdfArray3 arr2 = PdfObjectFactory.createArrayOf(getDocument(), arr);
        return new GenericList<>(SystemArray.asGenericList(new PdfObject2[]{arr2}));
    }

    /**
     * Ignores text and returns one empty array operand.
     */
    @Override
    protected GenericList<PdfObject2> textToOperands(String text) {
        PdfArray3 arr = PdfObjectFactory.createArrayOf(getDocument(), new PdfObject2[]{});
        return new GenericList<>(SystemArray.asGenericList(new PdfObject2[]{arr}));
    }

    @Override
    protected Operator createOperator() {
        return InternalHelper.createOperator(-1, (OperatorSource) new DefaultOperatorSource());
    }

    /**
     * Moves the state's word spacing into explicit displacements after each space in the first
     * parameter's array, then sets word spacing to 0 and replaces the array. It does nothing for
     * spacing under 0.01, text without a space, or a first parameter that is not a PdfArray2 with
     * items.
     */
    @Override
    public void applyWordSpacing() {
        if (MathHelper.abs(fontState.getWordSpacing()) < 0.01) {
            return;
        }

        if (StringHelper.indexOf(getTextModel().getText(), (char) 0x20) < 0) {
            return;
        }

        PdfArray2 array = TypeHelper.cast(((Operand) getOperatorRef().getOperator().getParameters().get(0)).getValue(), PdfArray2.class);
        if (array == null) {
            return;
        }

        GenericList srcArray = array.getItems();
        if (srcArray == null) {
            return;
        }

        GenericList newItems = splitOnChar(srcArray, (char) 0x20);

        fontState.setWordSpacing(0.0F);
        // Between beginEdit and endEdit, the nearest SetWordSpacing operator before this one,
        // searching back to the start reference, is passed to insertOperator; the finally block
        // closes the edit even if that throws.
        getDrawingContext().beginEdit();
        try {
            for (int i = getOperatorRef().getIndex() - 1; i >= getStartRef().getIndex(); i--) {
                if (TypeHelper.isType(getDrawingContext().getOperator(i), SetWordSpacing.class)) {
                    Operator operator = getDrawingContext().getOperatorAt(i);
                    getDrawingContext().insertOperator(operator);
                    break;
                }
            }
        } finally {
            getDrawingContext().endEdit();
        }

        replaceWithArray(PdfObjectFactory.createArrayOf(getDocument(), SystemArray.asGenericList(newItems.toArray(new PdfObject2[0]))));
        refreshLayout();
    }

    /**
     * For a font in fontList, rewrites every displacement by subtracting the preceding string's
     * length times the font's space width and the string's measured width in TJ units, rounded to
     * 2 places. Example: -300 after a 3-character string measuring -150 with space width 2 gives
     * -300 - 6 + 150 = -156. Before any string, the space width serves as the width with a length
     * of 1. All array operands are merged into one array.
     */
    @Override
    void applyFontPositions(GenericList<FontObject> fontList) {
        if (!fontList.containsItem(fontState.getFont())) {
            return;
        }

        GenericList newItems = new GenericList<>();
        double num2 = fontState.getFont().getSpaceWidth();

        Iterator iterator = getOperatorRef().getOperator().getCommand().iterator();
        while (iterator.hasNext()) {
            PdfObject2 obj = (PdfObject2) ((ContentCommand) iterator.next()).getValue();
            if (obj.isArray()) {
                Iterator itemIterator = obj.getArray().iterator();
                double num3 = num2;
                int num4 = 1;
                while (itemIterator.hasNext()) {
                    PdfObject2 item = (PdfObject2) itemIterator.next();
                    if (item.isText()) {
                        PdfBoolean2 text = item.getText();
                        num3 = toLayoutUnits(fontState.getFont().measure(text, fontState.getFontSize() * fontState.getTextScale().getValue()));
                        num4 = text.getLength();
                        newItems.addItem(text);
                        continue;
                    }
                    if (item.isNumber()) {
                        newItems.addItem(PdfObjectFactory.createReal(MathHelper.round(item.getNumber().doubleValue() - num2 * num4 - num3, 2)));
                    }
                }
            }
        }

        replaceWithArray(PdfObjectFactory.createArrayOf(getDocument(), SystemArray.asGenericList(newItems.toArray(new PdfObject2[0]))));
    }

    /**
     * Splits each string after every target character, following the piece that ends with it by a
     * number worth the word spacing times the text scale in TJ units. A target at the end of a
     * string adds no number there; the amount is carried to the next number, which absorbs it
     * unless it is under 0.01. With word spacing 2, (to be) becomes (to ), toLayoutUnits(2), (be).
     * Items that are neither strings nor numbers are not copied.
     */
    private GenericList<PdfObject2> splitOnChar(GenericList<PdfObject2> srcArray, char target) {
        GenericList list = new GenericList<>();
        double addSpace = 0.0;

        for (int i = 0; i < srcArray.size(); i++) {
            PdfBoolean2 text = TypeHelper.cast(srcArray.get_Item(i), PdfStreamObject.class);
            PdfReal number = TypeHelper.cast(srcArray.get_Item(i), PdfReal.class);

            if (text != null) {
                String str = text.getString();
                if (StringHelper.indexOf(str, target) < 0) {
                    list.addItem(text);
                } else {
                    String remaining = str;
                    int startPoint = -1;
                    for (int j = 0; j < str.length(); j++) {
                        if (str.charAt(j) == target) {
                            if (j == str.length() - 1) {
                                list.addItem(createTextItem(remaining));
                                addSpace = fontState.getWordSpacing() * fontState.getTextScale().getValue();
                                remaining = StringHelper.EMPTY;
                            } else {
                                PdfBoolean2 newItem = createTextItem(StringHelper.substring(str, startPoint + 1, j - startPoint));
                                remaining = StringHelper.substringFrom(str, j + 1);
                                startPoint = j;
                                list.addItem(newItem);
                                list.addItem(new PdfReal(toLayoutUnits(fontState.getWordSpacing() * fontState.getTextScale().getValue())));
                            }
                        }
                    }

                    if (!StringHelper.isNullOrEmpty(remaining)) {
                        list.addItem(createTextItem(remaining));
                    }
                }
            } else if (number != null) {
                if (MathHelper.abs(addSpace) < 0.01) {
                    list.addItem(number);
                } else {
                    double num3 = number.doubleValue() + toLayoutUnits(addSpace);
                    list.addItem(new PdfReal(num3));
                    addSpace = 0.0;
                }
            }
        }

        return list;
    }

    /**
     * True when index is a space added by insertSpaces rather than one from the content.
     */
    @Override
    public boolean isSpaceInserted(int index) {
        return insertedSpaces.containsKey(index);
    }

    /**
     * Prepares per-character metrics for a range and returns the clamped bounds in fromRet and
     * toRet: a negative from becomes 0 and Integer.MAX_VALUE as to means the last character. When
     * the metrics already cover the range nothing more runs; otherwise strings go through
     * walkText, each number marks the character before it as a space carrying its width, and
     * inserted spaces are marked and stepped over.
     */
    private void resolveRange(int from, int to, boolean cachable, int[] fromRet, int[] toRet) {
        getMetrics(cachable).init(getTextModel().getText(), getTextState().getCharSpacing(), getTextState().getFontSize());

        fromRet[0] = from;
        toRet[0] = to;

        if (fromRet[0] < 0) {
            fromRet[0] = 0;
        }

        if (toRet[0] == Integer.MAX_VALUE) {
            toRet[0] = getTextModel().getText().length() - 1;
        }

        if (getMetrics(cachable).covers(fromRet[0], toRet[0])) {
            return;
        }

        boolean flag = false;
        int charIndex = 0;

        Iterator iterator = getOperatorRef().getOperator().getCommand().iterator();
        while (iterator.hasNext()) {
            PdfObject2 obj = (PdfObject2) ((ContentCommand) iterator.next()).getValue();
            if (!obj.isArray()) {
                continue;
            }

            for (PdfObject2 element : obj.getArray()) {
                if (element.isText()) {
                    PdfBoolean2 text = element.getText();
                    text.setResource(fontState.getFont().getResource());

                    int[] charIndexArr = {charIndex};
                    // Only the first string uses the caller's cachable flag; every later string is
                    // walked with true.
                    walkText(text, charIndexArr, fromRet[0], toRet[0], cachable || flag);
                    charIndex = charIndexArr[0];

                    if (!flag) {
                        flag = true;
                    }
                    continue;
                }
                if (element.isNumber()) {
                    // The character just before the number, or entry 0 when the number comes first
                    // and from is 0, takes the displacement width when it lies inside the range;
                    // entries are copied before and after the change.
                    if ((charIndex - 1 >= fromRet[0] || charIndex == 0 && fromRet[0] == 0) && charIndex - 1 <= toRet[0]) {
                        int num2 = charIndex != 0 ? charIndex - 1 : 0;
                        RangeMetrics.Entry entry = getMetrics(cachable).entryAt(num2).copy();
                        entry.setWidth(entryWidthOf(element.getNumber()));
                        entry.setSpace(true);
                        getMetrics(cachable).setEntry(num2, entry.copy());
                    }

                    // An inserted space is absent from the encoded strings, so charIndex steps
                    // over it here to stay aligned with the text model.
                    if (insertedSpaces.containsKey(charIndex)) {
                        RangeMetrics.Entry entry2 = getMetrics(cachable).entryAt(charIndex).copy();
                        entry2.setSpace(true);
                        getMetrics(cachable).setEntry(charIndex, entry2.copy());
                        charIndex++;
                    }
                }
            }
        }
    }

    /**
     * Adds the widths of entries from through to plus each one's leading and trailing spacing,
     * leaving out the last entry's spacing unless cachable. Example: three entries of width 5 with
     * leading 1, not cachable: 15 + 2 = 17.
     */
    @Override
    public double measureRange(int from, int to, boolean cachable) {
        int[] fromRet = {0};
        int[] toRet = {0};
        resolveRange(from, to, cachable, fromRet, toRet);

        int i = fromRet[0];
        int j = toRet[0];
        double textWidth = 0.0;
        double spacing = 0.0;

        for (int index = i; index <= j; index++) {
            RangeMetrics.Entry entry = getMetrics(cachable).entryAt(index).copy();
            textWidth += entry.getWidth();
            if (index != j || cachable) {
                spacing += entry.getLeading() + entry.getTrailing();
            }
        }

        return textWidth + spacing;
    }

    /**
     * Same sum as measureRange, split into the text and space outputs, with charCount counting
     * entries of positive leading spacing among those whose spacing was added.
     */
    @Override
    double measureRangeDetailed(int from, int to, boolean cachable, double[] text, double[] space, int[] charCount) {
        text[0] = 0.0;
        space[0] = 0.0;
        charCount[0] = 0;

        int[] fromRet = {0};
        int[] toRet = {0};
        resolveRange(from, to, cachable, fromRet, toRet);

        int startIndex = fromRet[0];
        int endIndex = toRet[0];
        double textWidth = 0.0;
        double spacing = 0.0;

        for (int i = startIndex; i <= endIndex; i++) {
            RangeMetrics.Entry entry = getMetrics(cachable).entryAt(i).copy();
            textWidth += entry.getWidth();
            if (i != endIndex || cachable) {
                spacing += entry.getLeading() + entry.getTrailing();
                if (entry.getLeading() > 0.0) {
                    charCount[0]++;
                }
            }
        }

        double total = textWidth + spacing;
        text[0] = textWidth;
        space[0] = spacing;
        return total;
    }

    private double entryWidthOf(GlyphEntry item) {
        return toTextUnits(item.getNumber().doubleValue());
    }

    // Converts a TJ displacement (thousandths of text space) into text units.
    private double toTextUnits(double value) {
        // Example: -250 at font size 12 gives fromGlyphSpace(3).
        return fromGlyphSpace(-value / 1000.0 * fontState.getFontSize());
    }

    // Converts a text-unit distance back into a TJ displacement.
    private double toLayoutUnits(double value) {
        // Example: 3 at font size 12 gives toGlyphSpace(-250), the reverse of the toTextUnits
        // example.
        return toGlyphSpace(-value * 1000.0 / fontState.getFontSize());
    }

    /**
     * True only when the string has about one gap per character (counts differ by less than 2),
     * every gap is at least half the 130-thousandths threshold for strings longer than one
     * character, and every character is a letter or digit; insertSpaces uses it to recognise
     * evenly letter-spaced words.
     */
    @Override
    boolean fitsWidth(String str) {
        if (MathHelper.abs(str.length() - gapWidths.length) >= 2) {
            return false;
        }

        if (!StringHelper.isNullOrEmpty(str) && str.length() > 1) {
            double num2 = fromGlyphSpace(130.0 * getTextState().getFontSize() / 1000.0) / 2.0;
            for (Double number : gapWidths) {
                if (number < num2) {
                    return false;
                }
            }
        }

        for (int i = 0; i < str.length(); i++) {
            char ch1 = str.charAt(i);
            if (!CharHelper.isLetter(ch1) && !CharHelper.isDigit(ch1)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Share of gaps wider than 0.04 text units, or 1.0 with no gaps; 19 of 20 gives 0.95, which
     * does not pass insertSpaces' above-0.95 test.
     */
    private double getSpaceRatio() {
        if (gapWidths.length == 0) {
            return 1.0;
        }

        int num = 0;
        for (Double number : gapWidths) {
            if (number > 0.04) {
                num++;
            }
        }

        return (double) num / gapWidths.length;
    }

    /**
     * Wraps the array as the operator's single operand for replaceOperands.
     */
    private void replaceWithArray(PdfArray3 arr) {
        replaceOperands(new GenericList<PdfObject2>(SystemArray.asGenericList(new PdfObject2[]{arr})), 0.0);
    }
}
