/*
 * Represents a math paragraph element: optional paragraph properties followed by any number of
 * math containers. The reader constructor dispatches child elements by local name, building one
 * AlignmentElement and appending each MathContainer in document order. writeElement emits the
 * properties first, if present, and then every container under the "m" prefix. addMath and
 * setMathParagraphPr let code build the same structure without a reader.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class MathParagraph extends OoxmlHelper
{
    private AlignmentElement mathParagraphPr;
    /**
     * Kept in input order, which is the order writeElement emits them.
     */
    private List<MathContainer> maths;

    /**
     * Index 0 is the properties element and index 1 is each math element. The handler's cases
     * depend on this order.
     */
    private static final NameTable attributeNames = new NameTable("oMathParaPr", "oMath");

    public MathParagraph(XmlReader2 reader)
    {
        initMaths();

        readElements(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        // A second "oMathParaPr" in the input replaces the first, since only one
                        // is kept.
                        mathParagraphPr = new AlignmentElement(reader);
                        break;
                    case 1:
                        MathContainer mathContainer = new MathContainer(reader);
                        maths.addItem(mathContainer);
                        break;
                    default:
                        // Returning false signals that the element was not handled here.
                        return false;
                }

                return true;
            }
        });
    }

    public MathParagraph()
    {
        initMaths();
    }

    private void initMaths()
    {
        maths = new List<MathContainer>();
    }

    @Override
    public void writeElement(String name, TransitionalUriWriter writer, String ns)
    {
        writer.writeStartElement(name, ns, null);

        // The properties element is optional and written only when set, but always before any math
        // container.
        if (mathParagraphPr != null)
        {
            mathParagraphPr.writeElement("m", writer, "oMathParaPr");
        }

        Iterator<MathContainer> iterator = maths.iterator();
        try
        {
            while (iterator.hasNext())
            {
                iterator.next().writeElement("m", writer, "oMath");
            }
        }
        finally
        {
            // Releases the iterator when the collection hands out a disposable one.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    public final void setMathParagraphPr(AlignmentElement value)
    {
        mathParagraphPr = value;
    }

    /**
     * Appends an empty container and returns it for the caller to fill. Calling it twice yields
     * two separate containers.
     */
    public final MathContainer addMath()
    {
        MathContainer mathContainer = new MathContainer();
        maths.addItem(mathContainer);

        return mathContainer;
    }

    public final AlignmentElement getMathParagraphPr()
    {
        return mathParagraphPr;
    }

    /**
     * Gives callers the containers as an array, so adding or removing elements of the array does
     * not change maths.
     */
    public final MathContainer[] getMaths()
    {
        return maths.toArray(new MathContainer[0]);
    }
}
