/*
 * Converts animation data in both directions between the markup model and binary records.
 * applyAnimateBehavior fills an AnimateBehavior from a ProgTagsContainer, and writeAnimate builds
 * a ProgTagsContainer from an AnimateBehavior; each has private helpers for the flags record, the
 * list of time/value entries and the nested behavior container. writeShapeEffect works in the
 * other direction at shape level: it packs a shape's matched Effect into a FontEntityAtom inside a
 * new AnimationInfoContainer on the document. applyEffect reads such an atom back into an Effect
 * on a time line's main sequence. The only shared state is the constant valueNames table; the
 * other methods pass records and model objects as arguments.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

/**
 * Holds only static helpers and the constant valueNames table, so callers need no instance and
 * calls do not affect one another.
 */
class ShapeFinalizer {
    /**
     * The position of each name is the case index that writeTavValue switches on: boolVal 0,
     * intVal 1, fltVal 2, strVal 3, clrVal 4. Adding or reordering names changes which branch
     * handles a value.
     */
    private final static com.belvovio.parser.internal.c.a.s.internal.casting.NameTable valueNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("boolVal", "intVal", "fltVal", "strVal", "clrVal");

    /**
     * Reads a binary animate record into the markup element. Common behavior data comes first,
     * then the tav list, then the By/From/To strings, then calcMode and valueType from the tag
     * data. Throws InvalidOperationException when the slide list or its atom is missing.
     */
    public static void applyAnimateBehavior(com.belvovio.parser.internal.c.a.s.internal.markup.AnimateBehavior animateBehavior, com.belvovio.parser.internal.records2.SlideListWithText slideList, ConversionContext conversionContext) {
        // Both checks run before progTags is dereferenced, so a missing slide atom gives
        // InvalidOperationException instead of a NullPointerException further down.
        if ((slideList == null) || (slideList.getSlideAtom() == null)) {
            throw new InvalidOperationException();
        }

        com.belvovio.parser.internal.records2.ProgTagsContainer progTags = slideList.getSlideAtom();
        // The common behavior part is read from the tag trailer of the same container before any
        // animate-specific fields are set.
        BehaviorRecordConverter.readCommonBehavior(animateBehavior.getCBhvr(), slideList, progTags.getTagTrailer(), conversionContext);
        // Passes a callback instead of a list that already exists, so addTavLst is only called
        // when writeTavItems finds at least one entry. An empty or absent tag collection leaves
        // the behavior with no tav list at all.
        writeTavItems(new com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback() {
            @Override
            public String getDelegateId() {
                // Combines the identity hash of this behavior object with a fixed suffix, so the
                // id is tied to this particular animateBehavior instance.
                return System.identityHashCode(animateBehavior) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.p_CT_TLAnimateBehaviorElementData.AddTavLst()";

            }


            // Each call adds a new tav list to the behavior, and invoke goes through here, so the
            // callback must be invoked only once per behavior.
            public com.belvovio.parser.internal.c.a.s.internal.markup.TabList createTabList() {
                return animateBehavior.addTavLst();
            }

            @Override
            public Object invoke() {
                return createTabList();
            }

        }, progTags);

        // Each of the three optional tag values is copied only when present; a missing record sets
        // the property to null. The writer stores By, From and To under header instances 1, 2 and
        // 3.
        animateBehavior.setBy(progTags.getFirstTagValue() == null ? null : progTags.getFirstTagValue().getValue());
        animateBehavior.setFrom(progTags.getSecondTagValue() == null ? null : progTags.getSecondTagValue().getValue());
        animateBehavior.setTo(progTags.getThirdTagValue() == null ? null : progTags.getThirdTagValue().getValue());

        // Tag data left holds calcMode and top holds valueType. Codes 0 to 2 are kept and anything
        // else becomes -1, the value writeAnimateFlags treats as unset.
        animateBehavior.setCalcMode(longToByte(progTags.getTagData().getLeft()));
        animateBehavior.setValueType(intToByte(progTags.getTagData().getTop()));
    }

    /**
     * Copies each paragraph group of the tag collection into one tab of a new tav list, with its
     * time, value and formula. Returns before calling the creator when the collection is null or
     * empty.
     */
    private static void writeTavItems(com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback<com.belvovio.parser.internal.c.a.s.internal.markup.TabList> tavListCreator, com.belvovio.parser.internal.records2.ProgTagsContainer progTag) {
        if (progTag.getTagCollection() == null) {
            return;
        }

        if (progTag.getTagCollection().getItems().size() == 0) {
            return;
        }

        // The list is created only after both emptiness checks, so an existing tav list is never
        // added when there is nothing to put in it.
        com.belvovio.parser.internal.c.a.s.internal.markup.TabList tavLst = tavListCreator.invoke();

        java.util.Iterator<com.belvovio.parser.internal.records2.ParagraphGroup> group = progTag.getTagCollection().getItems().iterator();
        try {
            while (group.hasNext()) {
                com.belvovio.parser.internal.records2.ParagraphGroup item = group.next();

                // Tabs are added in iteration order, so their order in the tav list matches the
                // order of groups in the record.
                com.belvovio.parser.internal.c.a.s.internal.markup.FormulaElement3 tabAttributes = tavLst.addTab();

                // A negative time means no time; -1 is skipped. Otherwise the stored value is
                // multiplied by 100 and written as an invariant-culture integer string, for
                // example 5 becomes "500".
                if (item.getTimeAtom().getTime() > -1) {
                    tabAttributes.setTm(com.belvovio.parser.internal.drawing5.ms.System.Int32.toString(item.getTimeAtom().getTime() * 100, com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture.getInstance()));
                }

                // addVal creates the value element before writeValueEntry chooses which typed
                // choice goes into it.
                writeValueEntry(item, tabAttributes, tabAttributes.addVal());
            }
        } finally {
            // The iterator is disposed in finally only when it implements IDisposable, so the
            // cleanup also runs when a tab fails to convert.
            if (ObjectCasts.isDisposable(group, IDisposable.class)) {
                ((IDisposable) group).dispose();
            }
        }


    }

