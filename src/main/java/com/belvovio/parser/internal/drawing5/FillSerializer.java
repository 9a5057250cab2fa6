/*
 * Converts a fill between a FillFormatContainer and markup nodes, in both directions. loadFill
 * reads either a fill element or a style fill reference into the container and records which one
 * it was as mode 1 or 2. readFill uses that mode to create the matching node through the factory
 * and write the container's contents back into it.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.slides.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorReference2;
import com.belvovio.parser.internal.c.a.s.internal.markup.FillProperties3;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;

class FillSerializer
{
    public static void loadFill(FillFormatContainer container, NamedObject element, XmlWriterOptions options)
    {
        // A null element leaves the container unchanged, and an element with any name other than
        // fill or fillRef throws.
        if (element == null)
            return;

        if ("fill".equals(element.getName()))
        {
            container.setMode((byte) 1);

            final FillProperties3 fillProps = (FillProperties3)element.getElement();
            FillFormatApplier2.load(container.getFillFormat(), fillProps.getFill(), options);
        }
        else if ("fillRef".equals(element.getName()))
        {
            container.setMode((byte) 2);

            final ColorReference2 colorRef = (ColorReference2)element.getElement();
            ColorWriter.load(container.getColorFormat(), colorRef.getColor());
            // The reference index is kept as the container sequence, which readFill later writes
            // back.
            container.setSequence(colorRef.getIndex());
        }
        else
        {
            throw new Exception();
        }
    }

    public static void readFill(FillFormatContainer container, NamedObject.NodeFactory factory, WriterContext context)
    {
        // Modes other than 1 and 2 create nothing and write nothing.
        switch (container.getMode())
        {
            case 1:
                final FillProperties3 fillProps = (FillProperties3)factory.create("fill")
                       .getElement();
                FillFormatApplier2.save(container.getFillFormat(), new NamedObject.NodeFactory()
                {
                    @Override
                    public String getDelegateId()
                    {
                        // The id joins the identity hash of this fill element with a fixed suffix
                        // that names the add operation.
                        return java.lang.System.identityHashCode(fillProps) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_FillPropertiesElementData.AddFillProperties(System.String)";
                    }


                    @Override
                    public NamedObject create(String s)
                    {
                        // Child nodes that FillFormatApplier2.save asks for are added to this fill
                        // element.
                        return fillProps.addFillProperties(s);
                    }
                }, context);
                break;
            case 2:
                final ColorReference2 colorRef = (ColorReference2)factory.create("fillRef")
                        .getElement();
                ColorWriter.save(container.getColorFormat(), new NamedObject.NodeFactory()
                {
                    @Override
                    public String getDelegateId()
                    {
                        return java.lang.System.identityHashCode(colorRef) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
                    }


                    @Override
                    public NamedObject create(String s)
                    {
                        return colorRef.addColor(s);
                    }
                });
                // The sequence stored by loadFill becomes the index of the new reference.
                colorRef.setIndex(container.getSequence());
                break;
        }
    }
}
