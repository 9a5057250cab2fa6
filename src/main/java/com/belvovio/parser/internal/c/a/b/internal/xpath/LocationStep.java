/*
 * Base for one step of a location path. It holds the node test (prefix, local name and test type)
 * and a source expression that produces the input, plus the position and current state that
 * subclasses advance. visit resolves namespaceUri, which matches relies on for named steps.
 * evaluate resets the step and re-evaluates the source. The class also computes a match priority
 * and dumps itself as XML.
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.barcode.core.EnumHelper;
import com.belvovio.parser.internal.c.a.b.internal.core.ObjectHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.navigation.ExpressionContext;
import com.belvovio.parser.internal.c.a.b.internal.navigation.ResultNode;
import com.belvovio.parser.internal.c.a.b.internal.navigation.ResultNodeType;
import com.belvovio.parser.internal.xml.validation.XmlWriter;
import com.belvovio.parser.internal.xslt.runtime.XsltEngineBase;

public abstract class LocationStep extends Expression
{
    public Expression source;
    private String prefix;
    private String localName;
    private String namespaceUri;
    private int testType;
    /**
     * True when localName or prefix is non-empty; unnamed steps match on node type alone.
     */
    private boolean named;
    protected int position;
    protected ResultNode current;

    protected LocationStep(Expression source)
    {
        this.prefix = StringUtils.EMPTY;
        this.localName = StringUtils.EMPTY;
        this.namespaceUri = StringUtils.EMPTY;
        this.source = source;
    }

    protected LocationStep(Expression source, String prefix, String localName, int type)
    {
        this.source = source;
        this.prefix = prefix;
        this.localName = localName;
        this.testType = type;
        this.named = localName.length() != 0 || prefix.length() != 0;
        this.namespaceUri = StringUtils.EMPTY;
    }

    protected LocationStep(LocationStep source)
    {
        super(source);
        this.source = cloneExpression(source.source);
        this.prefix = source.prefix;
        this.localName = source.localName;
        this.namespaceUri = source.namespaceUri;
        this.testType = source.testType;
        this.named = source.named;
        this.position = source.position;
        // The source expression is cloned, while current is assigned as the same reference, along
        // with position.
        this.current = source.current;
    }

    @Override
    public void reset()
    {
        // Rewinds this step and then its source, so the whole chain restarts.
        position = 0;
        current = null;
        source.reset();
    }

    @Override
    public void visit(XsltEngineBase xEngine)
    {
        // Resolves namespaceUri by looking up localName through the engine. matches compares
        // against this value, so visit must run before named steps are matched.
        namespaceUri = xEngine.lookupNamespace(this.localName);
        source.visit(xEngine);
    }

    protected final String getPrefix()
    {
        return prefix;
    }

    protected final String getLocalName()
    {
        return localName;
    }

    protected final String getNamespaceUri()
    {
        return namespaceUri;
    }

    protected final boolean isNamed()
    {
        return named;
    }

    protected final int getTestType()
    {
        return testType;
    }

    @Override
    public int position()
    {
        return position;
    }

    @Override
    public ResultNode current()
    {
        return current;
    }

    // Determines whether node matches expression
    public boolean matches(ResultNode node)
    {
        // The type test passes when the types are equal, when the test type is 9 for any node, or
        // when test type 4 meets node type 5 or 6.
        if (getTestType() == node.getNodeType()
                || getTestType() == 9
                || (getTestType() == 4 && (node.getNodeType() == 6
                || node.getNodeType() == 5))) {
            if (!isNamed()) {
                return true;
            }
            // A named step then needs the prefix to equal the node's name, or an empty prefix. In
            // both cases it also needs the same namespace URI as the node.
            if ((StringUtils.areEqual(prefix, node.getName())
                    || prefix.length() == 0)
                    && StringUtils.areEqual(namespaceUri, node.getNamespaceUri()))
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public Object evaluate(ExpressionContext context)
    {
        // Clears the position, resets this step and its source, then evaluates the source. The
        // step itself is returned so callers iterate it.
        resetPosition();

        reset();
        source.evaluate(context);
        return this;
    }

    @Override
    public double getPriority()
    {
        // The result is 0.5 when the source is not a ContextNodeExpression. Otherwise it is 0 with
        // a prefix, -0.25 with only a local name, and -0.5 with neither.
        if (ObjectHelper.getType(source) != TypeUtils.typeOf(ContextNodeExpression.class)) {
            return 0.5;
        }
        if (prefix.length() != 0) {
            return 0;
        }
        if (localName.length() != 0) {
            return -0.25;
        }
        return -0.5;
    }

    @Override
    public int getReturnType()
    {
        return 3;
    }

    // Dump node contents
    @Override
    public void writeXml(XmlWriter writer)
    {
        writer.writeStartElement(ObjectHelper.getType(this).getName());
        if (isNamed()) {
            // Named steps write "localName:prefix" when a local name exists, else just the prefix.
            writer.writeAttributeString("name", (getLocalName().length() != 0) ?
                    StringUtils.concat(new Object[]{ getLocalName(), ':', getPrefix() }) : getPrefix());
        }
        // Test type 1 is left out of the dump; any other type is written by its ResultNodeType
        // name.
        if (getTestType() != 1) {
            writer.writeAttributeString("nodeType", EnumHelper.getName(ResultNodeType.class, getTestType()));
        }
        source.writeXml(writer);
        writer.writeEndElement();
    }

}
