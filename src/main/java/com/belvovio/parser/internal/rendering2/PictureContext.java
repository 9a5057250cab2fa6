/*
 * Represents a picture shape whose image data is copied along with the shape and checked for
 * decodability when renderability is asked. Decode results are kept in a map keyed by the hash of
 * the image bytes, so each distinct content is decoded at most once per instance. Setting an href
 * also builds the style, hyperlink and target chain when needed.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.GradientFormat;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import java.util.HashMap;

class PictureContext extends HyperlinkStyleBase {

    // Fields
    private ImageData2 imageData;
    private HashMap<Integer, Boolean> validationCache = new HashMap<Integer, Boolean>();

    // Methods
    @Override
    final DrawingShapeBase copyInstance(boolean deep, TagStore tags) {
        // The image data is duplicated whether or not deep is set, so the clone gets its own
        // instance from duplicate() instead of this reference.
        PictureContext clone = (PictureContext) super.copyInstance(deep, tags);
        if (this.imageData != null) {
            clone.imageData = (ImageData2) this.imageData.duplicate();
        }
        return clone;
    }

    @Override
    public final boolean isRenderable() throws Exception {
        // The decode check runs only when the base class reports the shape as not renderable.
        return super.isRenderable() || this.hasDecodableImage();
    }

    private boolean hasDecodableImage() throws Exception {
        // A picture without image data or image bytes has nothing to decode.
        if (this.imageData == null || this.imageData.getImageBytes() == null) {
            return false;
        }

        // The cache key is the hash of the wrapped bytes, so two byte arrays with equal content
        // map to the same entry.
        int hashCode = NodeUtils.wrap(imageData.getImageBytes()).hashCode();
        if (!this.validationCache.containsKey(hashCode)) {
            try {
                this.validationCache.put(hashCode, GradientFormat.canDecode(this.imageData.getImageBytes()));
            } catch (Exception e) {
                // A decoder exception is cached as false, so the same bytes are not decoded again.
                this.validationCache.put(hashCode, false);
            }
        }

        // The decode result is cached per image content hash.
        return this.validationCache.get(hashCode);
    }

    // Properties
    @Override
    final int getFormatType() {
        return 2;
    }

    final ImageData2 getImageData() {
        return imageData;
    }

    final void setImageData(ImageData2 value) {
        imageData = value;
    }

    @Override
    final void setHRef(String href) {
        super.setHRef(href);
        // The hyperlink target is written only for a non-empty href or when a target already exists.
        // Otherwise only the base setter runs.
        if (!StringHelper.isEmpty(href)
                || (this.getStyle() != null && this.getStyle().getHyperlink() != null && this.getStyle().getHyperlink().getTarget() != null)) {
            // A missing style is replaced by a new ImageStyle so that the hyperlink has somewhere
            // to live.
            this.setStyle(this.getStyle() == null ? new ImageStyle() : this.getStyle());

            Hyperlink2 link = this.getStyle().getHyperlink();
            if (link == null) {
                // A new link gets the context id and an empty second argument. It is attached to
                // the style only at the end of the method.
                link = new Hyperlink2(this.context.getId(), "");
            }
            link.setTarget(link.getTarget() == null ? new HyperlinkTarget() : link.getTarget());
            // The target id is always overwritten with href, so an empty href with an existing
            // target writes the empty value into that target.
            link.getTarget().setId(href);

            // Writing the link back is needed when the link was just created, because it is not
            // yet on the style.
            this.getStyle().setHyperlink(link);
        }
    }
}
