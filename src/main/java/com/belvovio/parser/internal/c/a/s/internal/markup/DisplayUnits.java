/*
 * Models chart display units: one choice between a custom numeric unit and a built-in unit, plus
 * an optional label and an optional extension list. The chosen unit is stored as a NamedObject
 * that pairs its element name with its value. writeTo uses that name both to pick the cast and as
 * the output element name. A unit comes either from the reading constructor or from
 * addDisplayUnit, which accepts only the two unit names.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DisplayUnits extends ElementBase
{
    /**
     * Holds either "custUnit" with a NumericValue2 or "builtInUnit" with a BuiltInUnit, and the
     * stored name decides how writeTo casts the value.
     */
    private NamedObject displayUnit;
    private ChartDataElement dispUnitsLabel;
    private ExtensionList extLst;

    public DisplayUnits()
    {
    }

    public DisplayUnits(XmlReader2 r)
    {
        readChildren(r, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                // custUnit and builtInUnit share one field, so if both appear, the one read later
                // replaces the other.
                switch (ELEMENT_NAMES.indexOf(r.getLocalName()))
                {
                    case 0:
                        displayUnit = new NamedObject("custUnit", new NumericValue2(r));
                        break;
                    case 1:
                        displayUnit = new NamedObject("builtInUnit", new BuiltInUnit(r));
                        break;
                    case 2:
                        dispUnitsLabel = new ChartDataElement(r);
                        break;
                    case 3:
                        extLst = new ExtensionList(r);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter w, String name)
    {
        w.writeStartElement(ns, name, null);
        if (displayUnit != null)
        {
            // The stored name is looked up again to choose the cast; for example, "builtInUnit"
            // gives index 1, and the value is written as a BuiltInUnit element named builtInUnit.
            switch (ELEMENT_NAMES.indexOf(displayUnit.getName()))
            {
                case 0:
                    ((NumericValue2) displayUnit.getValue()).writeTo("c", w, displayUnit.getName());
                    break;
                case 1:
                    ((BuiltInUnit) displayUnit.getValue()).writeTo("c", w, displayUnit.getName());
                    break;
            }
        }
        // The label and the extension list follow the unit in a fixed order, whatever order they
        // had in the input.
        if (dispUnitsLabel != null)
        {
            dispUnitsLabel.writeTo("c", w, "dispUnitsLbl");
        }
        if (extLst != null)
        {
            extLst.writeTo("c", w, "extLst");
        }
        w.writeEndElement();
    }

    public final ChartDataElement addDispUnitsLabel()
    {
        if (dispUnitsLabel != null)
        {
            throw new Exception("Only one <dispUnitsLbl> element can be added.");
        }
        dispUnitsLabel = new ChartDataElement();
        return dispUnitsLabel;
    }

    /**
     * The cast accepts only an ExtensionList or null; any other ExtensionBase subtype throws
     * ClassCastException.
     */
    public final void setExtLst(ExtensionBase value)
    {
        extLst = (ExtensionList) value;
    }

    /**
     * Fails if a unit is already set. Otherwise it maps the name through the table: "custUnit"
     * creates an empty NumericValue2 and "builtInUnit" a BuiltInUnit, while "dispUnitsLbl",
     * "extLst" or any unknown name throws with that name in the message.
     */
    public final NamedObject addDisplayUnit(String name)
    {
        if (displayUnit != null)
        {
            throw new Exception("DisplayUnit already is initialized.");
        }
        switch (ELEMENT_NAMES.indexOf(name))
        {
            case 0:
                displayUnit = new NamedObject("custUnit", new NumericValue2());
                break;
            case 1:
                displayUnit = new NamedObject("builtInUnit", new BuiltInUnit());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", name}));
        }
        return displayUnit;
    }

    public final NamedObject getDisplayUnit()
    {
        return displayUnit;
    }

    public final ChartDataElement getDispUnitsLabel()
    {
        return dispUnitsLabel;
    }

    public final ExtensionBase getExtLst()
    {
        return extLst;
    }

    /**
     * The first two entries double as the unit kinds that addDisplayUnit accepts, and they must
     * stay at indices 0 and 1 for both switches to agree.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable(
        "custUnit",
        "builtInUnit",
        "dispUnitsLbl",
        "extLst"
    );
}
