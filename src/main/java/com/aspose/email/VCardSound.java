/*
 * Converts between a vCard sound property and an editable object. The package-private constructor
 * reads a VCardProperty into the fields, and toProperty builds a new property from them. The
 * valueLocation field decides which payload is used: inline sounds carry bytes in data, and any
 * other location carries a reference in uri. A per-instance table maps parameter strings to a
 * VCardSoundType value stored in soundType.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.c;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.j;
import com.belvovio.parser.internal.c.a.e.s.k;

public final class VCardSound {
    private String name;
    private byte[] data;
    private String uri;
    /**
     * Defaults to 0, which equals VCardValueLocation.INLINE, so a new instance writes data rather
     * than uri unless this is changed.
     */
    private int valueLocation;

    public final int getSoundType() {
        return soundType;
    }

    public final void setSoundType(int value) {
        soundType = value;
    }

    /**
     * -1 matches none of the VCardSoundType constants 0 to 7, so it stands for no recognized type
     * until readParameters or the setter changes it.
     */
    private int soundType = -1;

    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    public final String getUri() {
        return uri;
    }

    public final void setUri(String value) {
        uri = value;
    }

    public final int getValueLocation() {
        return valueLocation;
    }

    public final void setValueLocation(int value) {
        valueLocation = value;
    }

    /**
     * Filled by the no-arg constructor, which the reading constructor calls first through this(),
     * so readParameters always sees a filled table.
     */
    private c<String, Integer> soundTypeNames = new a_2<String, Integer>();

    public VCardSound() {
        soundTypeNames.addItem(StringDecoder.decode(new
                        byte[]{}),
                VCardSoundType.BASIC);
        soundTypeNames.addItem(StringDecoder.decode(new
                        byte[]{}),
                VCardSoundType.WMA);
        soundTypeNames.addItem(StringDecoder.decode(new
                        byte[]{}),
                VCardSoundType.WAVE);
        soundTypeNames.addItem(StringDecoder.decode(new
                        byte[]{}),
                VCardSoundType.PCM);
        soundTypeNames.addItem(StringDecoder.decode(new
                        byte[]{}),
                VCardSoundType.OGG);
        soundTypeNames.addItem(StringDecoder.decode(new
                        byte[]{}),
                VCardSoundType.MPEG);
        soundTypeNames.addItem(StringDecoder.decode(new
                        byte[]{}),
                VCardSoundType.MP4);
        soundTypeNames.addItem(StringDecoder.decode(new
                        byte[]{}),
                VCardSoundType.AIFF);
    }

    VCardSound(VCardProperty sound) {
        this();

        // A null property is rejected before any field is copied.
        if (sound == null)
            throw new e(StringDecoder.decode(new
                    byte[]{}));

        this.valueLocation = sound.getValueLocation();
        this.name = sound.getName();

        // Runs after valueLocation and name are copied; readParameters changes only soundType.
        this.readParameters(sound);

        // Only one payload is filled. INLINE copies the property's binary data, and any other
        // location copies its text value as the reference.
        if (sound.getValueLocation() == VCardValueLocation.INLINE)
            this.data = sound.getData();
        else
            this.uri = sound.getValue();
    }

    private void readParameters(VCardProperty sound) {
        Iterable<String> parameters = VCardParameterReader.readParameters(sound);

        if (parameters != null) {
            // Each recognized parameter overwrites soundType, so with several matches the last one
            // in iteration order wins. Unmatched parameters leave it unchanged.
            for (String parameter : parameters) {
                if (!r.a(parameter)) {
                    if (soundTypeNames.containsKey(r.h(parameter)))
                        this.soundType = soundTypeNames.get_Item(r.h(parameter));
                }
            }
        }
    }

    final VCardProperty toProperty() {
        VCardProperty property = new VCardProperty();
        property.setName(StringDecoder.decode(new
                byte[]{}));
        // Writes the VCardSoundType name when soundType passes the isDefined check, and otherwise
        // writes the stored property name.
        property.setParameter(j.isDefined(b.p(VCardSoundType.class), this.soundType) ? k.toString(VCardSoundType.class, this.soundType) : this.name);
        property.setValueLocation(this.valueLocation);

        if (this.valueLocation == VCardValueLocation.INLINE) {
            // Inline bytes go out as a binary value with encoding 1; other locations write uri as
            // the text value.
            property.setEncoding(1);
            property.setBinaryValue(this.data);
        } else {
            property.setValue(this.uri);
        }

        return property;
    }
}
