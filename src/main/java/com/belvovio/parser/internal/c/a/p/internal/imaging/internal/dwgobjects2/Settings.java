/*
 * Holds one settings object as fifty-three typed value holders and exposes each one through a
 * getter and setter pair. The constructor first sets the object type on the BaseSettings parent,
 * then creates every holder with a fixed integer code passed to its holder class. Accessors hand
 * out and accept the holder objects themselves. Callers change a value either by mutating the
 * returned holder or by storing a different one. The visit method passes this object to an
 * EntityVisitor. Because the fields are private, any code handling the settings reaches them only
 * through these accessors.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;

/**
 * Fields are grouped here by holder type and numbered in declaration order within each type. That
 * number is the only link between a field, its accessors and its line in the constructor, so keep
 * all three in step when adding or renaming a field.
 */
public class Settings extends BaseSettings {
    /**
     * Fifteen integer holders, intProperty1 to intProperty15, are interleaved through the
     * declarations, and each is constructed with code 90.
     */
    private IntProperty intProperty1;
    /**
     * Four string holders, stringValue1 to stringValue4, are each constructed with code 1.
     */
    private StringValue stringValue1;
    /**
     * Thirteen boolean holders, boolTag1 to boolTag13, are each constructed with code 290.
     */
    private BoolTag boolTag1;
    private BoolTag boolTag2;
    private BoolTag boolTag3;
    private BoolTag boolTag4;
    private StringValue stringValue2;
    private StringValue stringValue3;
    private IntProperty intProperty2;
    private IntProperty intProperty3;
    private IntProperty intProperty4;
    private IntProperty intProperty5;
    /**
     * Nine short holders, shortProperty1 to shortProperty9, are declared. Seven of them are
     * constructed with code 70, and the constructor gives shortProperty7 and shortProperty9
     * different codes.
     */
    private ShortProperty shortProperty1;
    /**
     * Twelve double holders, doubleValue1 to doubleValue12, are each constructed with code 40.
     */
    private DoubleValue doubleValue1;
    private DoubleValue doubleValue2;
    private DoubleValue doubleValue3;
    private DoubleValue doubleValue4;
    private DoubleValue doubleValue5;
    private DoubleValue doubleValue6;
    private ShortProperty shortProperty2;
    private BoolTag boolTag5;
    private BoolTag boolTag6;
    private IntProperty intProperty6;
    private IntProperty intProperty7;
    private IntProperty intProperty8;
    private BoolTag boolTag7;
    private IntProperty intProperty9;
    private BoolTag boolTag8;
    private DoubleValue doubleValue7;
    private IntProperty intProperty10;
    private IntProperty intProperty11;
    private IntProperty intProperty12;
    private IntProperty intProperty13;
    private BoolTag boolTag9;
    private IntProperty intProperty14;
    private BoolTag boolTag10;
    private BoolTag boolTag11;
    private BoolTag boolTag12;
    private DoubleValue doubleValue8;
    private DoubleValue doubleValue9;
    private DoubleValue doubleValue10;
    private ShortProperty shortProperty3;
    private ShortProperty shortProperty4;
    private DoubleValue doubleValue11;
    private ShortProperty shortProperty5;
    private ShortProperty shortProperty6;
    private ShortProperty shortProperty7;
    private StringValue stringValue4;
    private IntProperty intProperty15;
    private ShortProperty shortProperty8;
    private ShortProperty shortProperty9;
    private BoolTag boolTag13;
    private DoubleValue doubleValue12;

