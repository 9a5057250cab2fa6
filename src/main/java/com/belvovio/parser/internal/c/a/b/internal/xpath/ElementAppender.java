/*
 * Collects result nodes from the tokens of a value. The source is evaluated through RowExtractor
 * and its result is turned into text. That text is split into tokens, and a copy of the context's
 * current node is appended to pending for each token the node accepts. The caller then reads the
 * collected nodes with next() and current().
 */
package com.belvovio.parser.internal.c.a.b.internal.xpath;

import com.belvovio.parser.internal.c.a.b.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.navigation.ExpressionContext;
import com.belvovio.parser.internal.c.a.b.internal.navigation.ResultNode;
import com.belvovio.parser.internal.xml.validation.ValidationUtils;

public final class ElementAppender extends RowExtractor
{

    public ElementAppender(Expression source)
    {
        super(source);
    }

    private ElementAppender(ElementAppender source)
    {
        super(source);
    }

    @Override
    public Object evaluate(ExpressionContext context)
    {
        // get result of source
        Object result = super.evaluate(context);

        // One copy of the current node is shared by every token below, so it can be appended
        // several times; for example, value "a b" with both tokens accepted gives two entries.
        ResultNode parent = context.current().copy();
        // The result kind picks the conversion: 0 is a number, 1 a string, 2 a boolean and 4 a
        // single node. Kind 3 is a sequence read through source.next(), and any other kind adds
        // nothing.
        switch (getObjectType(result)) {
            case 0:
                AddTokens(parent, FunctionCall.formatNumber(TypeUtils.unbox(result, double.class)));
                break;
            case 1:
                AddTokens(parent, (String) result);
                break;
            case 2:
                AddTokens(parent, FunctionCall.formatBoolean(TypeUtils.unbox(result, boolean.class)));
                break;
            case 4:
                AddTokens(parent, (((ResultNode) result).getValue()));
                break;
            case 3:
                ResultNode node;
                while ((node = source.next()) != null) {
                    AddTokens(parent, node.getValue());
                }
                break;
        }
        // Returns itself, so callers read the collected nodes through next().
        return this;
    }

    // Adds each token of the value to the node; the node is collected for every accepted token.
    private void AddTokens(ResultNode node, String value)
    {
        String[] tokens = ValidationUtils.splitTokens(value);
        for (int i = 0; i < tokens.length; i++) {
            if (node.addToken(tokens[i])) {
                appendNode(pending, node);
            }
        }
    }

    @Override
    public ResultNode select(ResultNode node)
    {
        // With initialize set to true the iterator starts at position 1, so node is already
        // current. The loop then looks for a collected node at the same position and returns the
        // argument itself, or null if none matches.
        evaluate(new SingleNodeIterator(node, true));
        ResultNode found;
        while ((found = next()) != null) {
            if (found.isSamePosition(node)) {
                return node;
            }
        }
        return null;
    }

    @Override
    public ExpressionContext copy()
    {
        return new ElementAppender(this);
    }

    @Override
    public Object deepClone()
    {
        return copy();
    }
}
