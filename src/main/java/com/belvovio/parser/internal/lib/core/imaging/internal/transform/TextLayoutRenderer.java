/*
 * Lays out a layer's text as lines of pre-rendered runs, paints them into one ARGB image and
 * stores the result back into the layer. render first lets updateLayout choose a path:
 * layoutTextRuns walks the styled runs and paragraphs of the layer's text data, and
 * layoutPlainText places the current text word by word in one font. Both add runs to the shared
 * LineCollection: text goes through appendText and appendRun, which wrap it with wrapRun, and
 * empty paragraphs go in as one-pixel-wide runs. buildImage then measures and rebalances the lines
 * in measureLines, draws each line with renderLine and blendGlyph, and applies the layer transform
 * when there is one. Unless the drawn area is empty, it passes the pixels to placeResult, which
 * moves and resizes the layer and writes CMYK channels. canvasSize, resizeAllowed and
 * keepWithinWidth are set during layout and read while measuring and drawing, so layout must
 * finish before buildImage runs.
 */
package com.belvovio.parser.internal.lib.core.imaging.internal.transform;

import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.Font;
import com.belvovio.parser.internal.c.a.i.Graphics;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.c.a.i.SizeF;
import com.belvovio.parser.internal.lib.core.imaging.brushes.SolidBrush;
import com.belvovio.parser.internal.lib.core.imaging.internal.async.AsyncInvoker;
import com.belvovio.parser.internal.lib.core.imaging.internal.async.AsyncWork;
import com.belvovio.parser.internal.c.a.i.internal.rasterlayers.PixelBlending;
import com.belvovio.parser.internal.lib.core.imaging.internal.color.conversion.ArgbConverter;
import com.belvovio.parser.internal.lib.core.imaging.internal.drawing.Canvas;
import com.belvovio.parser.internal.lib.core.imaging.internal.drawing.CanvasOps;
import com.belvovio.parser.internal.lib.core.imaging.internal.drawing.Pair;
import com.belvovio.parser.internal.lib.core.imaging.internal.fonts.FontOverride;
import com.belvovio.parser.internal.lib.core.imaging.internal.imagedata.AlphaChecker;
import com.belvovio.parser.internal.psd.imagedata.ChannelBuffer;
import com.belvovio.parser.internal.psd.imagedata.LayerResources;
import com.belvovio.parser.internal.lib.core.imaging.internal.imagedata.PixelBuffer;
import com.belvovio.parser.internal.lib.core.imaging.internal.imagedata.PixelConverter;
import com.belvovio.parser.internal.psd.imagedata.PsdTextLayer;
import com.belvovio.parser.internal.lib.core.imaging.internal.images.ImageSource;
import com.belvovio.parser.internal.lib.core.imaging.internal.images.RawDataLoader;
import com.belvovio.parser.internal.lib.core.imaging.internal.layout.LineCollection;
import com.belvovio.parser.internal.lib.core.imaging.internal.lists.ColorList;
import com.belvovio.parser.internal.lib.core.imaging.internal.lists.FloatList;
import com.belvovio.parser.internal.lib.core.imaging.internal.metrics.FontMetrics;
import com.belvovio.parser.internal.pdfsyntax.FontStyle2;
import com.belvovio.parser.internal.pdfsyntax.GraphicsState2;
import com.belvovio.parser.internal.lib.core.imaging.internal.pdfsyntax.TextBlock;
import com.belvovio.parser.internal.pdfsyntax.TextRun;
import com.belvovio.parser.internal.lib.core.imaging.internal.processing.DecodeScheduler;
import com.belvovio.parser.internal.lib.core.imaging.internal.processing.FilterRunner;
import com.belvovio.parser.internal.lib.core.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.lib.core.imaging.internal.util.CharUtils;
import com.belvovio.parser.internal.lib.core.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.lib.core.imaging.internal.util.NumberConverter;
import com.belvovio.parser.internal.lib.core.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.lib.core.imaging.system.AsyncCallback;
import com.belvovio.parser.internal.lib.core.imaging.system.IAsyncResult;
import com.belvovio.parser.internal.lib.core.imaging.system.IDisposable;
import com.belvovio.parser.internal.lib.core.imaging.system.MulticastDelegate;
import com.belvovio.parser.internal.lib.core.imaging.system.collections.Generic.List;

import java.util.Iterator;

/**
 * Renders text from a text layer into a raster image.
 */
public class TextLayoutRenderer {
    /** ARGB value of the transparent color. */
    public static final int TRANSPARENT_ARGB = Color.getTransparent().toArgb();

    /** Color object representing full transparency. */
    private static final Color TRANSPARENT = Color.getTransparent();

    /**
     * Source and destination of the rendering: text, fonts, transform and geometry are read from
     * it, and placeResult writes the finished pixels, bounds and channels back into it.
     */
    private final LayerResources layer;
    /**
     * Container image cast from the layer's container; its layer-and-mask info supplies the
     * optional font override read by the constructor and getFontOverrideName.
     */
    private final PsdImage psdImage;
    /**
     * Shared line store that every layout path appends to; measureLines trims and rebalances it
     * and buildImage draws from it line by line.
     */
    private final LineCollection lines;
    /**
     * Empty-paragraph runs met before any text was placed; they are never added to the lines, and
     * measureLines only sums their heights.
     */
    private final List<flushPendingText> pendingRuns = new List<flushPendingText>();
    /**
     * Box size of the text area. It starts as the layer's text area size, updateLayout replaces it
     * with the scaled box size, and it then bounds the layout width, rebalancing and the drawn
     * area width.
     */
    private final Size canvasSize = new Size();
    /**
     * Taken from the first character style in updateLayout; while true, rebalanceLines does
     * nothing and buildImage stops drawing at the first line wider than the canvas.
     */
    private boolean keepWithinWidth = true;
    /**
     * Set from render's argument and raised to true when the text differs from the stored text;
     * with a non-empty canvas it lets rebalanceLines move runs and lets buildImage use the canvas
     * width.
     */
    private boolean resizeAllowed = false;
    /**
     * True only when font settings exist and are an enabled FontOverride; while true, buildImage
     * keeps its measured area width instead of the canvas width.
     */
    private final boolean hasFontOverride;
    /**
     * Receives superscript and subscript size and position in updateLayout; runFont reads its
     * offsets and scales from it, and layoutTextRuns passes it the runs and text through
     * adjustRuns.
     */
    private final Pen2 metrics = new Pen2();
    /**
     * Set only by the two-argument constructor; while it is null, writeCmykChannels writes no
     * channels.
     */
    private RawDataSettings rawSettings;

    /**
     * Creates a renderer bound to the supplied layer.
     *
     * @param layer
     *        Layer resources providing text and geometry
     */
    public TextLayoutRenderer(LayerResources layer)
    {
        this.layer = layer;
        // canvasSize must be filled before computeLayoutRect is called below, because that method
        // takes its width from this size.
        layer.getTextAreaSize().CloneTo(this.canvasSize);
        this.psdImage = TypeUtils.<PsdImage>asType(layer.getContainer(), PsdImage.class);
        // Both checks are needed: without font settings there is nothing to cast, and settings
        // that are not an enabled FontOverride leave the flag false.
        this.hasFontOverride = psdImage.getLayerAndMaskInfo().getFontSettings() != null
            && TypeUtils.<FontOverride>asType(psdImage.getLayerAndMaskInfo().getFontSettings(),
                FontOverride.class).isEnabled();

        // The line collection gets the layout rectangle's width, which is canvasSize's width for a
        // text layer and the layer's own width when the layer has no PsdTextLayer data.
        int layoutWidth = computeLayoutRect().getWidth();
        this.lines = new LineCollection(layoutWidth);
    }

    /**
     * Creates a renderer with raw data settings.
     *
     * @param layer
     *        Layer resources providing text and geometry
     * @param rawDataSettings
     *        Optional raw data settings for CMYK output
     */
    public TextLayoutRenderer(LayerResources layer, RawDataSettings rawDataSettings)
    {
        this(layer);
        // Only writeCmykChannels reads these settings, when placeResult finds that the layer
        // bounds changed.
        this.rawSettings = rawDataSettings;
        layer.getTextAreaSize().CloneTo(this.canvasSize);
    }

    /**
     * Returns the live collection; it holds lines only after render has run its layout step.
     */
    public final LineCollection getLines()
    {
        return lines;
    }

    /**
     * Renders the text layer to an image.
     *
     * @param autoResize
     *        True to resize canvas to fit text
     * @return Rendered image
     */
    public final ImageSource render(boolean autoResize)
    {
        // resizeAllowed is stored before layout because updateLayout may raise it to true, and
        // rebalanceLines and buildImage read the final value later.
        this.resizeAllowed = autoResize;
        updateLayout(autoResize);
        return buildImage();
    }

    /**
     * Merges neighbouring runs of identical formatting.
     *
     * @param block
     *        Source text block
     * @param runs
     *        Output runs of distinct styles
     * @param fontStyles
     *        Output run lengths
     */
    public static void splitRuns(TextBlock block, List<FontStyle2>[] runs, List<Integer>[] fontStyles)
    {
        // The length list handed back in fontStyles[0] is the one getRunLengths returned, edited
        // in place while runs merge; runs[0] receives one style per merged group.
        fontStyles[0] = block.getRunLengths();
        int runCount = fontStyles[0].size();
        FontStyle2 prevStyle = block.getStyle(0);
        // With a single run there is nothing to compare, so the one style is returned with its
        // length list untouched.
        if (runCount == 1)
        {
            // Single run – avoid splitting
            List<FontStyle2> single = new List<FontStyle2>();
            single.addItem(prevStyle);
            runs[0] = single;
            return;
        }

        // Example: lengths [3,2,4] with styles A,A,B. At i=1 style A is added, the styles match,
        // so lengths become [5,4]. At i=2 B differs, so nothing merges and B becomes the previous
        // style. The tail adds B, giving styles [A,B] and lengths [5,4].
        runs[0] = new List<FontStyle2>();
        int i = 1;
        int removedRuns = 0;
        boolean wasMerged = false;
        FontStyle2 nextStyle;
        // removedRuns counts the lengths deleted so far, so i - removedRuns maps the style index i
        // onto the shrinking length list.
        do
        {
            nextStyle = block.getStyle(i);
            // The previous style is added only when a group starts; while runs keep merging it is
            // already in the list, so each group appears once.
            if (!wasMerged)
            {
                runs[0].addItem(prevStyle);
            }
            // Each style is compared with the first style of the current group, because prevStyle
            // moves only when a style differs.
            if (FontStyle2.equalStyles(nextStyle, prevStyle))
            {
                // The current run's length is folded into the group's entry and then removed, so
                // the length list stays parallel to runs[0].
                fontStyles[0].set_Item(i - 1 - removedRuns, fontStyles[0].get_Item(i - 1 - removedRuns).intValue() + fontStyles[0].get_Item(i - removedRuns).intValue());
                fontStyles[0].removeAt(i - removedRuns);
                removedRuns++;
                wasMerged = true;
            }
            else
            {
                wasMerged = false;
                prevStyle = nextStyle;
            }
        }
        while (++i < runCount);

        // The last style is added only if it started a new group; if it merged, its group's style
        // was added already.
        if (!wasMerged)
        {
            runs[0].addItem(nextStyle);
        }
    }