    /// <summary>
    /// Initializes a new instance of the <see cref="Settings"/> class.
    /// </summary>
    public Settings()
    {
        // This call runs before any holder is created. The holder constructors below receive only
        // an integer and never this object, so moving this call relative to them would not change
        // the holders they build.
        this.setObjectType(65);

        // Every field gets its own fresh holder here. So right after construction no two fields
        // share an instance, and every getter returns a non-null object until a setter stores null
        // in its place.
        this.intProperty1 = new IntProperty(90);
        this.stringValue1 = new StringValue(1);
        this.boolTag1 = new BoolTag(290);
        this.boolTag2 = new BoolTag(290);
        this.boolTag3 = new BoolTag(290);
        this.boolTag4 = new BoolTag(290);
        this.stringValue2 = new StringValue(1);
        this.stringValue3 = new StringValue(1);
        this.intProperty2 = new IntProperty(90);
        this.intProperty3 = new IntProperty(90);
        this.intProperty4 = new IntProperty(90);
        this.intProperty5 = new IntProperty(90);
        this.shortProperty1 = new ShortProperty(70);
        this.doubleValue1 = new DoubleValue(40);
        this.doubleValue2 = new DoubleValue(40);
        this.doubleValue3 = new DoubleValue(40);
        this.doubleValue4 = new DoubleValue(40);
        this.doubleValue5 = new DoubleValue(40);
        this.doubleValue6 = new DoubleValue(40);
        this.shortProperty2 = new ShortProperty(70);
        this.boolTag5 = new BoolTag(290);
        this.boolTag6 = new BoolTag(290);
        this.intProperty6 = new IntProperty(90);
        this.intProperty7 = new IntProperty(90);
        this.intProperty8 = new IntProperty(90);
        this.boolTag7 = new BoolTag(290);
        this.intProperty9 = new IntProperty(90);
        this.boolTag8 = new BoolTag(290);
        this.doubleValue7 = new DoubleValue(40);
        this.intProperty10 = new IntProperty(90);
        this.intProperty11 = new IntProperty(90);
        this.intProperty12 = new IntProperty(90);
        this.intProperty13 = new IntProperty(90);
        this.boolTag9 = new BoolTag(290);
        this.intProperty14 = new IntProperty(90);
        this.boolTag10 = new BoolTag(290);
        this.boolTag11 = new BoolTag(290);
        this.boolTag12 = new BoolTag(290);
        this.doubleValue8 = new DoubleValue(40);
        this.doubleValue9 = new DoubleValue(40);
        this.doubleValue10 = new DoubleValue(40);
        this.shortProperty3 = new ShortProperty(70);
        this.shortProperty4 = new ShortProperty(70);
        this.doubleValue11 = new DoubleValue(40);
        this.shortProperty5 = new ShortProperty(70);
        this.shortProperty6 = new ShortProperty(70);
        // This is the one ShortProperty built with 290, the same code every BoolTag field is built
        // with, instead of the 70 used by most short holders.
        this.shortProperty7 = new ShortProperty(290);
        this.stringValue4 = new StringValue(1);
        this.intProperty15 = new IntProperty(90);
        this.shortProperty8 = new ShortProperty(70);
        // This is the one ShortProperty built with 90, the same code every IntProperty field is
        // built with.
        this.shortProperty9 = new ShortProperty(90);
        this.boolTag13 = new BoolTag(290);
        this.doubleValue12 = new DoubleValue(40);
    }

    /// <summary>
    /// Gets the intProperty1.
    /// </summary>
    public final IntProperty getIntProperty1() {
        return this.intProperty1;
    }

    /// <summary>
    /// Sets the intProperty1.
    /// </summary>
    /// <param name="value">The value.</param>
    public final void setIntProperty1(IntProperty value) {
        // The reference is stored as given, with no null check and no copy. The previous holder is
        // simply dropped, and later changes the caller makes through its own reference to value
        // show up through getIntProperty1.
        intProperty1 = value;
    }

    /// <summary>
    /// Gets the stringValue1.
    /// </summary>
    public final StringValue getStringValue1() {
        return this.stringValue1;
    }

    /// <summary>
    /// Sets the stringValue1.
    /// </summary>
    /// <param name="value"> The value.</param>
    public final void setStringValue1(StringValue value) {
        stringValue1 = value;
    }

    /**
     * The accessors below do not follow field order. For example, the boolTag3 pair comes before
     * boolTag2, and the stringValue3 pair comes before stringValue2. Locate an accessor by its
     * name rather than by its position.
     */
    public final BoolTag getBoolTag1() {
        return boolTag1;
    }

    /**
     * Null is accepted. After setBoolTag1(null), getBoolTag1 returns null, so any code reading the
     * holders after a set cannot assume they are present.
     */
    public final void setBoolTag1(BoolTag value) {
        boolTag1 = value;
    }

    public final IntProperty getIntProperty2() {
        return intProperty2;
    }

    public final void setIntProperty2(IntProperty value) {
        intProperty2 = value;
    }

    public final BoolTag getBoolTag3() {
        return boolTag3;
    }

    public final void setBoolTag3(BoolTag value) {
        boolTag3 = value;
    }

    public final BoolTag getBoolTag2() {
        return boolTag2;
    }

    public final void setBoolTag2(BoolTag value) {
        boolTag2 = value;
    }

    public final BoolTag getBoolTag4() {
        return boolTag4;
    }

    public final void setBoolTag4(BoolTag value) {
        boolTag4 = value;
    }

    public final StringValue getStringValue3() {
        return stringValue3;
    }