    /**
     * Puts the entry's value record into the matching typed choice of valueElement and copies the
     * formula onto the tab. Type codes 0 to 3 map to boolean, int, float and string. Any other
     * code selects no choice and leaves the value element empty, without an error.
     */
    private static void writeValueEntry(com.belvovio.parser.internal.records2.ParagraphGroup entry, com.belvovio.parser.internal.c.a.s.internal.markup.FormulaElement3 tabAttrs, com.belvovio.parser.internal.c.a.s.internal.markup.ChartValue valueElement) {
        com.belvovio.parser.internal.records2.AbstractDataRecord value = entry.getValueRecord();
        // Each branch casts the record to the class its type code implies and selects the choice
        // by the same name valueNames uses at that index.
        switch (value.getType()) {
            case 0: {
                com.belvovio.parser.internal.records2.BooleanValue val = ObjectCasts.castTo(value, com.belvovio.parser.internal.records2.BooleanValue.class);

                ((com.belvovio.parser.internal.c.a.s.internal.markup.BooleanValue2) valueElement.selectChoice("boolVal").getElement()).setValue(val.getValue());
                break;
            }
            case 1: {
                com.belvovio.parser.internal.records2.ByteInt32Atom val = ObjectCasts.castTo(value, com.belvovio.parser.internal.records2.ByteInt32Atom.class);

                ((com.belvovio.parser.internal.c.a.s.internal.markup.ValueElement17) valueElement.selectChoice("intVal").getElement()).setValue(val.getValue());
                break;
            }
            case 2: {
                com.belvovio.parser.internal.drawing5.internal.records2.FloatAtom val = ObjectCasts.castTo(value, com.belvovio.parser.internal.drawing5.internal.records2.FloatAtom.class);

                ((com.belvovio.parser.internal.c.a.s.internal.markup.FloatValue) valueElement.selectChoice("fltVal").getElement()).setValue(val.getValue());
                break;
            }
            case 3: {
                com.belvovio.parser.internal.records2.UnicodeStringRecord val = ObjectCasts.castTo(value, com.belvovio.parser.internal.records2.UnicodeStringRecord.class);

                ((com.belvovio.parser.internal.c.a.s.internal.markup.ChartValueElement) valueElement.selectChoice("strVal").getElement()).setValue(val.getValue());
                break;
            }
        }

        // The formula is set only when both the formula record and its string are present, so an
        // existing fmla on the tab is never cleared to null.
        if (entry.getFormula() != null) {
            String formula = entry.getFormula().getValue();
            if (formula != null) {
                tabAttrs.setFmla(formula);
            }
        }
    }

