/*
 * Base of the node types built over a PDF stream. Each node keeps one CosObjectWrapper and reads
 * its dictionary through getSource. Both constructors add the XObject Type entry when none exists,
 * so construction can change the wrapped dictionary. createNode is the factory the image code uses
 * to turn resolved objects, such as SMASK and mask entries, into nodes.
 */
package com.belvovio.parser.internal.components.engine.core.internal.nodes;

import com.belvovio.parser.internal.components.engine.core.Collections.Generic.List;
import com.belvovio.parser.internal.components.engine.core.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.components.engine.core.internal.objects.Cell2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfStream;
import com.belvovio.parser.internal.pdfobjects.CosObjectWrapper;
import com.belvovio.parser.internal.components.engine.core.internal.pdfobjects.ResourceContext;

public abstract class NodeBase implements Cell2
{
    private final CosObjectWrapper wrapper;

    public NodeBase(PdfStream stream)
    {
        wrapper = new CosObjectWrapper(stream);
        getDictionary().setIfAbsent(PdfArray2.TYPE, PdfArray2.XOBJECT);
    }

    public NodeBase(CosObjectWrapper wrapper)
    {
        this.wrapper = wrapper;
        getDictionary().setIfAbsent(PdfArray2.TYPE, PdfArray2.XOBJECT);
    }

    @Override
    public final PdfObject getSourceObject()
    {
        return wrapper.getObject();
    }

    public final PdfStream getDictionary()
    {
        return wrapper.getSource();
    }

    public final CosObjectWrapper getWrapper()
    {
        return wrapper;
    }

    /**
     * Same as the three-argument form with dontCheck false, so a stream without a Subtype yields
     * null.
     */
    public static NodeBase createNode(PdfObject cosBase, ResourceContext stream)
    {
        return createNode(cosBase, false, stream);
    }

    /**
     * Returns null for anything that is not a stream, or whose Subtype is neither the image name
     * nor the form name. With dontCheck true, a missing Subtype is treated as an image.
     */
    public static NodeBase createNode(PdfObject cosBase, boolean dontCheck, ResourceContext stream)
    {
        NodeBase node = null;

        if (ObjectCasts.isInstanceOf(cosBase, PdfStream.class))
        {
            PdfStream stream1 = ObjectCasts.castTo(cosBase, PdfStream.class);
            String subType = stream1.getString(PdfArray2.SUBTYPE);

            if (StringHelper.areEqual(ImageNode.getTypeName(), subType) || subType == null && dontCheck)
            {
                CosObjectWrapper wrapper = new CosObjectWrapper(stream1);
                List filters = wrapper.getKids();

                // Filter names in the list from getKids are checked in a fixed order: DCT, then
                // CCITT fax, then JPX. A list holding both DCT and JPX therefore yields a
                // JpegImageElement. Only the fallback raster node receives the resource context.
                if (filters != null && filters.containsItem(PdfArray2.DCT_DECODE))
                {
                    node = new JpegImageElement(wrapper);
                }
                else if (filters != null && filters.containsItem(PdfArray2.CCITT_FAX_DECODE))
                {
                    node = new TiffNode(wrapper);
                }
                else if (filters != null && filters.containsItem(PdfArray2.JPX_DECODE))
                {
                    node = new JpxNode(wrapper);
                }
                else
                {
                    node = new RasterImageElement(wrapper, stream);
                }

            }
            else if (StringHelper.areEqual(FormElement2.getFormName(), subType))
            {
                PdfDictionary dctDict = stream1.getDictionary(PdfArray2.GROUP);
                // A form whose Group dictionary has the transparency group type becomes a
                // FormNode; any other form, including one without a Group, becomes a FormElement2.
                if ((dctDict != null) && PdfArray2.TRANSPARENCY.equals(dctDict.getName(PdfArray2.GROUP_TYPE)))
                {
                    node = new FormNode(stream1, null);
                }
                else
                {
                    node = new FormElement2(stream1);
                }
            }
        }
        return node;
    }

}
