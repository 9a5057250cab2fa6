/*
 * Base for expressions that evaluate a source and then expose the collected pending nodes as a
 * sequence. evaluate clears pending and rewinds the shared index before delegating to the source.
 * Subclasses fill pending during their own evaluation. next advances the index through the list,
 * and current reads the entry just before it.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.c.a.b.internal.core.ObjectHelper;
import com.belvovio.parser.internal.c.a.b.internal.navigation.ExpressionContext;
import com.belvovio.parser.internal.c.a.b.internal.navigation.ResultNode;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.xslt.runtime.XsltEngineBase;

public abstract class RowExtractor extends Expression
{
    // Result nodes collected during evaluation; next() walks them in order.
    protected ObjectList<ResultNode> pending;
    public Expression source;

    public RowExtractor(Expression source)
    {
        this.source = source;
        this.pending = new ObjectList<ResultNode>();
        // index is the read cursor into pending; 0 means nothing has been read yet.
        super.index = 0;
    }

    protected RowExtractor(RowExtractor source)
    {
        super(source);
        this.source = cloneExpression(source.source);
        // Builds a new list from the source's pending nodes and keeps its cursor, so the copy
        // resumes where the source was.
        this.pending = new ObjectList<ResultNode>(source.pending);
        super.index = source.index;
    }

    @Override
    public void reset()
    {
        // Only rewinds the cursor, so the pending nodes can be read again; evaluate is what clears
        // them.
        super.index = 0;
    }

    @Override
    public void visit(XsltEngineBase engine)
    {
        source.visit(engine);
    }

    @Override
    public Object evaluate(ExpressionContext context)
    {
        pending.clear();
        super.index = 0;

        return source.evaluate(context);
    }

    @Override
    public ResultNode next()
    {
        if (super.index < pending.size()) {
            // Returns the node at the cursor and moves past it; past the end it returns null.
            return pending.getItem(super.index++);
        }
        return null;
    }

    @Override
    public ResultNode current()
    {
        // Before the first next() there is no current node; afterwards it is the node last
        // returned.
        if (super.index == 0) {
            return null;
        }
        return pending.getItem(super.index - 1);
    }

    @Override
    public int getReturnType()
    {
        return 3;
    }

    @Override
    public int position()
    {
        return super.index;
    }

    @Override
    public int count()
    {
        return pending.size();
    }

    @Override
    public int getTypeId()
    {
        return 23;
    }

    @Override
    public void writeXml(XmlWriter writer)
    {
        writer.writeStartElement(ObjectHelper.getType(this).getName());
        source.writeXml(writer);
        writer.writeEndElement();
    }

}
