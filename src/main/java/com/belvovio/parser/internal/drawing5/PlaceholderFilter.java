/*
 * Fills in placeholder data while shapes are loaded and written: source indices, attached text
 * frames, notes-master header and footer visibility, and field records for placeholder types 4 to
 * 7. applyPlaceholderIndex resolves which placeholder a loaded shape refers to, using the slide's
 * placeholder map and then a matching master placeholder or the parent's offset.
 * applyPlaceholderText runs the notes-master mask, then the per-type flag step, and only shapes
 * still marked as added go on to have text frames and records attached according to the kind of
 * slide. Several steps clear the shape's added flag, which later steps read. The footer and date
 * visibility result is computed once and cached on the slide context.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.markup.HeaderFooter3;
import com.belvovio.parser.internal.c.a.s.internal.records.DataContainer;
import com.belvovio.parser.internal.c.a.s.internal.records.DomContainer;
import com.belvovio.parser.internal.records2.LongValueRecord;
import com.belvovio.parser.internal.records2.ObjectContainer;
import com.belvovio.parser.internal.records2.ObjectFlagsRecord;
import com.belvovio.parser.internal.records2.PlaceholderSizes;
import com.belvovio.parser.internal.records2.TextBodyContainer;
import com.belvovio.parser.internal.c.a.s.internal.records.TextRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.records.TextRecordBase4;
import com.belvovio.parser.internal.c.a.s.internal.records.TextRecordBase5;
import com.belvovio.parser.internal.c.a.s.internal.records.TextRecordBase6;
import com.belvovio.parser.internal.c.a.s.internal.records.TextRecordBase7;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class PlaceholderFilter
{
    /**
     * Returns early when there is no style info or when the type id is zero. A missing target
     * shape throws instead, and because that check comes before the type-id test, it throws even
     * when the type id is zero.
     */
    static void applyPlaceholderIndex(ShapeLoader loader)
    {
        byte[] buf = loader.getSlide().getPresentation().getData();
        StyleInfo padding = loader.getHandler().getStyleInfo();
        if (padding == null)
            return;
        Shape shape = ObjectCasts.castTo(loader.getHandler().getTargetShape(), Shape.class);
        if (shape == null)
            throw new NullReferenceException("No target shape for placeholder!");

        int parent;
        if ((parent = padding.getTypeId()) == 0)
            return;
        int guess = 0;
        int degree = 0;
        // fillCodeFlags reports two bytes back through these one-element arrays, which act as out
        // parameters; both start at zero.
        byte[] val_type = new byte[]{0};
        byte[] val_sub = new byte[]{0};
        AdjustConverter.fillCodeFlags(parent, val_type, val_sub);
        byte type = val_type[0];
        byte sub = val_sub[0];
        // Only a source id of 1 is replaced from the slide's placeholder map, which is keyed by
        // the type byte. With no map, or no entry for that type, the id stays at 1.
        if (padding.getSourceId() == 1) {
            IGenericDictionary<Byte, Placeholder> map = loader.getSlide().getPlaceholderMap();

            if (map != null && map.containsKey(type))
                padding.setSourceId((map.get_Item(type)).getIndex());
        }

        // A parent that has style info overrides whatever was set above. The index of a matching
        // master placeholder wins; when none matches, the parent's own offset is used.
        ShapeLoader parentLoader = loader.getParentShape();
        if (parentLoader != null && parentLoader.getHandler().getStyleInfo() != null) {
            Placeholder parentPlaceholder = findMatchingPlaceholder(loader, parentLoader);
            if (parentPlaceholder != null) {
                padding.setSourceId(parentPlaceholder.getIndex());
            }
            else {
                padding.setSourceId(parentLoader.getHandler().getStyleInfo().getOffset());
            }
        }

        // The length check of at least 21 bytes guards the read at index 10, and that byte must be
        // 0x64 or 0x03. When the test fails, the resolved source id is kept but the shape's
        // text-frame value is not set.
        if (buf.length >= 21 && ((buf[10] & 0xFF) == 0x64 || (buf[10] & 0xFF) == 0x03)) {
            shape.setTextFrameValue(sub, padding.getFlags(), type, padding.getOffset(), false);
            return;
        }
    }

    /**
     * Returns the first master shape that has a placeholder and whose type value equals the
     * owner's text record value. It returns null unless the slide type is 4, the text record and
     * the style info are both present, and, when a parent is given, the parent's slide master
     * casts to MasterSlide.
     */
    private static Placeholder findMatchingPlaceholder(ShapeLoader shapeLoader, ShapeLoader parentLoader)
    {
        if (shapeLoader.getSlide().getType() != 4)
            return null;
        LongValueRecord textType = shapeLoader.getOwner().getTextRecord().getValue();
        if (textType == null)
            return null;
        if (shapeLoader.getHandler().getStyleInfo() == null)
            return null;
        if (parentLoader != null && (MasterSlide) ObjectCasts.castTo(parentLoader.getSlide().getMaster(), MasterSlide.class) == null)
            return null;

        Iterator iterator = ConversionContext.getShapes(((Slide) shapeLoader.getSlide().getMaster()).getShapes()).iterator();
        try {
            while (iterator.hasNext()) {
                Shape shape = (Shape) iterator.next();
                Placeholder placeholder = ObjectCasts.castTo(shape.getPlaceholder(), Placeholder.class);
                if (placeholder != null && shape.getTypeValue() == textType.getValue())
                    return placeholder;
            }
            return null;
        }
        finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }


    /**
     * Stops at once when the shape has no placeholder helper or its context has a parent set. The
     * mask and flag steps can clear the added flag, and a cleared flag ends the method before any
     * text frame is attached.
     */
    static void applyPlaceholderText(AnimatedShapeBase shape)
    {
        byte[] buf = shape.getContext().getOwner().getData();

        PlaceholderProcessor helper = shape.getPlaceholderHelper();
        if (helper == null)
            return;

        if (shape.getContext().isParentSet())
            return;


        applyMasterNotesMask(shape);

        applyPlaceholderFlags(shape);

        if (!shape.isAdded())
            return;

        // This is the same byte test as in applyPlaceholderIndex. Data that fails it gets only the
        // mask step and the flag step.
        if (buf.length >= 21 && ((buf[10] & 0xFF) == 0x64 || (buf[10] & 0xFF) == 0x03)) {
            applyPlaceholderField(helper);

            // A shape that applyPlaceholderField handled now has container type 1 and returns
            // here, so the code below only deals with shapes whose container type is still 0.
            if (helper.getContainerType() != 0)
                return;

            Shape core = shape.getShape();
            AutoShape autoShape = ObjectCasts.castTo(core, AutoShape.class);
            Placeholder placeholder = (Placeholder) core.getPlaceholder();
            helper.setContainerType(0);

            if (shape.getContext().isMasterLike()) {

                TextBodyContainer bodyContainer = null;

                // Slide types 0, 2 and 3 use the body text container with lookupValue codes, and
                // types 5 and 7 use the other text container with codeForType. Type 6 sets only
                // the encodeFlagA code and leaves bodyContainer null, which makes the type-4
                // field-code step below skip it.
                switch (shape.getContext().getSlideType()) {
                    case 0:
                    case 2:
                    case 3:
                        bodyContainer = shape.getContext().getOwner().getDocumentData().getBodyText();
                        helper.setPlaceholderType(AdjustConverter.lookupValue(placeholder.getType()));
                        break;
                    case 5:
                    case 7:
                        bodyContainer = shape.getContext().getOwner().getDocumentData().getOtherText();
                        helper.setPlaceholderType(AdjustConverter.codeForType(placeholder.getType()));
                        break;
                    case 6:
                        helper.setPlaceholderType(AdjustConverter.encodeFlagA(placeholder.getType()));
                        break;
                    default:
                        break;
                }


                // A text placeholder gets a new frame that copies the shape's existing frame when
                // there is one, and it is attached with a size taken from the placeholder type and
                // the helper's size.
                if (isTextPlaceholder(placeholder)) {

                    TextFrame textFrame = new TextFrame(autoShape);
                    if (autoShape != null && autoShape.getTextFrame() != null)
                        textFrame.copyFrom2((ITextFrame) (TextFrame) autoShape.getTextFrame());

                    shape.attachTextFrame(textFrame,
                            PlaceholderSizes.getSize(helper.getPlaceholderType(), helper.getSize()));

                    // A record is only created when the first portion of the first paragraph holds
                    // a field. Each test guards the index read that follows it, so an empty
                    // paragraph list or an empty portion list skips this block.
                    if (textFrame.getParagraphs().getCount() > 0 &&
                            textFrame.getParagraphs().get_Item(0).getPortions().getCount() > 0 &&
                            textFrame.getParagraphs().get_Item(0).getPortions().get_Item(0).getField() != null) {
                        ObjectContainer container = shape.getTextFrameHelper().getDom().getRoot();
                        TextRecordBase record = null;
                        switch (placeholder.getType()) {
                            case 4:
                                record = new TextRecordBase4(container);
                                if (bodyContainer != null) {
                                    IPortion portion = textFrame.getParagraphs().get_Item(0).getPortions().get_Item(0);
                                    // The field code is the format index found for the field's
                                    // type name and the portion's language tag, cut to its low 8
                                    // bits before it is narrowed to a short. For example, an index
                                    // of 419 is stored as 163.
                                    bodyContainer.getOptionsAtom().setFieldCode((short) (AdjustConverter.findFormatIndex(
                                            portion.getField().getType().getInternalString(),
                                            TextFormatConverter.languageTagFromLcid(portion.getPortionFormat().getLanguageId()).getCode()) & 0xFF));
                                }
                                break;
                            case 5:
                                record = new TextRecordBase5(container);
                                break;
                            case 6:
                                record = new TextRecordBase6(container);
                                break;
                            case 7:
                                record = new TextRecordBase7(container);
                                break;
                            default:
                                Debug.writeLine("");
                                break;
                        }

                        if (record != null) {
                            // a field needs visible text to show in the placeholder
                            if (StringHelper.isNullOrEmpty(textFrame.getPlainText()) ||
                                    (StringHelper.contains(textFrame.getPlainText(), "*") == false &&
                                            StringHelper.contains(textFrame.getPlainText(),
                                                    StringHelper.join(new String[]{"\u2039", "#", "\u203A"})) == false)) {
                                // Text that is empty, or that contains neither a star nor the
                                // marker joined from ‹, # and ›, is replaced by a single star.
                                // Text that already holds either one is kept as it is.
                                textFrame.setPlainText("*");
                            }

                            // The record is added to the owner of the frame helper's root
                            // container, and only when one of the four typed records was created.
                            container.getOwner().addRecord(record);
                        }
                    }
                }
                else {
                    // A placeholder that is not a text placeholder on a master-like slide attaches
                    // the shape's existing frame directly, and only when the shape is an
                    // AutoShape.
                    if (autoShape != null)
                        shape.attachTextFrame(
                                autoShape.getTextFrame(),
                                PlaceholderSizes.getSize(helper.getPlaceholderType(), helper.getSize()));
                }
            }
            else if (ObjectCasts.isInstanceOf(core.getSlide(), ISlide.class)) {
                //process slide placeholders
                helper.setPlaceholderType(AdjustConverter.getFieldFormat(
                        core.getPlaceholder().getType(), core.getPlaceholder().getOrientation()));

                // On ordinary slides, the placeholder type is derived from the placeholder's type
                // and orientation. The shape's own frame is then attached at the matching size.
                setTextFrameValue(
                        PlaceholderSizes.getSize(helper.getPlaceholderType(), helper.getSize()),
                        shape);
            }
            else if (ObjectCasts.isInstanceOf(core.getSlide(), INotesSlide.class) ||
                    ObjectCasts.isInstanceOf(core.getSlide(), IMasterNotesSlide.class)) {//Notes slide placeholders
                // A notes placeholder whose type encodes to zero is dropped by clearing its added
                // flag. Any other notes placeholder attaches its frame only when that frame's text
                // is non-empty.
                int flagA = AdjustConverter.encodeFlagA(core.getPlaceholder().getType());
                if (flagA != 0) {
                    helper.setPlaceholderType(flagA);

                    if (autoShape != null && autoShape.getTextFrame() != null &&
                            !StringHelper.isNullOrEmpty(autoShape.getTextFrame().getText())) {
                        shape.attachTextFrame(
                                autoShape.getTextFrame(),
                                PlaceholderSizes.getSize(helper.getPlaceholderType(), helper.getSize()));
                    }
                }
                else {
                    shape.setAdded(false);
                }
            }


            return;
        }
    }

    /**
     * Makes sure the owner's table contains record 511, creating and adding one when it is absent.
     * The net result is that the bits are set to true for every placeholder type except 13 and to
     * false for type 13.
     */
    static void applyParagraphBullets(PlaceholderProcessor helper)
    {
        DataContainer container = helper.getOwner().getTable();

        // record 511 holds the object flags
        ObjectFlagsRecord record = ObjectCasts.castTo(container.getRecords().getRecord(511), ObjectFlagsRecord.class);
        if (record == null)
            container.getRecords().addRecord(record = new ObjectFlagsRecord());
        (record).setBit16AndBit0(false);

        if (helper.getPlaceholderType() != 13)
            (record).setBit16AndBit0(true);
    }

    /**
     * Runs only on notes masters, which are slide type 6. A placeholder of type 4 to 7 stays added
     * only while the matching show flag is off: type 4 goes with slide number, 5 with date, 6 with
     * footer and 7 with header. The AND never sets a cleared flag back to true, so a shape that
     * was already dropped stays dropped.
     */
    private static void applyMasterNotesMask(AnimatedShapeBase shape)
    {
        if (shape.getContext().getSlideType() != 6)
            return;
        MasterNotesSlide master = ObjectCasts.castTo(shape.getContext().getOwner().getPresentation().getMasterNotesSlideManager().getMasterNotesSlide(), MasterNotesSlide.class);
        if (master != null) {
            HeaderFooter3 headerFooter = master.getNotesDataStoreRef().getExtLst();
            if (headerFooter != null) {
                switch (shape.getShape().getPlaceholder().getType()) {
                    case 4:
                        shape.setAdded(((shape.isAdded()) & (!headerFooter.isShowSlideNumber())));
                        break;
                    case 5:
                        shape.setAdded(((shape.isAdded()) & (!headerFooter.isShowDate())));
                        break;
                    case 6:
                        shape.setAdded(((shape.isAdded()) & (!headerFooter.isShowFooter())));
                        break;
                    case 7:
                        shape.setAdded(((shape.isAdded()) & (!headerFooter.isShowHeader())));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * For types 4, 5 and 6, copies the placeholder's data into the body container of the slide
     * context's DOM and then clears the added flag. Other types leave the shape unchanged, and so
     * does a context whose footer and date check fails.
     */
    private static void applyPlaceholderFlags(AnimatedShapeBase shape)
    {
        SlideContext context = shape.getContext();
        if (hasFilledText(context) == false)
            return;

        Shape absShape = shape.getShape();
        boolean processed = true;

        switch (absShape.getPlaceholder().getType()) {
            case 4: {
                TextBodyContainer bodyContainer = ((DomContainer) context.getDom()).getContent();
                bodyContainer.getOptionsAtom().setAutoText(true);

                // An unfilled type-4 shape stores its plain text as the first text. A filled one
                // stores the field code of its first portion instead, which needs at least one
                // paragraph and one portion holding a field.
                boolean value = !((AutoShape) absShape).isFilled();
                bodyContainer.getOptionsAtom().setUseFlag(value);

                if (value) {
                    bodyContainer.setFirstText(
                            ((TextFrame) ((AutoShape) absShape).getTextFrame()).getPlainText());
                }
                else {
                    IPortion portion = ((AutoShape) absShape).getTextFrame().getParagraphs().get_Item(0).getPortions().get_Item(0);
                    bodyContainer.getOptionsAtom().setFieldCode((short) (AdjustConverter.findFormatIndex(portion.getField().getType().getInternalString(),
                            TextFormatConverter.languageTagFromLcid(portion.getPortionFormat().getLanguageId()).getCode()) & 0xFF));
                }
            }
            break;
            case 5:
                ((DomContainer) context.getDom()).getContent().getOptionsAtom().setLineEnabled(true);
                break;
            case 6: {
                TextBodyContainer bodyContainer = ((DomContainer) context.getDom()).getContent();
                bodyContainer.getOptionsAtom().setMarkedFlag(true);
                bodyContainer.setSecondText(
                        ((TextFrame) ((AutoShape) absShape).getTextFrame()).getPlainText());
            }
            break;
            default:
                processed = false;
                break;
        }
        if (processed)
            shape.setAdded(false);
    }


    /**
     * The answer is cached on the context. A stored value is returned as it is, and notes-like or
     * master owners always give true. Otherwise the footer shape (type 6) must pass, and the date
     * shape (type 4) must either pass or be non-null and filled. A slide that is not a Slide
     * returns false without caching anything.
     */
    private static boolean hasFilledText(SlideContext context)
    {
        Slide slide = ObjectCasts.castTo(context.getSlide(), Slide.class);
        if (slide == null)
            return false;

        if (context.getVisibility().getHasValue())
            return (Boolean) context.getVisibility().getValue();

        if (context.getOwner().isNotesLike() || context.getOwner().isMasterOwner()) {
            context.setVisibility(new Nullable2<Boolean>(true));
            return true;
        }

        AutoShape footer = ObjectCasts.castTo(slide.getShapeByType(
                        (byte) 6), AutoShape.class),
                date = ObjectCasts.castTo(slide.getShapeByType(
                        (byte) 4), AutoShape.class);

        boolean value = hasFilledText(footer) &&
                (hasFilledText(date) || (date != null && date.isFilled()));

        context.setVisibility(new Nullable2<Boolean>(value));
        return value;
    }

    /**
     * Gives true only when the shape has at least one child, the first child is an AutoShape, and
     * that child is filled or the outer shape's frame text is empty. A null shape or a shape with
     * no children gives false.
     */
    private static boolean hasFilledText(AutoShape shape)
    {
        if (shape != null) {
            Shape[] shapes = shape.getChildShapes();
            if (shapes.length > 0) {
                AutoShape autoShape = ObjectCasts.castTo(shapes[0], AutoShape.class);
                return (autoShape != null && (autoShape.isFilled() ||
                        StringHelper.isNullOrEmpty(shape.getTextFrame().getText())));
            }
        }
        return false;
    }

    /**
     * Acts only on text placeholders on slides or notes slides that have a text frame. It sets
     * container type 1, sets the type from lookupValue with size 0, calls apply, and then attaches
     * the owner's frame at the size looked up after apply has run.
     */
    private static void applyPlaceholderField(PlaceholderProcessor helper)
    {
        AutoShape autoShape = ObjectCasts.castTo(helper.getOwner().getShape(), AutoShape.class);
        if (autoShape == null)
            return;

        if (ObjectCasts.isInstanceOf(autoShape.getSlide(), ISlide.class) == false &&
                ObjectCasts.isInstanceOf(autoShape.getSlide(), INotesSlide.class) == false)
            return;

        if (autoShape.getTextFrame() == null)
            return;

        IPlaceholder placeholder = autoShape.getPlaceholder();
        if (isTextPlaceholder(placeholder)) {
            helper.setContainerType(1);
            helper.setPlaceholderType(AdjustConverter.lookupValue(placeholder.getType()));
            helper.setSize(0);

            helper.apply();

            setTextFrameValue(PlaceholderSizes.getSize(helper.getPlaceholderType(), helper.getSize()),
                    helper.getOwner());
        }
    }

    /**
     * Only types 4 to 7 count as text placeholders, the same set that the notes-master mask and
     * the record switch handle. A null placeholder gives false.
     */
    static boolean isTextPlaceholder(IPlaceholder placeholder)
    {
        if (placeholder == null)
            return false;

        switch (placeholder.getType()) {
            case 4:
            case 5:
            case 6:
            case 7:
                return true;
        }


        return false;
    }

    /**
     * Accepts types 0, 1, 4 to 7 and 14, and a null placeholder gives false.
     */
    static boolean isSupportedPlaceholder(IPlaceholder placeholder)
    {
        if (placeholder == null)
            return false;


        switch (placeholder.getType()) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 6:
            case 7:
            case 14:
                return true;
        }


        return false;
    }

    /**
     * Does nothing for a shape that is not an AutoShape. Otherwise it attaches the shape's current
     * frame with the given target type.
     */
    private static void setTextFrameValue(int targetType, AnimatedShapeBase context)
    {
        AutoShape shape = ObjectCasts.castTo(context.getShape(), AutoShape.class);
        if (shape == null)
            return;

        context.attachTextFrame(shape.getTextFrame(), targetType);
    }
}
