/*
 * Models a timing element with three optional children: a time node list, a build list and an
 * extension list. Each is parsed from tnLst, bldLst or extLst, or created by the caller. writeTo
 * emits whichever are non-null in that fixed order with prefix p, so the output order does not
 * depend on the order they were read in. The add methods create an empty child and throw if one
 * already exists, while the setters replace or clear a child without any check.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class Timing extends OoxmlHelper
{
    private TimeNodeList timeNodeList;
    private BuildList buildList;
    private ModExtensionList extensionList;

    // Element names table
    private static final NameTable ELEMENT_NAMES =
            new NameTable(
                    "tnLst",
                    "bldLst",
                    "extLst");

    public Timing(final XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                // Each recognized child replaces any earlier one with the same name; anything else
                // returns false as not handled.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0: // tnLst
                        timeNodeList = new TimeNodeList(reader);
                        break;
                    case 1: // bldLst
                        buildList = new BuildList(reader);
                        break;
                    case 2: // extLst
                        extensionList = new ModExtensionList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public Timing()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ns)
    {
        writer.writeStartElement(prefix, ns, null);
        if (timeNodeList != null)
        {
            timeNodeList.writeTo("p", writer, "tnLst");
        }
        if (buildList != null)
        {
            buildList.writeTo("p", writer, "bldLst");
        }
        if (extensionList != null)
        {
            extensionList.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final TimeNodeList addTimeNodeList()
    {
        if (timeNodeList != null)
        {
            throw new Exception("Only one <" + "tnLst" + "> element can be added.");
        }
        timeNodeList = new TimeNodeList();
        return timeNodeList;
    }

    /**
     * Passing null removes tnLst from the output; unlike addTimeNodeList, this never throws.
     */
    public final void setTimeNodeList(TimeNodeList value)
    {
        timeNodeList = value;
    }

    public final BuildList addBuildList()
    {
        if (buildList != null)
        {
            throw new Exception("Only one <" + "bldLst" + "> element can be added.");
        }
        buildList = new BuildList();
        return buildList;
    }

    public final void setBuildList(BuildList value)
    {
        buildList = value;
    }

    /**
     * The value must be a ModExtensionList or null; any other ExtensionBase subtype makes the cast
     * throw ClassCastException.
     */
    public final void setExtensionList(ExtensionBase value)
    {
        extensionList = (ModExtensionList) value;
    }

    public final TimeNodeList getTimeNodeList()
    {
        return timeNodeList;
    }

    public final BuildList getBuildList()
    {
        return buildList;
    }

    /**
     * Returns the stored ModExtensionList typed as its base ExtensionBase.
     */
    public final ExtensionBase getExtensionList()
    {
        return extensionList;
    }
}
