package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.c.a.s.internal.blocks.Hyperlink;
import com.belvovio.parser.internal.c.a.s.internal.blocks.Image;
import com.belvovio.parser.internal.c.a.s.internal.blocks.Paragraph;
import com.belvovio.parser.internal.c.a.s.internal.blocks.Section;
import com.belvovio.parser.internal.c.a.s.internal.elements.Annotation;
import com.belvovio.parser.internal.xslfo.elements.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.elements.Bookmark;
import com.belvovio.parser.internal.c.a.s.internal.elements.Border;
import com.belvovio.parser.internal.c.a.s.internal.elements.DrawParams;
import com.belvovio.parser.internal.c.a.s.internal.elements.Field;
import com.belvovio.parser.internal.c.a.s.internal.elements.Figure;
import com.belvovio.parser.internal.c.a.s.internal.elements.Footer;
import com.belvovio.parser.internal.c.a.s.internal.elements.Frame;
import com.belvovio.parser.internal.c.a.s.internal.elements.Header;
import com.belvovio.parser.internal.c.a.s.internal.elements.Legend;
import com.belvovio.parser.internal.c.a.s.internal.elements.Line;
import com.belvovio.parser.internal.xslfo.elements.MathNodeMetrics;
import com.belvovio.parser.internal.xslfo.elements.PageNumber;
import com.belvovio.parser.internal.c.a.s.internal.elements.Sequence;
import com.belvovio.parser.internal.c.a.s.internal.elements.Shape;
import com.belvovio.parser.internal.c.a.s.internal.position.TextNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.ValueRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RenderSettings;
import com.belvovio.parser.internal.c.a.s.internal.tables.BorderInfo2;
import com.belvovio.parser.internal.c.a.s.internal.tables.Cell;
import com.belvovio.parser.internal.c.a.s.internal.tables.ColumnLayout;
import com.belvovio.parser.internal.c.a.s.internal.tables.FormatEntry;
import com.belvovio.parser.internal.c.a.s.internal.tables.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.tables.Row;
import com.belvovio.parser.internal.c.a.s.internal.tables.TableModel;
import com.belvovio.parser.internal.c.a.s.internal.writing.LayoutSource;
import com.belvovio.parser.internal.c.a.s.internal.writing.WriterContext;

/**
 * Abstract resource writer base class.
 */
public abstract class NodeWriterBase {
    /**
     * The source of resources to be used in writing.
     */
    protected RenderSettings source;

    /**
     * Gets the source of resources to be used in writing.
     * 
     * @return RenderSettings
     */
    public RenderSettings getSource() {
        // Null when the writer was built with the protected no-argument constructor, which sets
        // neither field.
        return source;
    }

    /**
     * Context to be provided to the instances writing resources.
     */
    protected WriterContext context;

    /**
     * Context to be provided to the instances writing resources.
     * 
     * @return WriterContext
     */

    public WriterContext getContext() {
        // Null for writers built with the no-argument constructor; subclasses that use it must
        // assign the context themselves before it is read.
        return context;
    }

    /**
     * Resource writer constructor.
     * 
     * @param source - The source of resources to be used in writing. RenderSetting
     */
    public NodeWriterBase(RenderSettings source) {
        // Keeps the settings as given; getSource returns this same object and subclasses read it
        // through the protected field.
        this.source = source;
        // Every writer built with settings gets its own fresh context, so state added during one
        // writing pass is not shared with another writer.
        this.context = new WriterContext();
        // The layout context of the settings is registered first, so any lookup through the
        // context can find it before subclasses add their own entries. A null source fails here
        // rather than later.
        this.context.add(new LayoutSource(source.getLayoutContext()));
    }

    /**
     * Resource writer constructor.
     */
    protected NodeWriterBase() {
    }

    /**
     * Callback to be invoked to perform initial steps before the actual writing.
     */
    public void visitStart() {
    }

