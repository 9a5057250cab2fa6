package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.DateField4;
import com.belvovio.parser.internal.c.a.s.internal.markup.Hyperlink5;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextColumn;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextSpan;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Knows how to write spans.
 *
 */
class SpanPortionWriter
{
    public static final String HYPERLINK_TAG = StringHelper.concat(new String[]{"text:", "a"});// "text:a"
    private static final String SPACE_TAG = StringHelper.concat(new String[]{"text:", "s"});// "text:s"
    public static final String TAB_TAG = StringHelper.concat(new String[]{"text:", "tab"});// "text:tab"
    public static final String LINE_BREAK_TAG = StringHelper.concat(new String[]{"text:", "line-break"});// "text:line-break";
    public static final String PAGE_NUMBER_TAG = StringHelper.concat(new String[]{"text:", "page-number"});// "text:page-number";
    public static final String DATE_TAG = StringHelper.concat(new String[]{"text:", "date"});// "text:date";

    /**
     * Applies the span.
     *
     * @param portion The portion.
     * @param span The span element data.
     * @param styles The styles of document.
     * @param parentIndexedStyles The parent style.
     */
    public static void applySpan( Portion portion, TextSpan span, DocumentStyles styles, IndexedStyle parentIndexedStyles)
    {
        if (portion == null)
        {
            throw new ArgumentNullException("portion");
        }

        if (span == null)
        {
            throw new ArgumentNullException("spanElementData");
        }

        if (span.getChildren() == null || span.getChildren().size() == 0)
        {
            portion.setRawText("");
            applyStyles(portion, span.getStyleName(), styles, parentIndexedStyles);
        }
        else
        {
            applyChildren(portion, span, styles, parentIndexedStyles);
        }
    }

    /**
     * Applies the children.
     *
     * @param portion The portion.
     * @param span The span element data.
     * @param styles The styles.
     * @param parentIndexedStyles The parent style.
     */
    private static void applyChildren( Portion portion, TextSpan span, DocumentStyles styles, IndexedStyle parentIndexedStyles)
    {
        TextBuilder2 sb = new TextBuilder2();
        Iterator iterator = span.getChildren().iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject pair = (NamedObject)iterator.next();
                String text = null;
                if (HYPERLINK_TAG.equals(pair.getName()))
                {
                    Hyperlink5 data = (Hyperlink5)pair.getData();
                    Iterator iterator2 = data.getChildren().iterator();
                    try
                    {
                        while (iterator2.hasNext())
                        {
                            NamedObject pair2 = (NamedObject)iterator2.next();
                            if ("_TEXT".equals(pair2.getName()))
                            {
                                text = (String)pair2.getValue();
                            }
                        }
                    }
                    finally
                    {
                        if (ObjectCasts.isInstanceOf(iterator2, IDisposable.class))
                        {
                            ((IDisposable)iterator2).dispose();
                        }
                    }
                    applyHyperlink(portion.getPortionFormat(), data, styles);
                }
                else if (LINE_BREAK_TAG.equals(pair.getName()))
                {
                    sb.appendString("\u000b");
                }
                else if (SPACE_TAG.equals(pair.getName()))
                {
                    int spacesCount = (int)((TextColumn)pair.getData()).getCount();
                    if (spacesCount > 0)
                    {
                        sb.appendRepeated(' ', spacesCount);
                    }
                    else if (sb.getLength() == 0)
                    {
                        sb.appendChar(' ');
                    }
                }
                else if (TAB_TAG.equals(pair.getName()))
                {
                    sb.appendString("\u0009");
                }
                else if (PAGE_NUMBER_TAG.equals(pair.getName()))
                {
                    portion.addField("slidenum");
                    ((Field)portion.getField()).applyDefaultFormat(new Guid("93AE1883-0942-4AA3-9DB2-9C7C3A0314B1"));
                    sb.appendString(StringHelper.concat(new String[]{"\u2039", "#", "\u203a"}));
                }
                else if (DATE_TAG.equals(pair.getName()))
                {
                    DateField4 data = (DateField4)pair.getData();
                    if (data.getFormatType() != 1)
                    {
                        portion.addField(FieldType.getDateTime());
                        ((Field)portion.getField()).applyDefaultFormat(new Guid("E8FD0B7A-F5DD-4F40-B4CB-3B2C354B893A"));
                    }
                    else if (!StringHelper.isNullOrEmpty(data.getText()))
                    {
                        sb.appendString(data.getText());
                    }
                }
                else
                {
                    text = ElementHelper.getText(pair);
                }

                if (text != null)
                {
                    sb.appendString(text);
                }
            }
        }
        finally
        {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }

        portion.setRawText(sb.toString());
        applyStyles(portion, span.getStyleName(), styles, parentIndexedStyles);
    }

    /**
     * Applies the styles.
     *
     * @param portion The portion.
     * @param name The style name.
     * @param styles The styles.
     * @param parentIndexedStyles The parent style.
     */
    public static void applyStyles( Portion portion, String name, DocumentStyles styles, IndexedStyle parentIndexedStyles)
    {
        if (ElementHelper.hasValue(parentIndexedStyles))
        {
            PortionStyleApplier.applyStyle(portion, parentIndexedStyles.getName(), styles);
        }

        if (ElementHelper.hasText(name))
        {
            PortionStyleApplier.applyStyle(portion, name, styles);
        }
    }

    /**
     * Setup hyperlink for portion.
     *
     * @param portionFormat The portion format.
     * @param aElement The element data.
     * @param styles The styles.
     */
    public static void applyHyperlink(IPortionFormat portionFormat, Hyperlink5 aElement, DocumentStyles styles)
    {
        if (aElement == null)
        {
            throw new ArgumentNullException("aElement");
        }

        String href = aElement.getHref();

        if (!StringHelper.isNullOrEmpty(href))
        {
            if (StringHelper.startsWith(href, "#"))
            {
                portionFormat.setHyperlinkClick(new Hyperlink(false, href, 8));
                styles.getOwner().getHyperlinks().addItem((com.belvovio.parser.internal.drawing5.Hyperlink) portionFormat.getHyperlinkClick());
            }
            else
            {
                portionFormat.setHyperlinkClick(new Hyperlink(true, href, 1));
            }
        }
    }
}
