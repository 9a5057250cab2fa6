/*
 * Serializes image nodes and keeps their binary content outside the element. writeNode registers
 * the image's resource key with the context's resource table and writes only the returned index,
 * and ApsWriter.writeRoot flushes that table after the whole tree. readNode requires Origin, Size
 * and ResourceId, then looks the bytes up by that index in the reader's resources and reads the
 * optional crop, chroma key and hyperlink.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorPredicate;
import com.belvovio.parser.internal.c.a.p.internal.imaging.CropRect;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;

/**
 * A brush serializer implementation for images.
 */
public class ImageSerializer extends NodeSerializer {
    @Override
    protected String getTypeName() {
        return "Image";
    }

    @Override
    public boolean canSerialize(ApsNode apsNode) {
        return apsNode instanceof ImageSource;
    }

    @Override
    protected void writeNode(ApsNode node, SerializationContext context) {
        ImageSource image = (ImageSource) TypeHelper.cast(node, ImageSource.class);
        // The returned index is what readNode later passes to getResources().getResource to get
        // the content back.
        int resourceIndex = context.getResources().addResource(image.getResourceKey());
        context.getElementWriter().writeValue("ResourceId", resourceIndex);
        context.getElementWriter().writeProperty("Origin", image.getOrigin().toPoint());
        context.getElementWriter().writeProperty("Size", image.getSize().toSize());

        // Hyperlink, Crop and ChromaKey are written only when set, so on read each of them may be
        // absent.
        if (image.getHyperlink() != null)
            context.getElementWriter().writeProperty("Hyperlink", image.getHyperlink());
        if (image.getCrop() != null)
            context.getElementWriter().writeProperty("Crop", image.getCrop());
        if (image.getChromaKey() != null)
            context.getElementWriter().writeProperty("ChromaKey", image.getChromaKey());
    }

    @Override
    protected ApsNode readNode(ObjectReader reader) {
        PointF2 origin = new PointF2();
        SizeF2 size = new SizeF2();

        PointF2[] refOrigin = {origin};
        SizeF2[] refSize = {size};
        // ResourceId starts at 0; if an earlier read fails, the && chain stops and this 0 is never
        // used, because no image is built.
        int[] refResourceId = {0};
        boolean hasErrors = reader.readPoint("Origin", refOrigin)
                && reader.readSize("Size", refSize)
                && reader.readInt("ResourceId", refResourceId);

        // copy the values read back into the local instances
        refOrigin[0].assign(origin);
        refSize[0].assign(size);
        int resourceId = refResourceId[0];

        if (hasErrors) {
            CropRect crop = null;
            ColorPredicate chromaKey = null;
            CropRect[] refCrop = {crop};
            // The results of these two reads are ignored: the image is built with whatever sits in
            // each slot, which stays null as initialized unless the reader fills it.
            reader.readCrop("Crop", refCrop);
            crop = refCrop[0];
            ColorPredicate[] refChromaKey = {chromaKey};
            reader.readColorRange("ChromaKey", refChromaKey);
            chromaKey = refChromaKey[0];

            byte[] content = reader.getResources().getResource(resourceId);
            ImageSource image = new ImageSource(origin.toPoint(), size.toSize(), content, crop, chromaKey);
            Anchor hyperlink = null;
            Anchor[] refHyperlink = {hyperlink};
            boolean readHyperlink = reader.readLinkAction("Hyperlink", refHyperlink);
            hyperlink = refHyperlink[0];
            // The hyperlink is set after construction because the ImageSource constructor used
            // here takes no link.
            if (readHyperlink) {
                image.setHyperlink(hyperlink);
            }
            return image;
        }

        return null;
    }
}
