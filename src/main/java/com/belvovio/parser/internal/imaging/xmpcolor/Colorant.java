package com.belvovio.parser.internal.imaging.xmpcolor;

import com.belvovio.parser.internal.imaging.core.shared.internal.collections.IndexedValue;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.imaging.core.shared.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.xmlwriter.XmlNamespaceElement;

import java.util.Iterator;

/**
 * Defines colorant. Abstract base class for all types of color models.
 * namespace : http://ns.adobe.com/xap/1.0/g/
 * <p/>
 */
public abstract class Colorant extends XmlNamespaceElement {
    /**
     * Stays null until setSwatchName is called.
     */
    private String swatchName;

    private int type;


    /**
     * Initializes class instance.
     *
     * @param mode Colorant's color model.
     */
    protected Colorant(int mode) {
        // Every colorant is an element in the XMP graphics namespace with the shared prefix.
        super(WorkerRange.namespacePrefix, "http://ns.adobe.com/xap/1.0/g/");

        // Mode is stored in the attribute map, not in a field, so it is emitted by getName with
        // the other attributes.
        storeMode(mode);
        // Captured at construction, when the swatch name is still null and the type is 0; later
        // setters update these attributes.
        setAttribute(SwatchNames.swatchNameKey, getSwatchName());
        setAttribute(SwatchNames.typeKey, Integer.valueOf(getType()));
    }

    /**
     * Gets the color mode.
     * <p/>
     *
     * @return The color mode.
     */
    public final int getMode() {
        // Unboxes the stored Integer; storeMode always puts one under this key in the constructor.
        return (Integer) attributes.get(SwatchNames.modeKey);
    }

    private void storeMode(int value) {
        attributes.put(SwatchNames.modeKey, Integer.valueOf(value));
    }

    /**
     * Gets or sets the name of the swatch.
     */
    public final String getSwatchName() {
        return swatchName;
    }

    public final void setSwatchName(String value) {
        swatchName = value;
        setAttribute(SwatchNames.swatchNameKey, value);
    }

    /**
     * Gets or sets color type of swatch, process or spot.
     */
    public final int getType() {
        return type;
    }

    public final void setType(int value) {
        type = value;
        setAttribute(SwatchNames.typeKey, Integer.valueOf(value));
    }

    /**
     * Writes each attribute as <key>value</key> on its own line; subclasses append their
     * components after this.
     */
    @Override
    public String getName() {
        BitStringBuilder sb = new BitStringBuilder();
        Iterator iterator = attributes.iterator();
        try {
            while (iterator.hasNext()) {
                IndexedValue item = (IndexedValue) iterator.next();
                sb.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{item.getKey(), item.getValue(), '\n'});
            }
        } finally {
            // release the iterator when it holds resources
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return sb.toString();
    }
}
