/*
 * Holds at most one handout master slide for a presentation. setDefaultMasterHandoutSlide replaces
 * any existing slide, removeMasterHandoutSlide clears it, and the getter returns null until one is
 * set. The static factories build four placeholders on a given master handout slide: header top
 * left, date top right, footer bottom left and slide number bottom right. Each is a 234-wide shape
 * of type 5 with grouping locked, an emptied text frame given NotesSlideFactory defaults, and a
 * 12-point first-level font; the right-hand pair use alignment 2 and the left-hand pair 0.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.DateTime2;

final class HandoutMasterShapes extends DomObject<Presentation> implements IMasterHandoutSlideManager
{
    /**
     * Null when no handout master exists.
     */
    MasterHandoutSlide slide;

    @Override
    public final IMasterHandoutSlide getMasterHandoutSlide()
    {
        return slide;
    }

    @Override
    public final IMasterHandoutSlide setDefaultMasterHandoutSlide()
    {
        // Any previous slide is discarded.
        this.slide = new MasterHandoutSlide(this);
        return this.slide;
    }

    @Override
    public final void removeMasterHandoutSlide()
    {
        this.slide = null;
    }

    HandoutMasterShapes(Presentation owner)
    {
        super(owner);
    }

    static AutoShape createHeaderShape(MasterHandoutSlide owner, String name)
    {
        // The shape is obtained from the owner slide's own shape collection.
        AutoShape phShape = ((ShapeCollection)owner.slideData.getShapes()).createEmptyAutoShape();
        phShape.initShape();
        phShape.getLocation().set(PointD2.ZERO.copy());
        // The top shapes start at y 0 and the bottom ones at 683.875..., so adding the heights of
        // about 36.125 brings the bottom edge to about 720. The right-hand shapes start at x
        // 305.875..., so their right edge is at 539.875....
        phShape.setSize(234D, 36.12503937007874);
        phShape.getGeometryInfo().setShapeType(5);
        phShape.setAlternativeText("");
        phShape.setName(name);

        // The four factories differ only in the last two numeric placeholder arguments: 7 and 0
        // here, 6 and 2 for the footer, 4 and 1 for the date, and 5 and 3 for the slide number.
        phShape.setPlaceholder((byte)0, (byte)2, (byte)7, 0L, false);

        phShape.getAutoShapeLock().setGroupingLocked(true);

        phShape.addTextFrame("");
        // The paragraphs are emptied so only the formatting set below applies until text is added.
        phShape.getTextFrame().getParagraphs().clear();

        final TextFrameFormat tf = (TextFrameFormat)phShape.getTextFrame().getTextFrameFormat();
        NotesSlideFactory.applyDefaults(tf);

        final IParagraphFormat pf = tf.getTextStyle().getLevel(0);
        pf.setAlignment(0);
        pf.getDefaultPortionFormat().setFontHeight(12F);
        return phShape;
    }

    static AutoShape createFooterShape(MasterHandoutSlide owner, String name)
    {
        AutoShape phShape = ((ShapeCollection)owner.slideData.getShapes()).createEmptyAutoShape();
        phShape.initShape();
        phShape.getLocation().set(new PointD2(0, 683.8750393700788));
        phShape.setSize(234D, 36.12496062992126);
        phShape.getGeometryInfo().setShapeType(5);
        phShape.setAlternativeText("");
        phShape.setName(name);

        phShape.setPlaceholder((byte)0, (byte)2, (byte)6, 2L, false);

        phShape.getAutoShapeLock().setGroupingLocked(true);

        phShape.addTextFrame("");
        phShape.getTextFrame().getParagraphs().clear();

        final TextFrameFormat tf = (TextFrameFormat)phShape.getTextFrame().getTextFrameFormat();
        NotesSlideFactory.applyDefaults(tf);
        // Only the two bottom shapes set anchoring type 2; the top ones keep whatever
        // applyDefaults left.
        tf.setAnchoringType((byte)2);

        final IParagraphFormat pf = tf.getTextStyle().getLevel(0);
        pf.setAlignment(0);
        pf.getDefaultPortionFormat().setFontHeight(12F);
        return phShape;
    }

    static AutoShape createDateShape(MasterHandoutSlide owner, String name)
    {
        AutoShape phShape = ((ShapeCollection)owner.slideData.getShapes()).createEmptyAutoShape();
        phShape.initShape();
        phShape.getLocation().set(new PointD2(305.87503937007875, 0));
        phShape.setSize(234D, 36.12503937007874);
        phShape.getGeometryInfo().setShapeType(5);
        phShape.setAlternativeText("");
        phShape.setName(name);

        phShape.setPlaceholder((byte)0, (byte)2, (byte)4, 1L, false);

        phShape.getAutoShapeLock().setGroupingLocked(true);

        phShape.addTextFrame("");
        phShape.getTextFrame().getParagraphs().clear();

        final TextFrameFormat tf = (TextFrameFormat)phShape.getTextFrame().getTextFrameFormat();
        NotesSlideFactory.applyDefaults(tf);
        final IParagraphFormat pf = tf.getTextStyle().getLevel(0);
        pf.setAlignment(2);

        pf.getDefaultPortionFormat().setFontHeight(12F);

        // The current date is written as initial text so that a paragraph and portion exist for
        // the field added next; get_Item(0) relies on setText creating them.
        phShape.getTextFrame().setText(DateTime2.now().toDateString());
        phShape.getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).addField("datetimeFigureOut");
        return phShape;
    }

    static AutoShape createSlideNumberShape(MasterHandoutSlide owner, String name)
    {
        AutoShape phShape = ((ShapeCollection)owner.slideData.getShapes()).createEmptyAutoShape();
        phShape.initShape();
        phShape.getLocation().set(new PointD2(305.87503937007875, 683.8750393700788));
        phShape.setSize(234D, 36.12496062992126);
        phShape.getGeometryInfo().setShapeType(5);
        phShape.setAlternativeText("");
        phShape.setName(name);

        phShape.setPlaceholder((byte)0, (byte)2, (byte)5, 3L, false);

        phShape.getAutoShapeLock().setGroupingLocked(true);

        phShape.addTextFrame("");

        phShape.getTextFrame().getParagraphs().clear();

        final TextFrameFormat tf = (TextFrameFormat)phShape.getTextFrame().getTextFrameFormat();
        NotesSlideFactory.applyDefaults(tf);

        tf.setAnchoringType((byte)2);

        final IParagraphFormat pf = tf.getTextStyle().getLevel(0);
        pf.setAlignment(2);

        pf.getDefaultPortionFormat().setFontHeight(12F);

        // The text is the ‹#› marker, and the "slidenum" field is attached to its first portion
        // below.
        phShape.getTextFrame().setText("\u2039#\u203a");
        phShape.getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getPortionFormat().setSmartTagClean(false);
        phShape.getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).addField("slidenum");

        return phShape;
    }
}