    private void updateLayout(boolean enableResize)
    {
        // Get text layer information
        PsdTextLayer originalTextLayer = TypeUtils.<PsdTextLayer>asType(layer.getTextData(), PsdTextLayer.class);
        if (originalTextLayer != null)
        {
            // Update keepWithinWidth
            keepWithinWidth = originalTextLayer.getFontDictionary().getStyle(0).isKeepWithinWidth();

            // The vertical scale of the layer transform sizes the text box, so canvasSize follows
            // the transformed layer and not the stored box.
            float scaleY = Pen2.getScaleY(layer.getTransformMatrix());
            originalTextLayer.getFontDictionary().getBoxSize(scaleY).CloneTo(this.canvasSize);
        }

        // The styled path is taken only when resizing is off and the layer has text data; in all
        // other cases the text is laid out as plain text.
        if (!enableResize && originalTextLayer != null)
        {
            TextBlock layerTextBlock = originalTextLayer.getFontDictionary();
            // Superscript and subscript settings are copied into metrics before any run is laid
            // out, because runFont reads them for every run.
            metrics.setSuperscriptSize((float) layerTextBlock.getSuperscriptSize());
            metrics.setSuperscriptPosition((float) layerTextBlock.getSuperscriptPosition());
            metrics.setSubscriptSize((float) layerTextBlock.getSubscriptSize());
            metrics.setSubscriptPosition((float) layerTextBlock.getSubscriptPosition());
            layerTextBlock.getText();

            // How is the text changed from what was originally in the tag?
            boolean[] outParam = new boolean[] { false };
            // bChaged reports that the current text differs from the stored text; the out value
            // decides whether the stored runs can still describe the current text.
            boolean bChaged = isTextChanged(originalTextLayer, outParam);
            boolean textLengthChanged = outParam[0];

            // Changed text may no longer fit the stored box, so resizing is allowed from here on
            // even if render was called without auto-resize.
            if (bChaged)
            {
                resizeAllowed = true;
            }

            // When the run lengths cover at least the current text, the styled runs are used and
            // layoutTextRuns truncates them if needed; otherwise the text is laid out plainly.
            if (textLengthChanged)
            {
                layoutTextRuns(bChaged);
            }
            else
            {
                layoutPlainText();
            }
        }
        else
        {
            layoutPlainText();
        }
    }

    private boolean isTextChanged(PsdTextLayer originalTextLayer, boolean[] outParam)
    {
        boolean bChaged;
        TextBlock layerTextBlock = originalTextLayer.getFontDictionary();
        String layerText = layerTextBlock.getText();

        // Both texts go through the same steps (second break character turned into the first, then
        // "\r" and "\0" removed), so they compare only by content and not by how line breaks are
        // written.
        char[] lineBreaks = Pen2.getLineBreakChars();
        String layerTextNoCR = StringUtils.replace(layerText, lineBreaks[1], lineBreaks[0]);
        layerTextNoCR = StringUtils.replace(layerTextNoCR, "\r", StringUtils.EMPTY);
        layerTextNoCR = StringUtils.replace(layerTextNoCR, "\0", StringUtils.EMPTY);

        String result = layer.getText();
        result = StringUtils.replace(result, lineBreaks[1], lineBreaks[0]);
        result = StringUtils.replace(result, "\r", StringUtils.EMPTY);
        result = StringUtils.replace(result, "\0", StringUtils.EMPTY);

        // Example: stored "ab\rc" and current "ab\rc" normalize the same, so the text counts as
        // unchanged unless the run lengths below disagree with the stored text.
        bChaged = !StringUtils.areEqual(layerTextNoCR, result);

        int runText;
        List[] resultStringRuns = new List[] { null };
        List[] fontStyles = new List[] { null };
        // Only the merged run lengths are used here; their sum is the number of characters that
        // the style runs describe.
        splitRuns(layerTextBlock, resultStringRuns, fontStyles);

        runText = 0;
        Iterator iterator = fontStyles[0].iterator();
        while (iterator.hasNext())
        {
            runText += ((Integer) iterator.next()).intValue();
        }

        // Even with equal text, the text counts as changed when the stored text length differs
        // from the run total, because the runs cannot then be mapped back onto it.
        if (!bChaged)
        {
            bChaged = layerText.length() != runText;
        }

        // Worked case: runs total 10, current text 8 characters and the text changed, so the out
        // value is true and layoutTextRuns trims the runs. With 12 characters it is false and
        // updateLayout falls back to plain layout. Unchanged text is always true.
        boolean textLengthChanged = !bChaged || runText >= layer.getText().length();

        outParam[0] = textLengthChanged;
        return bChaged;
    }

    private Font resolveFont(Font descriptor, float scaleY)
    {
        // The font is scaled by the layer's vertical scale first, so the availability check below
        // is done on the font that will be drawn.
        Font font = LayerResources.scaleFont(descriptor, descriptor.getSize(), scaleY);

        String fontOverride = getFontOverrideName();

        // Is there a font we might want to use for overriding the info from the original tag?
        if (!LayerResources.isFontAvailable(font) && !StringUtils.isNullOrEmpty(fontOverride))
        {
            // The override name replaces the font name only when the requested font is not
            // available and an override name exists; in all other cases the scaled font is kept.
            font = LayerResources.withFontName(font, fontOverride);
        }

        return font;
    }

    private void layoutTextRuns(boolean useCurrentText)
    {
        // This path is reached only from updateLayout after a PsdTextLayer was found, so the cast
        // result is used without a null check.
        PsdTextLayer originalTextLayer = TypeUtils.<PsdTextLayer>asType(layer.getTextData(), PsdTextLayer.class);
        TextBlock originaltextBlock = originalTextLayer.getFontDictionary();

        List[] runTextStyles = { null };
        List[] fontRunLengths = { null };

        // Split the text into style runs
        splitRuns(originaltextBlock, runTextStyles, fontRunLengths);
        List fontStyles = runTextStyles[0];
        List runLengths = fontRunLengths[0];
        // Paragraph lengths give the character count of each paragraph; the loop below cuts the
        // text by these lengths and by the run lengths at the same time.
        List<Integer> runLineLengths = originaltextBlock.getParagraphLengths();
        List<TextRun> fontDescriptors = originaltextBlock.getFontSet();
        ColorList lineAlignments = new ColorList();
        FloatList lineOffsets = new FloatList();

        // Every run font and vertical offset below is scaled by the same vertical factor of the
        // layer transform.
        float scaleY = Pen2.getScaleY(layer.getTransformMatrix());
        bodyClass bodyState = new bodyClass(originaltextBlock);

        // runCharCount is the total the style runs cover; it is compared with the current text to
        // detect deleted characters.
        int runCharCount = 0;
        for (int runLen : (List<Integer>)runLengths)
        {
            runCharCount += runLen;
        }

        // Store the initial paragraph settings
        int paragraphCount = originaltextBlock.getParagraphCount();
        // Each paragraph's leading and alignment are stored by paragraph index, so trimToText can
        // drop or pad them in step with the paragraph lengths.
        for (int i = 0; i < paragraphCount; i++)
        {
            GraphicsState2 paragraphStyle = originaltextBlock.getParagraph(i);
            lineOffsets.setItem(i, (float)paragraphStyle.getAutoLeading());
            lineAlignments.setItem(i, Pen2.toAlignment(paragraphStyle.getJustification()));
        }

        String allText = originaltextBlock.getText();

        // When the text changed, the current layer text is laid out with the stored styles;
        // otherwise the stored text is used as is.
        if (useCurrentText)
        {
            allText = layer.getText();
            // Example: runs cover 12 characters and the current text has 9, so 3 characters are
            // cut from the end of the runs and paragraphs before the walk.
            if (runCharCount > allText.length())
            {
                // Characters were deleted. Truncate the runs and paragraphs.
                trimToText(runLengths, fontStyles, runLineLengths, lineAlignments, lineOffsets);
            }
        }

        // textPosition is the index into allText. originalIndex counts how much of the current run
        // earlier paragraphs already used. combinedParagraphIndex counts leading empty paragraphs,
        // and combinedParagraphCount counts extra lines made by wrapping.
        boolean textPlaced = false;
        int originalIndex = 0;
        int runIndex = 0;
        int textPosition = 0;
        int combinedParagraphIndex = 0;

        String[] allTextArray = new String[] { allText };
        // adjustRuns gets the styles, run lengths and text together and may hand back a new text
        // string through the array, so allText is read back from it.
        metrics.adjustRuns(fontStyles, runLengths, allTextArray);
        allText = allTextArray[0];

        // Example: paragraph lengths [5,4], run lengths [7,2]. In paragraph 0 run 0 does not fit,
        // so 5 characters are taken and originalIndex becomes 5. In paragraph 1 the rest of run 0
        // (7-5=2) fits and then run 1 (2), filling 4.
        int styleCount = runLineLengths.size();
        int combinedParagraphCount = 0;
        for (int offset = 0; offset < styleCount; offset++)
        {
            int accumulatedPosition = 0;
            int currentLineLength = (Integer)runLineLengths.get_Item(offset);

            // accumulatedPosition counts the characters of this paragraph placed so far; the
            // paragraph ends once it reaches the paragraph's length.
            while (accumulatedPosition < currentLineLength)
            {
                FontStyle2 runStyle = (FontStyle2)fontStyles.get_Item(runIndex);

                // Each piece gets its own font and vertical offset from its style, including
                // superscript, subscript and any size override.
                Pair runFontPair = runFont(fontDescriptors, runStyle, scaleY);

                Font runFont = (Font)runFontPair.getFirst();
                float adjustedVertOffset = ((Float)runFontPair.getSecond()).floatValue();

                String textSection;

                int currentRunLength = (Integer)runLengths.get_Item(runIndex);
                // The rest of the run fits within the paragraph, so the whole remainder is taken
                // and the walk moves to the next run with nothing of it used.
                if (accumulatedPosition + currentRunLength - originalIndex <= currentLineLength)
                {
                    textSection = StringUtils.substring(allText,
                                                textPosition,
                                                currentRunLength - originalIndex);
                    textPosition += currentRunLength - originalIndex;
                    accumulatedPosition += currentRunLength - originalIndex;
                    runIndex++;
                    originalIndex = 0;
                }
                else
                {
                    // The run goes past the paragraph end, so only the part up to the paragraph
                    // end is taken and originalIndex remembers it for the next paragraph.
                    int sectionLength = currentLineLength - accumulatedPosition;
                    textSection = StringUtils.substring(allText, textPosition, sectionLength);
                    textPosition += sectionLength;
                    accumulatedPosition += sectionLength;
                    originalIndex += sectionLength;
                }

                // A piece counts as an empty paragraph only if it holds nothing but line breaks
                // and fills the whole paragraph; a whitespace piece in a longer paragraph falls
                // through to the text branch.
                if (StringUtils.isNullOrEmpty(StringUtils.trim(textSection, Pen2.getLineBreakChars()))
                    && currentLineLength == textSection.length())
                {
                    // An empty paragraph
                    if (textPlaced)
                    {
                        // After text has been placed, an empty paragraph goes straight into the
                        // lines at its line index, shifted back by the leading empty paragraphs
                        // and forward by the extra wrapped lines.
                        addPendingRun(
                                runStyle,
                                runFont,
                                offset - combinedParagraphIndex + combinedParagraphCount,
                                lineOffsets.getItem(offset),
                                lineAlignments.getItem(offset),
                                scaleY,
                                false);
                        continue;
                    }

                    // No text placed yet: keep it aside
                    addPendingRun(
                            runStyle,
                            runFont,
                            offset + combinedParagraphCount,
                            lineOffsets.getItem(offset),
                            lineAlignments.getItem(offset),
                            scaleY,
                            true);

                    // Leading empty paragraphs are counted so that the first real text lands on
                    // line index zero and later lines shift back by the same count.
                    combinedParagraphIndex++;
                    continue;
                }

                // Pieces that are empty after removing trailing breaks add nothing; for the rest,
                // appendText returns the number of lines the piece used, so each wrap beyond one
                // line moves later paragraphs down.
                if (!StringUtils.isNullOrEmpty(StringUtils.trimEnd(textSection, Pen2.getLineBreakChars())))
                {
                    // Once set, later empty paragraphs are added to the lines instead of being
                    // held back as pending runs.
                    textPlaced = true;
                    // The text may be wrapped over several lines; count the extra lines.
                    combinedParagraphCount += appendText(
                                                StringUtils.trimEnd(StringUtils.trimEnd(textSection, Pen2.getLineBreakChars()), Pen2.getLineBreakChars()),
                                                offset - combinedParagraphIndex + combinedParagraphCount,
                                                runFont,
                                                runStyle.getFillColor(),
                                                runStyle.isAutoLeading() ? 1 : 2,
                                                NumberConverter.toInt(Double.valueOf(runFont.getSize() * runStyle.getLeading() / 1000.0)),
                                                NumberConverter.toInt(Double.valueOf(runFont.getSize() * runStyle.getTracking() / 1000.0)),
                                                runStyle.isAutoKerning() ? 0 : 1,
                                                TypeUtils.roundToInt(runStyle.getScale() * scaleY),
                                                lineOffsets.getItem(offset),
                                                NumberConverter.toInt(Float.valueOf(adjustedVertOffset)),
                                                lineAlignments.getItem(offset),
                                                bodyState) - 1;
                }
            }
        }
    }

