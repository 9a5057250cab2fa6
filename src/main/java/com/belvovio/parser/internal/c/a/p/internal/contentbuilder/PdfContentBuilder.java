/*
 * Collects drawing, text, color, path, image and resource commands in an in-memory list, then
 * writes them, compressed, into a page's or stream's content. Each operator method only appends a
 * Command and returns the builder typed as one of the interfaces it implements, so calls can be
 * chained; the as... methods change that type without changing state. Text helpers share the
 * inTextBlock flag, so they add their own begin/end text pair only when the caller has not already
 * opened one. flushTextOperators writes the list out, then resets the list, the collection index
 * and the text flag. collectOperatorsAfterIndex lets a visitor take only the commands appended
 * since its previous call.
 */
package com.belvovio.parser.internal.c.a.p.internal.contentbuilder;

import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorValue;
import com.belvovio.parser.internal.c.a.p.internal.colorspace.TargetColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.colorops.FillCmykCommand;
import com.belvovio.parser.internal.c.a.p.internal.colorops.FillCmykArrayCommand;
import com.belvovio.parser.internal.c.a.p.internal.colorops.FillColorSpaceTargetCommand;
import com.belvovio.parser.internal.c.a.p.internal.colorops.FillGrayCommand;
import com.belvovio.parser.internal.c.a.p.internal.colorops.FillRgbColorCommand;
import com.belvovio.parser.internal.c.a.p.internal.colorops.FillRgbCommand;
import com.belvovio.parser.internal.c.a.p.internal.colorops.StrokeCmykCommand;
import com.belvovio.parser.internal.c.a.p.internal.colorops.StrokeCmykValuesCommand;
import com.belvovio.parser.internal.c.a.p.internal.colorops.StrokeColorSpaceTargetCommand;
import com.belvovio.parser.internal.c.a.p.internal.colorops.StrokeGrayCommand;
import com.belvovio.parser.internal.c.a.p.internal.colorops.StrokeRgbCommand;
import com.belvovio.parser.internal.c.a.p.internal.colorops.StrokeRgbValuesCommand;
import com.belvovio.parser.internal.c.a.p.internal.command.Command;
import com.belvovio.parser.internal.c.a.p.internal.compatibility.BeginCompatibilityCommand;
import com.belvovio.parser.internal.c.a.p.internal.compatibility.EndCompatibilityCommand;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptions;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressorFactory;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.RestoreStateCommand;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SaveStateCommand;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SetDashCommand;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SetFlatnessCommand;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SetGraphicsStateCommand;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SetLineCapCommand;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SetLineJoinCommand;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SetLineWidthCommand;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SetMiterLimitCommand;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.SetRenderingIntentCommand;
import com.belvovio.parser.internal.c.a.p.internal.graphicsstate.TransformCommand;
import com.belvovio.parser.internal.c.a.p.internal.inlineimage.InlineImageBeginCommand;
import com.belvovio.parser.internal.c.a.p.internal.inlineimage.InlineImageCommand;
import com.belvovio.parser.internal.c.a.p.internal.inlineimage.InlineImageDataCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.ClosePathCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.CurveToCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.CurveToVCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.CurveToYCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.LineToCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.MoveToCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathconstruction.RectangleCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.ClipPathCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.ClipPathEvenOddCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.CloseAndEndPathCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.CloseAndFillPathCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.CloseAndStrokePathCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.EndPathCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.FillPathCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.FillPathEvenOddCommand;
import com.belvovio.parser.internal.c.a.p.internal.pathpainting.StrokePathCommand;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.PdfPage;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfPrimitive;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfString;
import com.belvovio.parser.internal.c.a.p.internal.pdfstream.PdfStreamEditor;
import com.belvovio.parser.internal.c.a.p.internal.pdfwriter.PdfStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.resourceops.ClearResourceNameCommand;
import com.belvovio.parser.internal.c.a.p.internal.resourceops.SetResourceNameAndValueCommand;
import com.belvovio.parser.internal.c.a.p.internal.resourceops.SetResourceNameCommand;
import com.belvovio.parser.internal.c.a.p.internal.resourceops.UseResourceNameCommand;
import com.belvovio.parser.internal.c.a.p.internal.textobject.BeginTextCommand;
import com.belvovio.parser.internal.c.a.p.internal.textobject.EndTextCommand;
import com.belvovio.parser.internal.c.a.p.internal.textposition.MoveTextCommand;
import com.belvovio.parser.internal.c.a.p.internal.textposition.MoveTextLeadingCommand;
import com.belvovio.parser.internal.c.a.p.internal.textposition.NextLineCommand;
import com.belvovio.parser.internal.c.a.p.internal.textposition.SetTextMatrixCommand;
import com.belvovio.parser.internal.c.a.p.internal.textshow.ShowTextCommand;
import com.belvovio.parser.internal.c.a.p.internal.textstate.SelectFontCommand;
import com.belvovio.parser.internal.c.a.p.internal.textstate.SetCharacterSpacingCommand;
import com.belvovio.parser.internal.c.a.p.internal.textstate.SetHorizontalScalingCommand;
import com.belvovio.parser.internal.c.a.p.internal.textstate.SetTextLeadingCommand;
import com.belvovio.parser.internal.c.a.p.internal.textstate.SetTextRenderingModeCommand;
import com.belvovio.parser.internal.c.a.p.internal.textstate.SetTextRiseCommand;
import com.belvovio.parser.internal.c.a.p.internal.textstate.SetWordSpacingCommand;
import com.belvovio.parser.internal.c.a.p.internal.textstrings.ShowFirstLineCommand;
import com.belvovio.parser.internal.c.a.p.internal.textstrings.ShowNextLineCommand;
import com.belvovio.parser.internal.c.a.p.internal.truetype.RenderException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

