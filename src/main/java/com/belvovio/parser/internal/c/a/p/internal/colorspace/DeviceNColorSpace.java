/*
 * Represents a DeviceN color space built over its four- or five-item model array. The names,
 * alternate space, tint transform, attributes wrapper and component count are derived from array
 * items 1 to 4 on first use and cached in fields. Conversion evaluates the tint transform on the
 * input tints, converts the result through the alternate space, and stores it in a cache keyed by
 * the input.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.caching.ColorCache;
import com.belvovio.parser.internal.c.a.p.internal.colors.ColorSpace2;
import com.belvovio.parser.internal.c.a.p.internal.colors.DeviceNColor;
import com.belvovio.parser.internal.c.a.p.internal.functions.PdfFunction;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;

public class DeviceNColorSpace extends ColorSpace implements IDeviceNColorSpace {
    private PdfArray3 model;
    private String[] names = null;
    private TargetColorSpace alternate;
    private DeviceNAttributes attributes;
    private PdfFunction tintTransform;
    private int componentCount = Integer.MIN_VALUE;
    private ColorCache cache = null;

    public DeviceNColorSpace(PdfArray3 model) {
        if (model == null) {
            throw new ArgumentNullException2("model");
        }

        // Only four items, or five with the attributes dictionary, are accepted, and item 0 must
        // be a name equal to the one the helper gives for code 2048.
        if ((model.getCount() != 4) && (model.getCount() != 5)) {
            throw new ArgumentException3();
        }

        if (!model.getItem(0).isString() || !StringHelper.isEqual(model.getItem(0).getKey().getValue(), GeometryHelper.getColorSpaceNameByCode(2048))) {
            throw new ArgumentException3();
        }

        this.model = model;
    }

    public DeviceNColorSpace(PdfArray3 model, IPdfName name) {
        this(model);
        this.name = name;
    }

    public String[] getNames() {
        if (names == null) {
            GenericList<String> internalArray = new GenericList<String>();
            // Only the name items of array 1 are kept and the rest are skipped, so the result can
            // be shorter than that array; the list is built once.
            for (PdfObject2 obj : model.getItem(1).getArray()) {
                if (obj.isString()) {
                    internalArray.addItem(obj.getKey().getValue());
                }
            }
            names = internalArray.toArray(new String[0]);
        }
        return names;
    }

    @Override
    public TargetColorSpace getAlternate() {
        // If item 2 is neither a name nor an array, null is returned and the lookup repeats on the
        // next call.
        if (alternate == null) {
            PdfObject2 alternateObject = model.getItem(2);
            // An indirect reference is resolved first so that both the name form and the array
            // form can be inspected.
            if (alternateObject.isIndirect()) {
                alternateObject = alternateObject.getIndirectDocument().resolve();
            }
            if (alternateObject.isString()) {
                int code = GeometryHelper.getColorSpaceCode(alternateObject.getKey());
                // Code 0x1000 is treated as an unknown name and raises an error instead of
                // creating a space.
                if (code == 0x1000) {
                    throw new ArgumentException2("Name of alternate color unknown.");
                }
                alternate = PdfObjectFactory.createColorSpaceByCode(code);
            } else if (alternateObject.isArray()) {
                alternate = PdfObjectFactory.createColorSpaceFromArray(alternateObject.getArray(), (IPdfName) null);
            }
        }
        return alternate;
    }

    public PdfFunction getTintTransform() {
        if (tintTransform == null) {
            tintTransform = PdfObjectFactory.createTintTransform(model.getItem(3).getIndirectDocument());
        }
        return tintTransform;
    }

    public DeviceNAttributes getAttributes() {
        if (attributes == null) {
            // A four-item model gets a new wrapper, and its constructor appends that wrapper, so
            // the model has five items after this first call.
            if (model.getCount() == 5) {
                attributes = new DeviceNAttributes(this, model.getItem(4).getDictionary());
            } else {
                attributes = new DeviceNAttributes(this, model);
            }
        }
        return attributes;
    }

    @Override
    public void convert(double[] source, double[] target) {
        // The cache is created on first use, sized by the component count and 3.
        if (cache == null) {
            cache = new ColorCache(getComponentCount(), 3);
        }

        // tint values go through the tint transform into the alternate space
        if (!cache.tryGet(source, target)) {
            double[] tmpValues = getTintTransform().evaluate(source);
            getAlternate().convert(tmpValues, target);
            cache.store(source, target);
        }
    }

    @Override
    public int getKind() {
        return 3840;
    }

    @Override
    public int getBitsPerComponent() {
        return 2048;
    }

    @Override
    public int getComponentCount() {
        // Integer.MIN_VALUE marks the count as not yet computed; the count equals the number of
        // name items in array 1.
        if (componentCount == Integer.MIN_VALUE) {
            componentCount = getNames().length;
        }
        return componentCount;
    }

    @Override
    public ColorSpace2 createDefaultColor() {
        // Every tint starts at 1.0; for example, three names give {1.0, 1.0, 1.0}.
        double[] initialValue = new double[getComponentCount()];
        for (int i = 0; i < initialValue.length; ++i) {
            initialValue[i] = 1.0;
        }
        return new DeviceNColor(initialValue, this);
    }

    @Override
    public PdfObject2 getModel() {
        return model;
    }
}
