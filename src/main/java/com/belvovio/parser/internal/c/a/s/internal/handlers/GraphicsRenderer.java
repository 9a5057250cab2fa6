/*
 * Turns drawing callbacks into layout nodes: raster images become encoded bitmap blocks, metafile
 * paths become blocks built from a re-parsed metafile, and bounds open a new nested block. It
 * works through a shared GraphicsContext whose surface is the node currently receiving output.
 * drawPath and drawBounds replace that surface, so records played after them nest inside the new
 * node, while drawObject only appends. Borders come from the context's combined transform or, for
 * paths, from the given style matrix.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers;

import com.belvovio.parser.internal.c.a.s.internal.context.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.RecordPlayer;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.metafile3.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.builders.BuildOptions;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PageBuilder;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.transform.GeometryConverter;

public class GraphicsRenderer extends DrawingRecordPlayer {
    public GraphicsRenderer(RecordPlayer valueRecordPlayer) {
        super(valueRecordPlayer);
    }

    @Override
    public void playRecord(RecordBase record, GraphicsContext data) {
        delegate.playRecord(record, data);
    }

    @Override
    public void drawObject(RasterImage2 img,
                           PointF2[] outPoints,
                           RectangleF2 scaleBounds,
                           int unit,
                           Effects effects,
                           GraphicsContext data) {
        // Only the part of the image inside scaleBounds is kept, and the crop keeps the source
        // pixel format.
        Rectangle2 rect = GeometryConverter.toFloatRectangle(scaleBounds.getBounds()).toRectangle2();

        byte[] bits;
        // The stream, source bitmap and cropped bitmap are released in reverse order of creation
        // by the nested finally blocks, and bits is taken from the stream before any of them is
        // disposed.
        MemoryStream2 s = new MemoryStream2();
        try {
            Bitmap2 srcBmp = new Bitmap2(img);
            try {
                Bitmap2 resBmp = srcBmp.cropAndConvert(rect.toRectangle(), srcBmp.getPixelFormat());
                try {
                    resBmp.saveToStream(s, BlendMode2.getDefaultFormat());

                    bits = s.toArray();
                }
                finally {
                    if (resBmp != null) {
                        resBmp.dispose();
                    }
                }

            }
            finally {
                if (srcBmp != null) {
                    srcBmp.dispose();
                }
            }
        }
        finally {
            if (s != null) {
                s.dispose();
            }
        }

        BlockElement block = new BlockElement();
        block.setBorder(GeometryConverter.fromMatrixParts(data.getCombinedTransform()));

        BlockElement inner = new BlockElement();
        inner.setBorder(GeometryConverter.fromMatrixParts(data.getCombinedTransform()));

        // outPoints must hold at least three points: the first is the top-left corner, the second
        // sets the width along x and the third the height along y. Points (10, 20), (110, 20) and
        // (10, 70) give a 100 by 50 image placed at (10, 20).
        PointF2 pt0 = outPoints[0].getLocation();
        SizeF2 sz = new SizeF2(outPoints[1].getX() - pt0.getX(), outPoints[2].getY() - pt0.getY());

        inner.setGraphicsState(new GraphicsState2(pt0.getLocation(), sz.getSize(), bits));

        block.setContent(inner);
        ((ContainerNode) data.getSurface()).addChild(inner);
    }

    @Override
    public void drawPath(MetafileImage path,
                         PointF2[] ptf,
                         Matrix2 styleData,
                         RectangleF2 scaleBounds,
                         GraphicsContext data) {
        MemoryStream2 s = new MemoryStream2();
        try {
            path.writeTo(s);
            // writeTo leaves the position at the end of the written data, so the stream is rewound
            // for Metafile2 to read from the first byte.
            s.seek(0L, 0);

            Metafile2 metafile = new Metafile2(s);
            // The layout is sized from the bounds of the path header's record, placed within
            // scaleBounds, and given the metafile frame as a rectangle starting at the origin.
            BlockElement item = PageBuilder.build(metafile,
                    GeometryConverter.createDrawingObject(path.getHeader().getRecord())
                            .getBounds()
                            .getSize()
                            .getSize(),
                    scaleBounds.getBounds(),
                    new BuildOptions(),
                    new RectangleF2(PointF2.EMPTY.getLocation(), metafile.getFrameSize().getSize()));
            item.setBorder(GeometryConverter.fromMatrixParts(styleData));

            // Here the surface must be a BlockElement; its content is replaced by the built item,
            // and that content becomes the surface for later records.
            BlockElement block = (BlockElement) data.getSurface();
            block.setContent(item);

            data.setSurface(block.getContent());
        }
        finally {
            // The stream is disposed only after PageBuilder has built the item from the metafile.
            if (s != null) {
                s.dispose();
            }
        }
    }

    @Override
    public void drawBounds(RectangleF2 bounds, Matrix2 styleData, int unit, GraphicsContext data) {
        BlockElement block = new BlockElement();
        block.setOrigin(TextPath.fromBounds(bounds.getBounds()));
        block.setBorder(GeometryConverter.fromMatrixParts(data.getCombinedTransform()));

        ((ContainerNode) data.getSurface()).addChild(block);

        // The new block is appended to the current surface and then becomes the surface itself, so
        // later drawing goes inside it until the surface is set again.
        data.setSurface(block);
    }
}