    /**
     * Callback to be invoked to perform final steps after the actual writing.
     */
    public void visitEnd() {
    }

    /**
     * Callback to be invoked before and after the writing of paragraph scope.
     * 
     * @param paragraph - Paragraph Model
     */
    public void visitStart(Paragraph paragraph) {
    }

    /**
     * Every callback in this class is a no-op, so a subclass overrides only the pairs it needs and
     * the rest are silently skipped.
     */
    public void visitEnd(Paragraph paragraph) {
    }

    /**
     * Callback to be invoked before and after the writing of section scope.
     * 
     * @param section - Section model.
     */
    public void visitStart(Section section) {
    }

    /**
     * Paired with visitStart(Section); an override that opens state there should close it here,
     * since the base does nothing for either.
     */
    public void visitEnd(Section section) {
    }

    /**
     * Callback to be invoked before and after the writing of PageNumber
     * model.
     * 
     * @param pageNumber - The model describing the page number.
     */
    public void visitStart(PageNumber pageNumber) {
    }

    /**
     * Paired with visitStart(PageNumber); both default to doing nothing.
     */
    public void visitEnd(PageNumber pageNumber) {
    }

    /**
     * Callback to be invoked before and after the writing of legend model.
     * 
     * @param legend - Legend model.
     */
    public void visitStart(Legend legend) {
    }

    public void visitEnd(Legend legend) {
    }

    /**
     * Callback to be invoked before and after the writing of Value model.
     * 
     * @param valueEntry - The model representing the value entry.
     */
    public void visitStart(ValueRecordBase valueEntry) {
    }

    public void visitEnd(ValueRecordBase valueEntry) {
    }

    /**
     * Callback to be invoked before and after the writing of Image model.
     * 
     * @param image - Image model.
     */
    public void visitStart(Image image) {
    }

    public void visitEnd(Image image) {
    }

    /**
     * Callback to be invoked before and after the writing of BlockElement model.
     * 
     * @param blockElement - The model representing the block text element.
     */
    public void visitStart(BlockElement blockElement) {
    }

    public void visitEnd(BlockElement blockElement) {
    }

    /**
     * Callback to be invoked before and after the writing of Shape model.
     * 
     * @param shape - The model representing the shape.
     */
    public void visitStart(Shape shape) {
    }

    public void visitEnd(Shape shape) {
    }

    /**
     * Callback to be invoked before and after the writing of MathMetrics model.
     * 
     * @param mathMetrics - The model representing the MathMetrics.
     */
    public void visitStart(MathNodeMetrics mathMetrics) {
    }

    public void visitEnd(MathNodeMetrics mathMetrics) {
    }

    /**
     * Callback to be invoked before and after the writing of Table model.
     * 
     * @param table - The Table model.
     */
    public void visitStart(TableModel table) {
    }

    /**
     * Paired with visitStart(TableModel); rows and cells have their own callback pairs below.
     */
    public void visitEnd(TableModel table) {
    }

    /**
     * Callback to be invoked before and after the writing of ColumnLayout model.
     * 
     * @param columnLayout - The ColumnLayout model.
     */
    public void visitStart(ColumnLayout columnLayout) {
    }

    public void visitEnd(ColumnLayout columnLayout) {
    }

    /**
     * Callback to be invoked before and after the writing of FormatEntry model.
     * 
     * @param formatEntry - The FormatEntry model.
     */
    public void visitStart(FormatEntry formatEntry) {
    }

    public void visitEnd(FormatEntry formatEntry) {
    }

    /**
     * Callback to be invoked before and after the writing of Row model.
     * 
     * @param row - The Row model.
     */
    public void visitStart(Row row) {
    }

    public void visitEnd(Row row) {
    }

    /**
     * Callback to be invoked before and after the writing of Cell model.
     * 
     * @param cell - The Cell model.
     */
    public void visitStart(Cell cell) {
    }

