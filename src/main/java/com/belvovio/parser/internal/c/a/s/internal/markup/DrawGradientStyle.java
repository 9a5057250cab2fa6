/*
 * Models a drawing gradient style: reads its attributes from an XmlReader2 into fields and writes
 * them back as one element. The reader constructor resets defaults, then passes each attribute to
 * a handler. The handler finds the name's index in ATTRIBUTE_NAMES and stores the value in the
 * matching field, then the element is skipped. Only draw:style is converted, to an int code by
 * GradientPathType. Every other attribute is kept as the raw string, with null meaning it was not
 * present. writeElement reverses this in a fixed attribute order, and GradientPathType.format
 * turns the style code back into text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DrawGradientStyle extends OoxmlHelper
{
    private String name;

    public final String getName()
    {
        return name;
    }

    public final void setName(String value)
    {
        name = value;
    }

    private String displayName;

    public final void setDisplayName(String value)
    {
        displayName = value;
    }

    private int style;

    public final int getStyle()
    {
        return style;
    }

    public final void setStyle(int value)
    {
        style = value;
    }

    private String cx;

    public final String getCx()
    {
        return cx;
    }

    public final void setCx(String value)
    {
        cx = value;
    }

    private String cy;

    public final String getCy()
    {
        return cy;
    }

    public final void setCy(String value)
    {
        cy = value;
    }

    private String angle;

    public final String getAngle()
    {
        return angle;
    }

    public final void setAngle(String value)
    {
        angle = value;
    }

    private String border;

    public final String getBorder()
    {
        return border;
    }

    public final void setBorder(String value)
    {
        border = value;
    }

    private String startColor;

    public final String getStartColor()
    {
        return startColor;
    }

    public final void setStartColor(String value)
    {
        startColor = value;
    }

    private String endColor;

    public final String getEndColor()
    {
        return endColor;
    }

    public final void setEndColor(String value)
    {
        endColor = value;
    }

    private String startIntensity;

    public final String getStartIntensity()
    {
        return startIntensity;
    }

    public final void setStartIntensity(String value)
    {
        startIntensity = value;
    }

    private String endIntensity;

    public final String getEndIntensity()
    {
        return endIntensity;
    }

    public final void setEndIntensity(String value)
    {
        endIntensity = value;
    }

    /**
     * Each entry's position is the case number in the handler below, so "draw:cx" at index 3 fills
     * cx. Inserting or reordering entries without renumbering the cases sends values to the wrong
     * fields.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable
    (
        "draw:name",
        "draw:display-name",
        "draw:style",
        "draw:cx",
        "draw:cy",
        "draw:angle",
        "draw:border",
        "draw:start-color",
        "draw:end-color",
        "draw:start-intensity",
        "draw:end-intensity"
    );

    /**
     * Defaults are reset before any attribute is read, so a missing draw:style leaves style at 0.
     * Once the attributes are consumed, skipElement is called, so no child content is kept in this
     * object.
     */
    public DrawGradientStyle(XmlReader2 reader)
    {
        resetDefaults();

        readAttributes
        (
            reader,
            new OoxmlHelper.AttributeHandler()
            {
                @Override
                public boolean handle(String name, String value)
                {
                    // Names not in the table fall to the default branch and return false, which
                    // tells readAttributes this handler did not take the attribute.
                    switch (ATTRIBUTE_NAMES.indexOf(name))
                    {
                        case 0:
                            // The qualified this is needed because the handler's own parameter
                            // called name hides the field.
                            DrawGradientStyle.this.name = value;
                            return true;

                        case 1:
                            displayName = value;
                            return true;

                        case 2:
                            // Only this attribute is converted on read, so the other fields accept
                            // any text without checking it.
                            style = GradientPathType.parse(value);
                            return true;

                        case 3:
                            cx = value;
                            return true;

                        case 4:
                            cy = value;
                            return true;

                        case 5:
                            angle = value;
                            return true;

                        case 6:
                            border = value;
                            return true;

                        case 7:
                            startColor = value;
                            return true;

                        case 8:
                            endColor = value;
                            return true;

                        case 9:
                            startIntensity = value;
                            return true;

                        case 10:
                            endIntensity = value;
                            return true;

                        default:
                            return false;
                    }
                }
            }
        );

        skipElement(reader);
    }

    public DrawGradientStyle()
    {
        resetDefaults();
    }

    /**
     * Only style gets an explicit default; the string fields stay null, which writeElement reads
     * as absent.
     */
    private void resetDefaults()
    {
        style = 0;
    }

    /**
     * The element is written with its attributes in table order. Each optional string is skipped
     * when null.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);

        // draw:name is written without a null check, unlike the optional attributes below.
        writer.writeMappedAttribute("draw:name", this.name);

        if (displayName != null)
        writer.writeMappedAttribute("draw:display-name", displayName);

        // draw:style is always written, so even a default-constructed instance emits the formatted
        // form of code 0.
        writer.writeMappedAttribute("draw:style", GradientPathType.format(style));

        if (cx != null)
        writer.writeMappedAttribute("draw:cx", cx);

        if (cy != null)
        writer.writeMappedAttribute("draw:cy", cy);

        if (angle != null)
        writer.writeMappedAttribute("draw:angle", angle);

        if (border != null)
        writer.writeMappedAttribute("draw:border", border);

        if (startColor != null)
        writer.writeMappedAttribute("draw:start-color", startColor);

        if (endColor != null)
        writer.writeMappedAttribute("draw:end-color", endColor);

        if (startIntensity != null)
        writer.writeMappedAttribute("draw:start-intensity", startIntensity);

        if (endIntensity != null)
        writer.writeMappedAttribute("draw:end-intensity", endIntensity);

        writer.writeEndElement();
    }
}
