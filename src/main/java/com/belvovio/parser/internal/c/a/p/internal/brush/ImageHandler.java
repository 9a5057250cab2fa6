/*
 * Converts images: writing stores the image bytes in the export resources and records the returned
 * id, along with the origin, the size and the optional hyperlink, crop and chroma key. Reading
 * needs Origin, Size and ResourceId, fetches the bytes by that id and builds an ImageElement,
 * adding the optional parts when they are present; otherwise it returns null.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ImageElement;
import com.belvovio.parser.internal.c.a.p.internal.geometry.JumpTarget;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorRange;
import com.belvovio.parser.internal.c.a.p.internal.imaging.CropRegion;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

public class ImageHandler extends Converter {
    @Override
    protected String getTypeName() {
        return "Image";
    }

    @Override
    public boolean accepts(Element2 element) {
        return TypeHelper.isInstance(element, ImageElement.class);
    }

    @Override
    protected void writeElement(Element2 element, ExportContext ctx) {
        ImageElement e = TypeHelper.cast(element, ImageElement.class);
        // The image bytes are not written inline; only the id from addResource goes into the
        // record, and reading looks the bytes up by it.
        int res_id = ctx.getResources().addResource(e.getData());
        ctx.getWriter().writeInt("ResourceId", res_id);
        ctx.getWriter().writePoint("Origin", e.getTarget().getPoint());
        ctx.getWriter().writeSize("Size", e.getSize().toSize());
        // Each optional part is written only when it is set, so readers must treat Hyperlink, Crop
        // and ChromaKey as possibly absent.
        if (e.getHyperlink() != null) {
            ctx.getWriter().writeLink("Hyperlink", e.getHyperlink());
        }
        if (e.getCrop() != null) {
            ctx.getWriter().writeCrop("Crop", e.getCrop());
        }
        if (e.getChromaKey() != null) {
            ctx.getWriter().writeColorRange("ChromaKey", e.getChromaKey());
        }
    }

    @Override
    protected Element2 readElement(PropertyReader reader) {
        PointF2 origin = new PointF2();
        SizeF2 size = new SizeF2();
        PointF2[] resultPoint = {origin};
        SizeF2[] resultSize = {size};
        int[] resultInt = {0};
        // later properties are only read while the earlier ones were found
        boolean result = reader.readPoint("Origin", resultPoint) && reader.readSize("Size", resultSize)
                && reader.readInt("ResourceId", resultInt);
        // These copies run even when a read failed; the values are used only when result is true.
        resultPoint[0].copyTo(origin);
        resultSize[0].copyTo(size);
        int res_id = resultInt[0];
        if (result) {
            CropRegion[] resultCropregion = {null};
            // The found flag is ignored: a missing Crop leaves the slot null, so the image is
            // built with no crop, and the same holds for ChromaKey.
            reader.readCropBox("Crop", resultCropregion);
            CropRegion crop = resultCropregion[0];
            ColorRange[] resultColorRangeRgb = {null};
            reader.readColorRange("ChromaKey", resultColorRangeRgb);
            ColorRange chroma_key = resultColorRangeRgb[0];
            byte[] data = reader.getResources().getResource(res_id);
            ImageElement e = new ImageElement(origin.toPoint(), size.toSize(), data, crop, chroma_key);
            JumpTarget[] resultJumpTarget = {null};
            // Unlike crop and chroma key, the hyperlink is set after construction and only when it
            // was found.
            boolean foundLink = reader.readLinkDestination("Hyperlink", resultJumpTarget);
            JumpTarget link = resultJumpTarget[0];
            if (foundLink) {
                e.setHyperlink(link);
            }
            return e;
        }
        return null;
    }
}
