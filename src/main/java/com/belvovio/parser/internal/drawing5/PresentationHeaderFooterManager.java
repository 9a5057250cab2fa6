/*
 * Presentation-wide header and footer control: it pushes visibility and text for footers, slide
 * numbers, date/time and headers down through master, layout, notes-master and handout-master
 * slides, and refreshes slide-number and date/time field text on slides and their notes. Three
 * boolean flags hold the last requested footer, slide-number and date/time visibility. They are
 * mirrored into each master slide's element state by refreshMasterSlides and read back by
 * loadHeaderFooterFlags. syncPlaceholders consults them when copying placeholders from a base
 * slide onto a slide. formatDatePattern turns a date/time field name into text in a chosen
 * culture.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.DateTime2;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.Cultures.DateTimeInfo;
import com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

import java.util.Iterator;

public class PresentationHeaderFooterManager extends BaseHeaderFooterManager implements IPresentationHeaderFooterManager {
    private final Presentation presentation;
    /**
     * Visibility flags kept in step with the first master's element state; syncPlaceholders skips
     * footer, slide-number or date/time placeholders whose flag is false.
     */
    private boolean footerVisible;
    private boolean slideNumberVisible;
    private boolean dateTimeVisible;
    /**
     * Position of a field name in this table (datetime1 at 0 through datetime13 at 12) selects the
     * switch case in formatDatePattern.
     */
    private static final NameTable DATE_TIME_FIELD_NAMES = new NameTable("datetime1", "datetime2", "datetime3", "datetime4", "datetime5", "datetime6", "datetime7", "datetime8", "datetime9", "datetime10", "datetime11", "datetime12", "datetime13");

    // placeholder types: 4 = date/time, 5 = slide number, 6 = footer, 7 = header

    @Override
    public final void setAllHeadersVisibility(boolean value) {
        // Only the visibility helper is called here, with no flag and no refresh; for type 7 that
        // helper skips the master slides and reaches only the notes master and handout master.
        setVisibilityForMasterSlides((byte) 7, value);
    }

    @Override
    public final void setAllFootersVisibility(boolean value) {
        // The masters are updated first, then the flag is stored, then refreshMasterSlides copies
        // all three flags into every master and resets layout state; the refresh must follow the
        // assignment or it would write the old value.
        setVisibilityForMasterSlides((byte) 6, value);
        this.footerVisible = value;
        // Writes the current footer, date/time and slide-number flags into each master's element
        // state so that a later loadHeaderFooterFlags reads them back.
        refreshMasterSlides();
    }

    @Override
    public final void setAllSlideNumbersVisibility(boolean value) {
        setVisibilityForMasterSlides((byte) 5, value);
        this.slideNumberVisible = value;
        refreshMasterSlides();
    }

    @Override
    public final void setAllDateTimesVisibility(boolean value) {
        setVisibilityForMasterSlides((byte) 4, value);
        this.dateTimeVisible = value;
        refreshMasterSlides();
    }

    @Override
    public final void setAllHeadersText(String value) {
        setTextForMasterSlides((byte) 7, value, false);
    }

    @Override
    public final void setAllFootersText(String value) {
        setTextForMasterSlides((byte) 6, value, false);
    }

    @Override
    public final void setAllDateTimesText(String value) {
        setTextForMasterSlides((byte) 4, value, true);
    }

    @Override
    public final void setVisibilityOnAllTitleSlides(boolean value) {
        // Every master in the presentation is visited, and only its first layout slide is changed.
        Iterator masters = this.presentation.getMasters().iterator();
        try {
            while (masters.hasNext()) {
                IMasterSlide masterSlide = (IMasterSlide) masters.next();
                // Masters without layout slides are skipped so that get_Item(0) is not called on
                // an empty collection.
                if (masterSlide.getLayoutSlides().size() > 0) {
                    ILayoutSlide layout = masterSlide.getLayoutSlides().get_Item(0);
                    // Turning visibility on also turns on the master's own footer, date/time and
                    // slide-number placeholders, so the layout has something to inherit; turning
                    // it off leaves the master untouched.
                    if (value && layout.getMasterSlide() != null) {
                        masterSlide.getHeaderFooterManager().setFooterVisibility(true);
                        masterSlide.getHeaderFooterManager().setDateTimeVisibility(true);
                        masterSlide.getHeaderFooterManager().setSlideNumberVisibility(true);
                    }
                    // The layout call passes the value to the layout and its children for all
                    // three placeholder kinds, whether the value is true or false.
                    layout.getHeaderFooterManager().setFooterAndChildFootersVisibility(value);
                    layout.getHeaderFooterManager().setDateTimeAndChildDateTimesVisibility(value);
                    layout.getHeaderFooterManager().setSlideNumberAndChildSlideNumbersVisibility(value);
                }
            }
        } finally {
            // Iterators that also implement IDisposable are disposed in a finally block, here and
            // throughout the class, so they are released even when the loop throws.
            if (ObjectCasts.isType(masters, IDisposable.class)) {
                ((IDisposable) masters).dispose();
            }
        }
    }

    /**
     * The presentation is passed to the base manager and also kept here, because every operation
     * walks its masters, layouts, slides and notes.
     */
    PresentationHeaderFooterManager(Presentation presentation) {
        super(presentation);
        this.presentation = presentation;
    }

    /**
     * Restores the three flags from the first master slide's element state, mapping enabled to
     * footer, locked to date/time and selected to slide number, the same mapping applyFlags
     * writes.
     */
    final void loadHeaderFooterFlags() {
        IMasterSlideCollection masterSlideCollection = this.presentation.getMasters();
        // With no masters, or a null element state, the flags keep their current values.
        if (masterSlideCollection != null && masterSlideCollection.size() > 0) {
            ElementState state = ((MasterSlide) masterSlideCollection.get_Item(0)).getSlideData().getElementState();
            if (state != null) {
                this.footerVisible = state.isEnabled();
                this.dateTimeVisible = state.isLocked();
                this.slideNumberVisible = state.isSelected();
            }
            return;
        }
    }

    final void updateSlideNumbers() {
        if (this.presentation == null) {
            return;
        }
        // Slides are numbered from the presentation's first slide number; with a first number of
        // 1, the slide at index 0 gets 1 and the slide at index 2 gets 3.
        int slideNumber = presentation.getFirstSlideNumber();

        ISlideCollection slides = presentation.getSlides();
        for (int i = 0; i < slides.size(); i++) {
            // Slide numbering runs outside the try block, so a failure here propagates to the
            // caller.
            applySlideNumber(slides.get_Item(i), i + slideNumber);
        }

        // Notes slides get the same number as their parent slide; any RuntimeException thrown
        // while walking the notes is swallowed, leaving notes numbering partly done.
        try {
            for (int i = 0; i < presentation.getSlides().size(); i++) {
                // A slide without notes yields null here and is skipped below.
                BaseSlide slide = (BaseSlide) presentation.getSlides().get_Item(i).getNotesSlideManager().getNotesSlide();
                if (slide != null) {
                    applySlideNumber(slide, i + slideNumber);
                }
            }
        } catch (RuntimeException x) {
            MiscUtils.ignoreException(x);
        }
    }

    final void updateDateTimes() {
        if (this.presentation == null) {
            return;
        }

        // Every slide's date/time fields are rewritten first, then the notes slides under the same
        // exception-swallowing pattern that updateSlideNumbers uses.
        ISlideCollection slides = presentation.getSlides();
        for (int i = 0; i < slides.size(); i++) {
            updateDateTimeFields(slides.get_Item(i));
        }

        try {
            for (int i = 0; i < presentation.getSlides().size(); i++) {
                BaseSlide slide = (BaseSlide) presentation.getSlides().get_Item(i).getNotesSlideManager().getNotesSlide();
                if (slide != null) {
                    updateDateTimeFields((IBaseSlide) slide);
                }
            }
        } catch (RuntimeException x) {
            MiscUtils.ignoreException(x);
        }
    }

    /**
     * Writes one placeholder's text on every master, then every layout, then every slide; each
     * slide is handled independently by setPlaceholderText, which does nothing where the
     * placeholder is absent.
     */
    final void setTextForAll(byte placheholderIndex, String value, boolean isDateField) {
        Iterator masters = presentation.getMasters().iterator();
        try {
            while (masters.hasNext()) {
                setPlaceholderText(placheholderIndex, value, (BaseSlide) masters.next(), isDateField);
            }
        } finally {
            if (ObjectCasts.isType(masters, IDisposable.class)) {
                ((IDisposable) masters).dispose();
            }
        }
        Iterator layoutSlides = this.presentation.getLayoutSlides().iterator();
        try {
            while (layoutSlides.hasNext()) {
                setPlaceholderText(placheholderIndex, value, (BaseSlide) layoutSlides.next(), isDateField);
            }
        } finally {
            if (ObjectCasts.isType(layoutSlides, IDisposable.class)) {
                ((IDisposable) layoutSlides).dispose();
            }
        }
        Iterator slides = this.presentation.getSlides().iterator();
        try {
            while (slides.hasNext()) {
                setPlaceholderText(placheholderIndex, value, (BaseSlide) slides.next(), isDateField);
            }
        } finally {
            if (ObjectCasts.isType(slides, IDisposable.class)) {
                ((IDisposable) slides).dispose();
            }
        }
    }

    /**
     * Covers the notes side: the master notes slide first, then each slide's notes slide when one
     * exists.
     */
    final void setNotesText(byte placheholderIndex, String value, boolean isDateField) {
        setPlaceholderText(placheholderIndex, value, (BaseSlide) this.presentation.getMasterNotesSlideManager().getMasterNotesSlide(), isDateField);
        Iterator slides = this.presentation.getSlides().iterator();
        try {
            while (slides.hasNext()) {
                ISlide slide = (ISlide) slides.next();
                // Slides without a notes slide are skipped so that setPlaceholderText is not
                // handed a null slide.
                if (slide.getNotesSlideManager().getNotesSlide() != null) {
                    setPlaceholderText(placheholderIndex, value, (BaseSlide) slide.getNotesSlideManager().getNotesSlide(), isDateField);
                }
            }
        } finally {
            if (ObjectCasts.isType(slides, IDisposable.class)) {
                ((IDisposable) slides).dispose();
            }
        }
    }

    /**
     * Changes the text of the first field-bearing portion in a slide's placeholder of the given
     * index. It returns without change when the slide has no such AutoShape placeholder, or when
     * the placeholder has no portion carrying a field.
     */
    static void setPlaceholderText(byte placheholderIndex, String value, BaseSlide baseSlide, boolean isDateField) {
        // castTo yields null when the found placeholder is not an AutoShape, so non-text
        // placeholders are ignored.
        AutoShape placeholder = ObjectCasts.castTo(baseSlide.findPlaceholder(placheholderIndex), AutoShape.class);
        if (placeholder != null) {
            // A footer placeholder whose first portion of its first paragraph holds a field other
            // than a footer field is left alone, so a footer reused for some other field keeps its
            // content.
            if (placheholderIndex == 6 && placeholder.getTextFrame() != null && placeholder.getTextFrame().getParagraphs().get_Item(0).getPortions().getCount() > 0 && placeholder.getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getField() != null && FieldType.op_Inequality((FieldType) placeholder.getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0).getField().getType(), FieldType.getFooter())) {
                return;
            }
            if (placeholder.getTextFrame() == null) {
                // An empty text frame is added so the paragraph search below has a frame to
                // iterate; with no field portion it then returns, leaving only that empty frame.
                placeholder.addTextFrame("");
            }
            Portion portion = null;
            FieldType fieldType = null;
            // find the first portion that holds a field
            Iterator paragraphs = placeholder.getTextFrame().getParagraphs().iterator();
            try {
                // The outer loop stops as soon as a field portion has been found, because the
                // inner break alone would only end the portion loop.
                while (portion == null && paragraphs.hasNext()) {
                    Iterator portions = ((IParagraph) paragraphs.next()).getPortions().iterator();
                    try {
                        while (portions.hasNext()) {
                            IPortion iportion = (IPortion) portions.next();
                            if (iportion.getField() != null) {
                                portion = (Portion) iportion;
                                // The field type is captured before any removeField call, because
                                // the empty-value branch below still needs it.
                                fieldType = (FieldType) portion.getField().getType();
                                break;
                            }
                        }
                    } finally {
                        if (ObjectCasts.isType(portions, IDisposable.class)) {
                            ((IDisposable) portions).dispose();
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isType(paragraphs, IDisposable.class)) {
                    ((IDisposable) paragraphs).dispose();
                }
            }
            if (portion == null) {
                return;
            }
            // For date fields the field is detached from the portion, so the text set below is
            // stored as plain text rather than as a field.
            if (isDateField) {
                portion.removeField();
            }
            if (StringHelper.isNullOrEmpty(value)) {
                // With an empty or null value, a date write that found a footer field drops the
                // whole portion from its paragraph; every other case just blanks the portion's
                // text.
                if (isDateField && FieldType.op_Equality(fieldType, FieldType.getFooter()) && portion.getParagraph() != null) {
                    portion.getParagraph().getPortions().remove(portion);
                } else {
                    portion.setText(StringHelper.EMPTY);
                }
            } else {
                // Control characters are stripped from non-empty text before it is stored.
                portion.setText(MiscUtils.removeControlChars(value));
            }
        }
    }

    /**
     * Applies placeholder copying or removal to each slide, or to each slide's notes slide when
     * isNotes is true; slides without notes are skipped in notes mode.
     */
    final void setPlaceholderVisibility(byte type, boolean isNotes, boolean setupOnMaster) {
        for (int i = 0; i < presentation.getSlides().size(); i++) {
            Slide slide = (Slide) presentation.getSlides().get_Item(i);
            if (isNotes) {
                if (slide.getNotesSlideManager().getNotesSlide() != null) {
                    applyPlaceholder((BaseSlide) slide.getNotesSlideManager().getNotesSlide(), type, setupOnMaster);
                }
            } else {
                applyPlaceholder(slide, type, setupOnMaster);
            }
        }
    }

    /**
     * For each matching placeholder, setupOnMaster true copies it and false removes it from the
     * slide. A regular slide is checked against its own common slide data, a notes slide against
     * the master notes slide's shapes.
     */
    final void applyPlaceholder(BaseSlide baseSlide, byte type, boolean setupOnMaster) {
        if (ObjectCasts.isInstanceOf(baseSlide, Slide.class)) {
            Iterator shapes = ((Slide) baseSlide).getCommonSlideData().getShapes().iterator();
            try {
                while (shapes.hasNext()) {
                    Shape shape = (Shape) shapes.next();
                    // The type test compares the byte argument with the shape's placeholder type,
                    // so a type-5 call touches only slide-number placeholders.
                    if (shape.getPlaceholder() != null && type == shape.getPlaceholder().getType()) {
                        if (setupOnMaster) {
                            // The continue skips the removal, making the copy and remove branches
                            // exclusive.
                            copyPlaceholder(baseSlide, ((Slide) baseSlide).getCommonSlideData(), type);
                            continue;
                        }
                        removePlaceholder(baseSlide, type);
                    }
                }
            } finally {
                if (ObjectCasts.isType(shapes, IDisposable.class)) {
                    ((IDisposable) shapes).dispose();
                }
            }
        }
        if (ObjectCasts.isInstanceOf(baseSlide, NotesSlide.class)) {
            // Notes slides are matched against the master notes slide, so a placeholder counts
            // only if the notes master has one of that type.
            Iterator shapes = ((NotesSlide) baseSlide).getPresentation().getMasterNotesSlideManager().getMasterNotesSlide().getShapes().iterator();
            try {
                while (shapes.hasNext()) {
                    Shape shape = (Shape) shapes.next();
                    if (shape.getPlaceholder() != null && type == shape.getPlaceholder().getType()) {
                        if (setupOnMaster) {
                            copyPlaceholder(baseSlide, (BaseSlide) ((NotesSlide) baseSlide).getPresentation().getMasterNotesSlideManager().getMasterNotesSlide(), type);
                            continue;
                        }
                        removePlaceholder(baseSlide, type);
                    }
                }
            } finally {
                if (ObjectCasts.isType(shapes, IDisposable.class)) {
                    ((IDisposable) shapes).dispose();
                }
            }
        }
    }

    /**
     * Brings a slide's placeholders in line with those of a base slide. A first pass matches each
     * base placeholder against the slide's placeholders, or queues it when none matches. A second
     * pass rebinds or clones the queued ones. The slide is refreshed at the end. Nothing happens
     * if either argument is null.
     */
    final void syncPlaceholders(Slide slide, BaseSlide baseSlide) {
        if (slide == null || baseSlide == null) {
            return;
        }
        // Masking both ids with 4294967295L compares only their low 32 bits as unsigned values.
        // applyToSlide is false only when the slide uses the first layout and the presentation is
        // not right-to-left; in that case footer, slide-number and date/time placeholders are
        // skipped below, while other placeholder types still sync.
        boolean applyToSlide = !((slide.getLayoutSlide().getSlideId() & 4294967295L) == (getLayoutSlideId() & 4294967295L) && !presentation.getSettings().isRightToLeft());

        // Placeholders to add are collected first and handled after the scan of the base slide's
        // shapes has finished.
        List<Shape> shapesToMove = new List<>();

        Iterator rootShapes = baseSlide.getShapes().iterator();
        try {
            while (rootShapes.hasNext()) {
                Shape rootShape = (Shape) rootShapes.next();
                if (rootShape.getPlaceholder() != null) {
                    byte placheholderIndex = rootShape.getPlaceholder().getType();

                    // Footer, slide-number and date/time placeholders are synced only when their
                    // visibility flag is on and applyToSlide holds; other placeholder types fall
                    // through unconditionally.
                    if (placheholderIndex == 6) {
                        if (!this.footerVisible || !applyToSlide) {
                            continue;
                        }
                    } else if (placheholderIndex == 5) {
                        if (!this.slideNumberVisible || !applyToSlide) {
                            continue;
                        }
                    } else if (placheholderIndex == 4 && (!this.dateTimeVisible || !applyToSlide)) {
                        continue;
                    }

                    boolean processed = false;
                    Iterator slideShapes = slide.getShapes().iterator();
                    try {
                        while (slideShapes.hasNext()) {
                            Shape shape = (Shape) slideShapes.next();
                            if (shape.getPlaceholder() != null) {
                                // A slide placeholder with the same type and index already
                                // matches, so nothing is queued.
                                if (shape.getPlaceholder().getType() == placheholderIndex && shape.getPlaceholder().getIndex() == rootShape.getPlaceholder().getIndex()) {
                                    processed = true;
                                    break;
                                } else if (shape.getPlaceholder().getType() == placheholderIndex && shape.getPlaceholder().getIndex() == 4294967295L) {
                                    slide.shapeTree.removeShape(shape);
                                    shape.addPlaceholder(rootShape.getPlaceholder());
                                    processed = true;
                                    break;
                                }
                            }
                        }
                    } finally {
                        if (ObjectCasts.isType(slideShapes, IDisposable.class)) {
                            ((IDisposable) slideShapes).dispose();
                        }
                    }

                    // Only base placeholders with no match of either kind reach the second pass.
                    if (!processed) {
                        shapesToMove.addItem(rootShape);
                    }
                }
            }
        } finally {
            if (ObjectCasts.isType(rootShapes, IDisposable.class)) {
                ((IDisposable) rootShapes).dispose();
            }
        }
        Iterator movedShapes = shapesToMove.iterator();
        try {
            while (movedShapes.hasNext()) {
                Shape shp = (Shape) movedShapes.next();
                Iterator slideShapes = slide.getShapes().iterator();
                try {
                    while (slideShapes.hasNext()) {
                        Shape shape = (Shape) slideShapes.next();
                        // In the second pass the first slide placeholder of any type with index
                        // 4294967295L is taken over by the queued placeholder before the clone is
                        // made.
                        if (shape.getPlaceholder() != null && shape.getPlaceholder().getIndex() == 4294967295L) {
                            slide.shapeTree.removeShape(shape);
                            shape.addPlaceholder(shp.getPlaceholder());
                            break;
                        }
                    }
                } finally {
                    if (ObjectCasts.isType(slideShapes, IDisposable.class)) {
                        ((IDisposable) slideShapes).dispose();
                    }
                }
                // The base shape is cloned onto the slide whether or not a slide placeholder was
                // taken over above.
                cloneShape(slide, shp);
            }
        } finally {
            if (ObjectCasts.isType(movedShapes, IDisposable.class)) {
                ((IDisposable) movedShapes).dispose();
            }
        }
        // The refresh runs once after all placeholder changes.
        refreshSlide(slide);
    }

    /**
     * Returns the id of the first layout slide, or 0 when there is no presentation or it has no
     * layout slides; syncPlaceholders compares slide layouts against this id.
     */
    final long getLayoutSlideId() {
        if (this.presentation != null && this.presentation.getLayoutSlides().size() > 0) {
            return ((LayoutSlide) this.presentation.getLayoutSlides().get_Item(0)).getSlideData().getSlideId();
        }
        return 0L;
    }

    /**
     * Formats the value from DateTime2.getInstance() using a pattern chosen from a field name and
     * a culture. The culture's short date pattern is the starting point; the matching switch case
     * overrides it.
     */
    static String formatDatePattern(String pattern, String language) {
        InvariantCulture culture;
        DateTimeInfo dateTimeInfo;
        // A null language, or one that getCulture rejects with ArgumentException, falls back to
        // the en-us culture instead of failing.
        if ((language == null)) {
            culture = InvariantCulture.getCulture("en-us");
        } else {
            try {
                culture = InvariantCulture.getCulture(language);
            } catch (ArgumentException ex) {
                culture = InvariantCulture.getCulture("en-us");
            }
        }
        dateTimeInfo = culture.getDateTimeInfo();
        String datePattern = dateTimeInfo.getShortDatePattern();

        // datetime1 maps to case 0 and datetime13 to case 12; any other name reaches the default
        // branch and keeps the short date pattern.
        switch (PresentationHeaderFooterManager.DATE_TIME_FIELD_NAMES.indexOf(pattern)) {
            case 0:
                // For datetime1 the short date is kept except in the ja-jp culture, which gets a
                // fixed year/month/day pattern.
                if ("ja-jp".equals(StringHelper.toLowerInvariant(culture.toString()))) {
                    datePattern = "yyyy/M/d";
                }
                break;
            case 1:
                datePattern = dateTimeInfo.getLongDatePattern();
                break;
            case 2:
                datePattern = "dd MMMM yyyy";
                break;
            // For datetime4 the long date pattern is trimmed from the front: after a leading
            // quoted literal, else after the first space, else replaced by a fixed pattern.
            case 3: {
                boolean flag1 = false;
                // With a long pattern starting at a quote, the text after the closing quote is
                // kept; for example, "'x'd MMM" has its closing quote at 2 and yields "d MMM".
                if (dateTimeInfo.getLongDatePattern().charAt(0) == '\'') {
                    int startPos = StringHelper.indexOf(dateTimeInfo.getLongDatePattern(), '\'', 1);
                    if (startPos > 0) {
                        datePattern = StringHelper.substring(dateTimeInfo.getLongDatePattern(), startPos + 1);
                        flag1 = true;
                    }
                }
                if (!flag1) {
                    // Otherwise everything after the first space is kept; for example, "dddd, MMMM
                    // d, yyyy" becomes "MMMM d, yyyy".
                    for (int i = 0; i < dateTimeInfo.getLongDatePattern().length(); i++) {
                        if (dateTimeInfo.getLongDatePattern().charAt(i) == ' ') {
                            datePattern = StringHelper.substring(dateTimeInfo.getLongDatePattern(), i + 1);
                            flag1 = true;
                            break;
                        }
                    }
                }
                // A long pattern with neither a quoted prefix nor a space falls back to "MMMM dd,
                // yyyy".
                if (!flag1) {
                    datePattern = "MMMM dd, yyyy";
                }
                break;
            }
            case 4:
                datePattern = "dd'-'MMM'-'yy";
                break;
            case 5:
                datePattern = "MMMM yy";
                break;
            case 6:
                datePattern = "MMM'-'yy";
                break;
            case 7:
                // Cultures with LCID 2052 or 4100 get the long date followed by a fixed literal
                // time pattern with no separator; the others join the short date and the short
                // time with a space.
                if ((culture.getLcid() == 2052) || (culture.getLcid() == 4100)) {
                    datePattern = StringHelper.format("{0}{1}", new Object[]{dateTimeInfo.getLongDatePattern(), "h时m分"});
                } else {
                    datePattern = StringHelper.format("{0} {1}", new Object[]{dateTimeInfo.getShortDatePattern(), dateTimeInfo.getShortTimePattern()});
                }
                break;
            case 8:
                if ((culture.getLcid() == 2052) || (culture.getLcid() == 4100)) {
                    datePattern = StringHelper.format("{0}{1}{2}", new Object[]{dateTimeInfo.getLongDatePattern(), "dddd", "h时m分s秒"});
                } else {
                    datePattern = StringHelper.format("{0} {1}", new Object[]{dateTimeInfo.getShortDatePattern(), dateTimeInfo.getLongTimePattern()});
                }
                break;
            case 9:
                datePattern = "HH:mm";
                break;
            case 10:
                datePattern = "HH:mm:ss";
                break;
            case 11:
                if ((culture.getLcid() == 2052) || (culture.getLcid() == 4100)) {
                    datePattern = StringHelper.format("{0}{1}", new Object[]{"tt", "h时m分"});
                } else {
                    datePattern = "h:mm tt";
                }
                break;
            case 12:
                if ((culture.getLcid() == 2052) || (culture.getLcid() == 4100)) {
                    datePattern = StringHelper.format("{0}{1}", new Object[]{"tt", "h时m分s秒"});
                } else {
                    datePattern = "h:mm:ss tt";
                }
                break;
            // Names not in the table leave datePattern as the culture's short date pattern.
            default:
                break;
        }
        return DateTime2.getInstance().format(datePattern, culture);
    }

    /**
     * Copies the three visibility flags into every master's element state, then resets the
     * header-footer state of every layout slide.
     */
    private void refreshMasterSlides() {
        Iterator masters = this.presentation.getMasters().iterator();
        try {
            while (masters.hasNext()) {
                applyFlags(((MasterSlide) masters.next()).getSlideData().getElementState());
            }
        } finally {
            if (ObjectCasts.isType(masters, IDisposable.class)) {
                ((IDisposable) masters).dispose();
            }
        }
        Iterator layouts = presentation.getLayoutSlides().iterator();
        try {
            while (layouts.hasNext()) {
                ((LayoutSlide) layouts.next()).getSlideData().getHeaderFooterState().reset();
            }
        } finally {
            if (ObjectCasts.isType(layouts, IDisposable.class)) {
                ((IDisposable) layouts).dispose();
            }
        }
    }

    /**
     * A null element state is ignored. Footer visibility goes to enabled, date/time to locked and
     * slide number to selected, the same mapping loadHeaderFooterFlags reads back.
     */
    private void applyFlags(ElementState placeholder) {
        if (placeholder == null) {
            return;
        }
        placeholder.setEnabled(this.footerVisible);
        placeholder.setLocked(this.dateTimeVisible);
        placeholder.setSelected(this.slideNumberVisible);
    }

    /**
     * Writes the given number, formatted with InvariantCulture.current(), into slide-number fields
     * of type-5 AutoShape placeholders on one slide.
     */
    private static void applySlideNumber(IBaseSlide baseSlide, int slideNumber) {
        Iterator shapes = baseSlide.getShapes().iterator();
        try {
            while (shapes.hasNext()) {
                AutoShape shape = ObjectCasts.castTo((Shape) shapes.next(), AutoShape.class);
                if (shape != null && shape.getPlaceholder() != null && shape.getPlaceholder().getType() == 5) {
                    // Only the first paragraph of each slide-number placeholder is searched.
                    Iterator portions = shape.getTextFrame().getParagraphs().get_Item(0).getPortions().iterator();
                    try {
                        while (portions.hasNext()) {
                            Portion portion = (Portion) portions.next();
                            // Only text portions whose field type equals the slide-number type are
                            // rewritten; other portions in the same paragraph keep their text.
                            if (portion.isTextPortion() && FieldType.op_Equality((FieldType) portion.getField().getType(), FieldType.getSlideNumber())) {
                                portion.setText(Int32.toString(slideNumber, InvariantCulture.current()));
                            }
                        }
                    } finally {
                        if (ObjectCasts.isType(portions, IDisposable.class)) {
                            ((IDisposable) portions).dispose();
                        }
                    }
                }
            }
        } finally {
            if (ObjectCasts.isType(shapes, IDisposable.class)) {
                ((IDisposable) shapes).dispose();
            }
        }
    }

    /**
     * Unlike applySlideNumber, this scans every paragraph of every AutoShape with a text frame,
     * not just placeholders, for date/time fields.
     */
    private static void updateDateTimeFields(IBaseSlide baseSlide) {
        Iterator shapes = baseSlide.getShapes().iterator();
        try {
            while (shapes.hasNext()) {
                AutoShape shape = ObjectCasts.castTo((Shape) shapes.next(), AutoShape.class);
                if (shape != null && shape.getTextFrame() != null) {
                    Iterator paragraphs = shape.getTextFrame().getParagraphs().iterator();
                    try {
                        while (paragraphs.hasNext()) {
                            Iterator portions = ((Paragraph) paragraphs.next()).getPortions().iterator();
                            try {
                                while (portions.hasNext()) {
                                    Portion portion = (Portion) portions.next();
                                    // The field is chosen by its type's internal string starting
                                    // with "datetime", the prefix of every name in
                                    // DATE_TIME_FIELD_NAMES.
                                    if (portion.isTextPortion() && StringHelper.startsWith(portion.getField().getType().getInternalString(), "datetime")) {
                                        updateDateTimeField(portion);
                                    }
                                }
                            } finally {
                                if (ObjectCasts.isType(portions, IDisposable.class)) {
                                    ((IDisposable) portions).dispose();
                                }
                            }
                        }
                    } finally {
                        if (ObjectCasts.isType(paragraphs, IDisposable.class)) {
                            ((IDisposable) paragraphs).dispose();
                        }
                    }
                }
            }
        } finally {
            if (ObjectCasts.isType(shapes, IDisposable.class)) {
                ((IDisposable) shapes).dispose();
            }
        }
    }

    private static void updateDateTimeField(Portion portion) {
        // A portion is left unchanged when it has no field or when its field type is not in
        // FieldType.getAllTypes().
        if (portion == null || portion.getField() == null || !FieldType.getAllTypes().containsItem((FieldType) portion.getField().getType())) {
            return;
        }

        // A null language makes formatDatePattern use the en-us culture, so refreshed date fields
        // follow that culture's patterns.
        portion.setText(PresentationHeaderFooterManager.formatDatePattern(portion.getField().getType().getInternalString(), null));
    }

    /**
     * Passes a visibility change to the header-footer managers of the master slides, the notes
     * master and the handout master. The notes and handout masters are updated only when they
     * exist.
     */
    private void setVisibilityForMasterSlides(byte type, boolean value) {
        // Type 7 skips the regular master slides, so header visibility reaches only the notes
        // master and handout master.
        if (type != 7) {
            Iterator masters = this.presentation.getMasters().iterator();
            try {
                while (masters.hasNext()) {
                    ((MasterSlideHeaderFooterManager) ((IMasterSlide) masters.next()).getHeaderFooterManager()).setVisibilityForAll(type, value);
                }
            } finally {
                if (ObjectCasts.isType(masters, IDisposable.class)) {
                    ((IDisposable) masters).dispose();
                }
            }
        }
        IMasterNotesSlide notesSlide = presentation.getMasterNotesSlideManager().getMasterNotesSlide();
        if (notesSlide != null) {
            ((MasterNotesSlideHeaderFooterManager) notesSlide.getHeaderFooterManager()).setVisibilityForAll(type, value);
        }
        IMasterHandoutSlide handoutSlide = presentation.getMasterHandoutSlideManager().getMasterHandoutSlide();
        if (handoutSlide != null) {
            ((MasterHandoutSlideHeaderFooterManager) handoutSlide.getHeaderFooterManager()).setVisibilityForAll(type, value);
        }
    }

    /**
     * Mirrors setVisibilityForMasterSlides for text: type 7 skips regular masters, and the notes
     * and handout masters are updated only when present. setDateTimeFlags is passed through
     * unchanged to each manager's setTextForAll.
     */
    private void setTextForMasterSlides(byte type, String text, boolean setDateTimeFlags) {
        if (type != 7) {
            Iterator masters = this.presentation.getMasters().iterator();
            try {
                while (masters.hasNext()) {
                    ((MasterSlideHeaderFooterManager) ((IMasterSlide) masters.next()).getHeaderFooterManager()).setTextForAll(type, text, setDateTimeFlags);
                }
            } finally {
                if (ObjectCasts.isType(masters, IDisposable.class)) {
                    ((IDisposable) masters).dispose();
                }
            }
        }
        IMasterNotesSlide notesSlide = presentation.getMasterNotesSlideManager().getMasterNotesSlide();
        if (notesSlide != null) {
            ((MasterNotesSlideHeaderFooterManager) notesSlide.getHeaderFooterManager()).setTextForAll(type, text, setDateTimeFlags);
        }
        IMasterHandoutSlide handoutSlide = presentation.getMasterHandoutSlideManager().getMasterHandoutSlide();
        if (handoutSlide != null) {
            ((MasterHandoutSlideHeaderFooterManager) handoutSlide.getHeaderFooterManager()).setTextForAll(type, text, setDateTimeFlags);
        }
    }
}