    private Pair<Font, Float> runFont(List<TextRun> runDescriptors, FontStyle2 runStyle, float scaleY)
    {
        // Get the descriptor of the original text module
        Font runFont = resolveFont(
                new Font(
                runDescriptors.get_Item(runStyle.getFontIndex()).getName(),
                (float)runStyle.getFontSize(),
                runStyle.getFontStyle()),
                scaleY);

        // The baseline shift is scaled like the font, so a shift of 2 at a vertical scale of 1.5
        // lifts the run by 3.
        float verticalOffset = (float)runStyle.getBaselineShift() * scaleY;

        // Subscript/superscript adjustment
        if (runStyle.isSuperscript())
        {
            // Superscript raises the run by a share of the full font size taken before the font is
            // shrunk by the superscript scale.
            verticalOffset += runFont.getSize() * metrics.getSuperscriptOffset();
            runFont = new Font(
                runFont.getName(),
                runFont.getSize() * metrics.getSuperscriptScale(),
                runFont.getStyle(),
                runFont.getUnit());
        }
        else if (runStyle.isSubscript())
        {
            // Subscript lowers the run by a share of the unshrunk size, the mirror of the
            // superscript case.
            verticalOffset -= runFont.getSize() * metrics.getSubscriptOffset();
            runFont = new Font(
                runFont.getName(),
                runFont.getSize() * metrics.getSubscriptScale(),
                runFont.getStyle(),
                runFont.getUnit());
        }

        // isTextChanged is evaluated again for each run; only its return value is used here, and
        // the out value is thrown away.
        PsdTextLayer originalTextLayer = (PsdTextLayer)layer.getTextData();
        boolean bChaged = isTextChanged(originalTextLayer, new boolean[] { false });

        // When the text changed and the layer reports an overridden font size, the layer font's
        // size replaces the size computed above.
        if (bChaged && originalTextLayer.isFontSizeOverridden())
        {
            // Size override
            runFont = new Font(
                runFont.getName(),
                originalTextLayer.getFont().getSize(),
                runFont.getStyle(),
                runFont.getUnit());
        }

        // The pair carries the font to draw with and the vertical offset in the same units as the
        // scaled font size.
        return new Pair<Font, Float>(runFont, verticalOffset);
    }

    private String getFontOverrideName()
    {
        // The name is returned only when the font settings are a FontOverride; unlike the
        // constructor, this does not check whether the override is enabled.
        if (psdImage.getLayerAndMaskInfo() != null
            && TypeUtils.isType(psdImage.getLayerAndMaskInfo().getFontSettings(),
                FontOverride.class))
        {
            return ((FontOverride)psdImage.getLayerAndMaskInfo().getFontSettings()).getFontName();
        }

        // An empty name makes both callers keep the scaled font unchanged.
        return StringUtils.EMPTY;
    }

    private void layoutPlainText()
    {
        // Plain layout uses the current layer text and the layer's single font and color, ignoring
        // any style runs.
        String plainText = layer.getText();

        // Remove leading line breaks
        plainText = StringUtils.trimStart(plainText, Pen2.getLineBreakChars());

        // Use a single line break character
        plainText = StringUtils.replace(plainText, Pen2.getLineBreakChars()[1], Pen2.getLineBreakChars()[0]);

        // Get the descriptor of the original text module
        float scaleY = Pen2.getScaleY(layer.getTransformMatrix());
        // The layer font is scaled by the same vertical factor as in the styled path, so both
        // paths give the same size for the same layer.
        Font plainFont = LayerResources.scaleFont(layer.getFont(), layer.getFont().getSize(), scaleY);

        String fontOverride = getFontOverrideName();

        // Is there a font we might want to use for overriding the info from the original tag?
        if (!LayerResources.isFontAvailable(plainFont) && !StringUtils.isNullOrEmpty(fontOverride))
        {
            plainFont = LayerResources.withFontName(plainFont, fontOverride);
        }

        // Empty lines are drawn as one pixel wide and as tall as the rounded font size, e.g. a
        // 13.6 font gives a 1 by 14 run when it rounds to 14.
        Size referenceTextSize = new Size(1, TypeUtils.roundToInt(plainFont.getSize()));

        // Handling of alignment
        int lineAlignmentType = layer.getStringFormat() != null ? layer.getStringFormat().getLineAlignment() : 0;

        // Delimit for drawing each line
        String multiLineString = StringUtils.replace(StringUtils.replace(plainText, "\r\n",
                StringUtils.concat(new Object[] { Character.valueOf(Pen2.getLineBreakChars()[0]), "" })),
                '\n',
                Pen2.getLineBreakChars()[0]);
        // The line count is the number of "\r" characters left after the break replacements above,
        // found by comparing the length before and after removing them.
        int lineCount = multiLineString.length()
            - StringUtils.replace(multiLineString, "\r",
                StringUtils.EMPTY).length();
        // A text that does not end in a break gets one appended and counted, so "ab\rcd" gives two
        // lines and the last line is found like the others.
        if (!StringUtils.endsWith(multiLineString, "\r"))
        {
            multiLineString = StringUtils.append(multiLineString, Pen2.getLineBreakChars()[0]);
            lineCount++;
        }

        // Each pass takes the text up to the next break as the line and keeps the rest for the
        // next pass.
        for (int offset = 0; offset < lineCount; offset++)
        {
            // indexOf returns -1 when no break is left, so lineEnd becomes 0 and the whole
            // remaining text is used as the line.
            int lineEnd = StringUtils.indexOf(multiLineString, Pen2.getLineBreakChars()[0]) + 1;
            String textSection;
            if (lineEnd > 0)
            {
                textSection = StringUtils.substring(multiLineString, 0, lineEnd - 1);
                multiLineString = StringUtils.substring(multiLineString, lineEnd, multiLineString.length() - lineEnd);
            }
            else
            {
                textSection = multiLineString;
            }

            // Blank lines get a fixed-height transparent run with its baseline at the font ascent,
            // so they keep vertical space in the layout.
            if (StringUtils.isNullOrEmpty(StringUtils.trim(textSection)))
            {
                // Empty line. The sizes only need to reflect the font size.
                flushPendingText plainTextRun = new flushPendingText(
                    "\r",
                    offset,
                    plainFont,
                    layer.getTextColor(),
                    1,
                    0,
                    0.0,
                    0,
                    0,
                    1.2f,
                    0,
                    lineAlignmentType);

                plainTextRun.setBaseline(NumberConverter.toInt(Float.valueOf(FontMetrics.getAscent(plainFont))));
                plainTextRun.setPixels(new int[referenceTextSize.getWidth() * referenceTextSize.getHeight()]);
                plainTextRun.setPixelWidth(referenceTextSize.getWidth());
                plainTextRun.setPixelHeight(referenceTextSize.getHeight());

                lines.addRun(plainTextRun, true);
                continue;
            }
            // We are placing one line at a time.
            boolean endsWithSpace = StringUtils.endsWith(textSection, " ");
            // endsWithSpace was read before this trim, so a space just before the line break still
            // counts as trailing.
            String lineContent = StringUtils.trimEnd(textSection, Pen2.getLineBreakChars());
            String[] words;
            boolean hasSpaces;

            // Only lines with an inner space are split; a line of one word becomes a single run.
            if (StringUtils.contains(StringUtils.trim(lineContent), " "))
            {
                // Split the words
                words = StringUtils.split(lineContent, ' ');
                hasSpaces = true;
            }
            else
            {
                words = new String[] { lineContent };
                hasSpaces = false;
            }

            // Example: "hello world " splits into "hello", "world" and an empty entry. The empty
            // entry is skipped, "hello" gets its space, and "world" also gets one because it is
            // not the last entry.
            for (int wordIndex = 0; wordIndex < words.length; wordIndex++)
            {
                String word = words[wordIndex];

                if (StringUtils.isNullOrEmpty(word))
                {
                    continue;
                }

                // Without PsdTextLayer data the method returns at the first word, so nothing from
                // that word on is placed; blank lines before it are already added.
                PsdTextLayer originalTextLayer = TypeUtils.<PsdTextLayer>asType(layer.getTextData(), PsdTextLayer.class);
                if (originalTextLayer == null)
                {
                    return;
                }
                TextBlock originaltextBlock = originalTextLayer.getFontDictionary();
                // The first stored style is given the layer font's size; this changes the style
                // object that getStyle(0) returned.
                FontStyle2 currentStyle = originaltextBlock.getStyle(0);
                currentStyle.setFontSize(originalTextLayer.getFont().getSize());

                transparentImage styleHolder = new transparentImage(currentStyle);
                // Words keep the separating space, the last one only if the line ended with a space
                String consolidatedWords = StringUtils.concat(new String[] { word,
                    hasSpaces && (wordIndex != words.length - 1 || endsWithSpace) ? " " : StringUtils.EMPTY });

                // Each word becomes its own run on the current line index, so appendRun can wrap
                // at word boundaries with the layer's line alignment.
                appendText(
                    consolidatedWords,
                    offset,
                    plainFont,
                    layer.getTextColor(),
                    1,
                    0,
                    0.0,
                    0,
                    0,
                    1.2f,
                    0,
                    lineAlignmentType,
                    styleHolder);
            }
        }
    }

