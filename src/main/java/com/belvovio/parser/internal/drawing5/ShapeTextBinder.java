/*
 * Rebuilds a shape's text from a binary text record that a markup element points to, then applies
 * frame options from the element's style string. bindTextData resolves the element's "textdata" id
 * through the context's relationships and reads the target part into a TextStyleRecord2. It lays
 * the record out through a TextLayoutContext whose parent comes from createTextContext, and calls
 * applyTextFrameOptions only after applyToShape has written the text.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.drawing5.internal.io.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.io.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartElementBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.IdAttribute;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.records2.RecordReader;
import com.belvovio.parser.internal.records2.TextMasterStyleAtom;
import com.belvovio.parser.internal.records2.TextStyleRecord2;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;

class ShapeTextBinder {
    /**
     * Index 0 is "bottom" and index 1 is "middle"; applyTextFrameOptions switches on these
     * indexes.
     */
    private static final NameTable ANCHOR_VALUES = new NameTable("bottom", "middle");

    public static void bindTextData(AutoShape shape, ChartElementBase field, MathContext mathCtx) {
        IdAttribute id = (IdAttribute) field.parseLong("textdata");
        // A missing attribute or unresolved relationship leaves the shape untouched.
        if (id == null) {
            return;
        }

        Relationship tdata = mathCtx.getRelationships().getRelationship(id.getElementId());
        if (tdata == null) {
            return;
        }

        MemoryStream2 stm = new MemoryStream2(tdata.getTargetPart().getContent());
        try {
            StreamReader2 dr = new StreamReader2(stm);
            TextStyleRecord2 style = new TextStyleRecord2();
            // The header type is set before readFrom, so the record is read as that record type.
            style.getHeader().setType(4130);
            style.readFrom(dr);

            // An invalid font stops binding before any layout, so frame options are not applied
            // either.
            if (!style.getFont().isValid()) {
                return;
            }

            TextLayoutContext ctx = new TextLayoutContext(new TextFrame(shape), style);
            ctx.setParentGroup(createTextContext((Presentation) shape.getPresentation()));
            Interruptor.process(ctx);
            ctx.applyToShape(shape);

            applyTextFrameOptions(shape.getTextFrame(), field);

        } finally {
            // The finally block disposes the stream on the early return as well.
            if (stm != null) stm.dispose();
        }
    }

    private static void applyTextFrameOptions(TextFrame tf, ChartElementBase style) {
        Dictionary<String, String> opts = ShapeFrameUtil.parseStyle(style.getSubtitle());

        ITextFrameFormat tfmt = tf.getTextFrameFormat();
        if (opts.containsKey("mso-wrap-style")) {
            // Only the exact value "none" turns wrapping off; any other value turns it on.
            tfmt.setWrapText("none".equals(opts.get_Item("mso-wrap-style")) ? (byte) 0 : (byte) 1);
        }
        if (opts.containsKey("mso-rotate")) {
            tfmt.setRotationAngle(Int32.parse(opts.get_Item("mso-rotate")));
        }

        // Maps the v-text-anchor style value to an anchoring type.
        if (opts.containsKey("v-text-anchor")) {
            int idx = ShapeTextBinder.ANCHOR_VALUES.getIndex(opts.get_Item("v-text-anchor"));
            // "bottom" gives 2 and "middle" gives 1. Any other value, including "top", gives 0.
            switch (idx) {
                case 0:
                    tfmt.setAnchoringType((byte) 2);
                    break;
                case 1:
                    tfmt.setAnchoringType((byte) 1);
                    break;
                default:
                    tfmt.setAnchoringType((byte) 0);
                    break;
            }
        }
    }

    /**
     * Builds a parent context from a fresh RecordReader and the no-interruption token, and applies
     * the presentation's default text style through a FormulaCell2 built on a new
     * TextMasterStyleAtom.
     */
    private static CellContainer createTextContext(Presentation presentation) {
        RecordReader statement = new RecordReader();
        CellContainer ctx = new CellContainer(statement, presentation, InterruptionToken.getNone());

        TextMasterStyleAtom textStyle = new TextMasterStyleAtom();
        TextStyle defaultTextStyle = (TextStyle) presentation.getDefaultTextStyle();
        new FormulaCell2(textStyle, ctx).setTextStyle(defaultTextStyle);

        return ctx;
    }
}
