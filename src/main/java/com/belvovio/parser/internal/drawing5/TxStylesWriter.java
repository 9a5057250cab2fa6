/*
 * Serialises a TextStyles object as a p:txStyles element, between the base writer's beginWrite and
 * endWrite calls.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.TextStyles;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

class TxStylesWriter
        extends StyleReaderBase {

    final void writeTxStyles(TextStyles textStyles) {
        beginWrite();
        // The root declares the a, r and p namespace prefixes, so the nested style writers can
        // emit prefixed names.
        getWriter().writeStartElement("p:txStyles");
        getWriter().writeAttributeString("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        getWriter().writeAttributeString("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        getWriter().writeAttributeString("xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main");
        // Children are emitted in a fixed order: title, body and other styles, then the extension
        // list. A null child is skipped, and each child is written with prefix p under its own
        // element name.
        if (textStyles.getTitleStyle() != null) {
            textStyles.getTitleStyle().write("p", getWriter(), "titleStyle");
        }
        if (textStyles.getBodyStyle() != null) {
            textStyles.getBodyStyle().write("p", getWriter(), "bodyStyle");
        }
        if (textStyles.getOtherStyle() != null) {
            textStyles.getOtherStyle().write("p", getWriter(), "otherStyle");
        }
        if (textStyles.getExtLst() != null) {
            textStyles.getExtLst().write("p", getWriter(), "extLst");
        }
        getWriter().writeEndElement();
        endWrite();
    }

    public TxStylesWriter(RelatedPart part, WriterContext context) {
        super(part, context);
    }
}