    private void trimToText(List<Integer> fontRunLengths,
        List<FontStyle2> runTextStyles,
        List<Integer> runLineLengths,
        ColorList lineAlignments,
        FloatList lineOffsets)
    {
        // The run lengths describe the stored text; subtracting the current text length gives how
        // many characters to remove from the end.
        int lineCharCount = 0;
        for (int runLength : fontRunLengths)
        {
            lineCharCount += runLength;
        }
        String currentText = layer.getText();
        int truncations = lineCharCount - currentText.length();

        // Truncate the style runs
        for (int remaining = truncations; remaining > 0; )
        {
            // Runs are removed from the end: a run no longer than what is left to remove is
            // dropped with its style, otherwise it is shortened. Example: runs [5,4] with 3 to
            // remove become [5,1].
            int elementLength = fontRunLengths.get_Item(fontRunLengths.size() - 1).intValue();

            if (elementLength <= remaining)
            {
                runTextStyles.removeAt(fontRunLengths.size() - 1);
                fontRunLengths.removeAt(fontRunLengths.size() - 1);
                remaining -= elementLength;
            }
            else
            {
                fontRunLengths.set_Item(fontRunLengths.size() - 1,
                        fontRunLengths.get_Item(fontRunLengths.size() - 1).intValue() - remaining);
                remaining = 0;
            }
        }

        // Truncate the paragraphs
        for (int remainingLines = truncations; remainingLines > 0; )
        {
            // Paragraphs are trimmed the same way, and each dropped paragraph also loses its
            // alignment and leading so the three lists stay parallel.
            int elementLength = runLineLengths.get_Item(runLineLengths.size() - 1).intValue();

            if (elementLength <= remainingLines)
            {
                lineAlignments.removeAt(runLineLengths.size() - 1);
                lineOffsets.removeAt(runLineLengths.size() - 1);
                runLineLengths.removeAt(runLineLengths.size() - 1);
                remainingLines -= elementLength;
            }
            else
            {
                runLineLengths.set_Item(runLineLengths.size() - 1, runLineLengths.get_Item(runLineLengths.size() - 1).intValue() - remainingLines);
                remainingLines = 0;
            }
        }

        // Use a single line break character
        String plainText = StringUtils.replace(StringUtils.replace(currentText, '\n', Pen2.getLineBreakChars()[0]),
                Pen2.getLineBreakChars()[1], Pen2.getLineBreakChars()[0]);

        // The current text, with all breaks unified, gives the real paragraph count; a missing
        // final break is appended and counted, as in layoutPlainText.
        int countedLines = plainText.length()
            - StringUtils.replace(plainText, "\r",
                StringUtils.EMPTY).length();
        boolean appendedLineBreak = false;
        if (!StringUtils.endsWith(plainText, "\r"))
        {
            plainText = StringUtils.append(plainText, Pen2.getLineBreakChars()[0]);
            countedLines++;
            appendedLineBreak = true;
        }

        // When the trimmed paragraph list disagrees with the text's paragraph count, the lengths
        // are rebuilt from the text itself.
        if (countedLines != runLineLengths.size())
        {
            // Rebuild the paragraph lengths from the text
            runLineLengths.clear();

            for (int offset = 0; offset < countedLines; offset++)
            {
                // Each rebuilt length includes its break character, e.g. "ab\rc\r" gives 3 and
                // then 2; the min keeps the last length within what is left of the text.
                int lineLength = MathHelper.min(StringUtils.indexOf(plainText, Pen2.getLineBreakChars()[0]) + 1, plainText.length());
                if (lineLength > 0)
                {
                    runLineLengths.addItem(lineLength);
                }

                // A length that takes all the remaining text marks the last paragraph; if its
                // break was the appended one, that character is taken back off.
                if (lineLength > 0 && lineLength != plainText.length())
                {
                    plainText = StringUtils.substring(plainText, lineLength, plainText.length() - lineLength);
                }
                else
                {
                    // Last line. Do not count the appended line break.
                    if (appendedLineBreak)
                    {
                        runLineLengths.set_Item(runLineLengths.size() - 1, runLineLengths.get_Item(runLineLengths.size() - 1).intValue() - 1);
                    }
                    break;
                }
            }
            // Fill the missing entries with the last available value.
            while (runLineLengths.size() > lineAlignments.getCount())
            {
                // New paragraphs copy the alignment and leading of the last known one, so every
                // rebuilt paragraph has an entry in both lists.
                lineAlignments.setItem(lineAlignments.getCount(), lineAlignments.getItem(lineAlignments.getCount() - 1));
            }
            while (runLineLengths.size() > lineOffsets.getCount())
            {
                lineOffsets.setItem(lineOffsets.getCount(), lineOffsets.getItem(lineOffsets.getCount() - 1));
            }
        }
    }

    /**
     * Adds a run for an empty paragraph.
     *
     * @param characterStyles
     *        Character styles
     * @param fontDescriptor
     *        Font
     * @param lineIndex
     *        Line index
     * @param verticalOffset
     *        Paragraph value taken from the line offsets
     * @param lineAlignmentType
     *        Line alignment type
     * @param fontVerticalOffset
     *        Vertical scale
     * @param keepPending
     *        True to keep the run in the pending runs instead of adding it to the lines
     */
    private void addPendingRun(
        FontStyle2 characterStyles,
        Font fontDescriptor,
        int lineIndex,
        float verticalOffset,
        int lineAlignmentType,
        float fontVerticalOffset,
        boolean keepPending)
    {
        // The run holds only a break character; its size comes from the font, and its leading and
        // tracking values are the font size times the style value divided by 1000, e.g. 24 and
        // 1500 give 36.
        flushPendingText plainTextRun = new flushPendingText(
            "\r",
            lineIndex,
            fontDescriptor,
            characterStyles.getFillColor(),
            characterStyles.isAutoLeading() ? 1 : 2,
            NumberConverter.toInt(Float.valueOf(fontDescriptor.getSize() * characterStyles.getLeading() / 1000.0F)),
            NumberConverter.toInt(Float.valueOf(fontDescriptor.getSize() * characterStyles.getTracking() / 1000.0F)),
            characterStyles.isAutoKerning() ? 0 : 1,
            TypeUtils.roundToInt(characterStyles.getScale() * fontVerticalOffset),
            verticalOffset,
            NumberConverter.toInt(Double.valueOf(characterStyles.getBaselineShift() * fontVerticalOffset)),
            lineAlignmentType);

        // The pixel buffer is one pixel wide and one line high, all transparent, with its baseline
        // at the font ascent, so only its height affects the layout.
        plainTextRun.setBaseline(NumberConverter.toInt(Float.valueOf(FontMetrics.getAscent(fontDescriptor))));
        Size textSize = new Size(1, NumberConverter.toInt(Float.valueOf(FontMetrics.getLineHeight(fontDescriptor))));
        plainTextRun.setPixels(new int[textSize.getWidth() * textSize.getHeight()]);
        plainTextRun.setPixelWidth(textSize.getWidth());
        plainTextRun.setPixelHeight(textSize.getHeight());

        // Pending runs only add to the pending height summed in measureLines, while the others
        // take up a line of their own.
        if (keepPending)
        {
            pendingRuns.addItem(plainTextRun);
        }
        else
        {
            lines.addRun(plainTextRun, true);
        }
    }

    /**
     * Adds a text run, wrapping it over as many lines as needed.
     *
     * @return Number of lines the run was split into
     */
    private int appendText(
        String text,
        int lineIndex,
        Font fontDescriptor,
        Color fillColor,
        int baselineShiftType,
        int shiftValue1,
        double shiftValue2,
        int shiftValue3,
        int trackingValue,
        float scaleValue,
        int verticalOffset,
        int alignmentType,
        bodyClass styleInfo)
    {
        // Only type 2 keeps the first numeric value; types 0 and 1, and any other value, leave
        // zero.
        int shiftValue = 0;
        switch (baselineShiftType)
        {
            case 0:
            case 1:
                shiftValue = 0;
                break;
            case 2:
                shiftValue = shiftValue1;
                break;
            default:
                break;
        }

        // The run is built with the chosen value in place of the first numeric argument; the other
        // values pass through unchanged.
        flushPendingText textLine = new flushPendingText(
                                                text,
                                                lineIndex,
                                                fontDescriptor,
                                                fillColor,
                                                baselineShiftType,
                                                shiftValue,
                                                shiftValue2,
                                                shiftValue3,
                                                trackingValue,
                                                scaleValue,
                                                verticalOffset,
                                                alignmentType);
        // The return value is the number of lines the run was wrapped into, which layoutTextRuns
        // uses to shift later paragraphs.
        return appendRun(textLine, styleInfo);
    }

    private int appendRun(flushPendingText textLine, bodyClass styleInfo)
    {
        // The available rectangle decides where wrapping starts: after the last line's current
        // content, or at the left edge of a new line.
        List<flushPendingText> splitLines = wrapRun(textLine, styleInfo, getAvailableRect(textLine));
        for (int i = 0; i < splitLines.size(); i++)
        {
            flushPendingText splitLine = splitLines.get_Item(i);
            lines.addRun(splitLine, false);
        }

        // A run that fits on one line returns 1, so callers that subtract 1 add no extra lines.
        return splitLines.size();
    }

    private Rectangle computeLayoutRect()
    {
        // Without paragraphs the left edge stays Integer.MAX_VALUE; only the width and height of
        // the result are read by the callers shown.
        int minLeft = Integer.MAX_VALUE;
        PsdTextLayer textLayer = TypeUtils.<PsdTextLayer>asType(layer.getTextData(), PsdTextLayer.class);
        // Layers without PsdTextLayer data use the layer bounds, so the layout width equals the
        // layer width.
        if (textLayer == null)
        {
            return new Rectangle(layer.getLeft(), layer.getTop(), layer.getWidth(), layer.getHeight());
        }
        TextBlock block = textLayer.getFontDictionary();
        int count = block.getParagraphCount();
        // Each paragraph proposes a left edge for its alignment and the smallest one wins;
        // alignment values other than 0, 1 and 2 propose nothing.
        for (int i = 0; i < count; i++)
        {
            int justification = Pen2.toAlignment(block.getParagraph(i).getJustification());
            if (justification == 0)
            {
                minLeft = MathHelper.min(minLeft, layer.getLeft());
            }
            else if (justification == 2)
            {
                // Example: layer left 100, width 300, canvas width 200. Alignment 2 proposes 200,
                // alignment 1 proposes 150, and alignment 0 proposes 100.
                minLeft = MathHelper.min(minLeft, layer.getLeft()
                    + (layer.getWidth() - canvasSize.getWidth()));
            }
            else if (justification == 1)
            {
                minLeft = MathHelper.min(minLeft, layer.getLeft()
                    + (layer.getWidth() - canvasSize.getWidth()) / 2);
            }
        }

        // The rectangle always has the canvas size; only its left edge depends on paragraph
        // alignment.
        return new Rectangle(minLeft, layer.getTop(),
            canvasSize.getWidth(),
            canvasSize.getHeight());
    }

