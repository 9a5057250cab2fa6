/*
 * Captures a run of start and end visitor callbacks on document elements as a list of small
 * command objects, then re-issues them unchanged and in arrival order against another
 * NodeWriterBase. Each visitStart or visitEnd override wraps its argument in a private Visitable
 * and appends it to one shared list. That Visitable's accept method calls the same-named overload
 * on the target writer. replayTo walks the list from the front, so whatever has been recorded when
 * it is called is what the target receives. The list is never cleared here, so each later replay
 * re-issues everything recorded so far, including entries already replayed.
 */
package com.belvovio.parser.internal.common.engine.runtime.internal.recording;

import com.belvovio.parser.internal.common.engine.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.common.engine.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.common.engine.runtime.internal.tables.BorderInfo2;
import com.belvovio.parser.internal.common.engine.runtime.internal.tables.CellFormat;
import com.belvovio.parser.internal.common.engine.runtime.internal.tables.ColumnLayout;
import com.belvovio.parser.internal.common.engine.runtime.internal.tables.LayoutContext;
import com.belvovio.parser.internal.common.engine.runtime.internal.tables.Merge;
import com.belvovio.parser.internal.common.engine.runtime.internal.tables.Row;
import com.belvovio.parser.internal.common.engine.runtime.internal.tables.TableModel;
import com.belvovio.parser.internal.c.a.s.internal.position.NodeWriterBase;
import com.belvovio.parser.internal.c.a.s.internal.position.TextNode;
import com.belvovio.parser.internal.common.engine.runtime.internal.elements.Annotation;
import com.belvovio.parser.internal.xslfo.elements.BlockElement;
import com.belvovio.parser.internal.xslfo.elements.Character;
import com.belvovio.parser.internal.common.engine.runtime.internal.elements.Drawing;
import com.belvovio.parser.internal.common.engine.runtime.internal.elements.Field;
import com.belvovio.parser.internal.common.engine.runtime.internal.elements.Footer;
import com.belvovio.parser.internal.common.engine.runtime.internal.elements.Footnote;
import com.belvovio.parser.internal.common.engine.runtime.internal.elements.Frame;
import com.belvovio.parser.internal.common.engine.runtime.internal.elements.Header;
import com.belvovio.parser.internal.common.engine.runtime.internal.elements.Hyperlink;
import com.belvovio.parser.internal.common.engine.runtime.internal.elements.Image;
import com.belvovio.parser.internal.xslfo.elements.MathNodeMetrics;
import com.belvovio.parser.internal.xslfo.elements.PageNumber;
import com.belvovio.parser.internal.common.engine.runtime.internal.elements.Paragraph;
import com.belvovio.parser.internal.common.engine.runtime.internal.elements.Rule;
import com.belvovio.parser.internal.common.engine.runtime.internal.elements.Section;
import com.belvovio.parser.internal.common.engine.runtime.internal.elements.Shape;
import com.belvovio.parser.internal.common.engine.runtime.internal.elements.ValueItem;

import java.util.Iterator;

