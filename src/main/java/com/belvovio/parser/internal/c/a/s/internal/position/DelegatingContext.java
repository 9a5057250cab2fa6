/*
 * Wraps another NodeWriterBase and passes each overridden call straight to it: the source, the
 * render context and the paired visitStart/visitEnd callbacks for each node type, with the same
 * argument and nothing added. The class is abstract, so only subclasses are created. They override
 * just the callbacks they need to change and can call super to keep the delegate's behavior. The
 * delegate sees start and end calls in the same order the wrapper receives them. The single
 * delegate is fixed at construction and used for the wrapper's whole life.
 */
package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.c.a.s.internal.areatree.BorderInfo2;
import com.belvovio.parser.internal.c.a.s.internal.areatree.ColumnLayout;
import com.belvovio.parser.internal.c.a.s.internal.areatree.FormatEntry;
import com.belvovio.parser.internal.c.a.s.internal.areatree.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.areatree.ListLayout;
import com.belvovio.parser.internal.c.a.s.internal.areatree.RowLayout;
import com.belvovio.parser.internal.c.a.s.internal.areatree.TableModel;
import com.belvovio.parser.internal.c.a.s.internal.primitives.Image;
import com.belvovio.parser.internal.c.a.s.internal.primitives.Line;
import com.belvovio.parser.internal.c.a.s.internal.primitives.Polygon;
import com.belvovio.parser.internal.c.a.s.internal.primitives.Text;
import com.belvovio.parser.internal.c.a.s.internal.context.RenderContext;
import com.belvovio.parser.internal.c.a.s.internal.engine.RenderSettings;
import com.belvovio.parser.internal.c.a.s.internal.elements.Block;
import com.belvovio.parser.internal.xslfo.elements.BlockElement;
import com.belvovio.parser.internal.xslfo.elements.Character;
import com.belvovio.parser.internal.c.a.s.internal.elements.ExternalGraphic;
import com.belvovio.parser.internal.c.a.s.internal.elements.FormattingObject;
import com.belvovio.parser.internal.c.a.s.internal.elements.InstreamForeignObject;
import com.belvovio.parser.internal.c.a.s.internal.elements.Inline;
import com.belvovio.parser.internal.c.a.s.internal.elements.Leader;
import com.belvovio.parser.internal.c.a.s.internal.elements.Link;
import com.belvovio.parser.internal.c.a.s.internal.elements.ListBlock;
import com.belvovio.parser.internal.c.a.s.internal.elements.ListItem;
import com.belvovio.parser.internal.c.a.s.internal.elements.Marker;
import com.belvovio.parser.internal.xslfo.elements.MathNodeMetrics;
import com.belvovio.parser.internal.xslfo.elements.PageNumber;
import com.belvovio.parser.internal.c.a.s.internal.elements.PageSequence;
import com.belvovio.parser.internal.c.a.s.internal.elements.Row;
import com.belvovio.parser.internal.c.a.s.internal.elements.TableCell;
import com.belvovio.parser.internal.c.a.s.internal.elements.Wrapper;

/// <summary>
/// A node writer that forwards every call to an inner writer.
/// </summary>
public abstract class DelegatingContext extends NodeWriterBase
{
    /**
     * The writer that receives every forwarded call; it is set once in the constructor and never
     * replaced, and this wrapper keeps only the reference it was given.
     */
    private final NodeWriterBase delegate;

    /**
     * A null delegate fails with NullPointerException at delegate.getSource() before anything is
     * stored. The source handed to the superclass is the delegate's, so the base state starts out
     * agreeing with what getSource reports.
     */
    public DelegatingContext(NodeWriterBase delegate)
    {
        super(delegate.getSource());
        this.delegate = delegate;
    }

    /**
     * Asks the delegate each time rather than returning the value passed to the superclass, so the
     * two agree only while the delegate keeps returning the same source.
     */
    @Override
    public RenderSettings getSource()
    {
        return delegate.getSource();
    }

    /**
     * The render context is the delegate's; a subclass that needs a context of its own must
     * override this.
     */
    @Override
    public RenderContext getContext()
    {
        return delegate.getContext();
    }

    /**
     * The parameterless start and end calls bracket the whole walk; they are forwarded like the
     * typed ones, so the delegate sees the same pairing and order the wrapper receives.
     */
    @Override
    public void visitStart()
    {
        delegate.visitStart();
    }

    @Override
    public void visitEnd()
    {
        delegate.visitEnd();
    }

    /**
     * Each typed overload below forwards the same argument to the delegate's overload of the same
     * type. Java picks the overload from the argument's static type at the call site, so a node
     * held in a FormattingObject variable reaches visitStart(FormattingObject) even if its runtime
     * class has an overload of its own.
     */
    @Override
    public void visitStart(Image value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(Image value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(Line value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(Line value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(PageNumber value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(PageNumber value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(PageSequence value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(PageSequence value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(Row value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(Row value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(Text value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(Text value)
    {
        delegate.visitEnd(value);
    }

    /**
     * BlockElement comes from the xslfo.elements package, not the c.a.s.internal.elements package
     * that supplies Block, so the two are separate overloads and each is forwarded on its own.
     */
    @Override
    public void visitStart(BlockElement value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(BlockElement value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(TableCell value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(TableCell value)
    {
        delegate.visitEnd(value);
    }

    /**
     * Math node metrics are forwarded the same way; only the parameter name differs.
     */
    @Override
    public void visitStart(MathNodeMetrics metrics)
    {
        delegate.visitStart(metrics);
    }

    @Override
    public void visitEnd(MathNodeMetrics metrics)
    {
        delegate.visitEnd(metrics);
    }

    @Override
    public void visitStart(TableModel value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(TableModel value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(ColumnLayout value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(ColumnLayout value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(FormatEntry value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(FormatEntry value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(ListLayout value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(ListLayout value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(RowLayout value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(RowLayout value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(BorderInfo2 value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(BorderInfo2 value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(LayoutContext value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(LayoutContext value)
    {
        delegate.visitEnd(value);
    }

    /**
     * Block and the later element types from c.a.s.internal.elements follow the same one-line
     * pattern; a subclass that overrides one of them and still wants the delegate to see the node
     * should call super.
     */
    @Override
    public void visitStart(Block value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(Block value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(Inline value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(Inline value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(Leader value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(Leader value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(FormattingObject value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(FormattingObject value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(Polygon value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(Polygon value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(Wrapper value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(Wrapper value)
    {
        delegate.visitEnd(value);
    }

    /**
     * Only the start call for Marker is forwarded by this class; no end overload for Marker is
     * declared here.
     */
    @Override
    public void visitStart(Marker value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitStart(ExternalGraphic value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(ExternalGraphic value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(InstreamForeignObject value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(InstreamForeignObject value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(Link value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(Link value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(ListItem value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(ListItem value)
    {
        delegate.visitEnd(value);
    }

    @Override
    public void visitStart(ListBlock value)
    {
        delegate.visitStart(value);
    }

    @Override
    public void visitEnd(ListBlock value)
    {
        delegate.visitEnd(value);
    }

    /**
     * Character, like BlockElement, is imported from xslfo.elements; for it and for TextNode
     * below, only the start call is declared here.
     */
    @Override
    public void visitStart(Character value)
    {
        delegate.visitStart(value);
    }

    /**
     * Any NodeWriterBase method not overridden in this class runs its inherited code on the
     * wrapper itself, not on the delegate, so a new visit overload added to the base must also be
     * added here to be forwarded.
     */
    @Override
    public void visitStart(TextNode value)
    {
        delegate.visitStart(value);
    }
}