    private Rectangle getAvailableRect(flushPendingText textLine)
    {
        Rectangle availableRect;
        // Only the left edge and width of the returned rectangle carry information; top and height
        // are fixed at 0 and 1.
        int lineCount = lines.getCount();
        int layoutWidth = computeLayoutRect().getWidth();

        // With no lines yet, the whole layout width is free.
        if (lineCount > 0)
        {
            dataStream lastLine = this.lines.getLine(lineCount - 1);
            List<flushPendingText> lineRuns = lastLine.getRuns();
            flushPendingText lastRun = lineRuns.get_Item(lineRuns.size() - 1);
            // A run whose line index is not beyond the last line continues that line; its space
            // starts after the line's width plus the last run's character spacing.
            if (lineCount - 1 >= textLine.getLineIndex())
            {
                // The run continues the last line: start after its current width.
                availableRect = new Rectangle(
                                        TypeUtils.roundToInt(lastLine.getWidth() + lastRun.getCharSpacing()),
                                        0,
                                        lastLine.getDesiredWidth(),
                                        1);
            }
            else
            {
                // A new line: the whole layout width is available.
                availableRect = new Rectangle(
                                        0,
                                        0,
                                        layoutWidth,
                                        1);
            }
        }
        else
        {
            // The first line. Use the size of the layout rect.
            availableRect = new Rectangle(
                                    0,
                                    0,
                                    layoutWidth,
                                    1);
        }

        return availableRect;
    }

    private static Pair<List<closeBlock>, Rectangle> layoutGlyphs(flushPendingText run, float scaleY,
        int indent, GlyphRenderer glyphRenderer)
    {
        String text = run.getText();
        List<closeBlock> glyphs = new List<closeBlock>();
        closeBlock previousGlyph = null;

        // textTop keeps the largest glyph top that is not -1, and textHeight keeps the tallest
        // glyph that is not a space.
        int textTop = 0;
        int textHeight = 0;
        int glyphCount = text.length();
        // Running position after the placed glyphs
        double runningLeftInArea = 0;
        // Rightmost extent of the glyphs
        double right = 0;
        // Leftmost extent of the glyphs
        double left = 0;
        // One glyph is measured per character, so the glyph list has exactly as many entries as
        // the run text has characters.
        for (int i = 0; i < glyphCount; i++)
        {
            closeBlock glyph = measureGlyph(i, run, glyphRenderer);

            if (glyph.getBounds().getTop() != -1)
            {
                textTop = MathHelper.max(textTop, glyph.getBounds().getTop());
            }
            // Spaces do not decide the height of the text.
            if (textHeight < glyph.getBounds().getHeight()
                && !" ".equals(glyph.getText()))
            {
                textHeight = glyph.getBounds().getHeight();
            }

            // With horizontal stretch above 1, each glyph after the first is pulled left by the
            // extra width of the one before, e.g. a 10-pixel glyph at 1.2 pulls the next one back
            // by 2.
            if (previousGlyph != null && scaleY > 1f)
            {
                // Compensate for the stretching of the previous glyph.
                glyph.setOffset(glyph.getOffset() - (int)(previousGlyph.getBounds().getWidth() * (scaleY - 1f)));
            }
            else if (previousGlyph == null
                && indent != 0)
            {
                // The first character of the line.
                if (scaleY > 1f)
                {
                    // For the first glyph of a stretched run, a smaller indent replaces the given
                    // one, e.g. width 10 at 1.5 gives -5, which replaces an indent of 3; the
                    // change lasts only for this call.
                    int formerA = -TypeUtils.roundToInt(glyph.getBounds().getWidth() * (scaleY - 1f));
                    if (formerA < indent)
                    {
                        indent = formerA;
                    }
                }
                glyph.setOffset(glyph.getOffset() + indent);
            }

            // The first glyph sets the run's start position and begins both the running position
            // and the right extent; left begins at 0.
            if (i == 0)
            {
                run.setStartX(glyph.getOffset());
                runningLeftInArea = glyph.getAdvance() + glyph.getOffset();
                right = glyph.getAdvance();
                left = 0;
            }
            else
            {
                // Each later glyph moves the running position by its advance plus offset; right
                // takes the furthest end, left the furthest start, so glyphs pulled left by
                // negative offsets widen the box.
                runningLeftInArea += glyph.getAdvance() + glyph.getOffset();
                if (right < runningLeftInArea)
                {
                    right = runningLeftInArea;
                }
                // Example: advances 10 and 12, second offset -1. The running position becomes 10
                // and then 21, right is 21, left stays 0 because the new start is 9, and the width
                // is 21.
                double newLeft = runningLeftInArea - glyph.getAdvance();
                if (newLeft < left)
                {
                    left = newLeft;
                }
            }

            glyphs.addItem(glyph);
            previousGlyph = glyph;
        }

        // The box width covers everything from the leftmost start to the rightmost end; the run's
        // advance is the final running position and may differ from the width.
        int width = TypeUtils.roundToInt(right - left);

        run.setAdvance(runningLeftInArea);

        return new Pair<List<closeBlock>, Rectangle>(glyphs,
            new Rectangle(TypeUtils.roundToInt(left), textTop, width, textHeight));
    }

    private List<flushPendingText> wrapRun(flushPendingText originalPending, bodyClass bodyPropertiesObj,
        Rectangle remainingRectangle)
    {
        // The horizontal scale of the run sets how much stretched glyphs are pulled together in
        // layoutGlyphs.
        float scaleY = Pen2.getHorizontalScale(originalPending);
        int indent = lines.getStartIndent(originalPending);
        // The first pass only measures: blankGlyph returns zero-filled buffers of the measured
        // size, so wrapping can be decided without drawing any text.
        Pair<List<closeBlock>, Rectangle> glyphsData = layoutGlyphs(
            originalPending,
            scaleY,
            indent,
            new GlyphRenderer()
        {
            @Override
            public Pair<int[], Rectangle> render(String text, Font font, Color textColor, SizeF sizeF)
            {
                return TextLayoutRenderer.blankGlyph(text, font, textColor, sizeF);
            }
        });
        // The wrapper gets the measured glyphs and the style data and splits them into groups, one
        // group per output line.
        output wrapper = new output(glyphsData.getFirst(), bodyPropertiesObj);
        Rectangle layerRectangle = computeLayoutRect();

        List wordGroups;
        // Runs with visible text are wrapped to the layout size starting at the free left edge;
        // runs of only spaces stay together on one line.
        if (!StringUtils.isNullOrEmpty(StringUtils.trim(originalPending.getText())))
        {
            // Split the glyphs into as many lines as the layer rectangle requires.
            wordGroups = wrapper.wrap(layerRectangle.getSize(),
                remainingRectangle.getLeft());
        }
        else
        {
            // Only spaces. Place these on one line.
            wordGroups = new List<List<closeBlock>>();
            wordGroups.addItem(glyphsData.getFirst());
        }

        // pendingStart is the character index where the next group begins; the baseline at the
        // font ascent is shared by all wrapped pieces.
        int pendingStart = 0;
        int baseline = NumberConverter.toInt(Float.valueOf(FontMetrics.getAscent(originalPending.getFont())));
        List<flushPendingText> wrappedRuns = new List<flushPendingText>();

        for (int wordGroupIdx = 0; wordGroupIdx < wordGroups.size(); wordGroupIdx++)
        {
            // Each group's size is used as its character count, since layoutGlyphs makes one glyph
            // per character.
            String newLine = StringUtils.substring(originalPending.getText(), pendingStart,
                ((List)wordGroups.get_Item(wordGroupIdx)).size());

            // Leading spaces are dropped only when the line starts at the left edge of the layout
            // area and holds more than spaces. The skipped spaces are already part of the group
            // size, so the next group still starts at the right character.
            if (!StringUtils.areEqual(newLine,
                    StringUtils.trimStart(newLine))
                && remainingRectangle.getLeft() == 0
                && StringUtils.trimStart(newLine).length() > 0)
            {
                // The line starts with spaces: skip them.
                int pendingSkip = newLine.length()
                    - StringUtils.trimStart(newLine).length();
                // Example: a group "  ab" of size 4 at index 0 becomes "ab" taken from index 2;
                // pendingStart still moves by 4.
                newLine = StringUtils.substring(originalPending.getText(),
                    pendingStart + pendingSkip,
                    ((List)wordGroups.get_Item(wordGroupIdx)).size()
                    - pendingSkip);
            }
            String fillWord = newLine;
            flushPendingText glyphRun = new flushPendingText(
                originalPending,
                originalPending.getLineIndex() + wordGroupIdx,
                fillWord);

            // The full group size is added even when leading spaces were skipped, so the next
            // group starts at the right character.
            pendingStart += ((List)wordGroups.get_Item(wordGroupIdx)).size();

            wrappedRuns.addItem(glyphRun);

            // Pieces left empty keep no glyphs or pixels; they are still returned and counted as
            // lines.
            if (!StringUtils.isNullOrEmpty(fillWord))
            {
                // The second pass draws the real glyph images with renderGlyph, using the same
                // scale and indent as the measuring pass.
                Pair<List<closeBlock>, Rectangle> wordGlyphs = layoutGlyphs(
                    glyphRun,
                    scaleY,
                    indent,
                    new GlyphRenderer()
                {
                    @Override
                    public Pair<int[], Rectangle> render(String text, Font font, Color textColor, SizeF sizeF)
                    {
                        return TextLayoutRenderer.renderGlyph(text, font, textColor, sizeF);
                    }
                });

                glyphRun.setGlyphs(wordGlyphs.getFirst());

                Rectangle wordRect = wordGlyphs.getSecond();
                // The piece's buffer has the size of the box from layoutGlyphs, and glyphs are
                // clipped to it as they are placed.
                int[] wordPixels = new int[wordRect.getHeight() * wordRect.getWidth()];
                Rectangle adjustedRect = new Rectangle(0, 0, wordRect.getWidth(), wordRect.getHeight());

                // The pen starts at the box's left edge, so glyphs pulled left of zero are placed
                // relative to it.
                double sequentialPosition = wordRect.getLeft();
                int currentY = 0;
                for (int offset = 0; offset < wordGlyphs.getFirst().size(); offset++)
                {
                    closeBlock pixel = wordGlyphs.getFirst().get_Item(offset);

                    // A positive bearing moves the pen right before the glyph; negative bearings
                    // are ignored here.
                    if (pixel.getBearingX() > 0.0)
                    {
                        sequentialPosition += pixel.getBearingX();
                    }

                    // The first glyph's offset is already in its start position, so offsets are
                    // added only from the second glyph on.
                    if (offset > 0)
                    {
                        // Add the delta between this glyph and the former.
                        sequentialPosition += pixel.getOffset();
                    }

                    currentY = TypeUtils.roundToInt(MathHelper.max(pixel
                        .getHeight()
                        - baseline, currentY));

                    // Glyphs are placed at the rounded pen position with their own top, so each
                    // sits at its measured vertical position in the piece.
                    Rectangle pixelRectObj = new Rectangle(
                        TypeUtils.roundToInt(sequentialPosition),
                        pixel.getBounds().getTop(),
                        pixel.getBounds().getWidth(),
                        pixel.getBounds().getHeight());

                    // Clipping to the piece buffer keeps glyph pixels that fall outside the box
                    // from being written.
                    Rectangle finalRectObj = Rectangle.intersect(adjustedRect, pixelRectObj);

                    int[][] pixelDataW = new int[][] { wordPixels };
                    blendGlyph(pixelDataW, adjustedRect, pixel.getPixels(), pixelRectObj, finalRectObj);
                    wordPixels = pixelDataW[0];

                    // The pen moves by the glyph's drawn width; the final position becomes the
                    // piece's rendered width.
                    sequentialPosition += (double) pixel.getBounds().getWidth();
                }

                // The baseline, pixels, buffer size and rendered width set here are what
                // renderLine and measureLines use to place the piece.
                glyphRun.setBaseline(baseline);
                glyphRun.setPixels(wordPixels);
                glyphRun.setPixelWidth(wordRect.getWidth());
                glyphRun.setPixelHeight(wordRect.getHeight());
                glyphRun.setRenderedWidth(sequentialPosition);
            }
        }

        return wrappedRuns;
    }

