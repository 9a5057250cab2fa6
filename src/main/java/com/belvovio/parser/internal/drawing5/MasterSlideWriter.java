/*
 * Moves master-slide data between the slide model and the binary record tree. The apply methods
 * push a loaded master's overrides, frames and placeholder styles into the model. buildTheme
 * drives the writing side: it registers the master with the record writer, creates placeholder
 * records, sorts and writes shapes, fills a default layout atom and names the theme. It then
 * appends any text styles that carry numbered or picture bullets.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.records.MasterSlideRecord;
import com.belvovio.parser.internal.drawing5.internal.records.NameRecord;
import com.belvovio.parser.internal.drawing5.internal.records.NumberingRecord;
import com.belvovio.parser.internal.drawing5.internal.records.ParagraphStyleRecord;
import com.belvovio.parser.internal.drawing5.internal.records.SlideLayoutAtom;
import com.belvovio.parser.internal.drawing5.internal.records.TextStyleRecord;
import com.belvovio.parser.internal.drawing5.ms.System.Nullable2;

/// Writes master slide

class MasterSlideWriter {

    /// Applies the loaded master slide
    public static void applyMasterSlide(SlideLoader slideLoader) {
        final MasterSlide targetMasterSlide = (MasterSlide) slideLoader.getSlide();

        // A loader whose slide is missing stops here with a NullReferenceException; a slide of
        // another type already fails the cast above.
        if (targetMasterSlide == null) {
            throw new NullReferenceException("Can\'t create target DOM MasterSlide!");

        }

        {

            // Overrides are applied before frames, and only when the loader has them.
            if (slideLoader.isOverrideSet()) {
                GraphicUtils.applyOverrides(slideLoader);
            }

            FrameUtils.apply(slideLoader);
        }
    }

    /// Applies styles
    static void applyMasterStyles(SlideLoader slideLoader) {
        MasterSlide masterSlide = ObjectCasts.tryCast(slideLoader.getSlide(), MasterSlide.class);

        // Non-master slides are ignored without error.
        if (masterSlide == null) {
            return;
        }

        // Placeholder style slots 0, 1 and 4 receive the master's eb, xb and it styles; empty
        // slots are skipped by applyStyle.
        applyStyle(slideLoader.getPlaceholderStyles()[0], masterSlide.eb);
        applyStyle(slideLoader.getPlaceholderStyles()[1], masterSlide.xb);
        applyStyle(slideLoader.getPlaceholderStyles()[4], masterSlide.it);
    }

    /// Applies style
    private static void applyStyle(FormulaCell2 placeholderStyle, TextStyle textStyle) {
        if (placeholderStyle == null) {
            return;
        }

        placeholderStyle.setStyle(textStyle);
    }

    /// Builds the master slide record
    static void buildTheme(ShapeNode slideLoader) {
        MasterSlide masterSlide = (MasterSlide) slideLoader.getSlide();
        MasterSlideRecord slideRec = (MasterSlideRecord) slideLoader.getRecord();

        // The master is registered with the writer before any placeholder, frame or style is
        // written.
        slideLoader.getWriter().setMasterSlide(masterSlide);

        // creates placeholders and sets their properties
        buildPlaceholders(slideLoader);

        SlideSorter.sort(slideLoader);

        FrameUtils.write(slideLoader);

        applyDefaultLayout(slideLoader);

        // The theme name record uses instance 2 and header version 0, while the record's own text
        // takes the override theme's name.
        NameRecord slideNameSubRec = new NameRecord("Office Theme", (short) 2);

        slideNameSubRec.getHeader().setVersion((byte) 0);
        slideRec.getChildren().addItem(slideNameSubRec);
        slideRec.setText(masterSlide.getThemeManager().getOverrideTheme().getName());

        SlideTransitionCodec.write(slideLoader);
        // copies text styles
        buildTextStyle(slideLoader, (TextStyle) masterSlide.getTitleStyle());
        buildTextStyle(slideLoader, (TextStyle) masterSlide.getBodyStyle());
        buildTextStyle(slideLoader, (TextStyle) masterSlide.getOtherStyle());
        buildTextStyle(slideLoader, (TextStyle) masterSlide.n9());
        buildTextStyle(slideLoader, (TextStyle) masterSlide.zy());
        buildTextStyle(slideLoader, (TextStyle) masterSlide.c9());
    }

    /// Builds placeholders
    static void buildPlaceholders(ShapeNode slideLoader) {

        RecordWriter recordWriter = slideLoader.getWriter();
        MasterSlide masterSlide = ObjectCasts.tryCast(slideLoader.getSlide(), MasterSlide.class);

        // For slide type 2 the loader holds a layout slide, so the styles come from that layout's
        // master.
        if (slideLoader.getSlideType() == 2) {
            masterSlide = ObjectCasts.tryCast(((LayoutSlide) slideLoader.getSlide()).getMasterSlide(), MasterSlide.class);
        }

        MasterSlideRecord slideRec = (MasterSlideRecord) slideLoader.getRecord();

        ShiftRegister[] placeholderRecsTemp = slideLoader.getPlaceholderRecords();

        // Fills the loader's own placeholder array in place, so eight records are created and
        // added to the slide record in index order.
        for (int index = 0; index < 9; ++index) {
            if (index == 3) {
                continue;
            } // index 3 gets no placeholder record
            placeholderRecsTemp[index] = new ShiftRegister(index, slideLoader);
            slideRec.addPlaceholder(placeholderRecsTemp[index].getRecord());
        }
        // Title, body, other, n9 and zy styles go to slots 0, 1, 4, 6 and 5; only the body record
        // is prepared after its style is written.
        FormatConverter.writeStyle(placeholderRecsTemp[0].getRecord(),
                masterSlide.getTitleStyle(), recordWriter);
        FormatConverter.writeStyle(placeholderRecsTemp[1].getRecord(),
                masterSlide.getBodyStyle(), recordWriter);
        placeholderRecsTemp[1].prepare();
        FormatConverter.writeStyle(placeholderRecsTemp[4].getRecord(),
                masterSlide.getOtherStyle(), recordWriter);
        FormatConverter.writeStyle(placeholderRecsTemp[6].getRecord(),
                masterSlide.n9(), recordWriter);
        FormatConverter.writeStyle(placeholderRecsTemp[5].getRecord(),
                masterSlide.zy(), recordWriter);
    }

    /// Builds specified text style
    static void buildTextStyle(ShapeNode slideLoader, TextStyle textStyle) {
        // Styles with no v6 value are skipped, since that value becomes the record instance.
        if ((textStyle == null) || !textStyle.v6().hasValue()) {
            return;
        }

        boolean hasToSave = false;
        MasterSlideRecord slideRec = (MasterSlideRecord) slideLoader.getRecord();

        TextStyleRecord textStyleRecord = new TextStyleRecord();
        textStyleRecord.getHeader().setInstance((short) ((Integer) textStyle.v6().getValue()).intValue());

        // Visits up to five levels; null levels add no paragraph record.
        for (int i = 0; i < 5; i++) {
            IParagraphFormat paragraphFormat = textStyle.getLevel(i);
            if (paragraphFormat == null) {
                continue;
            }

            BulletFormat bulletFormat = (BulletFormat) paragraphFormat.getBullet();

            ParagraphStyleRecord paraStyleRecord = new ParagraphStyleRecord();
            // Bullet type 2 is written as kind 1 with a numbering record holding its style and
            // start value; type 3 is written as kind 0 with the index the writer assigns to the
            // added picture.
            if (bulletFormat.getType() == 2) {
                paraStyleRecord.getBulletProperties().setBulletKind((byte) 1);
                paraStyleRecord.getBulletProperties().setNumbering(new NumberingRecord(
                        bulletFormat.getNumberedBulletStyle(),
                        bulletFormat.getNumberedBulletStartWith()));

                hasToSave = true;
            }
            if (bulletFormat.getType() == 3) {
                paraStyleRecord.getBulletProperties().setBulletKind((byte) 0);

                paraStyleRecord.getBulletProperties().setPictureIndex(
                        new Nullable2<Short>((short) slideLoader.getWriter().addImage(
                                bulletFormat.getPicture().getImage()).getIndex()));
                hasToSave = true;
            }

            // Levels with other bullet types still get a paragraph record, but the whole text
            // style is stored only if some level set hasToSave.
            textStyleRecord.getLevels().addItem(paraStyleRecord);
        }

        if (hasToSave) {
            slideRec.getEnvironment().getTextStyles().add(textStyleRecord);
        }
    }

    /// Applies default layout
    static void applyDefaultLayout(ShapeNode slideLoader) {
        SlideLayoutAtom layout = slideLoader.getLayoutAtom();
        // Master and notes ids are zeroed and every follow-master flag is cleared.
        layout.setMasterId(0L);
        layout.setNotesId(0L);
        layout.setFollowMasterBackground(false);
        layout.setFollowMasterObjects(false);
        layout.setFollowMasterScheme(false);
        if (slideLoader.getWriter().fillLayout(layout) == false) {
            layout.setLayoutType(16);
        }

        layout.setLayoutType(1);
        layout.getPlaceholderTypes()[0] = 1;
        layout.getPlaceholderTypes()[1] = 2;
        layout.getPlaceholderTypes()[2] = 7;
        layout.getPlaceholderTypes()[3] = 9;
        layout.getPlaceholderTypes()[4] = 8;
    }
}
