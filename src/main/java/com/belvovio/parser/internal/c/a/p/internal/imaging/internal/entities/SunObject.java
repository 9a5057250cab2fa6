/*
 * Models a sun record as a DwgObject made of typed tags. The constructor asks TagFactory for one
 * tag per field by numeric code and casts each to the tag class that field expects. It then
 * registers those tags with addTag under the "AcDbSun" group. The sunTimeDefault tag comes from
 * its field initializer, and sunObject comes from createLinkedTag, which is given this object;
 * sunObject is never passed to addTag. The getters and setters only read or swap the field
 * references.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.thirdparty.lib.core.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.thirdparty.lib.core.internal.imaging.internal.tags.TagFactory;

/**
 * Contains Sun data.
 */
public class SunObject extends DwgObject {
    /**
     * Color of sun.
     */
    private ShortProperty sunColor;

    /**
     * Sun handle.
     */
    private BoolTag sunHandle;

    /**
     * Sun flags.
     */
    private DoubleValue sunFlags;

    /**
     * Sun date.
     */
    private IntProperty sunDate;

    /**
     * Sun intensity.
     */
    private ShortProperty sunIntensity;

    /**
     * Sun altitude.
     */
    private ShortProperty sunAltitude;

    /**
     * Sun Azimuth.
     */
    private ShortProperty sunAzimuth;

    /**
     * Sun Style opject Handle
     */
    private BoolTag sunStyleHandle;

    /**
     * Sun coordinate system handle.
     */
    private BoolTag sunCoordinateHandle;

    /**
     * Sun time object handle.
     */
    private IntProperty sunTimeHandle;

    /**
     * Local time default.
     */
    private IntProperty sunTimeDefault = (IntProperty) TagFactory.createTag(90);

    /**
     * Tag bound to this object.
     */
    private IntProperty sunObject;

    public SunObject() {
        // Each cast assumes TagFactory returns the matching tag class for the given code; if it
        // does not, a ClassCastException is thrown while the object is still being constructed.
        this.sunCoordinateHandle = (BoolTag) TagFactory.createTag(290);
        this.sunColor = (ShortProperty) TagFactory.createTag(63);
        this.sunFlags = (DoubleValue) TagFactory.createTag(40);
        this.sunStyleHandle = (BoolTag) TagFactory.createTag(291);
        this.sunDate = (IntProperty) TagFactory.createTag(91);
        this.sunTimeHandle = (IntProperty) TagFactory.createTag(92);
        this.sunHandle = (BoolTag) TagFactory.createTag(292);
        this.sunAzimuth = (ShortProperty) TagFactory.createTag(70);
        this.sunIntensity = (ShortProperty) TagFactory.createTag(71);
        this.sunAltitude = (ShortProperty) TagFactory.createTag(280);
        // This tag is created after all the others and is handed this object and the "AcDbSun"
        // name. At that point the constructor has not finished, so it receives a partly built
        // object. The tag is kept only in its field and is not among those registered below.
        this.sunObject = (IntProperty) TagFactory.createLinkedTag(421, this, "AcDbSun");

        // register all tags under the "AcDbSun" subclass marker
        addTag("AcDbSun", this.sunColor);
        // The tags are registered in a different order from the one in which they were created:
        // color, handle, flags, date, intensity, altitude, azimuth, style, coordinate, time
        // handle, then time default.
        addTag("AcDbSun", this.sunHandle);
        addTag("AcDbSun", this.sunFlags);
        addTag("AcDbSun", this.sunDate);
        addTag("AcDbSun", this.sunIntensity);
        addTag("AcDbSun", this.sunAltitude);
        addTag("AcDbSun", this.sunAzimuth);
        addTag("AcDbSun", this.sunStyleHandle);
        addTag("AcDbSun", this.sunCoordinateHandle);
        addTag("AcDbSun", this.sunTimeHandle);
        // sunTimeDefault is already non-null here because field initializers run before the
        // constructor body.
        addTag("AcDbSun", this.sunTimeDefault);

        // The type code is set only after every tag has been registered, and the value 84 is
        // passed to the base class as is.
        setTypeCode(84);
    }

    public final IntProperty getSunObject() {
        return sunObject;
    }

    public final void setSunObject(IntProperty value) {
        // This only replaces the reference that getSunObject returns; the linked tag created in
        // the constructor is not touched by this call.
        sunObject = value;
    }

    /**
     * Color of sun.
     */
    public final ShortProperty getSunColor() {
        // This returns the instance the constructor registered, unless setSunColor has since
        // replaced the field.
        return sunColor;
    }

    /**
     * Color of sun.
     */
    public final void setSunColor(ShortProperty value) {
        // Like every setter here, this swaps the field only and makes no addTag call. The tag the
        // constructor registered under "AcDbSun" is therefore not replaced by it, and the getter
        // and the group can then hold different objects.
        sunColor = value;
    }

    /**
     * Sun handle.
     */
    public final BoolTag getSunHandle() {
        return sunHandle;
    }

    /**
     * Sun handle.
     */
    public final void setSunHandle(BoolTag value) {
        sunHandle = value;
    }

    /**
     * Sun flags.
     */
    public final DoubleValue getSunFlags() {
        return sunFlags;
    }

    /**
     * Sun flags.
     */
    public final void setSunFlags(DoubleValue value) {
        sunFlags = value;
    }

    /**
     * Sun date.
     */
    public final IntProperty getSunDate() {
        return sunDate;
    }

    /**
     * Sun date.
     */
    public final void setSunDate(IntProperty value) {
        sunDate = value;
    }

    /**
     * Sun intensity.
     */
    public final ShortProperty getSunIntensity() {
        return sunIntensity;
    }

    /**
     * Sun intensity.
     */
    public final void setSunIntensity(ShortProperty value) {
        sunIntensity = value;
    }

    /**
     * Sun altitude.
     */
    public final ShortProperty getSunAltitude() {
        return sunAltitude;
    }

    /**
     * Sun altitude.
     */
    public final void setSunAltitude(ShortProperty value) {
        sunAltitude = value;
    }

    /**
     * Sun Azimuth.
     */
    public final ShortProperty getSunAzimuth() {
        return sunAzimuth;
    }

    /**
     * Sun Azimuth.
     */
    public final void setSunAzimuth(ShortProperty value) {
        sunAzimuth = value;
    }

    /**
     * Sun Style opject Handle
     */
    public final BoolTag getSunStyleHandle() {
        return sunStyleHandle;
    }

    /**
     * Sun Style opject Handle
     */
    public final void setSunStyleHandle(BoolTag value) {
        sunStyleHandle = value;
    }

    /**
     * Sun coordinate system handle.
     */
    public final BoolTag getSunCoordinateHandle() {
        return sunCoordinateHandle;
    }

    /**
     * Sun coordinate system handle.
     */
    public final void setSunCoordinateHandle(BoolTag value) {
        sunCoordinateHandle = value;
    }

    /**
     * Sun time object handle.
     */
    public final IntProperty getSunTimeHandle() {
        return sunTimeHandle;
    }

    /**
     * Sun time object handle.
     */
    public final void setSunTimeHandle(IntProperty value) {
        sunTimeHandle = value;
    }

    /**
     * Local time default.
     */
    public final IntProperty getSunTimeDefault() {
        return sunTimeDefault;
    }

    /**
     * Local time default.
     */
    public final void setSunTimeDefault(IntProperty value) {
        // A null argument is stored as given, after which getSunTimeDefault returns null.
        sunTimeDefault = value;
    }
}