    /**
     * Paired with visitStart(Cell); the base keeps no state between the two calls.
     */
    public void visitEnd(Cell cell) {
    }

    /**
     * Callback to be invoked before and after the writing of BorderInfo model.
     * 
     * @param borderInfo - The BorderInfo model.
     */
    public void visitStart(BorderInfo2 borderInfo) {
    }

    public void visitEnd(BorderInfo2 borderInfo) {
    }

    /**
     * Callback to be invoked before and after the writing of LayoutContext model.
     * 
     * @param layoutContext - The layoutContext model.
     */
    public void visitStart(LayoutContext layoutContext) {
    }

    public void visitEnd(LayoutContext layoutContext) {
    }

    /**
     * Callback to be invoked before and after the writing of Field model.
     * 
     * @param field - The Field model.
     */
    public void visitStart(Field field) {
    }

    public void visitEnd(Field field) {
    }

    /**
     * Unlike most models here, Figure has its start callback above the comment block that
     * describes the pair.
     */
    public void visitStart(Figure figure) {
    }

    /**
     * Callback to be invoked before and after the writing of Figure model.
     * 
     * @param figure - The Figure model.
     */
    public void visitEnd(Figure figure) {
    }

    /**
     * Callback to be invoked before and after the writing of Line model.
     * 
     * @param line - The Line model.
     */
    public void visitStart(Line line) {
    }

    public void visitEnd(Line line) {
    }

    /**
     * Callback to be invoked before and after the writing of DrawParams model.
     * 
     * @param drawParams - The DrawParams model.
     */
    public void visitStart(DrawParams drawParams) {
    }

    public void visitEnd(DrawParams drawParams) {
    }

    /**
     * Callback to be invoked before and after the writing of Hyperlink
     * model.
     * 
     * @param hyperlink - The model describing the hyperlink.
     */
    public void visitStart(Hyperlink hyperlink) {
    }

    public void visitEnd(Hyperlink hyperlink) {
    }

    /**
     * Callback to be invoked before and after the writing of Border model.
     * 
     * @param border - The model describing the border.
     */
    public void visitStart(Border border) {
    }

    public void visitEnd(Border border) {
    }

    /**
     * Frame has only a start callback, so nothing is called when a frame scope ends.
     */
    public void visitStart(Frame frame) {
    }

    /**
     * TextNode has no matching end callback; text is handled as a single event.
     */
    public void visitStart(TextNode text) {
    }

    /**
     * Callback to be invoked before and after the writing of DocumentFooter model.
     * 
     * @param footer - The model describing the footer.
     */
    public void visitStart(Footer footer) {
    }

    public void visitEnd(Footer footer) {
    }

    /**
     * Callback to be invoked before and after the writing of DocumentHeader model.
     * 
     * @param header - The model describing the header.
     */
    public void visitStart(Header header) {
    }

    public void visitEnd(Header header) {
    }

    /**
     * Callback to be invoked before and after the writing of DocumentSequence model.
     * 
     * @param sequence - The model describing the sequence.
     */
    public void visitStart(Sequence sequence) {
    }

    public void visitEnd(Sequence sequence) {
    }

    /**
     * Callback to be invoked before and after the writing of Annotation model.
     * 
     * @param annotation - The model describing the annotation.
     */
    public void visitStart(Annotation annotation) {
    }

    public void visitEnd(Annotation annotation) {
    }

    /**
     * Callback to be invoked before and after the writing of Bookmark model.
     * 
     * @param bookmark - The model describing the bookmark.
     */
    public void visitStart(Bookmark bookmark) {
    }

    /**
     * Paired with visitStart(Bookmark); the base does nothing in either.
     */
    public void visitEnd(Bookmark bookmark) {
    }

    /**
     * Takes the boxed Character, so a call with a primitive char argument only reaches this method
     * through autoboxing if no better overload applies.
     */
    public void visitStart(Character character) {
    }
}