    /**
     * Converts a stored calcMode to the model's byte code. Only 0, 1 and 2 pass through; every
     * other value, including negative ones, becomes -1.
     */
    private static byte longToByte(long value) {
        // The cast keeps the low 32 bits before the switch. For example, 4294967297L becomes int 1
        // and so maps to 1.
        switch ((int) value) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            default:
                return -1;
        }
    }

    /**
     * Reverse of longToByte for writing. It accepts only 0 to 2 and throws NotImplementedException
     * otherwise. writeAnimateFlags calls it only when calcMode is not -1, so codes 3 and up still
     * throw.
     */
    private static long byteToLong(byte value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * Same mapping as longToByte, for the int valueType from tag data top: 0 to 2 kept, everything
     * else -1.
     */
    private static byte intToByte(int value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Inverse of intToByte for writing valueType. Values outside 0 to 2 throw
     * NotImplementedException instead of being written.
     */
    private static int byteToInt(byte value) {
        switch (value) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                throw new NotImplementedException();
        }
    }

    /**
     * Builds a new ProgTagsContainer for one animate behavior and appends it to progLst. A null
     * animate adds nothing. progLst itself must be non-null.
     */
    public static void writeAnimate(com.belvovio.parser.internal.c.a.s.internal.markup.AnimateBehavior animate, com.belvovio.parser.internal.records2.TimeAnimationContainer progLst, ShapeRegistry registry) {
        if (animate == null) {
            return;
        }

        // The container is attached to progLst before it is filled, so every helper below appends
        // to a record that is already in the tree.
        com.belvovio.parser.internal.records2.ProgTagsContainer progTags = new com.belvovio.parser.internal.records2.ProgTagsContainer();

        progLst.getChildRecords().addItem(progTags);

        // The child records are appended in a fixed order: flags record, tav list, By/From/To
        // strings, then the behavior container.
        writeAnimateFlags(animate, progTags);

        writeTavList(animate, progTags, registry);

        // Each non-empty string becomes its own record with a distinguishing header instance: By
        // 1, From 2, To 3. Null or empty strings are left out, and the matching flags in
        // writeAnimateFlags are cleared by the same test.
        if (!com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isNullOrEmpty(animate.getBy())) {
            com.belvovio.parser.internal.records2.UnicodeStringRecord s = new com.belvovio.parser.internal.records2.UnicodeStringRecord(animate.getBy());
            s.getHeader().setInstance((short) 1);
            progTags.getChildRecords().addItem(s);
        }

        if (!com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isNullOrEmpty(animate.getFrom())) {
            com.belvovio.parser.internal.records2.UnicodeStringRecord s = new com.belvovio.parser.internal.records2.UnicodeStringRecord(animate.getFrom());
            s.getHeader().setInstance((short) 2);
            progTags.getChildRecords().addItem(s);
        }

        if (!com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isNullOrEmpty(animate.getTo())) {
            com.belvovio.parser.internal.records2.UnicodeStringRecord s = new com.belvovio.parser.internal.records2.UnicodeStringRecord(animate.getTo());
            s.getHeader().setInstance((short) 3);
            progTags.getChildRecords().addItem(s);
        }

        // The common behavior container is written last. A null cBhvr throws
        // ArgumentNullException, but only after the earlier records have already been appended.
        writeAnimationBehavior(animate.getCBhvr(), progTags, registry);

    }

    /**
     * Appends a RectangleRecord2 whose flags record which optional parts exist and whose left and
     * top fields hold calcMode and valueType. Each flag uses the same test that decides whether
     * writeAnimate or writeTavList writes that part.
     */
    private static void writeAnimateFlags(com.belvovio.parser.internal.c.a.s.internal.markup.AnimateBehavior animate, com.belvovio.parser.internal.records2.ProgTagsContainer progTag) {
        if (animate == null) {
            throw new ArgumentNullException();
        }
        if (progTag == null) {
            throw new ArgumentNullException();
        }

        // The record is appended before its fields are set; it is a reference in the child list,
        // so the later setters still reach the stored record.
        com.belvovio.parser.internal.records2.RectangleRecord2 record = new com.belvovio.parser.internal.records2.RectangleRecord2();
        progTag.getChildRecords().addItem(record);

        // Flag4 marks calcMode as present. When calcMode is -1, left is written as 0, and
        // longToByte on the reading side maps 0 back to calcMode 0, not -1.
        if (animate.getCalcMode() != -1) {
            record.setFlag4(true);
            record.setLeft(byteToLong(animate.getCalcMode()));
        } else {
            record.setFlag4(false);
            record.setLeft(0L);
        }
        // Flags 1 to 3 follow the isNullOrEmpty checks that writeAnimate applies before adding the
        // By, From and To string records.
        if (!com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isNullOrEmpty(animate.getBy())) {
            record.setFlag1(true);
        } else {
            record.setFlag1(false);
        }
        if (!com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isNullOrEmpty(animate.getFrom())) {
            record.setFlag2(true);
        } else {
            record.setFlag2(false);
        }
        if (!com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isNullOrEmpty(animate.getTo())) {
            record.setFlag3(true);
        } else {
            record.setFlag3(false);
        }
        // Flag5 is set only for a tav list with at least one tab, which is the same condition
        // under which writeTavList appends a ParagraphList.
        if ((animate.getTavLst() != null) && (animate.getTavLst().getTabs().length > 0)) {
            record.setFlag5(true);
        } else {
            record.setFlag5(false);
        }
        // Flag6 marks valueType as present. When valueType is unset (-1), top is written as 1, so
        // the reading side gets valueType 1 instead of -1.
        if (animate.getValueType() != -1) {
            record.setFlag6(true);
            record.setTop(byteToInt(animate.getValueType()));
        } else {
            record.setFlag6(false);
            record.setTop(1);
        }
    }

    /**
     * Appends one ParagraphList and writes every tab of the tav list into it. A null or empty tav
     * list adds nothing, which matches flag5 being false.
     */
    private static void writeTavList(com.belvovio.parser.internal.c.a.s.internal.markup.AnimateBehavior animate, com.belvovio.parser.internal.records2.ProgTagsContainer progTag, ShapeRegistry registry) {
        if (animate == null) {
            throw new ArgumentNullException();
        }
        if (progTag == null) {
            throw new ArgumentNullException();
        }

        // Returns before the ParagraphList is created, so an empty tav list produces no empty
        // container.
        if ((animate.getTavLst() == null) || (animate.getTavLst().getTabs().length == 0)) {
            return;
        }

        com.belvovio.parser.internal.records2.ParagraphList tabs = new com.belvovio.parser.internal.records2.ParagraphList();
        progTag.getChildRecords().addItem(tabs);

        // Tabs are written in array order, and each one adds its own header, value and formula
        // records to the same list.
        for (com.belvovio.parser.internal.c.a.s.internal.markup.FormulaElement3 tab : animate.getTavLst().getTabs()) {
            writeTavValue(tab, tabs, registry);
        }
    }

    /**
     * Appends a time header, an optional value record (instance 0) and an optional formula string
     * (instance 1) for one tab. A tab with no val is skipped. A val with no choice, or a missing
     * or empty tm, throws InvalidOperationException.
     */
    private static void writeTavValue(com.belvovio.parser.internal.c.a.s.internal.markup.FormulaElement3 format, com.belvovio.parser.internal.records2.ParagraphList tabs, ShapeRegistry registry) {
        if (format == null) {
            throw new ArgumentNullException();
        }
        if (tabs == null) {
            throw new ArgumentNullException();
        }

        // This return happens before any record is added, so a tab without a value leaves no trace
        // in the list.
        if (format.getVal() == null) {
            return;
        }

        if (format.getVal().getChoice() == null) {
            throw new InvalidOperationException();
        }

        com.belvovio.parser.internal.records2.ParagraphHeader value = null;

        // The tm string is parsed as a duration, turned into milliseconds and divided by 100 with
        // integer division. For example, 2500 ms is stored as 25.
        if (!com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isNullOrEmpty(format.getTm())) {
            value = new com.belvovio.parser.internal.records2.ParagraphHeader();
            value.setTime(TimeNodeConverter.toMilliseconds(DurationConverter.parse(format.getTm())) / 100);
        }

        // A tab with a value but no time throws here, before the header is added. A partly written
        // list can still hold the records from earlier tabs.
        if (value == null) {
            throw new InvalidOperationException();
        }

        tabs.getChildRecords().addItem(value);

        com.belvovio.parser.internal.records2.AbstractDataRecord recordValue = null;

        com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject namedValue = format.getVal().getChoice();

        // The choice's element name is looked up in valueNames. Indices 0 to 3 build the matching
        // binary value record; an index outside 0 to 4 reaches the default branch and throws
        // NotImplementedException.
        switch (valueNames.indexOf(namedValue.getName())) {
            case 0: {
                com.belvovio.parser.internal.c.a.s.internal.markup.BooleanValue2 boolValue = (com.belvovio.parser.internal.c.a.s.internal.markup.BooleanValue2) namedValue.getElement();

                recordValue = new com.belvovio.parser.internal.records2.BooleanValue(boolValue.getValue());
                break;
            }
            case 1: {
                com.belvovio.parser.internal.c.a.s.internal.markup.ValueElement17 intValue = (com.belvovio.parser.internal.c.a.s.internal.markup.ValueElement17) namedValue.getElement();

                recordValue = new com.belvovio.parser.internal.records2.ByteInt32Atom(intValue.getValue());
                break;
            }
            case 2: {
                com.belvovio.parser.internal.c.a.s.internal.markup.FloatValue fltValue = (com.belvovio.parser.internal.c.a.s.internal.markup.FloatValue) namedValue.getElement();

                recordValue = new com.belvovio.parser.internal.drawing5.internal.records2.FloatAtom(fltValue.getValue());
                break;
            }
            case 3: {
                com.belvovio.parser.internal.c.a.s.internal.markup.ChartValueElement chartValue = (com.belvovio.parser.internal.c.a.s.internal.markup.ChartValueElement) namedValue.getElement();

                recordValue = new com.belvovio.parser.internal.records2.UnicodeStringRecord(chartValue.getValue());
                break;
            }
            // Colour values have no record form here. The failure is reported to the registry and
            // recordValue stays null, so the tab keeps its time header and formula but has no
            // value record.
            case 4:
                registry.setParameter("Writing of the animation value list failed.", 1);
                break;
            default:
                throw new NotImplementedException();
        }

        // Value records get instance 0 and formulas instance 1, which separates them when both
        // follow the same header.
        if (recordValue != null) {
            recordValue.getHeader().setInstance((short) 0);
            tabs.getChildRecords().addItem(recordValue);
        }

        // A non-null but empty formula is still written, unlike By/From/To, which are left out
        // when empty.
        if (format.getFmla() != null) {
            com.belvovio.parser.internal.records2.UnicodeStringRecord value2 = new com.belvovio.parser.internal.records2.UnicodeStringRecord(format.getFmla());
            value2.getHeader().setInstance((short) 1);
            tabs.getChildRecords().addItem(value2);
        }
    }

    /**
     * Appends a ShapeGroupContainer holding the behavior atom, the behavior properties and the
     * target element, in that order. Both arguments must be non-null.
     */
    private static void writeAnimationBehavior(com.belvovio.parser.internal.c.a.s.internal.markup.AnimationBehavior cBhv, com.belvovio.parser.internal.records2.ProgTagsContainer progTag, ShapeRegistry registry) {
        if (cBhv == null) {
            throw new ArgumentNullException();
        }
        if (progTag == null) {
            throw new ArgumentNullException();
        }

        com.belvovio.parser.internal.records2.ShapeGroupContainer groupContainer = new com.belvovio.parser.internal.records2.ShapeGroupContainer();
        progTag.getChildRecords().addItem(groupContainer);

        // The atom and the properties are written into the container before the target element;
        // both converters receive the same groupContainer.
        BehaviorRecordConverter.writeBehaviorAtom(cBhv,
                groupContainer);
        BehaviorRecordConverter.writeBehaviorProperties(cBhv,
                groupContainer);

        // The registry is passed on so the target converter can look up shapes while writing the
        // target element.
        TargetElementConverter.write(cBhv.getTgtEl(), groupContainer, registry);
    }

    /**
     * Packs the shape's matched effect into a new FontEntityAtom inside a new
     * AnimationInfoContainer on the shape's top document. The fields hold colour or hide behavior,
     * build type, order, trigger delay and preset flags. It does nothing without a matched effect,
     * without a registry, or when the registry is not dirty.
     */
    static void writeShapeEffect(AnimatedShapeBase animatedShape) {
        Effect effect = animatedShape.getMatchedEffect();
        if (effect == null)
            return;
        ShapeRegistry registry = animatedShape.getPresentation().getShapeRegistry();
        if (registry == null)
            return;
        // Without the dirty flag the method returns before touching the document, so an existing
        // animation info container stays in place.
        if (!registry.isDirty())
            return;

        // The parallel time node is checked before any record is created, but it is only used at
        // the end, by writePresetFlags.
        com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode node = effect.getSoundSettings().getParallelTimeNode();

        if (node == null) {
            throw new ArgumentNullException();
        }

        com.belvovio.parser.internal.records2.DocumentContainer doc = animatedShape.getTopItem();

        if (doc == null) {
            throw new ArgumentNullException();
        }

        com.belvovio.parser.internal.drawing5.internal.records2.AnimationInfoContainer container = new com.belvovio.parser.internal.drawing5.internal.records2.AnimationInfoContainer();
        // Setting a new container replaces whatever animation info the document held before.
        doc.setAnimationInfo(container);

        com.belvovio.parser.internal.records2.FontEntityAtom atom = new com.belvovio.parser.internal.records2.FontEntityAtom();
        container.getChildRecords().addItem(atom);

        // Defaults before the behavior scan: font colour index 6 with black ARGB and clipPrecision
        // 0. They stay in place if no behavior overrides them.
        atom.setFont(new com.belvovio.parser.internal.records2.ColorIndexStruct(6, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.getBlack().toArgb()));
        atom.setClipPrecision((byte) 0);

        // Each behavior may overwrite the atom, so when several apply the last one in the list
        // decides. A colour effect with a target colour sets clipPrecision 1 and index 254 with
        // that colour; a set effect to "hidden" sets clipPrecision 2.
        java.util.Iterator<IBehavior> behavior = effect.getBehaviors().iterator();
        try {
            while (behavior.hasNext()) {
                IBehavior behavior2 = behavior.next();
                if (ObjectCasts.isInstanceOf(behavior2, IColorEffect.class)) {
                    IColorEffect colorEffect = (IColorEffect) behavior2;
                    if (colorEffect.getTo() != null) {
                        atom.setClipPrecision((byte) 1);
                        atom.setFont(new com.belvovio.parser.internal.records2.ColorIndexStruct(254, ((ColorFormat) colorEffect.getTo()).getInternalColor().toArgb()));
                    }
                }

                if (ObjectCasts.isInstanceOf(behavior2, ISetEffect.class)) {
                    ISetEffect setEffect = (ISetEffect) behavior2;
                    // castTo is used instead of a plain cast, and the comparison goes through
                    // StringHelper.equals, so a non-string getTo value does not take this branch.
                    if (StringHelper.equals("hidden", ObjectCasts.castTo(setEffect.getTo(), String.class))) {
                        atom.setClipPrecision((byte) 2);
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(behavior, IDisposable.class)) {
                ((IDisposable) behavior).dispose();
            }
        }

        // 17408 is 16384 + 1024, so the 16384 bit that applyEffect tests is set. Effects read back
        // from this atom are therefore made the main effect of their text animation.
        atom.setCharset(17408);
        atom.setOleVerb((byte) 0);
        atom.setSubEffect((byte) 0);
        atom.setSlideCount(1);

        // Family defaults to 1 and is changed only by a build type from 2 to 6. Build types 0 and
        // 1, and any other value, leave it at 1.
        atom.setFamily((byte) 1);
        atom.setReserved((long) 0);

        ITextAnimation textAnim = effect.getSoundSettings().getTextAnimation();
        if (textAnim != null) {
            // For example, build type 3 stores family 3. applyEffect turns family 3 back into
            // buildType 3 and then calls applyBuildType(1).
            switch (textAnim.getBuildType()) {
                case 0:
                case 1:
                    atom.setFamily((byte) 1);
                    break;
                case 2:
                    atom.setFamily((byte) 2);
                    break;
                case 3:
                    atom.setFamily((byte) 3);
                    break;
                case 4:
                    atom.setFamily((byte) 4);
                    break;
                case 5:
                    atom.setFamily((byte) 5);
                    break;
                case 6:
                    atom.setFamily((byte) 6);
                    break;
            }
        }

        // The order is the shape's effect count, narrowed to short.
        atom.setOrder((short) animatedShape.getEffectCount());

        // An infinite trigger delay is stored as Integer.MAX_VALUE, which applyEffect treats as
        // having no delay. A NaN delay leaves panose untouched.
        if (FloatHelper.isInfinity(effect.getTiming().getTriggerDelayTime())) {
            atom.setPanose(Integer.MAX_VALUE);
        } else {
            if (!FloatHelper.isNaN(effect.getTiming().getTriggerDelayTime())) {
                // The delay in seconds is rounded to whole milliseconds, for example 1.25 s
                // becomes 1250. applyEffect divides by 1000.0 to get 1.25 back.
                atom.setPanose(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(effect.getTiming().getTriggerDelayTime() * 1000)), 14));
            }
        }

        // Preset flags are written last and throw when the preset class is not 0, after the
        // container has already been attached to the document.
        writePresetFlags(node, atom);
    }

    // Maps the preset id and subtype of the time node to the legacy effect type and direction.
    private static void writePresetFlags(com.belvovio.parser.internal.c.a.s.internal.markup.ParallelTimeNode parallelTimeNode, com.belvovio.parser.internal.records2.FontEntityAtom atom) {
        // Only time nodes with preset class 0 can be written. Any other class throws
        // InvalidOperationException before the atom is changed.
        if (parallelTimeNode.getCommonTimeNode().getPresetClass() != 0) {
            throw new InvalidOperationException();
        }

        com.belvovio.parser.internal.c.a.s.internal.markup.TimeNode timeNode = parallelTimeNode.getCommonTimeNode();

        // Both fields are reset first, so a preset id missing from the chain below, or a subtype
        // missing from a branch, ends with pitch 0 and charQuality 0.
        atom.setPitch((byte) 0);
        atom.setCharQuality((byte) 0);

        // For example, preset 18 with subtype 6 gives pitch 9 and charQuality 7, and applyEffect
        // turns pitch 9 with charQuality 7 into effect 136, subtype 12.
        if (timeNode.getPresetId() == 1) {
            atom.setPitch((byte) 0);
            atom.setCharQuality((byte) 0);
        } else if (timeNode.getPresetId() == 0) {
            atom.setPitch((byte) 6);
            atom.setCharQuality((byte) 0);
        } else if (timeNode.getPresetId() == 3) {
            atom.setPitch((byte) 2);
            // For this id, subtype 5 gives direction 0 and subtype 10 gives 1. Preset 5 and preset
            // 14 use the opposite assignment.
            if (timeNode.getPresetSubtype() == 5) {
                atom.setCharQuality((byte) 0);
            } else if (timeNode.getPresetSubtype() == 10) {
                atom.setCharQuality((byte) 1);
            }
        } else if (timeNode.getPresetId() == 5) {
            atom.setPitch((byte) 3);
            if (timeNode.getPresetSubtype() == 5) {
                atom.setCharQuality((byte) 1);
            } else if (timeNode.getPresetSubtype() == 10) {
                atom.setCharQuality((byte) 0);
            }
        } else if (timeNode.getPresetId() == 12) {
            atom.setPitch((byte) 4);
            atom.setCharQuality((byte) 0);
        } else if (timeNode.getPresetId() == 9) {
            atom.setPitch((byte) 5);
            atom.setCharQuality((byte) 0);
        } else if (timeNode.getPresetId() == 10) {
            atom.setPitch((byte) 6);
            atom.setCharQuality((byte) 0);
        } else if (timeNode.getPresetId() == 14) {
            atom.setPitch((byte) 8);
            if (timeNode.getPresetSubtype() == 5) {
                atom.setCharQuality((byte) 1);
            } else if (timeNode.getPresetSubtype() == 10) {
                atom.setCharQuality((byte) 0);
            }
        } else if (timeNode.getPresetId() == 18) {
            atom.setPitch((byte) 9);
            if (timeNode.getPresetSubtype() == 3) {
                atom.setCharQuality((byte) 5);
            } else if (timeNode.getPresetSubtype() == 6) {
                atom.setCharQuality((byte) 7);
            } else if (timeNode.getPresetSubtype() == 9) {
                atom.setCharQuality((byte) 4);
            } else if (timeNode.getPresetSubtype() == 12) {
                atom.setCharQuality((byte) 6);
            }
        } else if (timeNode.getPresetId() == 22) {
            atom.setPitch((byte) 10);
            if (timeNode.getPresetSubtype() == 8) {
                atom.setCharQuality((byte) 2);
            } else if (timeNode.getPresetSubtype() == 1) {
                atom.setCharQuality((byte) 3);
            } else if (timeNode.getPresetSubtype() == 2) {
                atom.setCharQuality((byte) 0);
            } else if (timeNode.getPresetSubtype() == 4) {
                atom.setCharQuality((byte) 1);
            }
        } else if (timeNode.getPresetId() == 53) {
            atom.setPitch((byte) 11);
            atom.setCharQuality((byte) 0);
        } else if (timeNode.getPresetId() == 2) {
            atom.setPitch((byte) 12);
            if (timeNode.getPresetSubtype() == 8) {
                atom.setCharQuality((byte) 0);
            } else if (timeNode.getPresetSubtype() == 1) {
                atom.setCharQuality((byte) 1);
            } else if (timeNode.getPresetSubtype() == 2) {
                atom.setCharQuality((byte) 2);
            } else if (timeNode.getPresetSubtype() == 4) {
                atom.setCharQuality((byte) 3);
            } else if (timeNode.getPresetSubtype() == 9) {
                atom.setCharQuality((byte) 4);
            } else if (timeNode.getPresetSubtype() == 3) {
                atom.setCharQuality((byte) 5);
            } else if (timeNode.getPresetSubtype() == 12) {
                atom.setCharQuality((byte) 6);
            } else if (timeNode.getPresetSubtype() == 6) {
                atom.setCharQuality((byte) 7);
            }
        } else if (timeNode.getPresetId() == 16) {
            atom.setPitch((byte) 13);
            // Subtypes 21 and 37 both produce charQuality 3, and no subtype here produces 2.
            if (timeNode.getPresetSubtype() == 26) {
                atom.setCharQuality((byte) 0);
            } else if (timeNode.getPresetSubtype() == 42) {
                atom.setCharQuality((byte) 1);
            } else if (timeNode.getPresetSubtype() == 21) {
                atom.setCharQuality((byte) 3);
            } else if (timeNode.getPresetSubtype() == 37) {
                atom.setCharQuality((byte) 3);
            }
        } else if (timeNode.getPresetId() == 8) {
            atom.setPitch((byte) 17);
            atom.setCharQuality((byte) 0);
        } else if (timeNode.getPresetId() == 13) {
            atom.setPitch((byte) 18);
            atom.setCharQuality((byte) 0);
        } else if (timeNode.getPresetId() == 20) {
            atom.setPitch((byte) 19);
            atom.setCharQuality((byte) 0);
        } else if (timeNode.getPresetId() == 21) {
            atom.setPitch((byte) 26);
            atom.setCharQuality((byte) 1);
        }
    }

    /**
     * Creates an Effect on the main sequence from a FontEntityAtom. It maps pitch and charQuality
     * to an effect id and subtype, then adds the sound, the trigger delay, a colour or hide
     * behavior and, for auto shapes with a text frame, a text animation entry. Several pitch codes
     * return without adding anything when their direction is not 0.
     */
    static void applyEffect(IShape shape, IAnimationTimeLine timeLine, com.belvovio.parser.internal.records2.FontEntityAtom atom, int soundEffectIndex, CellContainer container) {
        int effectId = 0;
        int subtypeId = 0;

        // Maps the legacy effect type and direction to a preset id and subtype.
        switch (atom.getPitch()) {
            // Pitch 0 becomes effect id 0, but only with direction 0; any other direction makes
            // the method return with no effect. The & 255 reads the byte as unsigned.
            case 0: {
                effectId = 0;
                if (((atom.getCharQuality() & 255)) != 0) {
                    return;
                }

                break;
            }
            case 1: {
                effectId = 127;
                break;
            }
            case 2: {
                effectId = 4;
                // For example, charQuality 0 gives subtype 42 and any other value gives 20. Pitch
                // 3 uses its own test: 1 gives 42 and anything else gives 1.
                subtypeId = (atom.getCharQuality() & 255) == 0 ? 42 : 20;
                break;
            }
            case 3: {
                effectId = 20;
                subtypeId = (atom.getCharQuality() & 255) == 1 ? 42 : 1;
                break;
            }
            case 4: {
                effectId = 123;
                // This inner switch compares the signed byte directly, so unlisted values,
                // including negative ones, fall to the default subtype 28.
                switch (atom.getCharQuality()) {
                    case 1: {
                        subtypeId = 36;
                        break;
                    }
                    case 2: {
                        subtypeId = 34;
                        break;
                    }
                    case 3: {
                        subtypeId = 2;
                        break;
                    }
                    default: {
                        subtypeId = 28;
                        break;
                    }
                }
                break;
            }
            case 5: {
                effectId = 36;
                if (((atom.getCharQuality() & 255)) != 0) {
                    return;
                }

                break;
            }
            case 6: {
                effectId = 39;
                if (((atom.getCharQuality() & 255)) != 0) {
                    return;
                }

                break;
            }
            case 7: {
                effectId = 29;
                switch (atom.getCharQuality()) {
                    case 1: {
                        subtypeId = 36;
                        break;
                    }
                    case 2: {
                        subtypeId = 34;
                        break;
                    }
                    case 3: {
                        subtypeId = 2;
                        break;
                    }
                    default: {
                        subtypeId = 28;
                        break;
                    }
                }
                break;
            }
            case 8: {
                effectId = 126;
                subtypeId = (atom.getCharQuality() & 255) == 0 ? 20 : 42;
                break;
            }
            case 9: {
                effectId = 136;
                switch (atom.getCharQuality()) {
                    case 5: {
                        subtypeId = 41;
                        break;
                    }
                    case 6: {
                        subtypeId = 11;
                        break;
                    }
                    case 7: {
                        subtypeId = 12;
                        break;
                    }
                    default: {
                        subtypeId = 40;
                        break;
                    }
                }
                break;
            }
            case 10: {
                effectId = 149;
                switch (atom.getCharQuality()) {
                    case 1: {
                        subtypeId = 2;
                        break;
                    }
                    case 2: {
                        subtypeId = 28;
                        break;
                    }
                    case 3: {
                        subtypeId = 36;
                        break;
                    }
                    default: {
                        subtypeId = 34;
                        break;
                    }
                }
                break;
            }
            case 11: {
                effectId = 151;
                subtypeId = (atom.getCharQuality() & 255) == 0 ? 31 : 25;
                break;
            }
            case 12: {
                effectId = 47;
                switch (atom.getCharQuality()) {
                    case 1: {
                        subtypeId = 36;
                        break;
                    }
                    case 2: {
                        subtypeId = 34;
                        break;
                    }
                    case 3: {
                        subtypeId = 2;
                        break;
                    }
                    case 4: {
                        subtypeId = 37;
                        break;
                    }
                    case 5: {
                        subtypeId = 38;
                        break;
                    }
                    case 6: {
                        subtypeId = 3;
                        break;
                    }
                    case 7: {
                        subtypeId = 4;
                        break;
                    }
                    default: {
                        subtypeId = 28;
                        break;
                    }
                }
                break;
            }
            case 13: {
                effectId = 134;
                switch (atom.getCharQuality()) {
                    case 1: {
                        subtypeId = 21;
                        break;
                    }
                    case 2: {
                        subtypeId = 44;
                        break;
                    }
                    case 3: {
                        subtypeId = 43;
                        break;
                    }
                    default: {
                        subtypeId = 22;
                        break;
                    }
                }
                break;
            }
            case 14: {
                effectId = 43;
                break;
            }
            case 15: {
                effectId = 35;
                if (((atom.getCharQuality() & 255)) != 0) {
                    return;
                }

                subtypeId = 30;
                break;
            }
            case 16: {
                effectId = 125;
                if (((atom.getCharQuality() & 255)) != 0) {
                    return;
                }

                subtypeId = 30;
                break;
            }
            case 17: {
                effectId = 146;
                if (((atom.getCharQuality() & 255)) != 0) {
                    return;
                }

                break;
            }
            case 18: {
                effectId = 147;
                switch (atom.getCharQuality()) {
                    case 2: {
                        subtypeId = 46;
                        break;
                    }
                    case 3: {
                        subtypeId = 47;
                        break;
                    }
                    case 4: {
                        subtypeId = 48;
                        break;
                    }
                    case 8: {
                        subtypeId = 49;
                        break;
                    }
                    default: {
                        subtypeId = 45;
                        break;
                    }
                }
                break;
            }
            case 19: {
                effectId = 21;
                if (((atom.getCharQuality() & 255)) != 0) {
                    return;
                }

                subtypeId = 30;
                break;
            }
        }

        // The cast assumes the time line's main sequence is the concrete Sequence class, since
        // addEffect and getTimeNode are used from it.
        Sequence sequence = (Sequence) timeLine.getMainSequence();

        // A pitch code not listed in the switch leaves effectId and subtypeId at 0, and the effect
        // is still added with those ids. The effect type comes from AnimationTypes for the id
        // pair.
        Effect effect = sequence.addEffect(shape, effectId, subtypeId, AnimationTypes.getEffectType(effectId, subtypeId), 1);
        effect.getSoundSettings().setIndex(soundEffectIndex);
        // The effect records the id of the sequence's common time node, which ties its sound
        // settings to this sequence.
        effect.getSoundSettings().setTimeNodeId(sequence.getTimeNode().getCommonTimeNode().getId());

        // The reserved field is read as an unsigned 32-bit sound id; 0 means no sound.
        // writeShapeEffect always writes 0, so this branch runs only for atoms from other sources.
        if (((atom.getReserved() & 4294967295L)) > 0) {
            com.belvovio.parser.internal.records2.AudioFileList audioRec = container.getDocument().getSoundCollection().findSound((int) atom.getReserved());
            if ((audioRec != null) && (audioRec.getDigitItem() != null)) {
                effect.getSoundSettings().setSound(EffectSequenceWriter.createSound());

                // createSound must leave a named media node as child 0 of the sound settings. This
                // line casts down through it to the sound's embed reference, and another layout
                // would raise ClassCastException.
                com.belvovio.parser.internal.c.a.s.internal.markup.EmbedReferenceElement embedReference = (com.belvovio.parser.internal.c.a.s.internal.markup.EmbedReferenceElement) ((com.belvovio.parser.internal.c.a.s.internal.markup.MediaNode) ((com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject) effect.getSoundSettings().getChildren().getList().get_Item(0)).getElement()).getMediaNode().getTargetElement().getSoundTarget().getElement();
                embedReference.setEmbed(audioRec.getDigitItem().getText());

                if (audioRec.getEmptyItem() != null) {
                    embedReference.setName(audioRec.getEmptyItem().getText());
                }

                if (audioRec.getAudioItem() != null) {
                    effect.getSoundSettings().setAudio(container.createAudio(audioRec));
                }
            }

        }

        // Only delays from 0 up to but not including Integer.MAX_VALUE are applied. For example,
        // 1250 gives 1.25 s, while negative values and the infinity marker leave the default
        // timing.
        if (atom.getPanose() >= 0 && atom.getPanose() < Integer.MAX_VALUE) {
            effect.getTiming().setTriggerDelayTime(atom.getPanose() / 1000.0f);
        }

        // Adds up the durations of every behavior except set effects to "visible", skipping NaN
        // durations. The last "visible" set effect found is kept for the adjustment below.
        float totalDuration = 0;
        ISetEffect setEffect = null;

        java.util.Iterator<IBehavior> behavior = effect.getBehaviors().iterator();
        try {
            while (behavior.hasNext()) {
                IBehavior item = behavior.next();
                if (ObjectCasts.isInstanceOf(item, ISetEffect.class)) {
                    ISetEffect se = (ISetEffect) item;
                    if ("visible".equals(ObjectCasts.castTo(se.getTo(), String.class))) {
                        setEffect = se;
                        continue;
                    }
                }

                // A "visible" set effect skips this step through the continue above, so its own
                // duration never counts toward the total.
                if (!FloatHelper.isNaN(item.getTiming().getDuration())) {
                    totalDuration += item.getTiming().getDuration();
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(behavior, IDisposable.class)) {
                ((IDisposable) behavior).dispose();
            }
        }

        // When nothing else has a duration, the visibility change is delayed by 0.5 s.
        if (totalDuration == 0 && setEffect != null) {
            setEffect.getTiming().setTriggerDelayTime(0.5f);
        }

        IBehavior behavior2 = null;

        effect.getSoundSettings().getParallelTimeNode();

        // Reverses the clipPrecision codes written by writeShapeEffect: 1 adds a colour effect
        // whose target colour is read from the atom's font field, 2 adds a set effect to "hidden".
        // Any other code adds nothing.
        switch (atom.getClipPrecision()) {
            case 1: {
                behavior2 = sequence.getOwner().getBehaviorFactory().createColorEffect();
                ColorRecordConverter.fromRecord(((IColorEffect) behavior2).getTo(), atom.getFont());
                break;
            }
            case 2: {
                behavior2 = sequence.getOwner().getBehaviorFactory().createSetEffect();
                ((ISetEffect) behavior2).setTo("hidden");
                break;
            }
        }

        if (behavior2 != null) {
            ((Behavior) behavior2).getUnsupportedProps().setEffect(effect);
            effect.getBehaviors().add(behavior2);
        }

        int buildType = 0;

        // Text animation is set up only for auto shapes that have a text frame. Family 2 to 6
        // becomes the same build type; any other family leaves buildType at 0.
        if (ObjectCasts.isInstanceOf(shape, IAutoShape.class) && ((IAutoShape) shape).getTextFrame() != null) {
            switch (atom.getFamily()) {
                case 2: {
                    buildType = 2;
                    break;
                }
                case 3: {
                    buildType = 3;
                    break;
                }
                case 4: {
                    buildType = 4;
                    break;
                }
                case 5: {
                    buildType = 5;
                    break;
                }
                case 6: {
                    buildType = 6;
                    break;
                }
            }

            TextAnimation seqList = ((TextAnimationCollection) timeLine.getTextAnimationCollection()).add();
            seqList.setSequence(sequence);
            // The main-effect link depends on bit 16384 of charset, which writeShapeEffect sets
            // through its constant 17408.
            if ((atom.getCharset() & 16384) != 0) {
                seqList.getShapeEffects().setMainEffect(effect);
            }

            seqList.getShapeEffects().setShape(shape);

            seqList.getShapeEffects().getEffects().addItem(effect);
            effect.getSoundSettings().setTextAnimation(seqList);
            // Build types greater than 1 also call applyBuildType(1); types 0 and 1 only store the
            // value.
            seqList.buildType = buildType;
            if (buildType > 1) {
                seqList.applyBuildType(1);
            }
        }
    }

}