    public final void setStringValue3(StringValue value) {
        stringValue3 = value;
    }

    public final StringValue getStringValue2() {
        return stringValue2;
    }

    public final void setStringValue2(StringValue value) {
        stringValue2 = value;
    }

    public final IntProperty getIntProperty3() {
        return intProperty3;
    }

    public final void setIntProperty3(IntProperty value) {
        intProperty3 = value;
    }

    public final IntProperty getIntProperty4() {
        return intProperty4;
    }

    public final void setIntProperty4(IntProperty value) {
        intProperty4 = value;
    }

    public final IntProperty getIntProperty5() {
        return intProperty5;
    }

    public final void setIntProperty5(IntProperty value) {
        intProperty5 = value;
    }

    /**
     * This starts as the holder built with 70. If a holder built with a different code is stored
     * through setShortProperty1, that code is the one this field carries from then on.
     */
    public final ShortProperty getShortProperty1() {
        return shortProperty1;
    }

    public final void setShortProperty1(ShortProperty value) {
        shortProperty1 = value;
    }

    public final DoubleValue getDoubleValue1() {
        return doubleValue1;
    }

    public final void setDoubleValue1(DoubleValue value) {
        doubleValue1 = value;
    }

    public final DoubleValue getDoubleValue2() {
        return doubleValue2;
    }

    public final void setDoubleValue2(DoubleValue value) {
        doubleValue2 = value;
    }

    public final DoubleValue getDoubleValue3() {
        return doubleValue3;
    }

    public final void setDoubleValue3(DoubleValue value) {
        doubleValue3 = value;
    }

    public final DoubleValue getDoubleValue4() {
        return doubleValue4;
    }

    public final void setDoubleValue4(DoubleValue value) {
        doubleValue4 = value;
    }

    public final DoubleValue getDoubleValue5() {
        return doubleValue5;
    }

    public final void setDoubleValue5(DoubleValue value) {
        doubleValue5 = value;
    }

    public final DoubleValue getDoubleValue6() {
        return doubleValue6;
    }

    public final void setDoubleValue6(DoubleValue value) {
        doubleValue6 = value;
    }

    public final ShortProperty getShortProperty2() {
        return shortProperty2;
    }

    public final void setShortProperty2(ShortProperty value) {
        shortProperty2 = value;
    }

    public final BoolTag getBoolTag5() {
        return boolTag5;
    }

    public final void setBoolTag5(BoolTag value) {
        boolTag5 = value;
    }

    public final IntProperty getIntProperty6() {
        return intProperty6;
    }

    public final void setIntProperty6(IntProperty value) {
        intProperty6 = value;
    }

    public final BoolTag getBoolTag6() {
        return boolTag6;
    }

    public final void setBoolTag6(BoolTag value) {
        boolTag6 = value;
    }

    public final IntProperty getIntProperty7() {
        return intProperty7;
    }

    public final void setIntProperty7(IntProperty value) {
        intProperty7 = value;
    }

    public final IntProperty getIntProperty8() {
        return intProperty8;
    }

    public final void setIntProperty8(IntProperty value) {
        intProperty8 = value;
    }

    public final BoolTag getBoolTag7() {
        return boolTag7;
    }

    public final void setBoolTag7(BoolTag value) {
        boolTag7 = value;
    }

    public final IntProperty getIntProperty9() {
        return intProperty9;
    }

    public final void setIntProperty9(IntProperty value) {
        intProperty9 = value;
    }

    public final BoolTag getBoolTag8() {
        return boolTag8;
    }

    public final void setBoolTag8(BoolTag value) {
        boolTag8 = value;
    }

    public final DoubleValue getDoubleValue7() {
        return doubleValue7;
    }

    /**
     * Each setter keeps the exact object it is given. Storing one holder through two setters, for
     * example setDoubleValue7 and setDoubleValue8, makes both fields share it, and a change made
     * through either getter then shows through both.
     */
    public final void setDoubleValue7(DoubleValue value) {
        doubleValue7 = value;
    }

    public final IntProperty getIntProperty10() {
        return intProperty10;
    }

    public final void setIntProperty10(IntProperty value) {
        intProperty10 = value;
    }

    public final IntProperty getIntProperty11() {
        return intProperty11;
    }

    public final void setIntProperty11(IntProperty value) {
        intProperty11 = value;
    }

    public final IntProperty getIntProperty12() {
        return intProperty12;
    }

    public final void setIntProperty12(IntProperty value) {
        intProperty12 = value;
    }