// Records visitor calls and replays them in the same order on another writer.
public class ActionCollector extends NodeWriterBase {
    /**
     * Holds the recorded commands in call order. Elements are kept by reference, not copied, so a
     * change made to an element between recording and replay is what the target sees. A null
     * argument is stored as is and later passed to the target as null.
     */
    private List<Visitable> nodes = new List<Visitable>();
    /**
     * Delivers every recorded call to parent, oldest first. For example, recording visitStart(p)
     * for a Paragraph p, then visitStart(t) for a TextNode t, then visitEnd(p) leaves three
     * entries, and replay calls parent.visitStart(p), parent.visitStart(t), parent.visitEnd(p) in
     * that order. Calling it a second time, with the same or another writer, repeats the whole
     * sequence, since nothing is removed. If a handler on parent throws, the loop stops at that
     * entry: earlier calls stay delivered and later ones are skipped.
     */
    public final void replayTo(NodeWriterBase parent) {
        // The iterator is declared raw, so each element needs the explicit cast to Visitable
        // inside the loop.
        Iterator iterator = nodes.iterator();
        try {
            // Each accept call reaches the overload chosen by the command's stored element type,
            // and runs whatever override parent's runtime class supplies for it.
            while (iterator.hasNext()) {
                ((Visitable) iterator.next()).accept(parent);
            }
        } finally {
            // The finally block runs whether the loop ends normally or by an exception, so an
            // iterator that implements IDisposable is released in both cases; one that does not is
            // left untouched.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Each recording override only appends a command; none forwards to a writer or calls the
     * superclass, so nothing is produced while collecting and output appears only when replayTo
     * runs.
     */
    @Override
    public void visitStart(PageNumber pageNumber) {
        // A new command is created per call, so recording the same element twice yields two
        // entries and two replayed calls.
        nodes.addItem(new PageNumberStart(pageNumber));
    }

    /**
     * An end is recorded even when no start for the same element was seen, and is replayed just as
     * unmatched.
     */
    @Override
    public void visitEnd(PageNumber pageNumber) {
        nodes.addItem(new PageNumberEnd(pageNumber));
    }

    /**
     * Start and end are stored as separate, unlinked entries; their relative position in the list
     * is the only thing that pairs them on replay.
     */
    @Override
    public void visitStart(Paragraph paragraph) {
        nodes.addItem(new ParagraphStart(paragraph));
    }

    @Override
    public void visitEnd(Paragraph paragraph) {
        nodes.addItem(new ParagraphEnd(paragraph));
    }

    @Override
    public void visitStart(ValueItem valueItem) {
        nodes.addItem(new ValueItemStart(valueItem));
    }

    @Override
    public void visitEnd(ValueItem valueItem) {
        nodes.addItem(new ValueItemEnd(valueItem));
    }

    @Override
    public void visitStart(BlockElement blockElement) {
        nodes.addItem(new BlockElementStart(blockElement));
    }

    @Override
    public void visitEnd(BlockElement blockElement) {
        nodes.addItem(new BlockElementEnd(blockElement));
    }

    @Override
    public void visitStart(Frame frame) {
        nodes.addItem(new FrameStart(frame));
    }

    @Override
    public void visitEnd(Frame frame) {
        nodes.addItem(new FrameEnd(frame));
    }

    /**
     * MathNodeMetrics, like BlockElement and Character, comes from the xslfo elements package
     * rather than the runtime elements package, but it is recorded and replayed the same way.
     */
    @Override
    public void visitStart(MathNodeMetrics mathNodeMetrics) {
        nodes.addItem(new MathNodeMetricsStart(mathNodeMetrics));
    }

    @Override
    public void visitEnd(MathNodeMetrics mathNodeMetrics) {
        nodes.addItem(new MathNodeMetricsEnd(mathNodeMetrics));
    }

    /**
     * Calls for the types from the tables package are recorded with no check on nesting or
     * balance, so whatever order the producer used, such as a row end arriving before its cells,
     * is exactly the order parent sees.
     */
    @Override
    public void visitStart(TableModel tableModel) {
        nodes.addItem(new TableModelStart(tableModel));
    }

    @Override
    public void visitEnd(TableModel tableModel) {
        nodes.addItem(new TableModelEnd(tableModel));
    }

    @Override
    public void visitStart(ColumnLayout columnLayout) {
        nodes.addItem(new ColumnLayoutStart(columnLayout));
    }

    @Override
    public void visitEnd(ColumnLayout columnLayout) {
        nodes.addItem(new ColumnLayoutEnd(columnLayout));
    }

    @Override
    public void visitStart(CellFormat cellFormat) {
        nodes.addItem(new CellFormatStart(cellFormat));
    }

    @Override
    public void visitEnd(CellFormat cellFormat) {
        nodes.addItem(new CellFormatEnd(cellFormat));
    }

    @Override
    public void visitStart(Merge merge) {
        nodes.addItem(new MergeStart(merge));
    }

    @Override
    public void visitEnd(Merge merge) {
        nodes.addItem(new MergeEnd(merge));
    }

    @Override
    public void visitStart(Row row) {
        nodes.addItem(new RowStart(row));
    }

    @Override
    public void visitEnd(Row row) {
        nodes.addItem(new RowEnd(row));
    }

    /**
     * The command classes are named BorderInfoStart and BorderInfoEnd, but they hold a BorderInfo2
     * and replay through the BorderInfo2 overloads.
     */
    @Override
    public void visitStart(BorderInfo2 borderInfo) {
        nodes.addItem(new BorderInfoStart(borderInfo));
    }

    @Override
    public void visitEnd(BorderInfo2 borderInfo) {
        nodes.addItem(new BorderInfoEnd(borderInfo));
    }

    @Override
    public void visitStart(LayoutContext layoutContext) {
        nodes.addItem(new LayoutContextStart(layoutContext));
    }

    @Override
    public void visitEnd(LayoutContext layoutContext) {
        nodes.addItem(new LayoutContextEnd(layoutContext));
    }

    @Override
    public void visitStart(Rule rule) {
        nodes.addItem(new RuleStart(rule));
    }

    @Override
    public void visitEnd(Rule rule) {
        nodes.addItem(new RuleEnd(rule));
    }

    @Override
    public void visitStart(Section section) {
        nodes.addItem(new SectionStart(section));
    }

    @Override
    public void visitEnd(Section section) {
        nodes.addItem(new SectionEnd(section));
    }

    @Override
    public void visitStart(Image image) {
        nodes.addItem(new ImageStart(image));
    }

    @Override
    public void visitEnd(Image image) {
        nodes.addItem(new ImageEnd(image));
    }

    @Override
    public void visitStart(Field field) {
        nodes.addItem(new FieldStart(field));
    }

    @Override
    public void visitEnd(Field field) {
        nodes.addItem(new FieldEnd(field));
    }

    @Override
    public void visitStart(Shape shape) {
        nodes.addItem(new ShapeStart(shape));
    }

    @Override
    public void visitEnd(Shape shape) {
        nodes.addItem(new ShapeEnd(shape));
    }

    /**
     * Only a start is recorded for Annotation. This class does not override an Annotation
     * visitEnd, so any such call runs the inherited version at recording time and never appears in
     * the replay.
     */
    @Override
    public void visitStart(Annotation annotation) {
        nodes.addItem(new AnnotationStart(annotation));
    }

    @Override
    public void visitStart(Drawing drawing) {
        nodes.addItem(new DrawingStart(drawing));
    }

    @Override
    public void visitEnd(Drawing drawing) {
        nodes.addItem(new DrawingEnd(drawing));
    }

    @Override
    public void visitStart(Footnote footnote) {
        nodes.addItem(new FootnoteStart(footnote));
    }

    @Override
    public void visitEnd(Footnote footnote) {
        nodes.addItem(new FootnoteEnd(footnote));
    }

    @Override
    public void visitStart(Header header) {
        nodes.addItem(new HeaderStart(header));
    }

    @Override
    public void visitEnd(Header header) {
        nodes.addItem(new HeaderEnd(header));
    }

    @Override
    public void visitStart(Footer footer) {
        nodes.addItem(new FooterStart(footer));
    }

    @Override
    public void visitEnd(Footer footer) {
        nodes.addItem(new FooterEnd(footer));
    }

    @Override
    public void visitStart(Hyperlink hyperlink) {
        nodes.addItem(new HyperlinkStart(hyperlink));
    }

    @Override
    public void visitEnd(Hyperlink hyperlink) {
        nodes.addItem(new HyperlinkEnd(hyperlink));
    }

    /**
     * As with Annotation, only the start is captured. Character here is the imported xslfo element
     * type: the single-type import shadows java.lang.Character throughout this file.
     */
    @Override
    public void visitStart(Character character) {
        nodes.addItem(new CharacterStart(character));
    }

    /**
     * Text nodes are recorded as starts only, with the same consequence as for Annotation and
     * Character: any end call is not captured.
     */
    @Override
    public void visitStart(TextNode textNode) {
        nodes.addItem(new TextNodeStart(textNode));
    }

    /**
     * Each nested command stores one element and replays one call. Being static, it holds no
     * reference to the collector, only to its element, so a recorded list stays valid
     * independently of further recording.
     */
    private static class TextNodeStart implements Visitable {
        /**
         * The field's declared type picks the overload at compile time. Widening it to a supertype
         * would route replay to a different visitStart overload, or would not compile if no such
         * overload exists.
         */
        private TextNode element;
        public TextNodeStart(TextNode element) {
            this.element = element;
        }
        /**
         * Overload choice is fixed by the field type, while the method body that runs is chosen by
         * parent's runtime class through ordinary virtual dispatch.
         */
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    /**
     * Replays through visitStart with the imported xslfo Character type, matching the recording
     * override above.
     */
    private static class CharacterStart implements Visitable {
        private Character element;
        public CharacterStart(Character element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    /**
     * End commands mirror their start counterparts but call visitEnd. A start and an end refer to
     * one element only if the producer passed the same object to both calls.
     */
    private static class HyperlinkEnd implements Visitable {
        private Hyperlink element;
        public HyperlinkEnd(Hyperlink element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class HyperlinkStart implements Visitable {
        private Hyperlink element;
        public HyperlinkStart(Hyperlink element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    /**
     * Footer and Header entries are replayed wherever they were recorded in the sequence, not
     * collected to any particular place.
     */
    private static class FooterEnd implements Visitable {
        private Footer element;
        public FooterEnd(Footer element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class FooterStart implements Visitable {
        private Footer element;
        public FooterStart(Footer element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class HeaderEnd implements Visitable {
        private Header element;
        public HeaderEnd(Header element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class HeaderStart implements Visitable {
        private Header element;
        public HeaderStart(Header element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class FootnoteEnd implements Visitable {
        private Footnote element;
        public FootnoteEnd(Footnote element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class FootnoteStart implements Visitable {
        private Footnote element;
        public FootnoteStart(Footnote element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class DrawingEnd implements Visitable {
        private Drawing element;
        public DrawingEnd(Drawing element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class DrawingStart implements Visitable {
        private Drawing element;
        public DrawingStart(Drawing element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    /**
     * Annotation has a start command but no end command, consistent with the recording side.
     */
    private static class AnnotationStart implements Visitable {
        private Annotation element;
        public AnnotationStart(Annotation element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class ShapeEnd implements Visitable {
        private Shape element;
        public ShapeEnd(Shape element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class ShapeStart implements Visitable {
        private Shape element;
        public ShapeStart(Shape element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class FieldEnd implements Visitable {
        private Field element;
        public FieldEnd(Field element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class FieldStart implements Visitable {
        private Field element;
        public FieldStart(Field element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class ImageEnd implements Visitable {
        private Image element;
        public ImageEnd(Image element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class ImageStart implements Visitable {
        private Image element;
        public ImageStart(Image element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class SectionEnd implements Visitable {
        private Section element;
        public SectionEnd(Section element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class SectionStart implements Visitable {
        private Section element;
        public SectionStart(Section element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class RuleEnd implements Visitable {
        private Rule element;
        public RuleEnd(Rule element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class RuleStart implements Visitable {
        /**
         * The element is captured once, in the constructor, and is never reassigned, so replaying
         * this command always passes the same object.
         */
        private Rule element;
        public RuleStart(Rule element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class LayoutContextEnd implements Visitable {
        private LayoutContext element;
        public LayoutContextEnd(LayoutContext element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class LayoutContextStart implements Visitable {
        private LayoutContext element;
        public LayoutContextStart(LayoutContext element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class BorderInfoEnd implements Visitable {
        /**
         * Holds a BorderInfo2 so that replay selects the BorderInfo2 visitEnd overload, matching
         * what was recorded.
         */
        private BorderInfo2 element;
        public BorderInfoEnd(BorderInfo2 element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class BorderInfoStart implements Visitable {
        private BorderInfo2 element;
        public BorderInfoStart(BorderInfo2 element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class RowEnd implements Visitable {
        private Row element;
        public RowEnd(Row element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class RowStart implements Visitable {
        private Row element;
        public RowStart(Row element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class MergeEnd implements Visitable {
        private Merge element;
        public MergeEnd(Merge element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class MergeStart implements Visitable {
        private Merge element;
        public MergeStart(Merge element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class CellFormatEnd implements Visitable {
        private CellFormat element;
        public CellFormatEnd(CellFormat element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class CellFormatStart implements Visitable {
        private CellFormat element;
        public CellFormatStart(CellFormat element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class ColumnLayoutEnd implements Visitable {
        private ColumnLayout element;
        public ColumnLayoutEnd(ColumnLayout element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class ColumnLayoutStart implements Visitable {
        private ColumnLayout element;
        public ColumnLayoutStart(ColumnLayout element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    /**
     * Replays the closing call for a TableModel; any row, cell or border calls recorded between
     * its start and this end are replayed between them as well.
     */
    private static class TableModelEnd implements Visitable {
        private TableModel element;
        public TableModelEnd(TableModel element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class TableModelStart implements Visitable {
        private TableModel element;
        public TableModelStart(TableModel element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class MathNodeMetricsEnd implements Visitable {
        private MathNodeMetrics element;
        public MathNodeMetricsEnd(MathNodeMetrics element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class MathNodeMetricsStart implements Visitable {
        private MathNodeMetrics element;
        public MathNodeMetricsStart(MathNodeMetrics element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class FrameEnd implements Visitable {
        private Frame element;
        public FrameEnd(Frame element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class FrameStart implements Visitable {
        private Frame element;
        public FrameStart(Frame element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    /**
     * BlockElement is the xslfo element type; its end is replayed through the visitEnd overload
     * that takes that type.
     */
    private static class BlockElementEnd implements Visitable {
        private BlockElement element;
        public BlockElementEnd(BlockElement element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class BlockElementStart implements Visitable {
        private BlockElement element;
        public BlockElementStart(BlockElement element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    private static class ValueItemEnd implements Visitable {
        private ValueItem element;
        public ValueItemEnd(ValueItem element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class ValueItemStart implements Visitable {
        private ValueItem element;
        public ValueItemStart(ValueItem element) {
            this.element = element;
        }
        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    /**
     * Pairs with ParagraphStart only by position in the list; the two objects share nothing but,
     * normally, the element they hold.
     */
    private static class ParagraphEnd implements Visitable {
        private Paragraph element;

        public ParagraphEnd(Paragraph element) {
            this.element = element;
        }

        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    private static class ParagraphStart implements Visitable {
        private Paragraph element;

        public ParagraphStart(Paragraph element) {
            this.element = element;
        }

        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }

    /**
     * The one operation every command implements. The argument is the writer receiving the replay,
     * which need not be, and normally is not, the collector that recorded the call.
     */
    private interface Visitable {
        void accept(NodeWriterBase parent);
    }

    /**
     * The end command for the PageNumber recording at the top of the class; it behaves exactly
     * like the other end commands.
     */
    private static class PageNumberEnd implements Visitable {
        private PageNumber element;

        public PageNumberEnd(PageNumber element) {
            this.element = element;
        }

        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitEnd(element);
        }
    }

    /**
     * Like every command, it keeps no state besides its element, so each replay of it calls parent
     * once with the same PageNumber object.
     */
    private static class PageNumberStart implements Visitable {
        private PageNumber element;

        public PageNumberStart(PageNumber element) {
            this.element = element;
        }

        @Override
        public final void accept(NodeWriterBase parent) {
            parent.visitStart(element);
        }
    }
}
