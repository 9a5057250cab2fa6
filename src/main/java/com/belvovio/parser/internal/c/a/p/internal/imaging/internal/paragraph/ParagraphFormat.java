/*
 * Stores the settings of the ParagraphProperties interface as entries of a property dictionary,
 * one key per property. Scalar getters read a boxed value and unbox it. The three spacing arrays
 * are kept as ObjectList values and converted to and from double[] through PdfObjectEncoder.
 * initDefaults seeds all 21 keys, copyFrom copies all 21 from any ParagraphProperties through the
 * setters, and isSameAs hands equality to ParagraphOps.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paragraph;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.ParagraphOps;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textformat.ParagraphProperties;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.PdfObjectEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pdfencoding.PropertyDictionary;
import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Implements ParagraphProperties, so copyFrom and isSameAs accept any implementation, not only
 * another ParagraphFormat.
 */
public class ParagraphFormat extends PropertyDictionary implements ParagraphProperties {
    public ParagraphFormat(DictionaryMap<String, Object> dict) {
        // initDefaults also runs on this path, after the base class has taken dict, and writes the
        // default values into the map returned by getDictionary.
        super(dict);
        initDefaults();
    }

    public ParagraphFormat(boolean autoCreate) {
        // Defaults are written only when autoCreate is false; with true, this constructor leaves
        // the dictionary without these keys.
        if (!autoCreate)
            initDefaults();
    }

    private void initDefaults() {
        DictionaryMap<String, Object> dic = getDictionary();

        // Integer-valued keys get int literals, while the indents, spaces, zone and leading get
        // double literals, matching the Integer.class and Double.class that the getters request.
        dic.set_Item("Justification", 0);
        dic.set_Item("FirstLineIndent", 0.0);
        dic.set_Item("StartIndent", 0.0);
        dic.set_Item("EndIndent", 0.0);
        dic.set_Item("SpaceBefore", 0.0);
        dic.set_Item("SpaceAfter", 0.0);
        dic.set_Item("AutoHyphenate", true);
        dic.set_Item("HyphenatedWordSize", 6);
        dic.set_Item("PreHyphen", 2);
        dic.set_Item("PostHyphen", 2);
        dic.set_Item("ConsecutiveHyphens", 8);
        dic.set_Item("Zone", 36.0);
        {
            // Each spacing default is a three-element list of Doubles; the spacing setters do not
            // check the array length before passing it on.
            ObjectList<Double> list1 = new ObjectList<Double>();
            list1.addItem(0.8);
            list1.addItem(1.0);
            list1.addItem(1.33);
            dic.set_Item("WordSpacing", list1);
        }

        {
            ObjectList<Double> list2 = new ObjectList<Double>();
            list2.addItem(0.0);
            list2.addItem(0.0);
            list2.addItem(0.0);
            dic.set_Item("LetterSpacing", list2);
        }

        {
            ObjectList<Double> list3 = new ObjectList<Double>();
            list3.addItem(1.0);
            list3.addItem(1.0);
            list3.addItem(1.0);
            dic.set_Item("GlyphSpacing", list3);
        }

        dic.set_Item("AutoLeading", 1.2);
        dic.set_Item("LeadingType", 0);
        dic.set_Item("Hanging", false);
        dic.set_Item("Burasagari", false);
        dic.set_Item("KinsokuOrder", 0);
        dic.set_Item("EveryLineComposer", false);
    }

    /**
     * Gets paragraph justification.
     */
    @Override
    public final int getJustification() {
        // getValue returns an Integer that is auto-unboxed to int, so a null value throws
        // NullPointerException; the same holds for every Integer, Double and Boolean getter here.
        return getValue(Integer.class, "Justification");
    }

    /**
     * Sets paragraph justification.
     */
    @Override
    public final void setJustification(int value) {
        // The int is autoboxed to Integer, the same type initDefaults stores under this key.
        setValue("Justification", value);
    }

    /**
     * Gets paragraph first line indent.
     */
    @Override
    public final double getFirstLineIndent() {
        return getValue(Double.class, "FirstLineIndent");
    }

    /**
     * Sets paragraph first line indent.
     */
    @Override
    public final void setFirstLineIndent(double value) {
        setValue("FirstLineIndent", value);
    }

    /**
     * Gets paragraph start indent.
     */
    @Override
    public final double getStartIndent() {
        return getValue(Double.class, "StartIndent");
    }

    /**
     * Sets paragraph start indent.
     */
    @Override
    public final void setStartIndent(double value) {
        setValue("StartIndent", value);
    }

    /**
     * Gets paragraph end indent.
     */
    @Override
    public final double getEndIndent() {
        // The indents and spaces all start at 0.0 and are read back as Double.
        return getValue(Double.class, "EndIndent");
    }

