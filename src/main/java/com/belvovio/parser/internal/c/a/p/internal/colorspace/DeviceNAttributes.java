/*
 * Wraps the optional attributes dictionary of a DeviceN color array and keeps it in the array's
 * fifth slot. Each constructor places the wrapper into the owning space's model array, so building
 * one changes that array. Getters return the Colorants, Process and MixingHints sub-dictionaries,
 * or null when they are absent. Setters create missing sub-dictionaries as indirect objects and
 * then replace whole entries. The mixing-hint setters go through ensureMixingHints, and
 * setSolidities also writes a default PrintingOrder from the space's names when none exists.
 */
package com.belvovio.parser.internal.c.a.p.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.functions.PdfFunction;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;

final class DeviceNAttributes extends PdfDictionary implements IDeviceNAttributes {
    private DeviceNColorSpace colorSpace;

    /**
     * The owning space is required because placeInModelArray reads its model; the dictionary is
     * handed to the base class before the null check runs.
     */
    public DeviceNAttributes(DeviceNColorSpace colorSpace, PdfDictionary2 dictionary) {
        super(dictionary);
        if (colorSpace == null) {
            throw new ArgumentNullException2("colorSpace");
        }
        this.colorSpace = colorSpace;
        placeInModelArray();
    }

    /**
     * This overload also uses slot 4: with fewer than five items it appends, otherwise it
     * replaces item 4.
     */
    DeviceNAttributes(DeviceNColorSpace colorSpace,
                      FontMetrics2 document) {
        super(document);
        if (colorSpace == null) {
            throw new ArgumentNullException2("colorSpace");
        }
        this.colorSpace = colorSpace;
        placeInModelArray();
    }

    private void placeInModelArray() {
        // the attributes dictionary is the fifth element of the DeviceN array
        PdfArray3 modelArray = this.colorSpace.getModel().getArray();
        // The owning space accepts only four- or five-item arrays, so appending to four items
        // lands at index 4; with five items, removing and then inserting at 4 swaps the old entry
        // for this wrapper.
        if (modelArray.getCount() < 5) {
            modelArray.addItem(this);
        } else {
            modelArray.removeAt(4);
            modelArray.insertAt(this, 4);
        }
    }

    /**
     * Records the requested subtype after the wrapper has been placed in the model array; the
     * helper turns the index into a name.
     */
    DeviceNAttributes(DeviceNColorSpace colorSpace, FontMetrics2 document, int subtype) {
        this(colorSpace, document);
        setEntry("Subtype", PdfObjectFactory.createNameObject(GeometryHelper.getSubtypeNameByIndex(subtype)));
    }

    @Override
    public IPdfName getSubtype() {
        // Reading the subtype writes the index-0 subtype name when none is set, so a getter call
        // can add an entry.
        if (!hasEntry("Subtype")) {
            setEntry("Subtype", PdfObjectFactory.createNameObject(GeometryHelper.getSubtypeNameByIndex(0)));
        }
        return getEntry("Subtype").getKey();
    }

    @Override
    public PdfDictionary2 getColorants() {
        // An absent entry yields null rather than an empty dictionary, and the setters rely on
        // this to decide when to create one.
        if (hasEntry("Colorants")) {
            return getEntry("Colorants").getDictionary();
        } else {
            return null;
        }
    }

    @Override
    public PdfDictionary2 getProcess() {
        if (hasEntry("Process")) {
            return getEntry("Process").getDictionary();
        } else {
            return null;
        }
    }

    @Override
    public PdfDictionary2 getMixingHints() {
        if (hasEntry("MixingHints")) {
            return getEntry("MixingHints").getDictionary();
        } else {
            return null;
        }
    }

    @Override
    public void setColorant(IPdfName colorant, SeparationTargetSpace colorSpace) {
        // The colorant must be the very same name object that the separation space returns, since
        // != compares references; an equal but distinct name object is rejected.
        if (colorant != colorSpace.getColorant()) {
            throw new ArgumentException3("Invalid colorSpace");
        }

        if (getColorants() == null) {
            PdfDictionary2 dictionary = PdfObjectFactory.createRawDictionary((FontMetrics2) this);
            // A missing Colorants dictionary is created as an indirect object in this document
            // before the colorant's value is stored under its name.
            setEntry("Colorants", PdfObjectFactory.createIndirect(this, getXrefTable().getDocument(), 0, dictionary));
        }

        if (getColorants() != null) {
            getColorants().setEntry(colorant, colorSpace.getValue());
        }
    }

