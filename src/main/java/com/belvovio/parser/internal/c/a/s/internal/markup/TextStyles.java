/*
 * Holds up to three list style sets (title, body and other) and an extension list. They are filled
 * either from XML by readChildren or in code through the add methods and setExtLst. write emits
 * each part that is present in a fixed order with the p prefix, whatever the input order or
 * prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextStyles extends OoxmlHelper
{
    private ListStyleSet titleStyle;
    private ListStyleSet bodyStyle;
    private ListStyleSet otherStyle;
    private ExtensionList3 extLst;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "titleStyle", "bodyStyle", "otherStyle", "extLst"
    );

    public TextStyles(final XmlReader2 reader)
    {
        this.readChildren(reader, new OoxmlHelper.ElementHandler()
        {
            @Override
            public boolean handle(final XmlReader2 element)
            {
                // Matches the qualified name. Here a repeated child replaces the earlier one,
                // whereas the add methods refuse a second instance.
                switch (TextStyles.ATTRIBUTE_NAMES.indexOf(reader.getName()))
                {
                    case 0:
                        TextStyles.this.titleStyle = new ListStyleSet(reader);
                        break;

                    case 1:
                        TextStyles.this.bodyStyle = new ListStyleSet(reader);
                        break;

                    case 2:
                        TextStyles.this.otherStyle = new ListStyleSet(reader);
                        break;

                    case 3:
                        TextStyles.this.extLst = new ExtensionList3(reader);
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TextStyles()
    {


    }

    @Override
    public void write(final String prefix, final TransitionalUriWriter writer, final String name)
    {
        // Children are written in the order titleStyle, bodyStyle, otherStyle, extLst, and any
        // that are null are skipped.
        writer.writeStartElement(prefix, name, null);
        if (this.titleStyle != null)
        {
            this.titleStyle.write("p", writer, "titleStyle");
        }

        if (this.bodyStyle != null)
        {
            this.bodyStyle.write("p", writer, "bodyStyle");
        }

        if (this.otherStyle != null)
        {
            this.otherStyle.write("p", writer, "otherStyle");
        }

        if (this.extLst != null)
        {
            this.extLst.write("p", writer, "extLst");
        }

        writer.writeEndElement();
    }

    public final ListStyleSet addTitleStyle()
    {
        // Throws if a titleStyle already exists, whether it came from XML or an earlier call.
        // addBodyStyle and addOtherStyle follow the same rule.
        if (this.titleStyle != null)
        {
            throw new Exception("Only one <titleStyle> element can be added.");
        }

        this.titleStyle = new ListStyleSet();
        return this.titleStyle;
    }

    public final ListStyleSet addBodyStyle()
    {
        if (this.bodyStyle != null)
        {
            throw new Exception("Only one <bodyStyle> element can be added.");
        }

        this.bodyStyle = new ListStyleSet();
        return this.bodyStyle;
    }

    public final ListStyleSet addOtherStyle()
    {
        if (this.otherStyle != null)
        {
            throw new Exception("Only one <otherStyle> element can be added.");
        }

        this.otherStyle = new ListStyleSet();
        return this.otherStyle;
    }

    public final void setExtLst(final ExtensionBase extension)
    {
        // The argument must be an ExtensionList3 or null. Any other ExtensionBase subtype fails
        // the cast with ClassCastException, and null clears the field.
        this.extLst = (ExtensionList3) extension;
    }

    /**
     * Null when the part was neither read nor added.
     */
    public final ListStyleSet getTitleStyle()
    {
        return this.titleStyle;
    }

    public final ListStyleSet getBodyStyle()
    {
        return this.bodyStyle;
    }

    public final ListStyleSet getOtherStyle()
    {
        return this.otherStyle;
    }

    public final ExtensionBase getExtLst()
    {
        // Returned as ExtensionBase, so callers that need ExtensionList3 members must cast.
        return this.extLst;
    }
}
