/*
 * Keeps an ordered list of style entries of ten kinds, each stored with the element name it was
 * read or created under. Style children are appended in document order as they are read, and
 * addStyle appends new empty entries of a named kind. writeTo walks the list in order, picks the
 * concrete type from each entry's name and writes it under the prefix for that kind. One name
 * table maps names to positions for reading, writing and addStyle alike.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class StyleCollection extends com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
{
    /**
     * Entries keep insertion order, and duplicates are allowed; both the reader and addStyle only
     * append.
     */
    private List<NamedObject> styles;
    /**
     * Positions 0–9 pick the concrete style type; the three switches in this class all depend on
     * this order.
     */
    private static final NameTable styleNames = new NameTable("style", "list-style", "number-style", "currency-style", "percentage-style", "date-style", "time-style", "boolean-style", "text-style", "page-layout");


    public StyleCollection(XmlReader2 reader)
    {
        // The list must exist before readChildren runs, since the handler appends to it.
        initFields();
        readChildren(reader, new ElementHandler()
                     {
                         @Override
                         public boolean handle(XmlReader2 element)
                         {
                             // Each recognized child becomes a new entry at the end of the list,
                             // so the order written out equals the order read in.
                             switch (styleNames.indexOf(reader.getLocalName()))
                             {
                                 case 0:
                                     OdfStyle style = new OdfStyle(reader);
                                     styles.addItem(new NamedObject("style", style));
                                     break;

                                 case 1:
                                     ListStyle listStyle = new ListStyle(reader);
                                     styles.addItem(new NamedObject("list-style", listStyle));
                                     break;

                                 case 2:
                                     NumberStyle2 numberStyle = new NumberStyle2(reader);
                                     styles.addItem((new NamedObject("number-style", numberStyle)));
                                     break;

                                 case 3:
                                     NumberStyle3 currencyStyle = new NumberStyle3(reader);
                                     styles.addItem((new NamedObject("currency-style", currencyStyle)));
                                     break;

                                 case 4:
                                     PercentageStyle percentageStyle = new PercentageStyle(reader);
                                     styles.addItem((new NamedObject("percentage-style", percentageStyle)));
                                     break;

                                 case 5:
                                     NumberStyle7 dateStyle = new NumberStyle7(reader);
                                     styles.addItem((new NamedObject("date-style", dateStyle)));
                                     break;

                                 case 6:
                                     NumberStyle6 timeStyle = new NumberStyle6(reader);
                                     styles.addItem((new NamedObject("time-style", timeStyle)));
                                     break;

                                 case 7:
                                     BooleanStyle booleanStyle = new BooleanStyle(reader);
                                     styles.addItem((new NamedObject("boolean-style", booleanStyle)));
                                     break;

                                 case 8:
                                     NumberStyle9 textStyle = new NumberStyle9(reader);
                                     styles.addItem((new NamedObject("text-style", textStyle)));
                                     break;

                                 case 9:
                                     PageLayoutStyle pageLayoutStyle = new PageLayoutStyle(reader);
                                     styles.addItem((new NamedObject("page-layout", pageLayoutStyle)));
                                     break;

                                 // Returning false hands unrecognized children back to
                                 // readChildren, and they never enter the list.
                                 default:
                                     return false;
                             }

                             return true;
                         }
                     }
        );
    }

    public StyleCollection()
    {
        initFields();
    }

    private void initFields()
    {
        styles = new List();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);
        // The iterator is taken before the try so the finally block can dispose it even if a
        // style's write throws.
        Iterator iterator = styles.iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject style = (NamedObject) iterator.next();
                // The prefix depends on the kind: style and page-layout use style, list-style uses
                // text, and the seven number-like kinds use number.
                switch (styleNames.indexOf(style.getName()))
                {
                    case 0:
                        ((OdfStyle) style.getValue()).writeTo("style", writer, style.getName());

                        break;

                    case 1:
                        ((ListStyle) style.getValue()).writeTo("text", writer, style.getName());

                        break;

                    case 2:
                        ((NumberStyle2) style.getValue()).writeTo("number", writer, style.getName());

                        break;

                    // currency-style and page-layout call writeElement and writeContent, the write
                    // methods of those types, instead of writeTo.
                    case 3:
                        ((NumberStyle3) style.getValue()).writeElement("number", writer, style.getName());

                        break;

                    case 4:
                        ((PercentageStyle) style.getValue()).writeTo("number", writer, style.getName());

                        break;

                    case 5:
                        ((NumberStyle7) style.getValue()).writeTo("number", writer, style.getName());

                        break;

                    case 6:
                        ((NumberStyle6) style.getValue()).writeTo("number", writer, style.getName());

                        break;

                    case 7:
                        ((BooleanStyle) style.getValue()).writeTo("number", writer, style.getName());

                        break;

                    case 8:
                        ((NumberStyle9) style.getValue()).writeTo("number", writer, style.getName());

                        break;

                    case 9:
                        ((PageLayoutStyle) style.getValue()).writeContent("style", writer, style.getName());

                        break;

                }

            }

        }
        finally
        {
            // The iterator is disposed only when it implements IDisposable; other iterators are
            // left as they are.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }


        }

        writer.writeEndElement();
    }

    /**
     * Creates an empty style of the named kind, appends it and returns the same entry; e.g.
     * "date-style" gives position 5 and a new NumberStyle7.
     */
    public final NamedObject addStyle(String elementName)
    {
        NamedObject named;
        switch (styleNames.indexOf(elementName))
        {
            case 0:
                named = new NamedObject("style", new OdfStyle());
                break;

            case 1:
                named = new NamedObject("list-style", new ListStyle());
                break;

            case 2:
                named = new NamedObject("number-style", new NumberStyle2());
                break;

            case 3:
                named = new NamedObject("currency-style", new NumberStyle3());
                break;

            case 4:
                named = new NamedObject("percentage-style", new PercentageStyle());
                break;

            case 5:
                named = new NamedObject("date-style", new NumberStyle7());
                break;

            case 6:
                named = new NamedObject("time-style", new NumberStyle6());
                break;

            case 7:
                named = new NamedObject("boolean-style", new BooleanStyle());
                break;

            case 8:
                named = new NamedObject("text-style", new NumberStyle9());
                break;

            case 9:
                named = new NamedObject("page-layout", new PageLayoutStyle());
                break;

            default:
                // Names outside the table throw before anything is added, so the list is unchanged
                // on failure.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringExtensions.concat(new String[]{"Wrong element: ", elementName}));
        }


        styles.addItem(named);
        return named;
    }

    /**
     * Returns the field itself, so entries added or removed through it change what writeTo emits.
     */
    public final List<NamedObject> getStyles()
    {
        return styles;
    }
}