    public final IntProperty getIntProperty13() {
        return intProperty13;
    }

    public final void setIntProperty13(IntProperty value) {
        intProperty13 = value;
    }

    public final BoolTag getBoolTag9() {
        return boolTag9;
    }

    public final void setBoolTag9(BoolTag value) {
        boolTag9 = value;
    }

    public final IntProperty getIntProperty14() {
        return intProperty14;
    }

    public final void setIntProperty14(IntProperty value) {
        // This setter does not check anything about the holder it receives. Any IntProperty is
        // stored, whatever code it was built with, and nothing else in this class changes as a
        // result.
        intProperty14 = value;
    }

    public final BoolTag getBoolTag10() {
        return boolTag10;
    }

    public final void setBoolTag10(BoolTag value) {
        boolTag10 = value;
    }

    public final BoolTag getBoolTag11() {
        return boolTag11;
    }

    public final void setBoolTag11(BoolTag value) {
        boolTag11 = value;
    }

    public final BoolTag getBoolTag12() {
        return boolTag12;
    }

    public final void setBoolTag12(BoolTag value) {
        boolTag12 = value;
    }

    public final DoubleValue getDoubleValue8() {
        return doubleValue8;
    }

    public final void setDoubleValue8(DoubleValue value) {
        doubleValue8 = value;
    }

    public final DoubleValue getDoubleValue9() {
        return doubleValue9;
    }

    public final void setDoubleValue9(DoubleValue value) {
        doubleValue9 = value;
    }

    public final DoubleValue getDoubleValue10() {
        return doubleValue10;
    }

    public final void setDoubleValue10(DoubleValue value) {
        doubleValue10 = value;
    }

    public final ShortProperty getShortProperty3() {
        return shortProperty3;
    }

    public final void setShortProperty3(ShortProperty value) {
        shortProperty3 = value;
    }

    public final ShortProperty getShortProperty4() {
        return shortProperty4;
    }

    public final void setShortProperty4(ShortProperty value) {
        shortProperty4 = value;
    }

    public final DoubleValue getDoubleValue11() {
        return doubleValue11;
    }

    public final void setDoubleValue11(DoubleValue value) {
        doubleValue11 = value;
    }

    public final ShortProperty getShortProperty5() {
        return shortProperty5;
    }

    public final void setShortProperty5(ShortProperty value) {
        shortProperty5 = value;
    }

    public final ShortProperty getShortProperty6() {
        return shortProperty6;
    }

    public final void setShortProperty6(ShortProperty value) {
        shortProperty6 = value;
    }

    /**
     * This returns the holder that was built with 290 in the constructor, unless setShortProperty7
     * has since replaced it.
     */
    public final ShortProperty getShortProperty7() {
        return shortProperty7;
    }

    public final void setShortProperty7(ShortProperty value) {
        shortProperty7 = value;
    }

    public final StringValue getStringValue4() {
        return stringValue4;
    }

    public final void setStringValue4(StringValue value) {
        stringValue4 = value;
    }

    public final IntProperty getIntProperty15() {
        return intProperty15;
    }

    public final void setIntProperty15(IntProperty value) {
        intProperty15 = value;
    }

    public final ShortProperty getShortProperty8() {
        return shortProperty8;
    }

    public final void setShortProperty8(ShortProperty value) {
        shortProperty8 = value;
    }

    /**
     * This returns the holder that was built with 90 in the constructor, unless setShortProperty9
     * has since replaced it. The setter below accepts any ShortProperty regardless of its code.
     */
    public final ShortProperty getShortProperty9() {
        return shortProperty9;
    }

    public final void setShortProperty9(ShortProperty value) {
        shortProperty9 = value;
    }

    public final BoolTag getBoolTag13() {
        return boolTag13;
    }

    public final void setBoolTag13(BoolTag value) {
        boolTag13 = value;
    }

    public final DoubleValue getDoubleValue12() {
        return doubleValue12;
    }

    public final void setDoubleValue12(DoubleValue value) {
        doubleValue12 = value;
    }

    /**
     * This implements the visiting hook inherited through BaseSettings. It does nothing itself
     * except hand control straight to the visitor, so any work done on a visit lives entirely in
     * the EntityVisitor.
     */
    @Override
    public void visit(EntityVisitor visitor) {
        // This is passed with static type Settings, so Java overload resolution picks the
        // visitor's overload for Settings if one exists, and otherwise the closest overload for a
        // supertype. Because the fields are private, the visitor reads the holders only through
        // the public getters.
        visitor.visit(this);
    }
}