    /**
     * Sets paragraph end indent.
     */
    @Override
    public final void setEndIndent(double value) {
        setValue("EndIndent", value);
    }

    /**
     * Gets paragraph space before.
     */
    @Override
    public final double getSpaceBefore() {
        return getValue(Double.class, "SpaceBefore");
    }

    /**
     * Sets paragraph space before.
     */
    @Override
    public final void setSpaceBefore(double value) {
        setValue("SpaceBefore", value);
    }

    /**
     * Gets paragraph space after.
     */
    @Override
    public final double getSpaceAfter() {
        return getValue(Double.class, "SpaceAfter");
    }

    /**
     * Sets paragraph space after.
     */
    @Override
    public final void setSpaceAfter(double value) {
        setValue("SpaceAfter", value);
    }

    /**
     * Gets paragraph auto hyphenate flag.
     */
    @Override
    public final boolean getAutoHyphenate() {
        // The only flag that initDefaults seeds as true.
        return getValue(Boolean.class, "AutoHyphenate");
    }

    /**
     * Sets paragraph auto hyphenate flag.
     */
    @Override
    public final void setAutoHyphenate(boolean value) {
        setValue("AutoHyphenate", value);
    }

    /**
     * Gets paragraph hyphenated word size.
     */
    @Override
    public final int getHyphenatedWordSize() {
        // Seeded with 6; PreHyphen and PostHyphen get 2 each, and ConsecutiveHyphens gets 8.
        return getValue(Integer.class, "HyphenatedWordSize");
    }

    /**
     * Sets paragraph hyphenated word size.
     */
    @Override
    public final void setHyphenatedWordSize(int value) {
        setValue("HyphenatedWordSize", value);
    }

    /**
     * Gets paragraph pre-hyphen.
     */
    @Override
    public final int getPreHyphen() {
        return getValue(Integer.class, "PreHyphen");
    }

    /**
     * Sets paragraph pre-hyphen.
     */
    @Override
    public final void setPreHyphen(int value) {
        setValue("PreHyphen", value);
    }

    /**
     * Gets paragraph post-hyphen.
     */
    @Override
    public final int getPostHyphen() {
        return getValue(Integer.class, "PostHyphen");
    }

    /**
     * Sets paragraph post-hyphen.
     */
    @Override
    public final void setPostHyphen(int value) {
        setValue("PostHyphen", value);
    }

    /**
     * Gets paragraph maximum consecutive hyphens count.
     */
    @Override
    public final int getConsecutiveHyphens() {
        return getValue(Integer.class, "ConsecutiveHyphens");
    }

    /**
     * Sets paragraph maximum consecutive hyphens count.
     */
    @Override
    public final void setConsecutiveHyphens(int value) {
        setValue("ConsecutiveHyphens", value);
    }

    /**
     * Gets paragraph hyphenation zone.
     */
    @Override
    public final double getZone() {
        // Stored as a double, and seeded with 36.0 by initDefaults.
        return getValue(Double.class, "Zone");
    }

    /**
     * Sets paragraph hyphenation zone.
     */
    @Override
    public final void setZone(double value) {
        setValue("Zone", value);
    }

    /**
     * Gets paragraph word spacing.
     */
    @Override
    public final double[] getWordSpacing() {
        return PdfObjectEncoder.toDoubleArray(getValue(ObjectList.class, "WordSpacing"));
    }

    /**
     * Sets paragraph word spacing.
     */
    @Override
    public final void setWordSpacing(double[] value) {
        // value is boxed to Double objects and wrapped in a new ObjectList<Double>, which is
        // passed with the currently stored list to PdfObjectEncoder.copyList, and the result is
        // stored. For example, {0.9, 1.0, 1.2} becomes the list 0.9, 1.0, 1.2 before that call.
        setValue(
                "WordSpacing",
                PdfObjectEncoder.copyList(
                        getValue(ObjectList.class, "WordSpacing"),
                        new ObjectList<Double>(ArrayHelper2.toCollection(ArrayHelper2.box(value)))));
    }

    /**
     * Gets paragraph letter spacing.
     */
    @Override
    public final double[] getLetterSpacing() {
        // Defaults to three zeros from initDefaults.
        return PdfObjectEncoder.toDoubleArray(getValue(ObjectList.class, "LetterSpacing"));
    }

    /**
     * Sets paragraph letter spacing.
     */
    @Override
    public final void setLetterSpacing(double[] value) {
        // Follows the same boxing and copyList path as setWordSpacing, against the LetterSpacing
        // entry.
        setValue(
                "LetterSpacing",
                PdfObjectEncoder.copyList(
                        getValue(ObjectList.class, "LetterSpacing"),
                        new ObjectList<Double>(ArrayHelper2.toCollection(ArrayHelper2.box(value)))));
    }