    /**
     * Returns the first row that holds a non-zero pixel, or the full height when all pixels are
     * zero, so the crop in renderLine leaves no rows.
     */
    private static int findTop(int[] pixels, Rectangle boundaries)
    {
        int image_height = boundaries.getHeight();
        int image_width = boundaries.getWidth();
        for (int y = 0; y < image_height; y++)
        {
            for (int x = 0; x < image_width; x++)
            {
                if (pixels[x + y * image_width] != 0)
                {
                    return y;
                }
            }
        }

        return image_height;
    }

    /**
     * Scans column by column and returns the first column with a non-zero pixel, or the full width
     * when the buffer is empty.
     */
    private static int findLeft(int[] pixels, Rectangle boundaries)
    {
        int image_width = boundaries.getWidth();
        int image_height = boundaries.getHeight();
        for (int x = 0; x < image_width; x++)
        {
            for (int y = 0; y < image_height; y++)
            {
                if (pixels[x + y * image_width] != 0)
                {
                    return x;
                }
            }
        }

        return image_width;
    }

    private static closeBlock measureGlyph(int currentIndex, flushPendingText run, GlyphRenderer glyphRenderer)
    {
        // Glyphs are measured one character at a time, so the result includes no pair kerning
        // between characters.
        String text = CharUtils.asString(run.getText().charAt(currentIndex));

        Font font = run.getFont();
        Color textColor = run.getColor();
        SizeF sizeF = new SizeF();

        // A tab is measured as four spaces
        if ("\t".equals(text))
        {
            Graphics.measureString(font, "    ").CloneTo(sizeF);
        }
        else
        {
            Graphics.measureString(font, text).CloneTo(sizeF);
        }
        Pair<int[], Rectangle> glyphs = glyphRenderer.render(text, font, textColor, sizeF);

        // The first character gets only the tracking; each later one also gets the run's character
        // spacing.
        double runningCharSpacing = run.getCharSpacing();
        // The spacing applies from the second character on
        double runningLeftAdvance = run.getTracking() + (currentIndex > 0 ? runningCharSpacing : 0.0);

        // additionalWidth is the fraction that rounding drops, e.g. a measured 10.4 that rounds to
        // 10 leaves 0.4.
        float additionalWidth = sizeF.getWidth() - TypeUtils.roundToInt(sizeF.getWidth());

        // The offset passed on is the advance when it is negative and zero otherwise, so only
        // negative spacing pulls a glyph left.
        return new closeBlock(
            text,
            glyphs.getFirst(),
            glyphs.getSecond(),
            runningLeftAdvance,
            runningLeftAdvance < 0.0 ? runningLeftAdvance : 0.0,
            run.getBaselineShift(),
            sizeF.getHeight(),
            additionalWidth);
    }

    /**
     * Draws one glyph into a scratch image and returns its ARGB pixels with the rectangle they
     * fill.
     */
    private static Pair<int[], Rectangle> renderGlyph(String text, Font font, Color textColor, SizeF sizeF)
    {
        int[] glyphPixels;
        Rectangle glyphRect;

        // A measured size that rounds to zero in either direction skips drawing and returns an
        // empty pixel array.
        if (TypeUtils.roundToInt(sizeF.getWidth()) > 0
            && TypeUtils.roundToInt(sizeF.getHeight()) > 0)
        {
            // The scratch image has the rounded measured size and is cleared to transparent, so
            // only the glyph's own pixels are non-zero.
            ImageSource image = new ImageSource(null, TypeUtils.roundToInt(sizeF.getWidth()), TypeUtils.roundToInt(sizeF.getHeight()));

            try
            {
                Graphics gr = new Graphics(image);

                gr.beginUpdate();
                gr.clear(TRANSPARENT);
                gr.drawTextAt(text, font, new SolidBrush(textColor), 0.0f, 0.0f);
                gr.endUpdate();

                // Only the content bounds' width and height are used; the pixels are read from the
                // image's top-left corner with that size.
                Rectangle textBounds = Pen2.getContentBounds(image);

                glyphRect = new Rectangle(0, 0, textBounds.getWidth(), textBounds.getHeight());
                glyphPixels = image.loadArgb32Pixels(glyphRect);
            }
            finally
            {
                // The scratch image is disposed even if drawing or reading fails.
                image.dispose();
            }
        }
        else
        {
            // The rectangle keeps the rounded measured size while the pixel array is empty, so
            // callers can still advance by the glyph's width.
            glyphPixels = new int[0];
            glyphRect = new Rectangle(0, 0,
                    TypeUtils.roundToInt(sizeF.getWidth()),
                    TypeUtils.roundToInt(sizeF.getHeight()));
        }

        return new Pair<int[], Rectangle>(glyphPixels, glyphRect);
    }

    private static Pair<int[], Rectangle> blankGlyph(String text, Font font, Color textColor, SizeF sizeF)
    {
        return new Pair<int[], Rectangle>(
            new int[TypeUtils.roundToInt(sizeF.getWidth() * sizeF.getHeight())],
            new Rectangle(0, 0, TypeUtils.roundToInt(sizeF.getWidth()), TypeUtils.roundToInt(sizeF
            .getHeight())));
    }

    /**
     * Measures the lines and computes the size of the image needed for all of them.
     *
     * @param imageSize
     *        Output size of the image
     * @param yStartPos
     *        Output start position of the first line
     * @param totalTextHeight
     *        Output height of the pending runs
     */
    private void measureLines(Size[] imageSize, int[] yStartPos, int[] totalTextHeight)
    {
        // Both output positions start at zero; yStartPos ends as the first line's top padding plus
        // any space needed when lines overlap upward.
        yStartPos[0] = 0;
        totalTextHeight[0] = 0;

        // Height of the pending runs
        int pendingCount = pendingRuns.size();
        // Example: pending runs A and B, each 20 high with baseline 15, A with line spacing 24.
        // The gap is 24 - 5 - 15 = 4, so the total is 20 + 4 + 20 = 44.
        for (int pendingIndex = 0; pendingIndex < pendingCount; pendingIndex++)
        {
            flushPendingText pendingRun = pendingRuns.get_Item(pendingIndex);
            if (pendingIndex == 0)
            {
                totalTextHeight[0] += pendingRun.getPixelHeight();
            }
            else
            {
                flushPendingText prevPendingRun = pendingRuns.get_Item(pendingIndex - 1);
                int unallocatedWhiteRoom = prevPendingRun.getLineSpacing() - (prevPendingRun.getPixelHeight() - prevPendingRun.getBaseline())
                    - pendingRun.getBaseline();

                totalTextHeight[0] += unallocatedWhiteRoom + pendingRun.getPixelHeight();
            }
        }

        // Remove trailing lines with no characters.
        removeEmptyTrailingLines();

        // Move runs that are too long for the line to the next line.
        rebalanceLines(0);

        // prevZ is the bottom of the last placed line, measured from the top of the first line.
        int prevZ = 0;
        int imageHeight = 0; // The total height of the image
        int imageWidth = 0; // The total width of the image

        int count = lines.getCount();
        for (int lineIndex = 0; lineIndex < count; lineIndex++)
        {
            dataStream l = lines.getLine(lineIndex);
            List<flushPendingText> pendingTexts = l.getRuns();
            int widthBeforeLine = imageWidth;

            // The image width starts as the widest line width; trimming trailing spaces below may
            // lower this line's part of it.
            if (imageWidth < l.getWidth())
            {
                imageWidth = l.getWidth();
            }

            for (int pendingTextIndex = 0; pendingTextIndex < pendingTexts.size(); pendingTextIndex++)
            {
                flushPendingText pendingText = pendingTexts.get_Item(pendingTextIndex);
                int pendingTextHeight = pendingText.getPixelHeight() - pendingText.getBaseline();

                // Adjust the height of the line
                int remainingScaleHeight = pendingTextHeight
                    - (l.getTextHeight() - l.getAscent());
                // When a run reaches further below the baseline than the line allows, the line
                // height grows by the difference.
                if (remainingScaleHeight > 0)
                {
                    l.setTextHeight(l.getTextHeight() + remainingScaleHeight);
                }

                // Make room for shifted runs
                if (pendingText.getBaselineShift() > 0)
                {
                    // A raised run may stick out above the line; the amount is shift plus baseline
                    // minus ascent, e.g. baseline 20, shift 5 and ascent 20 give a top padding of
                    // 5.
                    int additionalAdjust = -(l.getAscent() - pendingText.getBaselineShift()
                        + pendingTextHeight - pendingText.getPixelHeight());
                    if (additionalAdjust > 0)
                    {
                        if (l.getTopPadding() < additionalAdjust)
                        {
                            l.setTopPadding(additionalAdjust);
                        }
                    }
                }
                else if (pendingText.getBaselineShift() < 0)
                {
                    // A lowered run may stick out below; e.g. ascent 20, run depth 6, shift -4 and
                    // line height 26 give 20 + 6 + 4 - 26 + 1 = 5 of bottom padding.
                    int additionalAdjust = l.getAscent() + pendingTextHeight
                        - pendingText.getBaselineShift() - l.getTextHeight() + 1;
                    if (additionalAdjust > 0)
                    {
                        if (l.getBottomPadding() < additionalAdjust)
                        {
                            l.setBottomPadding(additionalAdjust);
                        }
                    }
                }
            }

            // Remove spaces at the end of the line from the line width.
            flushPendingText lastPending = pendingTexts.get_Item(pendingTexts.size() - 1);
            // consequentSpaces is how many characters trimEnd removes from the last run's text;
            // for each one, the last glyph's advance comes off the line width and the run's
            // rendered width, and the glyph is dropped.
            int consequentSpaces = lastPending.getText().length()
                - StringUtils.trimEnd(lastPending.getText(),
                    new char[] { }).length();
            if (consequentSpaces > 0)
            {
                List<closeBlock> glyphs = lastPending.getGlyphs();
                if (glyphs != null)
                {
                    for (int i = 0; i < consequentSpaces; i++)
                    {
                        int glyphIndex = glyphs.size() - 1;
                        l.setWidth(l.getWidth()
                            - glyphs.get_Item(glyphIndex).getAdvance());
                        lastPending.setRenderedWidth(lastPending.getRenderedWidth()
                            - glyphs.get_Item(glyphIndex).getAdvance());
                        // The image width keeps the widest earlier line, or this line's trimmed
                        // width when that is wider.
                        imageWidth = MathHelper.max(widthBeforeLine, l.getWidth());
                        glyphs.removeAt(glyphIndex);
                    }
                    // When every glyph was removed, the run's start position is also taken off the
                    // image width.
                    if (glyphs.size() == 0)
                    {
                        imageWidth -= NumberConverter.toInt(Double.valueOf(lastPending.getStartX()));
                    }
                }
            }

            // Set line area
            l.setHeight(l.getTextHeight() + l.getTopPadding() + l.getBottomPadding());
            // Padding is added after all runs were checked, so the line's height and ascent
            // include the largest top and bottom padding any run needed.
            l.setAscent(l.getAscent() + l.getTopPadding());

            // Vertical position of line
            if (lineIndex > 0)
            {
                dataStream lp = lines.getLine(lineIndex - 1);
                // The gap is line spacing minus the previous line's part below its ascent minus
                // this line's ascent; e.g. spacing 30, previous height 25 with ascent 20, ascent
                // 18 give 30 - 5 - 18 = 7.
                l.setOffsetY(l.getLineSpacing() - (lp.getHeight() - lp.getAscent()) - l.getAscent());

                // A negative gap that would lift the line above the top moves the start position
                // down by the overlap.
                if (prevZ + l.getOffsetY() < 0)
                {
                    yStartPos[0] += -(lp.getHeight() + l.getOffsetY());
                }

                // The image height is the lowest bottom reached by any line, so a line with a
                // negative gap does not shrink it.
                prevZ += l.getHeight() + l.getOffsetY();

                if (imageHeight < prevZ)
                {
                    imageHeight = prevZ;
                }
            }
            else
            {
                // First line
                yStartPos[0] = l.getTopPadding();
                // The first line has no gap; its height starts both the image height and the
                // running bottom.
                imageHeight = l.getHeight();
                prevZ = imageHeight;
            }
        }

        imageSize[0] = new Size(imageWidth, imageHeight);
    }

