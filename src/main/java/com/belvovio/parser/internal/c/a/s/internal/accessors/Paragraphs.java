/*
 * Entry point to four Selector2 views plus two direct slots on one resolver. The first to fourth
 * getters pass selector kinds 0, 1, 2 and 3, which Selector2 maps to its own index sets. Slot 39
 * is read as an int against ParagraphType, and slot 56 is wrapped in a LengthPairValue.
 * getParagraphOwner opens an Outline over the same resolver.
 */
package com.belvovio.parser.internal.c.a.s.internal.accessors;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.css2.LengthPairValue;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.ParagraphType;
import com.belvovio.parser.internal.css.StyleValueResolver;

public class Paragraphs extends Accessor
{
    public Paragraphs(StyleValueResolver resolver)
    {
        super(resolver);
    }

    public final Selector2 getFirstParagraph()
    {
        return new Selector2(getContext(), 0);
    }

    public final Selector2 getSecondParagraph()
    {
        return new Selector2(getContext(), 1);
    }

    public final Selector2 getThirdParagraph()
    {
        return new Selector2(getContext(), 2);
    }

    public final Selector2 getFourthParagraph()
    {
        return new Selector2(getContext(), 3);
    }

    public final int getParagraphCount()
    {
        return readValue(ObjectCasts.typeOf(ParagraphType.class), 39);
    }

    public final LengthPairValue getParagraphStyle()
    {
        return new LengthPairValue(getNode(56));
    }

    public final Outline getParagraphOwner()
    {
        return new Outline(getContext());
    }
}
