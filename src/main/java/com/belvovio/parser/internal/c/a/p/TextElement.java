/*
 * Reads the text of a structure element by following its K entry to marked-content ids and
 * collecting the shown text between the matching begin and end marked-content operators. getText
 * picks the content stream from the element or from its child dictionary, preferring an Stm entry
 * over the page's Contents, and extractText scans those operators in order. In the helpers, an
 * IllegalStateException is logged and turned into NotSupportedException2, and K shapes the code
 * does not handle raise that same exception.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.command.Parameter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.operators.BDC;
import com.belvovio.parser.internal.c.a.p.operators.EMC;
import com.belvovio.parser.internal.c.a.p.operators.SetGlyphsPositionShowText;
import com.belvovio.parser.internal.c.a.p.operators.ShowText;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TextElement extends Element
{
    private static final Logger logger = LoggerFactory.getLogger(TextElement.class.getName());

    TextElement(PdfDictionary2 dict)
    {
        super(dict);

    }

    TextElement(FontMetrics2 document, PdfDictionary2 dict)
    {
        super(document, dict);
        // Marks the dictionary as a structure element by setting its type to StructElem.
        setType("StructElem");
    }

    public TextElement(PdfObject dict)
    {
        super(dict);
    }

    public String getText()

    {
        // An element without K has nothing to map to content, so this fails at once.
        if (!dict.containsKey("K"))
        {
            throw new IllegalStateException("Logical element does not contain K entry.");
        }

        PdfObject2 childEntry = this.dict.get("K");

        // A GlyphEntry K is used directly as the id, through its string form, against this
        // element's own content stream.
        if (childEntry instanceof GlyphEntry)
        {
            return extractText(getContentOperators(dict), childEntry.toString());
        }
        else
        {

            PdfDictionary2 childDict = ((PdfObject2)childEntry).asDictionary();

            // A child dictionary with MCID takes its content from its own Stm or Pg entry, not
            // from this element's.
            if (!(childDict == (PdfDictionary2)null) &&
                childDict.containsKey("MCID"))
            {
                return extractText(getContentOperators(childDict), childDict.get("MCID").toString());
            }
            else
            {

                // Also reached when K is a dictionary without MCID; an array must be non-empty to
                // be read.
                PdfArray3 childArray = ((PdfObject2)childEntry).asArray();

                if (!(childArray == (PdfArray3)null) &&
                    childArray.size() > 0)
                {
                    StringBuilder builder = new StringBuilder();

                    for (int i = 0; i < childArray.size(); i++)
                    {
                        // Each item's string form is used as an id against this element's page
                        // Contents, ignoring any Stm entry, and the results are joined in array
                        // order.
                        builder.append(extractText(new OperatorCollection(this.dict.get("Pg").asDictionary().get("Contents").asDictionary()), childArray.get(i).toString()));
                    }

                    return builder.toString();
                }
                else
                {
                    // K of any other shape, or an empty array, is not supported.
                    throw new NotSupportedException2();
                }
            }
        }
    }

    private static OperatorCollection getContentOperators(PdfDictionary2 dict)
    {
        try
        {
            PdfDictionary2 content;
            // Stm wins when both Stm and Pg exist.
            if (dict.containsKey("Stm"))
            {
                content = (dict.get("Stm").asDictionary());
            }
            else
            {
                content = (dict.get("Pg").asDictionary()
                    .get("Contents").asDictionary());
            }

            return new OperatorCollection(content);
        }
        catch (IllegalStateException ex)
        {
            // Missing or mistyped entries surface as IllegalStateException and are reported as
            // unsupported instead.
            logger.log(Level.INFO, "Exception occur", ex);
            throw new NotSupportedException2();
        }
    }

    private static String extractText(OperatorCollection operators, String mcid)
    {
        try
        {
            // Collection is on only between a matching BDC and the next EMC; any EMC, including
            // one that closes a nested sequence, turns it off.
            boolean elementFound = false;
            StringBuilder builder = new StringBuilder();

            for (Operator operator : operators)
            {
                if (operator instanceof BDC)
                {
                    // The second BDC parameter holds the properties; only a dictionary whose MCID
                    // string equals mcid turns collection on.
                    Object properties = ((Parameter)operator.getParameters().get(1)).getValue();
                    if (properties instanceof PdfDictionary2 &&
                        ((PdfDictionary2)properties).containsKey("MCID") &&
                        StringHelper.equals(((PdfDictionary2)properties).get("MCID").toString(), mcid))
                    {
                        elementFound = true;
                    }

                }
                else if (operator instanceof EMC)
                {
                    elementFound = false;
                }
                else if ((operator instanceof ShowText ||
                          operator instanceof SetGlyphsPositionShowText) && elementFound)
                {

                    // An array operand mixes strings and numbers; only string items contribute
                    // their text directly.
                    if (((Parameter)operator.getParameters().get(0)).getValue() instanceof PdfArray2)
                    {
                        PdfArray2 arrayParam = ((PdfArray2)((Parameter)operator.getParameters().get(0)).getValue());
                        if (!(arrayParam == (PdfArray2)null) &&
                            arrayParam.size() > 0)
                        {
                            StringBuilder subBuilder = new StringBuilder();

                            for (int j = 0; j < arrayParam.size(); j++)
                            {
                                if (arrayParam.get(j) instanceof PdfStreamObject)
                                {
                                    subBuilder.append(((PdfStreamObject)arrayParam.get(j)).getText());

                                    // A PdfReal right after a string is skipped, so an array of
                                    // text Hel, a PdfReal and text lo yields Hello; other items
                                    // are appended through their string form.
                                    if (j + 1 < arrayParam.size() &&
                                        (arrayParam.get(j + 1) instanceof PdfReal))
                                    {
                                        ++j;
                                    }
                                }
                                else
                                {
                                    subBuilder.append(arrayParam.get(j).toString());
                                }
                            }

                            builder.append(subBuilder);
                        }
                    }
                    else
                    {
                        // A non-array operand is appended as the parameter object itself, through
                        // its toString.
                        builder.append(operator.getParameters().get(0));
                    }
                }
            }

            return builder.toString();
        }
        catch (IllegalStateException ex)
        {
            logger.log(Level.INFO, "Exception occur", ex);
            throw new NotSupportedException2();
        }
    }
}
