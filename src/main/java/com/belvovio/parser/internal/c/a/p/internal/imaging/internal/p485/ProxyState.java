package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p485;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.LoaderBinder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;

public class ProxyState {
    /**
     * Reads a license record from an Object[] and attaches it, with its checksum,
     * to the image or image source held in the record's first element.
     *
     * @param obj the record to apply.
     * @return false if obj is not an Object[]; otherwise true.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Object[])) {
            return false;
        }

        Object[] internalRecord = TypeUtils.asType(obj, Object[].class);

        // A record that is too short is ignored but still reports true. Only a non-Object[]
        // argument gives false.
        if ((internalRecord == null) || (internalRecord.length < 6)) {
            return true;
        }

        DescriptorItem item = new DescriptorItem();

        item.kind = TypeUtils.convertType(internalRecord[1], boolean.class) ? LicenseType.LICENSED : LicenseType.EVALUATION;
        item.values = new Object[7];

        // At most 7 elements are copied. Unfilled slots stay null, and the reader then treats them
        // as absent.
        System.arraycopy(internalRecord, 2, TypeUtils.castType(item.values, Object[].class), 0, MathUtils.min(internalRecord.length - 2, 7));

        Object value = internalRecord[0];

        boolean flag = false;

        if (internalRecord.length >= 10 && TypeUtils.isType(internalRecord[9], Boolean.class)) {
            flag = TypeUtils.convertType(internalRecord[9], boolean.class);
        }

        // The result must match what ImageHeaderReader recomputes from the same item's hashCode.
        int checksum = item.hashCode() ^ 0x126f101;
        checksum ^= 0x3209A02;
        checksum ^= 0x40bda04;
        item.checksum = checksum;

        // Any other target type is silently skipped, so the item is built but never attached.
        if (TypeUtils.isType(value, Image2.class)) {
            Image2 imageHandler = (Image2) value;
            imageHandler.setTag(item);
            // Binding happens after the tag is set, so the bound image already carries the item.
            LoaderBinder.bind(imageHandler);
            imageHandler.setFlag(flag);
        } else if (TypeUtils.isType(value, ImageSource.class)) {
            ImageSource imageSource = (ImageSource) value;
            imageSource.setTag(item);
            imageSource.setFlag(flag);
        }

        returnFirst(this, 0, this, 0.0, this, null, this);

        return true;
    }

    private static ProxyState returnFirst(ProxyState first, int intArg, ProxyState second, double doubleArg,
            ProxyState third, String text, ProxyState fourth) {
        return first;
    }

    /**
     * Serves as a hash function for a particular type.
     *
     * @return A hash code for the current object.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
