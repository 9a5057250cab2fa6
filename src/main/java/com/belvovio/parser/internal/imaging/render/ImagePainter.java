/*
 * Reads the record's bytes as a metafile image through an in-memory stream, renders it into the
 * given context with the state's pen, and then disposes the image. When the first element of the
 * context's transform array is non-zero, a scaling transform is set first. It stretches the image
 * to the pen's width and height.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.core.imaging.shared.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.core.imaging.shared.internal.blocks.MetafileBlock;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.render2.MetafileRenderer;

/**
 * Renders an embedded metafile record.
 */
public class ImagePainter extends RasterOperation {

    @Override
    public void render(StructureBase r, GraphicsContext graphics, WmfRenderState state) {
        MetafileBlock record = (MetafileBlock) r;
        MetafileImage storedImage = MetafileImage
                .fromStream(new MemoryStream2(record.getData()));
        try {
            MetafileRenderer renderer = MetafileRenderer.applyTransform(storedImage);
            renderer.setPen(state.getPen());
            // Example: a pen 200 wide over an image 100 wide gives an x scale of 2.0. The matrix
            // has no shear and no offset, and it is set on the context before rendering.
            if (graphics.getTransform13().toArray()[0] != 0) {
                // scale the stored image to the target size
                Matrix2 transform = new Matrix2((float) state.getPen().getWidth() / (float) storedImage.getWidth(),
                        0.0f,
                        0.0f,
                        (float) state.getPen().getHeight() / (float) storedImage.getHeight(),
                        0.0f,
                        0.0f
                );
                graphics.setTransformObject(transform);
            }
            renderer.render(graphics);
        } finally {
            if (storedImage != null) {
                storedImage.dispose();
            }
        }
    }
}
