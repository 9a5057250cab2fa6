/*
 * A picture shape that keeps its image, its SVG link and its size consistent with the
 * presentation. setImage2 is the main path: an image without SVG data is simply stored. An image
 * with SVG data puts the frame in the presentation's set of SVG frames and binds the SVG to this
 * frame. It then either reuses an EMF image with the same SVG bytes, or adds a new image and
 * points every tracked frame that shares those bytes at it. Width and height setters keep the
 * aspect ratio when the lock asks for it, and the relative-scale accessors compare the frame size
 * with the image's natural size in points.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

public class PictureFrame extends GeometryShape implements IPictureFrame {
    /**
     * Fill settings created with this frame as owner; getPictureFormat returns this same instance
     * every time, and the frame's image lives in its picture.
     */
    final PictureFillFormat pictureFormat = new PictureFillFormat(this);
    /**
     * SVG link of the frame: seeded by the one-argument constructor, cleared and rebound by
     * setImage2, and used as the source when setImage2 adds a new image to the collection.
     */
    private ISvgImage svgImage;

    final ISvgImage getSvgImage2() {
        return svgImage;
    }

    final void setSvgImage(ISvgImage value) {
        svgImage = value;
    }

    /**
     * Leaves the SVG link null, unlike the single-argument constructor; the supplied props are
     * what getPictureProps later casts back from the base class.
     */
    PictureFrame(ParentContainer parentImmediate, AnimationOptions2 pptxUnsupportedProps) {
        super(parentImmediate, pptxUnsupportedProps, new PictureFrameLock());
    }

    PictureFrame(ParentContainer parentImmediate) {
        super(parentImmediate, new AnimationOptions2(), new PictureFrameLock());
        // Seeds the SVG link with a FrameEventHandler tied to this frame, so a frame built this
        // way starts with a non-null link.
        setSvgImage(new FrameEventHandler(this));
    }

    /**
     * The frame must already belong to a presentation, since both branches reach its SVG frame set
     * and the SVG branch also reaches its image collection.
     */
    final void setImage2(IPPImage value) {
        // The old link is dropped first, so on the non-SVG path the frame ends with no link; on
        // the SVG path it is replaced at the bind step below.
        setSvgImage((ISvgImage) null);
        // A null image or one without SVG data drops the frame from SVG tracking; the value is
        // assigned here.
        if (value == null || value.getSvgImage() == null) {
            ((Presentation) getPresentation()).getSvgPictureFrames().removeItem(this);
            setSvgImage((ISvgImage) null);
            getPictureFormat().getPicture().setImage(value);
        } else {
            // First SVG image for this frame: registering it in the presentation's SVG frame set
            // lets later calls, from this or another frame with the same SVG bytes, find and
            // update it.
            if (!((Presentation) getPresentation()).getSvgPictureFrames().containsItem(this)) {
                // An image with SVG data already set on the frame is kept here; it is swapped
                // further down, by relinking or by replaceImage.
                if (getPictureFormat().getPicture().getImage() == null || getPictureFormat().getPicture().getImage().getSvgImage() == null) {
                    getPictureFormat().getPicture().setImage(value);
                }
                ((Presentation) getPresentation()).getSvgPictureFrames().addItem(this);
            }

            // Keeps the incoming SVG object for the byte comparisons and for attaching to a newly
            // added image, because value itself may be replaced below.
            SvgImage svgImage = (SvgImage) value.getSvgImage();
            // The frame's link becomes the result of binding the incoming SVG to this frame; a new
            // image is built from that result below.
            setSvgImage(((SvgImage) value.getSvgImage()).bindToFrame(this));
            boolean found = false;

            // Reuse an EMF image of the presentation that holds the same SVG data
            Iterator iterator = ((ImageCollection) getPresentation().getImages()).iterator();
            try {
                while (iterator.hasNext()) {
                    IPPImage it = (IPPImage) iterator.next();
                    if (it.getSvgImage() != null) {
                        // A match needs identical SVG bytes, an EMF content type and an incoming
                        // SVG not yet converted; the loop has no break, so when several images
                        // match, the last one in iteration order wins.
                        if (com.belvovio.parser.internal.c.a.s.internal.comparison.ArrayUtil.equalsBytes(it.getSvgImage().getSvgData(), svgImage.getSvgData()) && !svgImage.isConverted() && "image/x-emf".equals(it.getContentType())) {
                            value = it;
                            found = true;
                        }
                    }
                }
            } finally {
                // The iterator is disposed, when it supports disposal, whether the scan finished
                // or threw.
                if (com.belvovio.parser.internal.drawing5.internal.runtime.TypeCheck.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            if (!found) {
                IPPImage imageOld = value;
                // No reusable image: a new one is added from the bound link and given the incoming
                // SVG data, while imageOld keeps the caller's image so it can be removed once the
                // frames are repointed.
                value = ((ImageCollection) getPresentation().getImages()).addImage(getSvgImage2());
                value.setSvgImage(svgImage);

                Iterator frameIterator = ((Presentation) getPresentation()).getSvgPictureFrames().iterator();
                try {
                    while (frameIterator.hasNext()) {
                        PictureFrame pictureFrame = (PictureFrame) frameIterator.next();
                        // Each tracked frame, this one included, is compared through the SVG bytes
                        // of its current image, so frames in the set are expected to hold
                        // SVG-backed images; every one that matches switches to the new image.
                        if (com.belvovio.parser.internal.c.a.s.internal.comparison.ArrayUtil.equalsBytes(pictureFrame.getPictureFormat().getPicture().getImage().getSvgImage().getSvgData(), svgImage.getSvgData())) {
                            pictureFrame.getPictureFormat().getPicture().setImage(value);
                        }
                    }
                } finally {
                    if (com.belvovio.parser.internal.drawing5.internal.runtime.TypeCheck.isInstanceOf(frameIterator, IDisposable.class)) {
                        ((IDisposable) frameIterator).dispose();
                    }
                }

                ((ImageCollection) getPresentation().getImages()).removeImageInternal(imageOld);
            } else {
                // Reuse case: the frame's current image has its content replaced by the matching
                // EMF image.
                getPictureFormat().getPicture().getImage().replaceImage(value);
            }
        }
        // Covers the case where no image was set yet.
        if (getPictureFormat().getPicture().getImage() == null) {
            // Here value is the reused or newly added image on the SVG path, or the caller's image
            // on the plain path.
            getPictureFormat().getPicture().setImage(value);
        }
    }

    /**
     * Casts the base shape props; getShapeProps and getRenderProps both go through here.
     */
    AnimationOptions2 getPictureProps() {
        return (AnimationOptions2) super.getShapeProps();
    }

    @Override
    void setWidth3(float value) {
        // Keep the aspect ratio when it is locked
        if (!isLoading() && super.getWidth() > 0 && getPictureFrameLock().getAspectRatioLocked()) {
            // Height keeps the old ratio: a 200 by 100 frame set to width 300 becomes 300 by 150.
            // The zero-width check avoids dividing by zero, and while loading the width is applied
            // as given.
            super.applySize(new PointF2(value, super.getHeight() / super.getWidth() * value).copy());
        } else {
            super.setWidth3(value);
        }
    }

    @Override
    void setHeight2(float value) {
        // Keep the aspect ratio when it is locked
        if (!isLoading() && super.getHeight() > 0 && getPictureFrameLock().getAspectRatioLocked()) {
            // Width keeps the old ratio: a 200 by 100 frame set to height 50 becomes 100 by 50. A
            // zero height, or loading, applies the value as given.
            super.applySize(new PointF2(super.getWidth() / super.getHeight() * value, value).copy());
        } else {
            super.setHeight2(value);
        }
    }

    @Override
    void applyPlaceholderLayout() {
        ShapeFrame frame;
        // The frame is read before the base layout runs, and its width and height are what the
        // picture is given afterwards.
        frame = getRawFrame();
        super.applyPlaceholderLayout();
        // Looks up the placeholder with the same index on the owning slide's layout; the owner
        // must be a Slide and that placeholder must exist.
        ShapeFrame layoutFrame = ((Slide) getOwnerSlide()).getLayoutSlideInternal().findPlaceholderShape(getPlaceholder().getIndex()).getRawFrame();
        setWidth(frame.getWidth());
        setHeight(frame.getHeight());
        // Width and height are set first because centring reads them: a layout centre of (500,
        // 300) with a 200 by 100 picture gives X 400 and Y 250.
        setX(layoutFrame.getCenterX() - getWidth() / 2);
        setY(layoutFrame.getCenterY() - getHeight() / 2);
    }

    @Override
    public final IPictureFrameLock getPictureFrameLock() {
        return (IPictureFrameLock) super.getShapeLock();
    }

    @Override
    public int getShapeType() {
        return super.getShapeType();
    }

    @Override
    public void setShapeType(int value) {
        // Only keys of validShapeTypes are accepted; any other value throws PptxEditException
        // naming it, and the base shape type is left unchanged.
        if (!validShapeTypes.containsKey(value)) {
            throw new PptxEditException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{"Incorrect ShapeType value for PictureFrame specified: ", com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.format(ShapeType.class, value)}));
        }
        super.setShapeType(value);
    }

    @Override
    public final IPictureFillFormat getPictureFormat() {
        return pictureFormat;
    }

    @Override
    public final float getRelativeScaleHeight() {
        // Frame height divided by the image's natural height in points (72 / vertical DPI × pixel
        // height), rounded to two places. A 300 px image at 96 DPI is 225 pt, so a 450 pt frame
        // gives 2.0. An image must be set.
        return (float) com.belvovio.parser.internal.drawing5.ms.System.MathHelper.round((double) (this.getHeight() / (72.0F / ((PPImage) this.getPictureFormat().getPicture().getImage()).getResolution().getVerticalDpi() * this.getPictureFormat().getPicture().getImage().getHeight())), 2);
    }

    @Override
    public final void setRelativeScaleHeight(float value) {
        // Inverse of the getter: a value of 2.0 with a 300 px image at 96 DPI sets the height to
        // 450.
        this.setHeight(72.0F / ((PPImage) this.getPictureFormat().getPicture().getImage()).getResolution().getVerticalDpi() * this.getPictureFormat().getPicture().getImage().getHeight() * value);
    }

    @Override
    public final float getRelativeScaleWidth() {
        // Same computation as the height scale, using horizontal DPI and pixel width.
        return (float) com.belvovio.parser.internal.drawing5.ms.System.MathHelper.round((double) (this.getWidth() / (72.0F / ((PPImage) this.getPictureFormat().getPicture().getImage()).getResolution().getHorizontalDpi() * this.getPictureFormat().getPicture().getImage().getWidth())), 2);
    }

    @Override
    public final void setRelativeScaleWidth(float value) {
        this.setWidth(72.0F / ((PPImage) this.getPictureFormat().getPicture().getImage()).getResolution().getHorizontalDpi() * this.getPictureFormat().getPicture().getImage().getWidth() * value);
    }

    @Override
    MediaOptions getShapeProps() {
        return getPictureProps();
    }

    @Override
    ShapeBase2 getRenderProps() {
        return getPictureProps();
    }

    /**
     * Allowed shape type values for setShapeType, held as dictionary keys.
     */
    final static Dictionary<Integer, Integer> validShapeTypes = createDictionary(true, 1, 96, 97, 98, 99, 100, 101, 102, 103, 104);
}
