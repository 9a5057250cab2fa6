/*
 * Writes a shape's name, description, id and flags as a downRevStg element, and reads such an
 * element back into a ShapeInfo. Both directions work inside the base class's begin and end calls,
 * which set up and release the reader or writer.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.EdgeInsets;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.ShapeInfo;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

/**
 * Reads and writes the downRevStg element of a shape.
 */
class ShapeRecordWriter2 extends StyleReaderBase {
    public ShapeRecordWriter2(RelatedPart relPart, XmlWriterOptions writerOptions) {
        super(relPart, writerOptions);
    }

    public ShapeRecordWriter2(RelatedPart relPart, WriterContext context) {
        super(relPart, context);
    }

    /**
     * Scans the whole input. When more than one downRevStg element appears the last one wins, and
     * null is returned if there are none.
     */
    final ShapeInfo readDownRevStg() {
        ShapeInfo shapeInfo = null;
        String[] arr = new String[0];
        beginRead(arr);
        while (getReader().read()) {
            if (getReader().getNodeType() == 1 && "downRevStg".equals(getReader().getLocalName())) {
                shapeInfo = new ShapeInfo(getReader());
            }
        }
        endRead();
        return shapeInfo;
    }

    /**
     * A name is written only when a raw name exists, and tables, SmartArt, cell contexts and line
     * shapes use the plain name. SmartArt gets an empty description when none exists, zero effect
     * offsets on every edge, and no hybrid raster flag. Other shapes get that flag as 0. The
     * version is always 1.
     */
    final void writeShapeRecord(IShape mShape, AnimatedShapeBase mShapeBase) {
        beginWrite();

        ShapeInfo shapeInfo = new ShapeInfo();
        if (mShapeBase.getOrCreateHelper().getRawName() != null) {
            if (ObjectCasts.isInstanceOf(mShape, Table.class) || ObjectCasts.isInstanceOf(mShape, SmartArt.class)
                    || ObjectCasts.isInstanceOf(mShapeBase, CellShapeContext.class)
                    || ObjectCasts.isInstanceOf(mShapeBase, LineShape.class)) {
                shapeInfo.setName(mShapeBase.getOrCreateHelper().getPlainName());
            } else {
                shapeInfo.setName(mShapeBase.getOrCreateHelper().getName());
            }
        }

        if (mShapeBase.getOrCreateHelper().getRawDescription() != null) {
            shapeInfo.setDescription(mShapeBase.getOrCreateHelper().getDescription());
        } else if (ObjectCasts.isInstanceOf(mShape, SmartArt.class)) {
            shapeInfo.setDescription("");
        }

        if (ObjectCasts.isInstanceOf(mShape, SmartArt.class)) {
            EdgeInsets edgeInsets = new EdgeInsets();
            edgeInsets.getLeft().setOffset(0L);
            edgeInsets.getLeft().setExtent(0L);
            edgeInsets.getTop().setOffset(0L);
            edgeInsets.getTop().setExtent(0L);
            edgeInsets.getRight().setOffset(0L);
            edgeInsets.getRight().setExtent(0L);
            edgeInsets.getBottom().setOffset(0L);
            edgeInsets.getBottom().setExtent(0L);
            shapeInfo.setEffect(new NamedObject("preciseEffectOffsets", edgeInsets));
        }

        if (mShape != null) {
            // A nonzero legacy id takes precedence over the unique id.
            shapeInfo.setShapeId((((Shape) mShape).getLegacyId() & 0xffffffffL) > 0L ? ((Shape) mShape).getLegacyId() : mShape.getUniqueId());
        }

        if (!ObjectCasts.isInstanceOf(mShape, SmartArt.class)) {
            shapeInfo.setFHybridRaster((byte) 0);
        }

        shapeInfo.setVer(1L);
        // Writes the element under the prefix "a".
        shapeInfo.write("a", getWriter(), "downRevStg");
        endWrite();
    }

}
