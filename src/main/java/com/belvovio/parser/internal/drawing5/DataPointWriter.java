/*
 * Converts zoom effects between the ZoomEffect model and binary animation records.
 * writeLabelSettings reads: it fills the effect's behavior from the slide list's header, then
 * copies the by, from and to offsets and zoom-contents from the header's scale atom.
 * writeSeriesLabel writes: it appends a ScaleBehaviorContainer to the animation's records, fills a
 * RectangleRecord through writeLabelFormat, then appends a timing container built from the
 * behavior. On both sides zoom-contents uses -1 for absent, 1 for on and 0 for off.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.markup.Offset;
import com.belvovio.parser.internal.c.a.s.internal.markup.ZoomEffect;
import com.belvovio.parser.internal.records2.RectangleRecord;
import com.belvovio.parser.internal.drawing5.internal.records.ScaleBehaviorContainer;
import com.belvovio.parser.internal.records2.ShapeGroupContainer;
import com.belvovio.parser.internal.records2.SlideListWithText;
import com.belvovio.parser.internal.records2.TimeAnimationContainer;

class DataPointWriter {
    /**
     * A missing slide list or header throws InvalidOperationException. The behavior is read before
     * any offset.
     */
    public static void writeLabelSettings(ZoomEffect zoomEffect, SlideListWithText slideList, SlideLoader slideLoader) {
        if (slideList == null || slideList.getSlideHeader() == null)
            throw new InvalidOperationException();

        ScaleBehaviorContainer slideHeader = slideList.getSlideHeader();
        TimeBehaviorReader.readBehavior(zoomEffect.getBehavior(), slideList, slideHeader.getBehaviorRecord(), slideLoader);

        // Each offset is added only when the atom flags it as present. Absent ones stay null on
        // the effect, and writeLabelFormat turns a null offset into a cleared has-flag.
        if (slideHeader.getScaleAtom().hasBy()) {
            Offset offset = zoomEffect.addBy();
            offset.setOffsetX(slideHeader.getScaleAtom().getByX());
            offset.setOffsetY(slideHeader.getScaleAtom().getByY());
        }
        if (slideHeader.getScaleAtom().hasFrom()) {
            Offset offset = zoomEffect.addFrom();
            offset.setOffsetX(slideHeader.getScaleAtom().getFromX());
            offset.setOffsetY(slideHeader.getScaleAtom().getFromY());
        }
        if (slideHeader.getScaleAtom().hasTo()) {
            Offset offset = zoomEffect.addTo();
            offset.setOffsetX(slideHeader.getScaleAtom().getToX());
            offset.setOffsetY(slideHeader.getScaleAtom().getToY());
        }

        if (slideHeader.getScaleAtom().hasZoomContents()) {
            // Only the low byte is tested: 1 maps to 1 and any other value, such as 2, maps to 0.
            // An absent value is stored as -1.
            zoomEffect.setZoomContents((byte)((slideHeader.getScaleAtom().getZoomContents() & 0xFF) == 1 ? 1 : 0));
        } else {
            zoomEffect.setZoomContents((byte) -1);
        }
    }

    /**
     * A null effect writes nothing, while a null animation container is an error. Records nest in
     * order: the scale container, then inside it the rectangle record and after that the timing
     * container.
     */
    public static void writeSeriesLabel(ZoomEffect zoomEffect, TimeAnimationContainer timeAnimation, ShapeRegistry shapeRegistry) {
        if (zoomEffect == null) {
            return;
        }

        if (timeAnimation == null) {
            throw new InvalidOperationException();
        }

        ScaleBehaviorContainer slideHeader = new ScaleBehaviorContainer();
        // The container is attached to the animation before it is filled.
        timeAnimation.getChildRecords().addItem(slideHeader);
        writeLabelFormat(zoomEffect, slideHeader);

        ShapeGroupContainer timing = new ShapeGroupContainer();
        slideHeader.getChildRecords().addItem(timing);
        TimeNodeConverter.writeTimingTree(zoomEffect.getBehavior(), timing, shapeRegistry);
    }

    private static void writeLabelFormat(ZoomEffect zoomEffect, ScaleBehaviorContainer slideHeader) {
        if (zoomEffect == null) {
            throw new ArgumentNullException();
        }

        if (slideHeader == null) {
            throw new ArgumentNullException();
        }

        RectangleRecord rectRec = new RectangleRecord();
        slideHeader.getChildRecords().addItem(rectRec);

        // A null offset only clears its has-flag, leaving the coordinates unset.
        if (zoomEffect.getBy() != null) {
            rectRec.setHasBy(true);
            rectRec.setByX(zoomEffect.getBy().getOffsetX());
            rectRec.setByY(zoomEffect.getBy().getOffsetY());
        } else {
            rectRec.setHasBy(false);
        }

        if (zoomEffect.getFrom() != null) {
            rectRec.setHasFrom(true);
            rectRec.setFromX(zoomEffect.getFrom().getOffsetX());
            rectRec.setFromY(zoomEffect.getFrom().getOffsetY());
        } else {
            rectRec.setHasFrom(false);
        }

        if (zoomEffect.getTo() != null) {
            rectRec.setHasTo(true);
            rectRec.setToX(zoomEffect.getTo().getOffsetX());
            rectRec.setToY(zoomEffect.getTo().getOffsetY());
        } else {
            rectRec.setHasTo(false);
        }

        // -1 clears the flag; otherwise exactly 1 writes 1 and anything else writes 0.
        if (zoomEffect.getZoomContents() != -1) {
            rectRec.setHasZoomContents(true);
            rectRec.setZoomContents((byte) (zoomEffect.getZoomContents() == 1 ? 1 : 0));
        } else {
            rectRec.setHasZoomContents(false);
        }
    }
}