/**
 * Collects PDF content stream operators and writes them into the contents of a page or stream.
 */
public final class PdfContentBuilder implements
        GraphicsOperators, TextShowOperators, ImageOperators, ShadingOperators, PathOperators, ColorOperators,
        OperatorBatch, ResourceOperators, TextOperators {

    /**
     * True between beginText and endText. beginText throws while it is set, and the text helpers
     * read it to decide whether to wrap their output in their own begin/end pair;
     * flushTextOperators clears it.
     */
    private boolean inTextBlock;
    /**
     * Resource context used to look up and register font names and to build string objects. It is
     * also handed to dash commands.
     */
    private DrawingContext resources;
    /**
     * Only the three-argument constructor can clear it, when uncolored is true. checkColored reads
     * it before any color-space setter appends a command.
     */
    private boolean colored = true;
    /**
     * Target written by flushTextOperators: either an array whose last element resolves to the
     * stream that gets written, or a single stream.
     */
    private PdfPrimitive contents;
    /**
     * Pending commands in the order they will be serialized. After appending, the only change to
     * this order is the insertion at index 0 done by flushTextOperators.
     */
    private GenericList<Command> operators = new GenericList<Command>();
    /**
     * Position of the last command already handed out by collectOperatorsAfterIndex. The value -1
     * means nothing has been collected, so collection starts at position 0.
     */
    private int operatorIndex = -1;

    /**
     * Makes sure the page has a content entry before using it. When there is none, an empty
     * encoded stream is built with compression option 2 and a length object from the page. It is
     * wrapped in a new indirect object numbered with the document's next object id and generation
     * 0, then stored as the page's contents. Contents and resources are then both read back from
     * the page data, so an existing content entry is reused rather than replaced.
     */
    public PdfContentBuilder(PdfPage page) {
        if (page.getPageData().getContents() == null) {
            PdfStream stream = PdfObjectFactory.createStream(page, PdfObjectFactory
                    .createEncodedStream(CompressionOptionsFactory
                                    .createOptions(2), PdfObjectFactory.createLength(page),
                            new byte[0]));
            PdfObject pdfObject = PdfObjectFactory.createIndirectObject(page, page.getDocument().getNextObjectId(), 0,
                    stream);
            page.getPageData().setContents(pdfObject);

        }
        this.setContents(page.getPageData().getContents());
        this.setResources(page.getPageData().getResources());
    }

    /**
     * Uses the given stream and context directly. The builder stays colored, so the color-space
     * setters are allowed.
     */
    public PdfContentBuilder(PdfStream content, DrawingContext context) {
        this.setResources(context);
        this.setContents(content);
    }

    /**
     * Same as the two-argument form, except that with uncolored true, every setter that calls
     * checkColored throws ArgumentException.
     */
    public PdfContentBuilder(PdfStream content, DrawingContext context, boolean uncolored) {
        this.setResources(context);
        this.setContents(content);
        this.colored = !uncolored;
    }

    @Override
    public DrawingContext getResources() {
        return resources;
    }

    public void setResources(DrawingContext resources) {
        this.resources = resources;
    }

    @Override
    public PdfPrimitive getContents() {
        return contents;
    }

    public void setContents(PdfPrimitive value) {
        contents = value;
    }

    /**
     * Each as... method returns this same builder; they only change the static type used for
     * chaining.
     */
    @Override
    public TextOperators asTextOperators() {
        return this;
    }

    @Override
    public PathOperators asPathOperators() {
        return this;
    }

    @Override
    public ColorOperators asColorOperators() {
        return this;
    }

    @Override
    public GraphicsOperators asGraphicsOperators() {
        return this;
    }

    @Override
    public TextShowOperators asTextShowOperators() {
        return this;
    }

    @Override
    public ImageOperators asImageOperators() {
        return this;
    }

    @Override
    public ResourceOperators asResourceOperators() {
        return this;
    }

    @Override
    public OperatorBatch asOperatorBatch() {
        return this;
    }

    /**
     * Serializes all pending commands into the contents, compresses them and resets the builder.
     * If the first command reports isSkippable and the last reports isContainer, the list is
     * written as it is. If either check fails, a SaveStateCommand is inserted at position 0 and a
     * RestoreStateCommand is appended, so three commands become five. An empty list is not wrapped
     * but is still compressed and written to the contents.
     */
    @Override
    public OperatorBatch flushTextOperators() {
        // Wrap the operators in a save/restore state pair when they are not already enclosed in one
        if (operators.size() > 0 && (!operators.get_Item(0).isSkippable()
                || !operators.get_Item(operators.size() - 1).isContainer())) {
            operators.insertItem(0, new SaveStateCommand());
            operators.addItem(new RestoreStateCommand());
        }

        //serialize
        MemoryStream memoryStream = new MemoryStream();
        // Each command writes its own operator to the writer. The writer is disposed in finally,
        // so it is released even when a command's writeTo throws.
        PdfStreamWriter writer = PdfObjectFactory.createStreamWriter(memoryStream);
        try {
            writer.seek(0L, 2);
            for (Command op : operators)
                op.writeTo(writer);
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }

        // Option code 2 here and compressor code 2 below are the same value the page constructor
        // uses when it creates a new empty stream.
        CompressionOptions options = CompressionOptionsFactory.createOptions(2);
        memoryStream.seek(0L, 0);

        byte[] compressedData = CompressorFactory.createCompressor(2)
                .compress(memoryStream.toArray());

        memoryStream.dispose();
        // When contents is an array, only its last element is rewritten, with the resolved object
        // cast to PdfStream; earlier streams keep their data. A single stream is written through
        // its editor, which is then disposed. If contents is neither, the compressed bytes are not
        // stored anywhere.
        if (getContents().asArray() != null) {
            PdfArray array = getContents().asArray();
            PdfStream indrObj = (PdfStream) array.get(array.size() - 1).getValue().getObject();
            indrObj.getEditor().write(options, indrObj.getEditor().getObjectId(), new MemoryStream(compressedData));
        } else if (getContents().asStream() != null) {
            PdfStreamEditor editor = getContents().asStream().getEditor();
            editor.write(options, editor.getObjectId(), new MemoryStream(compressedData));
            editor.dispose();
        }

        // Clearing here means a second flush with no new operators writes an empty stream.
        // operatorIndex is reset as well, so collection starts again from the new list.
        operators.clear();
        operatorIndex = -1;
        inTextBlock = false;
        return this;
    }

    /**
     * Discards the pending commands, adds every item of the given list and flushes at once, so the
     * given commands become the content output immediately.
     */
    @Override
    public OperatorBatch replaceOperators(GenericList<Command> operators) {
        this.operators.clear();
        this.operators.addRange(operators);
        flushTextOperators();
        return this;
    }

    /**
     * Appends three commands in order: the begin marker, the image header (width, height, color
     * space, bits per component) and the data. The pixel bytes pass through compressor code 2
     * first, so the data command holds the compressed form, not the bytes passed in.
     */
    @Override
    public ImageOperators drawInlineImage(int imageWidth, int imageHeight, TargetColorSpace pixelColorSpace,
                                          int bitsPerComponent, byte[] data) {

        operators.addItem(new InlineImageBeginCommand());
        operators.addItem(new InlineImageCommand(imageWidth, imageHeight, pixelColorSpace, bitsPerComponent));
        data = CompressorFactory.createCompressor(2).compress(data);
        operators.addItem(new InlineImageDataCommand(data));
        return this;
    }

    @Override
    public TextShowOperators showText(String text) {
        operators.addItem(new ShowTextCommand(text));
        return this;
    }

    /**
     * Puts the text inside a save/restore pair so the two transforms do not affect later commands:
     * first a translation by (a, b), then a scale by (scaleX, scaleY). For a=100, b=200, scaleX=2,
     * scaleY=2 the list gains save, transform 1 0 0 1 100 200, transform 2 0 0 2 0 0, show,
     * restore. No begin/end text pair is added here.
     */
    @Override
    public TextShowOperators showTextWithMatrix(String text, int a, int b, int scaleX, int scaleY) {
        asGraphicsOperators().saveState();
        transform(1, 0, 0, 1, a, b);
        transform(scaleX, 0, 0, scaleY, 0, 0);
        showText(text);
        asGraphicsOperators().restoreState();
        return this;
    }

    /**
     * Only one level of text block is allowed. A second call before endText throws
     * ArgumentException and appends nothing.
     */
    @Override
    public TextOperators beginText() {
        if (inTextBlock) {
            throw new ArgumentException("Imposible to use neasted BT operator");
        }

        inTextBlock = true;
        operators.addItem(new BeginTextCommand());
        return this;
    }

    /**
     * Clears the flag whatever its state, so a call without a matching beginText still appends an
     * end command.
     */
    @Override
    public TextOperators endText() {
        inTextBlock = false;
        operators.addItem(new EndTextCommand());
        return this;
    }

    @Override
    public TextOperators moveText(double dx, double dy) {
        operators.addItem(new MoveTextCommand(dx, dy));
        return this;
    }

    @Override
    public TextOperators moveTextLeading(double dx, double dy) {
        operators.addItem(new MoveTextLeadingCommand(dx, dy));
        return this;
    }

    @Override
    public TextOperators nextLine() {
        operators.addItem(new NextLineCommand());
        return this;
    }

    @Override
    public TextOperators setTextMatrix(double a, double b, double c, double d, double e, double f) {
        operators.addItem(new SetTextMatrixCommand(a, b, c, d, e, f));
        return this;
    }

    /**
     * Uses a fixed font size of 12 for the given font id.
     */
    @Override
    public TextOperators showTextAt(String text, double tx, double ty, int fontId) {
        showTextAtSize(text, tx, ty, fontId, 12);
        return this;
    }

    /**
     * Splits on carriage return and line feed and builds each line as a string object through the
     * resources. No font is selected, so the output relies on whatever font is already set. A
     * begin/end text pair is added only when no text block is open.
     */
    @Override
    public TextOperators showTextLines(String text, double x, double y) {
        String[] strings = StringHelper.split(text, '\r', '\n');
        PdfString[] lines = new PdfString[strings.length];
        for (int i = 0; i < strings.length; i++) {
            lines[i] = PdfObjectFactory.createStringObject(strings[i], getResources());
        }

        if (!inTextBlock) {
            beginText();
            writeLines(x, y, lines);
            endText();
        } else {
            writeLines(x, y, lines);
        }

        return this;
    }

    /**
     * Looks up the font name by id in the resources and passes it to writeTextBlock, which always
     * emits a font selection before the lines.
     */
    @Override
    public TextOperators showTextAtSize(String text, double x, double y, int fontId, double fontSize) {
        GlyphEntry size = PdfObjectFactory.createReal(fontSize);
        IPdfName fontName = getResources().getFont(fontId);

        String[] strings = StringHelper.split(text, '\r', '\n');
        PdfString[] lines = new PdfString[strings.length];
        for (int i = 0; i < strings.length; i++)
            lines[i] = PdfObjectFactory.createStringObject(strings[i], getResources());
        writeTextBlock(x, y, fontName, size, lines);
        return this;
    }

    /**
     * Finds the font by name in the resource font set, takes its existing resource name or
     * registers one, and encodes each line with the font itself. tryGetFontName returns the name
     * through the one-element array. When it returns false, the array value is ignored and
     * getOrAddFontName supplies the name.
     */
    @Override
    public TextOperators showTextWithFont(String text, double x, double y, String fontName, double fontSize) {
        FontObject obj = getResources().getFontSet().getFonts().findFont(fontName);
        IPdfName name;

        IPdfName[] nameRef = new IPdfName[]{null};
        boolean flag = getResources().tryGetFontName(obj, nameRef);
        name = nameRef[0];
        if (!flag) name = getResources().getOrAddFontName(obj);


        String[] strings = StringHelper.split(text, '\r', '\n');
        PdfString[] lines = new PdfString[strings.length];
        for (int i = 0; i < strings.length; i++) {
            PdfString[] encodedRef = new PdfString[]{null};
            obj.encode(strings[i], encodedRef);
            lines[i] = encodedRef[0];
        }

        writeTextBlock(x, y, name, PdfObjectFactory.createReal(fontSize), lines);
        return this;
    }

    /**
     * Differs from showTextWithFont in two ways. The font comes from loadFont rather than
     * findFont, and the lines are built as string objects through the resources with the extra
     * arguments false and 2, instead of being encoded by the font.
     */
    @Override
    public TextOperators showEncodedTextWithFont(String text, double x, double y, String fontName, double fontSize) {
        GlyphEntry size = PdfObjectFactory.createReal(fontSize);
        FontObject obj = getResources().getFontSet().getFonts().loadFont(fontName);
        IPdfName name;

        IPdfName[] nameRef = new IPdfName[]{null};
        boolean flag = getResources().tryGetFontName(obj, nameRef);
        name = nameRef[0];
        if (!flag) name = getResources().getOrAddFontName(obj);

        String[] strings = StringHelper.split(text, '\r', '\n');
        PdfString[] lines = new PdfString[strings.length];
        for (int i = 0; i < strings.length; i++) {
            lines[i] = PdfObjectFactory.createStringObject(strings[i],
                    getResources(), false, 2);
        }
        writeTextBlock(x, y, name, size, lines);
        return this;
    }

    /**
     * Same steps as showTextWithFont, but with the font object passed in directly. Here flag is
     * the negation of tryGetFontName, so true means the name was not found and must be added. If a
     * RenderException is thrown in the block, the text is written again through showTextLines,
     * which selects no font. Commands appended before the exception stay in the list.
     */
    @Override
    public TextOperators showTextWithFontObject(String text, double x, double y, FontObject obj, double fontSize) {
        try {
            GlyphEntry size = PdfObjectFactory.createReal(fontSize);

            IPdfName[] nameRef = new IPdfName[]{null};
            boolean flag = !getResources().tryGetFontName(obj, nameRef);
            IPdfName name = nameRef[0];
            if (flag) name = getResources().getOrAddFontName(obj);

            String[] strings = StringHelper.split(text, '\r', '\n');
            PdfString[] lines = new PdfString[strings.length];
            for (int i = 0; i < strings.length; i++) {
                PdfString[] encodedRef = new PdfString[]{null};
                obj.encode(strings[i], encodedRef);
                lines[i] = encodedRef[0];
            }
            writeTextBlock(x, y, name, size, lines);
        } catch (RenderException e) {
            showTextLines(text, x, y);
        }
        return this;
    }

    @Override
    public TextOperators setCharacterSpacing(double spacing) {
        operators.addItem(new SetCharacterSpacingCommand(spacing));
        return this;
    }

    @Override
    public TextOperators setWordSpacing(double spacing) {
        operators.addItem(new SetWordSpacingCommand(spacing));
        return this;
    }

    @Override
    public TextOperators setHorizontalScaling(double scale) {
        operators.addItem(new SetHorizontalScalingCommand(scale));
        return this;
    }

    @Override
    public TextOperators setTextRise(double rise) {
        operators.addItem(new SetTextRiseCommand(rise));
        return this;
    }

    @Override
    public TextOperators selectFont(String font, double size) {
        operators.addItem(new SelectFontCommand(font, size));
        return this;
    }

    @Override
    public TextOperators setTextRenderingMode(int mode) {
        operators.addItem(new SetTextRenderingModeCommand(mode));
        return this;
    }

    @Override
    public TextOperators setTextLeading(double leading) {
        operators.addItem(new SetTextLeadingCommand(leading));
        return this;
    }

    /**
     * Accepts only the type values listed in the cases; any other value, including 0 and 8, throws
     * NotSupportedException. Every accepted type appends the same command with the target's value.
     * checkColored runs first, so an uncolored builder throws ArgumentException before the type is
     * examined.
     */
    @Override
    public ColorOperators setFillColorSpaceTarget(TargetColorSpace targetColor) {
        checkColored();
        switch (targetColor.getType()) {
            case 1:
            case 2:
            case 4:
            case 0x10:
            case 0x20:
            case 0x40:
            case 0x80:
            case 0x100:
            case 0x200:
            case 0x400:
            case 0x800:
                operators.addItem(new FillColorSpaceTargetCommand(targetColor.getValue()));
                break;
            default:
                throw new NotSupportedException();
        }

        return this;
    }

    @Override
    public ColorOperators setStrokeColorSpaceTarget(TargetColorSpace targetColor) {
        checkColored();
        switch (targetColor.getType()) {
            case 1:
            case 2:
            case 4:
            case 0x10:
            case 0x20:
            case 0x40:
            case 0x80:
            case 0x100:
            case 0x200:
            case 0x400:
            case 0x800:
                operators.addItem(new StrokeColorSpaceTargetCommand(targetColor.getValue()));
                break;
            default:
                throw new NotSupportedException();
        }
        return this;
    }

    /**
     * Chooses the command by type. Type 1 appends a gray command; 2, 4, 0x10, 0x20, 0x40 and 0x100
     * append an RGB command; 0x80, 0x200, 0x400 and 0x800 append a CMYK command. Each is given the
     * color's value array. The grouping does not follow numeric order: 0x100 goes to RGB while
     * 0x80 goes to CMYK.
     */
    @Override
    public ColorOperators setFillColorSpace(ColorValue color) {
        checkColored();

        switch (color.getType()) {
            case 1:
                operators.addItem(new FillGrayCommand(color.getValues()));
                break;
            case 2:
            case 4:
            case 0x10:
            case 0x20:
            case 0x40:
            case 0x100:
                operators.addItem(new FillRgbColorCommand(color.getValues()));
                break;
            case 0x80:
            case 0x200:
            case 0x400:
            case 0x800:
                operators.addItem(new FillCmykArrayCommand(color.getValues()));
                break;
            default:
                throw new NotSupportedException();
        }

        return this;
    }

    /**
     * Uses the same type grouping as setFillColorSpace and appends the stroke variants.
     */
    @Override
    public ColorOperators setStrokeColorSpace(ColorValue color) {
        checkColored();
        switch (color.getType()) {
            case 1:
                operators.addItem(new StrokeGrayCommand(color.getValues()));
                break;
            case 2:
            case 4:
            case 0x10:
            case 0x20:
            case 0x40:
            case 0x100:
                operators.addItem(new StrokeRgbValuesCommand(color.getValues()));
                break;
            case 0x80:
            case 0x200:
            case 0x400:
            case 0x800:
                operators.addItem(new StrokeCmykValuesCommand(color.getValues()));
                break;
            default:
                throw new NotSupportedException();
        }

        return this;
    }

    /**
     * The direct component setters from here on do not call checkColored, so they append commands
     * even on an uncolored builder.
     */
    @Override
    public ColorOperators setFillRgb(double red, double green, double blue) {
        operators.addItem(new FillRgbCommand(red, green, blue));
        return this;
    }

    @Override
    public ColorOperators setStrokeRgb(double red, double green, double blue) {
        operators.addItem(new StrokeRgbCommand(red, green, blue));
        return this;
    }

    @Override
    public ColorOperators setFillGray(double gray) {
        operators.addItem(new FillGrayCommand(gray));
        return this;
    }

    @Override
    public ColorOperators setStrokeGray(double gray) {
        operators.addItem(new StrokeGrayCommand(gray));
        return this;
    }

    @Override
    public ColorOperators setFillCmyk(double cyan, double magenta, double yellow, double black) {
        operators.addItem(new FillCmykCommand(cyan, magenta, yellow, black));
        return this;
    }

    @Override
    public ColorOperators setStrokeCmyk(double cyan, double magenta, double yellow, double black) {
        operators.addItem(new StrokeCmykCommand(cyan, magenta, yellow, black));
        return this;
    }

    /**
     * Guard shared by the four color-space setters. It throws ArgumentException when the builder
     * was created uncolored.
     */
    private void checkColored() {
        if (!colored)
            throw new ArgumentException("Can't set color or color space since builder is uncolored");
    }

    /**
     * Emits a font selection by name and size, then the lines. When no text block is open it adds
     * its own begin and end around them; otherwise it leaves the caller's block open.
     */
    private void writeTextBlock(double x, double y, IPdfName fontName, GlyphEntry size, PdfString[] lines) {
        if (!inTextBlock) {
            beginText();
            selectFont(fontName.getName(), size.getSize());
            writeLines(x, y, lines);
            endText();
        } else {
            selectFont(fontName.getName(), size.getSize());
            writeLines(x, y, lines);
        }
    }

    /**
     * Moves to (x, y) and always writes the first line, even if it is empty. lines[0] is read
     * without a check, so at least one line is expected. Each later line is written only when its
     * text is non-empty and does not start with a carriage return or line feed. For lines "A", "",
     * "B" the commands are: move, first-line A, next-line B. After the lines, a text resource
     * named "Text" is created through the resources on every call.
     */
    private void writeLines(double x, double y, PdfString[] lines) {
        moveText(x, y);
        int i = 0;
        operators.addItem(new ShowFirstLineCommand(lines[i++]));
        while (i < lines.length) {
            if (!StringHelper.equals(lines[i].getText(), StringHelper.EMPTY) &&
                    lines[i].getText().charAt(0) != '\r' &&
                    lines[i].getText().charAt(0) != '\n') {
                operators.addItem(new ShowNextLineCommand(lines[i]));
            }
            i++;
        }
        PdfObjectFactory.createTextResource(getResources(), "Text");
    }

    /**
     * Hands the builder to the visitor, which can call collectOperators to read the pending
     * commands.
     */
    @Override
    public void accept(ContentVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Copies the commands after the stored index into the given list and moves the index to the
     * last command. For example, index -1 with three pending commands copies positions 0 to 2 and
     * sets the index to 2. After two more appends, the next call copies only positions 3 and 4. A
     * call with nothing new copies nothing and leaves the index at size - 1.
     */
    @Override
    public void collectOperatorsAfterIndex(GenericList<Command> commands) {
        for (int i = getOperatorIndex() + 1; i < this.operators.size(); i++)
            commands.addItem(operators.get_Item(i));
        setOperatorIndex(operators.size() - 1);
    }

    /**
     * Final alias for collectOperatorsAfterIndex, so it also advances the index.
     */
    @Override
    public final void collectOperators(GenericList<Command> commands) {
        collectOperatorsAfterIndex(commands);
    }

    @Override
    public int getOperatorIndex() {
        return operatorIndex;
    }

    @Override
    public void setOperatorIndex(int value) {
        operatorIndex = value;
    }

    /**
     * Save and restore commands are appended as they are. Unlike begin and end text, nothing
     * checks that they balance.
     */
    @Override
    public GraphicsOperators saveState() {
        operators.addItem(new SaveStateCommand());
        return this;
    }

    @Override
    public GraphicsOperators restoreState() {
        operators.addItem(new RestoreStateCommand());
        return this;
    }

    @Override
    public GraphicsOperators transform(double a, double b, double c, double d, double e, double f) {
        operators.addItem(new TransformCommand(a, b, c, d, e, f));
        return this;
    }

    @Override
    public GraphicsOperators setLineWidth(double width) {
        operators.addItem(new SetLineWidthCommand(width));
        return this;
    }

    @Override
    public GraphicsOperators setLineCap(int lineCap) {
        operators.addItem(new SetLineCapCommand(lineCap));
        return this;
    }

    @Override
    public GraphicsOperators setLineJoin(int lineJoin) {
        operators.addItem(new SetLineJoinCommand(lineJoin));
        return this;
    }

    @Override
    public GraphicsOperators setMiterLimit(double miterLimit) {
        operators.addItem(new SetMiterLimitCommand(miterLimit));
        return this;
    }

    /**
     * Unlike the other graphics setters, the dash command also receives the resources.
     */
    @Override
    public GraphicsOperators setDashPattern(double[] dashArray, double dashPhase) {
        operators.addItem(new SetDashCommand(dashArray, dashPhase, resources));
        return this;
    }

    @Override
    public GraphicsOperators setRenderingIntent(int intent) {
        operators.addItem(new SetRenderingIntentCommand(intent));
        return this;
    }

    @Override
    public GraphicsOperators setFlatness(double flatness) {
        operators.addItem(new SetFlatnessCommand(flatness));
        return this;
    }

    @Override
    public GraphicsOperators setGraphicsState(String name) {
        operators.addItem(new SetGraphicsStateCommand(name));
        return this;
    }

    @Override
    public PathOperators moveTo(double x, double y) {
        operators.addItem(new MoveToCommand(x, y));
        return this;
    }

    @Override
    public PathOperators lineTo(double x, double y) {
        operators.addItem(new LineToCommand(x, y));
        return this;
    }

    @Override
    public PathOperators curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        operators.addItem(new CurveToCommand(x1, y1, x2, y2, x3, y3));
        return this;
    }

    @Override
    public PathOperators rectangle(double left, double top, double width, double height) {
        operators.addItem(new RectangleCommand(left, top, width, height));
        return this;
    }

    @Override
    public PathOperators curveToV(double x2, double y2, double x3, double y3) {
        operators.addItem(new CurveToVCommand(x2, y2, x3, y3));
        return this;
    }

    @Override
    public PathOperators curveToY(double x1, double y1, double x3, double y3) {
        operators.addItem(new CurveToYCommand(x1, y1, x3, y3));
        return this;
    }

    @Override
    public PathOperators closePath() {
        operators.addItem(new ClosePathCommand());
        return this;
    }

    @Override
    public PathOperators strokePath() {
        operators.addItem(new StrokePathCommand());
        return this;
    }

    @Override
    public PathOperators fillPath() {
        operators.addItem(new FillPathCommand());
        return this;
    }

    @Override
    public PathOperators fillPathEvenOdd() {
        operators.addItem(new FillPathEvenOddCommand());
        return this;
    }

    @Override
    public PathOperators closeAndStrokePath() {
        operators.addItem(new CloseAndStrokePathCommand());
        return this;
    }

    @Override
    public PathOperators closeAndFillPath() {
        operators.addItem(new CloseAndFillPathCommand());
        return this;
    }

    @Override
    public PathOperators closeAndEndPath() {
        operators.addItem(new CloseAndEndPathCommand());
        return this;
    }

    @Override
    public PathOperators clipPath() {
        operators.addItem(new ClipPathCommand());
        return this;
    }

    @Override
    public PathOperators clipPathEvenOdd() {
        operators.addItem(new ClipPathEvenOddCommand());
        return this;
    }

    @Override
    public PathOperators endPath() {
        operators.addItem(new EndPathCommand());
        return this;
    }

    /**
     * The compatibility begin and end commands are appended without any pairing check.
     */
    @Override
    public PathOperators beginCompatibility() {
        operators.addItem(new BeginCompatibilityCommand());
        return this;
    }

    @Override
    public PathOperators endCompatibility() {
        operators.addItem(new EndCompatibilityCommand());
        return this;
    }

    /**
     * Resource commands store the given name, or name and dictionary, as supplied; the builder
     * does not register them in the resources.
     */
    @Override
    public ResourceOperators setResourceName(IPdfName name) {
        operators.addItem(new SetResourceNameCommand(name));
        return this;
    }

    @Override
    public ResourceOperators clearResourceName() {
        operators.addItem(new ClearResourceNameCommand());
        return this;
    }

    @Override
    public ResourceOperators useResourceName(IPdfName name) {
        operators.addItem(new UseResourceNameCommand(name));
        return this;
    }

    @Override
    public ResourceOperators setResourceNameAndValue(IPdfName name, PdfDictionary value) {
        operators.addItem(new SetResourceNameAndValueCommand(name, value));
        return this;
    }

}
