/*
 * Sets up a new notes slide. The root group's frame location, position, origin and child offset
 * are reset to PointD2.ZERO, it gets a fresh effect format, and its name and alternative text are
 * emptied. Three placeholder auto shapes are then appended in a fixed order: slide image, notes
 * body, slide number. Each shape is configured between beginUpdate and endUpdate on a new empty
 * auto shape taken from the root group's shape collection.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

class NotesSlidePlaceholders {


    static void createPlaceholders(NotesSlide slide) {
        GroupShape rootGroup = slide.rootGroup;
        rootGroup.getRawFrame().setLocation((PointD2.ZERO).copy());
        rootGroup.setPosition((PointD2.ZERO).copy());
        rootGroup.setOrigin((PointD2.ZERO).copy());
        rootGroup.setChildOffset((PointD2.ZERO).copy());
        rootGroup.setEffectFormat(new EffectFormat(slide.rootGroup));
        rootGroup.setAlternativeText("");
        rootGroup.setName("");

        // The numeric suffixes in the names follow this creation order.
        createSlideImagePlaceholder(slide, "Slide Image Placeholder 1");
        createNotesPlaceholder(slide, "Notes Placeholder 2");
        createSlideNumberPlaceholder(slide, "Slide Number Placeholder 3");
    }

    static AutoShape createSlideImagePlaceholder(NotesSlide slide, String name) {
        AutoShape autoShape = ((ShapeCollection) slide.rootGroup.getShapes()).createEmptyAutoShape();
        autoShape.beginUpdate();
        autoShape.setAlternativeText("");
        autoShape.setName(name);
        // Besides grouping, this placeholder also locks rotation and aspect ratio, unlike the
        // other two.
        autoShape.addPlaceholder((byte) 0, (byte) 0, (byte) 14, 0, false);
        autoShape.getAutoShapeLock().setGroupingLocked(true);
        autoShape.getAutoShapeLock().setRotateLocked(true);
        autoShape.getAutoShapeLock().setAspectRatioLocked(true);
        autoShape.endUpdate();

        return autoShape;
    }

    static AutoShape createNotesPlaceholder(NotesSlide slide, String name) {
        AutoShape autoShape = ((ShapeCollection) slide.rootGroup.getShapes()).createEmptyAutoShape();
        autoShape.beginUpdate();
        autoShape.setAlternativeText("");
        autoShape.setName(name);
        autoShape.addPlaceholder((byte) 0, (byte) 0, (byte) 1, 1, false);
        autoShape.getAutoShapeLock().setGroupingLocked(true);
        // The notes body gets an empty text frame with autofit type 1.
        autoShape.addTextFrame("");
        autoShape.getTextFrame().getTextFrameFormat().setAutofitType((byte) 1);
        autoShape.endUpdate();

        return autoShape;
    }

    static AutoShape createSlideNumberPlaceholder(NotesSlide slide, String name) {
        AutoShape autoShape = ((ShapeCollection) slide.rootGroup.getShapes()).createEmptyAutoShape();
        autoShape.beginUpdate();
        autoShape.setAlternativeText("");
        autoShape.setName(name);
        autoShape.addPlaceholder((byte) 0, (byte) 2, (byte) 5, 10, false);
        autoShape.getAutoShapeLock().setGroupingLocked(true);
        autoShape.addTextFrame("");
        // Paragraphs are cleared so the frame holds only the paragraph built below.
        autoShape.getTextFrame().getParagraphs().clear();
        Paragraph paragraph = new Paragraph();
        Portion portion = new Portion();
        // The first portion is a slidenum field showing "1"; an empty second portion with the same
        // language follows it.
        portion.addField("slidenum");
        ((Field) portion.getField()).applyDefaultFormat(new Guid("6101C5E1-D8E9-464D-A93E-CE21651935A7"));
        portion.getPortionFormat().setLanguageId("en-US");
        portion.getPortionFormat().setSmartTagClean(false);
        portion.setTextInternal("1");
        paragraph.getPortions().add(portion);
        portion = new Portion();
        portion.getPortionFormat().setLanguageId("en-US");
        paragraph.getPortions().add(portion);
        autoShape.getTextFrame().getParagraphs().add(paragraph);
        autoShape.endUpdate();

        return autoShape;
    }
}