    /**
     * Gets paragraph glyph spacing.
     */
    @Override
    public final double[] getGlyphSpacing() {
        // Defaults to three ones from initDefaults.
        return PdfObjectEncoder.toDoubleArray(getValue(ObjectList.class, "GlyphSpacing"));
    }

    /**
     * Sets paragraph glyph spacing.
     */
    @Override
    public final void setGlyphSpacing(double[] value) {
        // Follows the same path as the other spacing setters, reading and replacing the
        // GlyphSpacing entry.
        setValue(
                "GlyphSpacing",
                PdfObjectEncoder.copyList(
                        getValue(ObjectList.class, "GlyphSpacing"),
                        new ObjectList<Double>(ArrayHelper2.toCollection(ArrayHelper2.box(value)))));
    }

    /**
     * Gets paragraph auto leading.
     */
    @Override
    public final double getAutoLeading() {
        // Seeded with 1.2 by initDefaults.
        return getValue(Double.class, "AutoLeading");
    }

    /**
     * Sets paragraph auto leading.
     */
    @Override
    public final void setAutoLeading(double value) {
        setValue("AutoLeading", value);
    }

    /**
     * Gets paragraph leading type.
     */
    @Override
    public final int getLeadingType() {
        return getValue(Integer.class, "LeadingType");
    }

    /**
     * Sets paragraph leading type.
     */
    @Override
    public final void setLeadingType(int value) {
        setValue("LeadingType", value);
    }

    /**
     * Gets paragraph hanging flag.
     */
    @Override
    public final boolean getHanging() {
        // A Boolean entry seeded as false; like the other flags, it is unboxed on return.
        return getValue(Boolean.class, "Hanging");
    }

    /**
     * Sets paragraph hanging flag.
     */
    @Override
    public final void setHanging(boolean value) {
        setValue("Hanging", value);
    }

    /**
     * Gets paragraph burasagari.
     */
    @Override
    public final boolean getBurasagari() {
        return getValue(Boolean.class, "Burasagari");
    }

    /**
     * Sets paragraph burasagari.
     */
    @Override
    public final void setBurasagari(boolean value) {
        setValue("Burasagari", value);
    }

    /**
     * Gets paragraph kinsoku shori order.
     */
    @Override
    public final int getKinsokuOrder() {
        // An Integer entry seeded with 0, as are Justification and LeadingType.
        return getValue(Integer.class, "KinsokuOrder");
    }

    /**
     * Sets paragraph kinsoku shori order.
     */
    @Override
    public final void setKinsokuOrder(int value) {
        setValue("KinsokuOrder", value);
    }

    /**
     * Gets every line composer flag.
     */
    @Override
    public final boolean getEveryLineComposer() {
        // A Boolean entry seeded as false by initDefaults.
        return getValue(Boolean.class, "EveryLineComposer");
    }

    /**
     * Sets every line composer flag.
     */
    @Override
    public final void setEveryLineComposer(boolean value) {
        setValue("EveryLineComposer", value);
    }

    @Override
    public final void copyFrom(ParagraphProperties source) {
        // Copies each of the 21 properties seeded by initDefaults exactly once, in a different
        // order from initDefaults. Each value passes through this object's setters, so arrays are
        // converted and stored like any other set.
        setLeadingType(source.getLeadingType());
        setAutoHyphenate(source.getAutoHyphenate());
        setAutoLeading(source.getAutoLeading());
        setBurasagari(source.getBurasagari());
        setConsecutiveHyphens(source.getConsecutiveHyphens());
        setEveryLineComposer(source.getEveryLineComposer());
        setFirstLineIndent(source.getFirstLineIndent());
        // The source's ObjectList is never handed over: it comes back as double[] and is reboxed
        // into a new list by the setter.
        setGlyphSpacing(source.getGlyphSpacing());
        setHanging(source.getHanging());
        setHyphenatedWordSize(source.getHyphenatedWordSize());
        setSpaceBefore(source.getSpaceBefore());
        setSpaceAfter(source.getSpaceAfter());
        setStartIndent(source.getStartIndent());
        setEndIndent(source.getEndIndent());
        setKinsokuOrder(source.getKinsokuOrder());
        setJustification(source.getJustification());
        setPreHyphen(source.getPreHyphen());
        setPostHyphen(source.getPostHyphen());
        // These last three calls cover WordSpacing, Zone and LetterSpacing; removing any of them
        // would leave that key holding its previous value on this object.
        setWordSpacing(source.getWordSpacing());
        setZone(source.getZone());
        setLetterSpacing(source.getLetterSpacing());
    }

    @Override
    public final boolean isSameAs(ParagraphProperties obj2) {
        // Equality is decided entirely by ParagraphOps.paragraphsEqual, so any property it does
        // not compare is ignored here.
        return ParagraphOps.paragraphsEqual(this, obj2);
    }
}
