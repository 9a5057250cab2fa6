/*
 * Transfers a themeable line-style element to and from a LineColorHolder. The element's child name
 * selects a mode: "ln" stores a full line format (mode 1), "lnRef" stores a color plus an index
 * (mode 2), and mode 0 means nothing is stored. readElement relies on the mode left by
 * writeElement to know which child to look up and write back.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ColorReference2;
import com.belvovio.parser.internal.c.a.s.internal.markup.LineProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ThemeableLineStyleElement;

class ElementSerializer {
    /**
     * indexOf yields 0 for "ln" and 1 for "lnRef", matching the switch cases below.
     */
    private static final NameTable elementNames = new NameTable("ln", "lnRef");

    
    public static void writeElement(LineColorHolder holder, ThemeableLineStyleElement element) {
        if (element == null) {
            return;
        }

        // Index and mode are cleared first, so an element without a line style leaves the holder
        // in mode 0.
        holder.setIndex(0L);
        holder.setMode((byte) 0);
        if (element.getLineStyle() != null) {
            switch (elementNames.indexOf(element.getLineStyle().getName())) {
                case 0: {
                    LineProperties2 lineProps =
                            (LineProperties2) element.getLineStyle().getElement();
                    holder.setMode((byte) 1);
                    LineFormatConverter.applyLineFormat(holder.getLineFormat(), lineProps);
                    break;
                }
                case 1: {
                    ColorReference2 colorRef =
                            (ColorReference2) element.getLineStyle().getElement();
                    holder.setMode((byte) 2);
                    ColorWriter.applyColorElement(holder.getColorFormat(), colorRef.getColor());
                    holder.setIndex(colorRef.getIndex());
                    break;
                }
                // Any other child name is rejected with an exception whose message contains that
                // name.
                default:
                    throw new com.belvovio.parser.internal.drawing5.exceptions.Exception(
                            com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.concat(new String[]{
                            "Unknown element \"",
                            element.getLineStyle().getName(), "\""}));
            }

        }
    }

    
    public static void readElement(LineColorHolder holder,
                                   DelegateCallback<ThemeableLineStyleElement> elementSupplier) {
        // In mode 0 the supplier is never invoked, so no element is created.
        if (holder.getMode() == 0) {
            return;
        }

        ThemeableLineStyleElement element = elementSupplier.invoke();
        switch (holder.getMode()) {
            case 1:
                LineProperties2 lineProps =
                        (LineProperties2) element.findChild("ln").getElement();
                LineFormatConverter.exportLineFormat(holder.getLineFormat(), lineProps);
                break;
            case 2:
                final ColorReference2 colorRef =
                        (ColorReference2) element.findChild("lnRef").getElement();
                // The factory lets the color setup add new color children to the reference. Its id
                // joins the reference's identity hash with a fixed text.
                ColorWriter.applyColorDelegate(holder.getColorFormat(),
                        new NamedObject.NodeFactory() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(colorRef)
                                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_StyleMatrixReferenceElementData.AddColor(System.String)";
                            }

                            @Override
                            public NamedObject create(String s) {
                                return colorRef.addColor(s);
                            }
                        });
                // Mode values other than 1 and 2 fetch the element but write nothing.
                colorRef.setIndex(holder.getIndex());
                break;
        }
    }

}
