package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Represents the 3-D view settings of a chart.
 * 
 */
public class Camera3D extends OoxmlHelper
{
    /**
     * Reads the child elements of the specified reader to create a new instance of
     * Camera3D.
     * 
     * @param reader
     *            The source reader.
     */
    public Camera3D(XmlReader2 reader)
    {
        // Each child element of the reader is passed to the handler; returning false for an
        // unknown name leaves it to the base reader, and a repeated known element replaces the
        // earlier one.
        readChildren(reader, new OoxmlHelper.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 node)
            {
                // The switch keys on the outer reader's local name, not the node parameter, so
                // both must point at the same element; case numbers are positions in ATTRIBUTES
                // and shift if that table is reordered.
                switch (ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        rotX = new ByteValueElement3(reader);
                        break;

                    case 1:
                        hPercent = new HPercentValue(reader);
                        break;

                    case 2:
                        rotY = new ZeroIntValueElement(reader);
                        break;

                    case 3:
                        depthPercent = new PercentValue5(reader);
                        break;

                    case 4:
                        rAngAx = new BooleanValue(reader);
                        break;

                    case 5:
                        perspective = new ValueElement(reader);
                        break;

                    case 6:
                        extLst = new ExtensionList(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Constructs new instance of Camera3D.
     */
    public Camera3D()
    {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        // A null namespace makes the writer resolve the prefix from scopes already declared, so
        // the caller must have bound the chart prefix.
        writer.writeStartElement(prefix, localName, null);

        // Children are written in a fixed order (rotX, hPercent, rotY, depthPercent, rAngAx,
        // perspective, extLst), whatever order they were read in; unset ones are omitted.
        if (rotX != null)
        {
            rotX.writeElement("c", writer, "rotX");
        }

        if (hPercent != null)
        {
            hPercent.writeElement("c", writer, "hPercent");
        }

        if (rotY != null)
        {
            rotY.writeElement("c", writer, "rotY");
        }

        if (depthPercent != null)
        {
            depthPercent.writeElement("c", writer, "depthPercent");
        }

        if (rAngAx != null)
        {
            rAngAx.writeElement("c", writer, "rAngAx");
        }

        if (perspective != null)
        {
            perspective.writeElement("c", writer, "perspective");
        }

        if (extLst != null)
        {
            extLst.writeElement("c", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Each add method creates an empty child and returns it for the caller to fill; a second call
     * throws rather than replacing the existing child.
     */
    public final ByteValueElement3 addRotX()
    {
        if (rotX != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <rotX> element can be added.");
        }

        rotX = new ByteValueElement3();
        return rotX;
    }

    public final HPercentValue addHPercent()
    {
        if (hPercent != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <hPercent> element can be added.");
        }

        hPercent = new HPercentValue();
        return hPercent;
    }

    public final ZeroIntValueElement addRotY()
    {
        if (rotY != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <rotY> element can be added.");
        }

        rotY = new ZeroIntValueElement();
        return rotY;
    }

    public final PercentValue5 addDepthPercent()
    {
        if (depthPercent != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <depthPercent> element can be added.");
        }

        depthPercent = new PercentValue5();
        return depthPercent;
    }

    public final BooleanValue addRAngAx()
    {
        if (rAngAx != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <rAngAx> element can be added.");
        }

        rAngAx = new BooleanValue();
        return rAngAx;
    }

    public final ValueElement addPerspective()
    {
        if (perspective != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <perspective> element can be added.");
        }

        perspective = new ValueElement();
        return perspective;
    }

    /**
     * The cast fails with a ClassCastException for any ExtensionBase that is not an ExtensionList;
     * null is accepted and clears the list.
     */
    public final void setExtLst(ExtensionBase ext)
    {
        extLst = (ExtensionList) ext;
    }

    private ByteValueElement3 rotX;
    private HPercentValue hPercent;
    private ZeroIntValueElement rotY;
    private PercentValue5 depthPercent;
    private BooleanValue rAngAx;
    private ValueElement perspective;
    private ExtensionList extLst;

    /**
     * Index order must match the case numbers in the constructor switch: rotX is 0 through extLst
     * at 6.
     */
    private static final NameTable ATTRIBUTES = new NameTable(
            "rotX",
            "hPercent",
            "rotY",
            "depthPercent",
            "rAngAx",
            "perspective",
            "extLst");

    /**
     * Specifies a rotation around the x axis for a 3-D chart.
     *
     * @return the rotX
     */
    public final ByteValueElement3 getRotX()
    {
        return rotX;
    }

    /**
     * Specifies the height percentage of a 3-D chart.
     *
     * @return the HPercent
     * @see HPercentValue
     */
    public final HPercentValue getHPercent()
    {
        return hPercent;
    }

    /**
     * Specifies a rotation around the y axis for a 3-D chart.
     *
     * @return the rotY
     * @see ZeroIntValueElement
     */
    public final ZeroIntValueElement getRotY()
    {
        return rotY;
    }

    /**
     * Specifies the depth of the chart as a percentage of the chart width.
     *
     * @return the depthPercent
     * @see PercentValue5
     */
    public final PercentValue5 getDepthPercent()
    {
        return depthPercent;
    }

    /**
     * Specifies whether the axes of a 3-D chart are right-angled.
     *
     * @return the rAngAx
     * @see BooleanValue
     */
    public final BooleanValue getRAngAx()
    {
        return rAngAx;
    }

    /**
     * Specifies the perspective (field of view) applied to a 3-D chart.
     *
     * @return the perspective
     * @see ValueElement
     */
    public final ValueElement getPerspective()
    {
        return perspective;
    }

    /**
     * Specifies the extension list for a camera
     *
     * @return the extLst
     */
    public final ExtensionBase getExtLst()
    {
        return extLst;
    }
}
