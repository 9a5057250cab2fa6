/*
 * Models an axis element with an idx child, an optional choice between delete and txPr, and an
 * optional extLst, read from XML or built in code. Both delete and txPr land in the single
 * deleteOrContent field as a NamedObject whose name is the element name, so the later one in the
 * input replaces the earlier. writeElement uses that stored name to choose both the cast and the
 * output element name. parseLong lets code create the choice once when building an axis by hand.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartAxis3 extends ElementBase {

    private LongValue index;
    private NamedObject deleteOrContent;
    private ExtensionList extList;

    /**
     * The value is cast to ExtensionList, so any other ExtensionBase subtype throws
     * ClassCastException.
     */
    public final void setExtList(ExtensionBase value) {
        extList = (ExtensionList) value;
    }

    public final LongValue getIndex() {
        return index;
    }

    public final NamedObject getDeleteOrContent() {
        return deleteOrContent;
    }

    public final ExtensionBase getExtList() {
        return extList;
    }

    public ChartAxis3(XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (elementKeys.indexOf(reader.getLocalName()))
                {
                    case 0:
                        index = new LongValue(reader);
                        break;
                    case 1:
                        deleteOrContent = new NamedObject("delete", new BooleanValue(reader));
                        break;
                    case 2:
                        deleteOrContent = new NamedObject("txPr", new TextBody(reader));
                        break;
                    case 3:
                        extList = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * index is created here because writeElement writes it without a null check.
     */
    public ChartAxis3()
    {
        index = new LongValue();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);

        index.writeElement("c", writer, "idx");

        if (deleteOrContent != null)
        {
            // The stored name is looked up in elementKeys: "delete" gives 1 and is written as a
            // BooleanValue, "txPr" gives 2 and is written as a TextBody; output order is idx, then
            // the choice, then extLst.
            switch (elementKeys.indexOf(deleteOrContent.getName()))
            {
                case 1:
                    ((BooleanValue)deleteOrContent.getValue()).writeElement("c", writer, deleteOrContent.getName());
                    break;
                case 2:
                    ((TextBody)deleteOrContent.getValue()).writeElement("c", writer, deleteOrContent.getName());
                    break;
            }
        }

        if (extList != null) {
            extList.writeElement("c", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Creates an empty delete or txPr value and returns it for the caller to fill in. It may be
     * called only once, and any other name, such as "idx" at index 0, falls to the default case
     * and throws.
     */
    public final NamedObject parseLong(String elementName)
    {
        if (deleteOrContent != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("DeleteOrContent already is initialized.");
        }
        switch (elementKeys.indexOf(elementName))
        {
            case 1:
                deleteOrContent = new NamedObject("delete", new BooleanValue());
                break;
            case 2:
                deleteOrContent = new NamedObject("txPr", new TextBody());
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", elementName}));
        }

        return deleteOrContent;
    }

    private final static NameTable elementKeys = new NameTable(
            "idx",
            "delete",
            "txPr",
            "extLst"
    );
}
