/*
 * Gives an OPC part typed access to its primary part as a MathContext and its secondary part as a
 * DocumentContext; each constructor hands one side to the base class, and the overrides below
 * return these typed values.
 */
package com.belvovio.parser.internal.drawing5;

abstract class StyleReaderBase extends com.belvovio.parser.internal.c.a.s.internal.opc.AbstractVmlPart {
    /**
     * Reads through super because getPrimaryPart is overridden to call this method; calling the
     * override here would recurse without end.
     */
    protected final MathContext getConnector() {
        return (MathContext)super.getPrimaryPart();
    }

    protected final DocumentContext getShapeNode() {
        return (DocumentContext)super.getSecondaryPart();
    }

    StyleReaderBase(com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart primaryPart, MathContext connector)
    {
        super(primaryPart, connector);
    }

    StyleReaderBase(com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart secondaryPart, DocumentContext shapeNode)
    {
        super(secondaryPart, shapeNode);
    }

    @Override
    protected com.belvovio.parser.internal.drawing5.internal.opc.SecondaryPart getSecondaryPart() {
        return getShapeNode();
    }

    @Override
    protected com.belvovio.parser.internal.drawing5.internal.opc.PrimaryPart getPrimaryPart() {
        return getConnector();
    }

    @Override
    protected com.belvovio.parser.internal.drawing5.internal.opc.SecondaryPartView getSecondaryPartView() {
        return getShapeNode();
    }

    @Override
    protected com.belvovio.parser.internal.drawing5.internal.opc.PrimaryPartView getPrimaryPartView() {
        return getConnector();
    }
}