    /**
     * Drops lines from the end while all of their runs are blank after trimming, and stops at the
     * first line that holds text.
     */
    private void removeEmptyTrailingLines()
    {
        boolean hasRunText;
        int lineCount = lines.getCount();
        for (int i = lineCount - 1; i >= 0; i--)
        {
            hasRunText = false;

            List<flushPendingText> tl = this.lines.getLine(i).getRuns();

            for (int j = tl.size() - 1; j >= 0; j--)
            {
                if (!StringUtils.isNullOrEmpty(StringUtils.trim(tl.get_Item(j).getText())))
                {
                    hasRunText = true;
                    break;
                }
            }

            if (hasRunText)
            {
                break;
            }
            lines.removeLine(i);
            lineCount--;
        }
    }

    private void rebalanceLines(int firstLine)
    {
        // Runs are moved only when resizing is allowed, the canvas has a size and text is not kept
        // within the width; otherwise lines stay as wrapped.
        boolean resizeToAccommodate = resizeAllowed
            && !canvasSize.isEmpty()
            && !keepWithinWidth;
        int maxWidth = canvasSize.getWidth();
        int count = lines.getCount();
        if (resizeToAccommodate)
        {
            for (int lineIndex = firstLine; lineIndex < count; lineIndex++)
            {
                dataStream currentLine = lines.getLine(lineIndex);
                int lineWidth = currentLine.getWidth();
                List<flushPendingText> runsOnLine = currentLine.getRuns();
                // Only lines wider than the canvas width are changed; narrower lines are passed
                // over.
                if (lineWidth > maxWidth)
                {
                    double adjustedWidth = 0;
                    int runCount = runsOnLine.size();
                    // Runs are counted from the end until the width left on the line fits, e.g.
                    // canvas 100 and a line of 130 with runs 40, 50 and 40: the last run alone
                    // leaves 90, so only it moves.
                    for (int runIndex = runCount - 1; runIndex >= 0; runIndex--)
                    {
                        flushPendingText pendingRun = runsOnLine.get_Item(runIndex);
                        adjustedWidth += (double)pendingRun.getPixelWidth();
                        // A run starting left of zero also frees that overhang, so a start of -2
                        // adds 2 to the width that moving it saves.
                        if (pendingRun.getStartX() < 0)
                        {
                            adjustedWidth -= pendingRun.getStartX();
                        }
                        if (lineWidth - adjustedWidth < maxWidth)
                        {
                            // If only moving every run would make the line fit, nothing moves and
                            // the line stays too wide.
                            if (runIndex > 0)
                            {
                                // Runs move onto the existing next line; only the last line moves
                                // its runs to a new line.
                                if (lineIndex < count - 1) // Not the last line
                                {
                                    // Move the last runs to the start of the next line
                                    dataStream nextLine = lines.getLine(lineIndex + 1);

                                    // Each pass takes the current last run and inserts it at the
                                    // front of the next line, so the moved runs keep their order.
                                    for (; runIndex < runCount; runIndex++)
                                    {
                                        flushPendingText runtoMove = runsOnLine.get_Item(runsOnLine.size() - 1);
                                        runtoMove.setLineIndex(runtoMove
                                            .getLineIndex() + 1);
                                        nextLine.getRuns().insertItem(0, runtoMove);
                                        runsOnLine.removeItem(runtoMove);
                                    }

                                    // Both lines are reset and refilled through addRun so their
                                    // widths and heights match the runs they now hold.
                                    lines.getLine(lineIndex).reset();

                                    Iterator<flushPendingText> tmpIter = runsOnLine.iterator();
                                    try
                                    {
                                        while (tmpIter.hasNext())
                                        {
                                            flushPendingText run = tmpIter.next();
                                            lines.addRun(run, false);
                                        }
                                    }
                                    finally
                                    {
                                        if (TypeUtils.implementsType(tmpIter, IDisposable.class))
                                        {
                                            ((IDisposable)tmpIter).dispose();
                                        }
                                    }

                                    dataStream nextLineObj = lines.getLine(lineIndex + 1);
                                    List<flushPendingText> runsOnNextLine = nextLineObj.getRuns();

                                    nextLineObj.reset();

                                    Iterator<flushPendingText> tmpIter1 = runsOnNextLine.iterator();
                                    try
                                    {
                                        while (tmpIter1.hasNext())
                                        {
                                            flushPendingText run = tmpIter1.next();
                                            lines.addRun(run, false);
                                        }
                                    }
                                    finally
                                    {
                                        if (TypeUtils.implementsType(tmpIter1, IDisposable.class))
                                        {
                                            ((IDisposable)tmpIter1).dispose();
                                        }
                                    }
                                }
                                else // The last line.
                                {
                                    // Each pass removes the run at the first index to move, raises
                                    // its line index by one and gives it to addRun, so the moved
                                    // runs are added in their original order.
                                    int threshold = runIndex;
                                    for (; runIndex < runCount; runIndex++)
                                    {
                                        flushPendingText runToMove = runsOnLine.get_Item(threshold);
                                        runToMove.setLineIndex(runToMove
                                            .getLineIndex() + 1);
                                        runsOnLine.removeItem(runToMove);

                                        lines.addRun(runToMove, false);
                                    }

                                    // The shortened last line is rebuilt from its remaining runs,
                                    // as in the case above.
                                    currentLine.reset();

                                    Iterator<flushPendingText> tmpIter2 = runsOnLine.iterator();
                                    try
                                    {
                                        while (tmpIter2.hasNext())
                                        {
                                            flushPendingText run = tmpIter2.next();
                                            lines.addRun(run, false);
                                        }
                                    }
                                    finally
                                    {
                                        if (TypeUtils.implementsType(tmpIter2, IDisposable.class))
                                        {
                                            ((IDisposable)tmpIter2).dispose();
                                        }
                                    }
                                }

                                // Check the lines again from this one
                                rebalanceLines(lineIndex);
                            }
                            // Once runs have moved, or were found unable to move, no further runs
                            // of this line are counted.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Draw the text to an image.
     */
    private ImageSource buildImage()
    {
        ImageSource image = null;

        Size imageSize = new Size();
        Size[] imageSizeArray = new Size[] { imageSize };
        // Measuring runs trimming and rebalancing first, so the lines drawn below are the final
        // ones; only the image size is read back.
        measureLines(imageSizeArray, new int[] { 0 }, new int[] { 0 });
        imageSizeArray[0].CloneTo(imageSize);

        int currentTop = 0;

        // The area is at least as wide as the layer; with a canvas size, resizing allowed and no
        // font override, the canvas width is used instead, even if narrower.
        int areaWidth = MathHelper.max(imageSize.getWidth(), layer.getWidth());
        int areaHeight = imageSize.getHeight();

        boolean isEmptyText = canvasSize.isEmpty();

        if (!isEmptyText
            && resizeAllowed
            && !hasFontOverride)
        {
            areaWidth = canvasSize.getWidth();
        }

        // A zero width or height returns an empty image at once, and placeResult is not called for
        // it.
        if (areaWidth == 0 || areaHeight == 0)
        {
            image = new ImageSource(null, areaWidth, areaHeight);
            return image;
        }

        Rectangle wordRectangle = new Rectangle(0, 0, areaWidth, areaHeight);

        // All lines are blended into this one area buffer at their aligned positions before any
        // transform is applied.
        int[] wordPixels = new int[areaWidth * areaHeight];

        int lineCount = lines.getCount();
        // The text area width is the starting limit; when the text area is empty, wider lines are
        // drawn and the widest of them is remembered for placeResult.
        boolean isEmptyImage = layer.getTextAreaSize().isEmpty();
        int maxImageWidth = layer.getTextAreaSize().getWidth();
        int longestLineIndex = 0;
        for (int lineIndex = 0; lineIndex < lineCount; lineIndex++)
        {
            dataStream l = lines.getLine(lineIndex);
            int minLineWidth = l.getWidth();
            // Each line's gap from measureLines is added before drawing it and its height after,
            // so currentTop walks down the stacked lines.
            currentTop += l.getOffsetY();
            Pair<int[], Rectangle> line = renderLine(l);
            // With keepWithinWidth, the first line wider than the canvas ends the drawing, and
            // that line and all later ones are left out.
            if (!isEmptyText
                && keepWithinWidth
                && minLineWidth > canvasSize.getWidth())
            {
                break;
            }
            int remainingLeftInDrawingArea = 0;
            // A line wider than the limit is skipped when a text area exists; its height is then
            // not added to currentTop either.
            if (minLineWidth > maxImageWidth)
            {
                // Lines wider than the layer are only drawn on a new layer
                if (!isEmptyImage)
                {
                    continue;
                }
                longestLineIndex = lineIndex;
                maxImageWidth = minLineWidth;
            }

            int alignment = l.getAlignment();
            if (alignment == 1)
            {
                remainingLeftInDrawingArea = (areaWidth - minLineWidth) / 2;
            }
            else if (alignment == 2)
            {
                remainingLeftInDrawingArea = areaWidth - minLineWidth;
            }

            // The rectangle uses the cropped line size from renderLine, and the intersection keeps
            // the blend inside the area.
            Rectangle returnedRect = new Rectangle(
                    remainingLeftInDrawingArea,
                    currentTop,
                    line.getSecond().getWidth(),
                    line.getSecond().getHeight());
            Rectangle intersectRectangle = Rectangle.intersect(wordRectangle, returnedRect);

            int[][] pixelData = new int[][] { wordPixels };
            blendGlyph(pixelData, wordRectangle, line.getFirst(), returnedRect, intersectRectangle);
            wordPixels = pixelData[0];

            currentTop += l.getHeight();
        }

        AlphaChecker alphaChecker = new AlphaChecker();
        alphaChecker.setMatrix(layer.getTransformMatrix());
        // Without a transform, the area pixels are used directly for both the returned image and
        // the layer.
        if (!alphaChecker.hasTransform())
        {
            image = new ImageSource(null, areaWidth, areaHeight);
            image.saveArgb32Pixels(image.getBounds(),
                    wordPixels);

            placeResult(areaWidth, areaHeight, longestLineIndex, wordPixels);

            return image;
        }

        // With a transform, the area is copied into a canvas, and the scheduler runs the filter
        // over it into a buffer sized for the transformed result.
        Canvas canvas = new Canvas(new Rectangle(0, 0, areaWidth, areaHeight));
        canvas.saveArgb32Pixels(canvas.getBounds(),
                wordPixels);

        // The image is disposed only when an exception left the flag set, so a failed call does
        // not hand out a half-built image.
        boolean errorOccurred = true;
        try
        {
            PixelBuffer buffer = new PixelBuffer(
                layer.getTransformMatrix(),
                areaWidth,
                areaHeight);
            FilterRunner processor = new FilterRunner(canvas, buffer);

            DecodeScheduler.run(canvas.getBounds(), processor);

            image = new ImageSource(null, buffer.getBounds().getWidth(), buffer.getBounds().getHeight());

            // The layer gets the transformed size and pixels, so its bounds follow the result
            // after the transform.
            placeResult(buffer.getBounds().getWidth(), buffer.getBounds().getHeight(),
                longestLineIndex, buffer.getPixels());
            image.saveArgb32Pixels(
                buffer.getBounds(),
                buffer.getPixels());

            errorOccurred = false;
        }
        finally
        {
            if (errorOccurred)
            {
                if (image != null)
                {
                    image.dispose();
                }
            }
        }

        return image;
    }

    private void writeCmykChannels(int[] argb)
    {
        // The mask reads the count as an unsigned 16-bit value, so a stored -1 becomes 65535.
        int nChannels = layer.getChannelsCount() & 0xFFFF;
        ChannelBuffer[] channels = layer.getChannels();

        // Channels are written only when raw settings exist and ask for CMYK or CMYKA; all other
        // formats leave the channels as they are.
        if (rawSettings != null)
        {
            PixelDataFormat format = rawSettings.getPixelDataFormat();

            byte[] argbBytes = new byte[argb.length * 4];
            ArgbConverter.toBytes(argb, argbBytes);

            // Five channels select the conversion with alpha; any other count uses plain CMYK
            // bytes, and each pixel's byte array must hold at least nChannels entries.
            boolean hasAlphaChannel = nChannels == 5;

            if (PixelDataFormat.op_Equality(format, PixelDataFormat.getCmyk())
                || PixelDataFormat.op_Equality(format, PixelDataFormat.getCmyka()))
            {
                // Every channel gets a new array with one byte per pixel before any values are
                // written.
                for (int channel = 0; channel < nChannels; channel++)
                {
                    channels[channel].setData(new byte[argb.length]);
                }

                for (int index = 0; index < argb.length; index++)
                {
                    byte[] values;
                    if (hasAlphaChannel)
                    {
                        values = PixelConverter.toCmykaBytes(argb[index]);
                    }
                    else
                    {
                        values = PixelConverter.toCmykBytes(argb[index]);
                    }

                    // Bytes are spread by position: byte k of a pixel's converted values goes to
                    // channel k at that pixel's index.
                    for (int channel = 0; channel < nChannels; channel++)
                    {
                        channels[channel].getData()[index] = values[channel];
                    }
                }
            }
        }
    }

    /**
     * Moves and resizes the layer to the drawn result and stores the pixels only when the bounds
     * really changed.
     */
    private void placeResult(int width, int height, int longestLineIndex,
        int[] pixels)
    {
        dataStream longestLine = this.lines.getLine(longestLineIndex);

        // The longest line's alignment moves the layer; e.g. left 100, width 300 and a result 200
        // wide give 150 for alignment 1 and 200 for alignment 2.
        switch (longestLine.getAlignment())
        {
            case 1:
                layer.setLeft(layer.getLeft() + (layer.getWidth() - width) / 2);
                break;

            case 2:
                layer.setLeft(layer.getLeft()
                    + (layer.getWidth() - width));
                break;

            default:
                break;
        }

        // The old bounds are taken after the move, so a move alone with an unchanged size does not
        // count as a change.
        Rectangle before = layer.getBounds();

        layer.setRight(layer.getLeft() + width);
        layer.setBottom(layer.getTop() + height);

        if (Rectangle.op_Inequality(layer.getBounds(), before))
        {
            // Pixels are written through a new raw loader of the result size unless the layer uses
            // raw data and has it; the CMYK channels are written either way.
            if (!layer.getUseRawData()
                || !layer.isRawDataAvailable())
            {
                Rectangle rect = new Rectangle(0, 0, width, height);
                layer.setDataLoader(new RawDataLoader(width, height, layer.getColorMode(), layer.getBitDepth()));
                layer.saveArgb32Pixels(rect, pixels);
            }

            writeCmykChannels(pixels);
        }
    }

    /**
     * Renders a text line into a single pixel array, cropped to its content.
     *
     * @param region
     *        Source text line
     * @return Rendered line image
     */
    private Pair<int[], Rectangle> renderLine(dataStream region)
    {
        computeLayoutRect();

        // The line buffer has the measured line size; runs are blended into it one after another.
        Rectangle lineRect = new Rectangle(0, 0, region.getWidth(),
            region.getHeight());
        int[] pixels = new int[region.getWidth() * region
            .getHeight()];

        List<flushPendingText> fillWords = region.getRuns();
        // lineLeft moves by each run's advance, so a run's x is that total plus its own start,
        // with negative values held at zero.
        double lineLeft = 0;
        int formerTop = region.getAscent();

        Iterator<flushPendingText> tmpIter = fillWords.iterator();

        try
        {
            while (tmpIter.hasNext())
            {
                flushPendingText run = tmpIter.next();
                // The top puts the run's baseline on the line's ascent, raised by its shift; e.g.
                // ascent 20, baseline 16 and shift 3 give 1.
                int top = formerTop - run.getBaseline() - run.getBaselineShift();
                Rectangle returnedRect = new Rectangle(
                    NumberConverter.toInt(Double.valueOf(MathHelper.max(0.0, lineLeft + run.getStartX()))),
                    top,
                    run.getPixelWidth(),
                    run.getPixelHeight());

                Rectangle intersectRectangle = Rectangle.intersect(returnedRect, lineRect);
                if (!returnedRect.hasArea())
                {
                    continue;
                }

                int[][] pixelData = new int[][] { pixels };
                blendGlyph(pixelData, lineRect, run.getPixels(), returnedRect,
                        intersectRectangle);
                pixels = pixelData[0];

                // Runs without area are skipped before this step, so they do not move lineLeft.
                lineLeft += run.getAdvance();
            }
        }
        finally
        {
            if (TypeUtils.implementsType(tmpIter, IDisposable.class))
            {
                ((IDisposable)tmpIter).dispose();
            }
        }

        // Empty top rows and left columns are cut off; the right and bottom edges are kept.
        int top = findTop(pixels, lineRect);
        int left = findLeft(pixels, lineRect);

        // Crop the empty rows and columns at the top and left.
        int[] croppedPixels = CanvasOps.crop(pixels, lineRect, new Rectangle(left, top, lineRect.getWidth() - left,
            lineRect.getHeight() - top));
        // The returned rectangle matches the cropped buffer, so buildImage places the line by its
        // first drawn pixel.
        lineRect.setWidth(lineRect.getWidth() - left);
        lineRect.setHeight(lineRect.getHeight() - top);

        return new Pair<int[], Rectangle>(croppedPixels, lineRect);
    }

    /**
     * Alpha-blends the glyph pixels inside clipRectangle onto pixels[0] at full opacity. The clip
     * is given in container coordinates, and the source index is taken relative to the glyph
     * origin with the glyph's row width; with a glyph at (3,2) that is 4 wide, container pixel
     * (5,4) reads source index 2 + 2*4 = 10.
     */
    private static void blendGlyph(int[][] pixels, Rectangle container, int[] word,
        Rectangle glyphSquare, Rectangle clipRectangle)
    {
        int right = clipRectangle.getRight();
        int bottom = clipRectangle.getBottom();
        int top = clipRectangle.getTop();
        int[] packedPixels = pixels[0];
        int paintImageWidth = container.getWidth();
        int paintImageY = glyphSquare.getY();

        int consumingImageWidth = glyphSquare.getWidth();

        // Every position in the clip is passed to blendArgb at opacity 1.0, whatever the source
        // value; the outer loop runs over columns and the inner over rows.
        for (int x = clipRectangle.getLeft(); x < right; x++)
        {
            for (int y = top; y < bottom; y++)
            {
                int finalPixelPosition = x + y * paintImageWidth;
                int pixelOffsetX = x - glyphSquare.getX()
                    + (y - paintImageY) * consumingImageWidth;

                packedPixels[finalPixelPosition] = PixelBlending.blendArgb(packedPixels[finalPixelPosition], word[pixelOffsetX], 1.0f);
            }
        }
    }

    /**
     * Callback type used to produce glyph pixels; layoutGlyphs calls render directly, and wrapRun
     * supplies either blankGlyph or renderGlyph through it.
     */
    private abstract static class GlyphRenderer extends MulticastDelegate
    {
        public abstract Pair<int[], Rectangle> render(String text, Font font, Color textColor, SizeF sizeF);

        /**
         * Runs render through AsyncInvoker and stores its result with pushResult; endRender must
         * be called afterwards to get the pair back.
         */
        public final IAsyncResult beginRender(String text, Font font, Color textColor, SizeF sizeF, AsyncCallback callback, Object state)
        {
            return AsyncInvoker.beginInvoke(new AsyncWork<Object>(this, callback, state)
            {
                @Override
                public void invoke()
                {
                    GlyphRenderer.this.pushResult(GlyphRenderer.this.render(text, font, textColor, sizeF));
                }
            });
        }

        /**
         * Waits through AsyncInvoker.endInvoke and then returns the stored result, cast to the
         * glyph pixel and rectangle pair.
         */
        public final Pair<int[], Rectangle> endRender(IAsyncResult asyncResult)
        {
            AsyncInvoker.endInvoke(this, asyncResult);
            return (Pair<int[], Rectangle>) peekResult();
        }
    }
}