    @Override
    public void setProcess(PdfArray3 names, TargetColorSpace colorSpace) {
        // The names must match the target space's component count; for example, three names for a
        // four-component space throw.
        if (names.getCount() != colorSpace.getComponentCount()) {
            throw new ArgumentException3("Invalid component counts");
        }

        if (getProcess() == null) {
            PdfDictionary2 dictionary = PdfObjectFactory.createRawDictionary((FontMetrics2) this);
            setEntry("Process", PdfObjectFactory.createIndirect(this, getXrefTable().getDocument(), 0, dictionary));
        }

        if (getProcess() != null) {
            getProcess().setEntry("ColorSpace", colorSpace.getModel());
            getProcess().setEntry("Components", names);
        }
    }

    @Override
    public void setSolidities(PdfArray3 names, double[] values) {
        if (names.getCount() != values.length)
            throw new ArgumentException3("Invalid items count.");

        // values are clamped to the range 0..1
        for (int i = 0; i < values.length; i++) {
            // Validation and clamping share one loop and change the caller's array in place. When
            // a later item is not a name, the earlier values have already been changed; for
            // example, {1.3, -0.2} becomes {1.0, 0.0}.
            if (!names.getItem(i).isString())
                throw new ArgumentException3("names should contains only IPdfName items.");
            if (values[i] > 1.0) {
                values[i] = 1.0;
            }
            if (values[i] < 0.0) {
                values[i] = 0.0;
            }
        }
        ensureMixingHints();
        if (getMixingHints() != null) {
            PdfDictionary2 dictionary = PdfObjectFactory.createRawDictionary((FontMetrics2) this);
            for (int i = 0; i < values.length; i++) {
                dictionary.setEntry(names.getItem(i).getKey(), PdfObjectFactory.createReal(values[i]));
            }
            // The Solidities entry is replaced as a whole by a fresh name-to-real dictionary
            // rather than merged with existing values.
            if (getMixingHints().hasEntry("Solidities")) {
                getMixingHints().removeEntry("Solidities");
            }

            getMixingHints().setEntry("Solidities", dictionary);
            // A default printing order covering every name of the space is written only when none
            // exists yet.
            if (!getMixingHints().hasEntry("PrintingOrder")) {
                setPrintingOrder(colorSpace.getNames());
            }
        }
    }

    @Override
    public void setPrintingOrder(String[] printingOrder) {
        boolean isValid;
        // Every name of the space must appear somewhere in printingOrder, while extra names and
        // any ordering are accepted. With names {Cyan, Spot}, {Spot, Cyan, Black} passes but
        // {Cyan} throws.
        for (int i = 0; i < colorSpace.getNames().length; i++) {
            isValid = false;
            for (String name : printingOrder) {
                if (StringHelper.isEqual(colorSpace.getNames()[i], name)) {
                    isValid = true;
                    break;
                }
            }
            if (!isValid) {
                throw new ArgumentException3("Each component in the names array of the DeviceN colour space shall appear in the names array");
            }
        }

        ensureMixingHints();
        if (getMixingHints() != null) {
            if (getMixingHints().hasEntry("PrintingOrder")) {
                getMixingHints().removeEntry("PrintingOrder");
            }
            // The new array keeps the caller's order and replaces any previous PrintingOrder.
            PdfArray3 array = PdfObjectFactory.createRawArray((FontMetrics2) this);
            for (String item : printingOrder) {
                array.addItem(PdfObjectFactory.createNameObject(item));
            }

            getMixingHints().setEntry("PrintingOrder", array);
        }
    }

    @Override
    public void setDotGain(PdfArray3 names, PdfFunction[] values) {
        // Names are checked before counts, so a non-name item is reported even when the lengths
        // also differ.
        for (int i = 0; i < names.getCount(); i++) {
            if (!names.getItem(i).isString())
                throw new ArgumentException3("names should contains only IPdfName items.");
        }

        if (names.getCount() != values.length) {
            throw new ArgumentException3("Invalid items count");
        }

        ensureMixingHints();
        if (getMixingHints() != null) {
            if (getMixingHints().hasEntry("DotGain")) {
                getMixingHints().removeEntry("DotGain");
            }

            PdfDictionary2 dictionary = PdfObjectFactory.createRawDictionary((FontMetrics2) this);
            // Each function is stored directly under the name at the same index.
            for (int i = 0; i < values.length; i++) {
                dictionary.setEntry(names.getItem(i).getKey(), values[i]);
            }
            getMixingHints().setEntry("DotGain", dictionary);
        }
    }

    /**
     * Creates MixingHints as an indirect dictionary only when it is absent, leaving existing hints
     * untouched.
     */
    private void ensureMixingHints() {
        if (getMixingHints() == null) {
            PdfDictionary2 dictionary = PdfObjectFactory.createRawDictionary((FontMetrics2) this);
            setEntry("MixingHints", PdfObjectFactory.createIndirect(this, getXrefTable().getDocument(), 0, dictionary));
        }
    }
}
