/*
 * Holds integer-keyed chart properties in a PropertyStore and attaches to each new store a
 * Snapshot of a shared defaults container. Typed getters unbox or cast the values for keys 4 to 8
 * and 10. deepCopy clones the container, copies its store and replaces the line format, the
 * integer list and the data table with copies, so a copy can be changed apart from its source.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.DocumentWriterBase;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import java.util.ArrayList;

final class PropertyContainer implements Cloneable
{
    private PropertyStore values = new DefaultPropertyStore();

    private static PropertyContainer defaults;
    static
    {
        // The defaults are built while this field is still null, so their own snapshot holds a
        // null container and its getValues returns null.
        defaults = new PropertyContainer();
        defaults.set(0, 0);
        defaults.set(1, 0);
        defaults.set(2, null);
        defaults.set(3, Boolean.FALSE);
        defaults.set(4, Boolean.TRUE);
        defaults.set(5, Boolean.TRUE);
        defaults.set(6, Boolean.TRUE);
        defaults.set(7, Boolean.FALSE);
        defaults.set(8, null);
        defaults.set(9, null);
        defaults.set(10, 1);
        defaults.set(11, null);
        defaults.set(12, null);
    }

    PropertyContainer()
    {
        attachSnapshot(defaults);
    }

    final PropertyContainer deepCopy()
    {
        // The clone at first shares this store reference, so the store must be replaced before
        // anything is set on the clone.
        PropertyContainer node = (PropertyContainer)memberwiseClone();
        node.values = this.values.copyStore();

        // The copies are written through node.set(), which targets the clone's store, not this
        // instance's.
        LineFormat lineFormat = (LineFormat)getRawValue(8);
        if(lineFormat != null)
        {
            node.set(8, lineFormat.copy());
        }

        ArrayList<Integer> explosionAmounts = (ArrayList<Integer>)getRawValue(11);
        if(explosionAmounts != null)
        {
            // A new list lets the copy's amounts change without touching the original's.
            ArrayList<Integer> copy =  new ArrayList<Integer>();
            for(Integer item : explosionAmounts)
            {
                ListHelper.add(copy, item.intValue());
            }

            node.set(11, copy);
        }

        DocumentWriterBase chartDataTable = (DocumentWriterBase)getRawValue(12);
        if(chartDataTable != null)
        {
            node.set(12, ExtensionUtil.copy(chartDataTable));
        }

        return node;
    }

    private void attachSnapshot(PropertyContainer container)
    {
        values.attach(new Snapshot(container));
    }

    final void set(int key, Object value)
    {
        values.set(key, value);
    }

    private Object getValue(int key)
    {
        return values.getValue(key);
    }

    final Object getRawValue(int key)
    {
        return values.getRawValue(key);
    }

    final int getCount() { return values.getCount(); }

    /**
     * These getters unbox the stored value, so a null stored under that key throws
     * NullPointerException.
     */
    final boolean isSmoothed() { return (Boolean)getValue(4); }
    final boolean isInverted() { return (Boolean)getValue(5); }
    final boolean isVaryColors() { return (Boolean)getValue(6); }
    final int getGapWidth() { return (Integer)getValue(10); }
    final boolean isShadowed() { return (Boolean)getValue(7); }
    final LineFormat getLineFormat() { return (LineFormat)getValue(8); }

    private Object memberwiseClone()
    {
        try
        {
            return clone();
        }
        catch(CloneNotSupportedException ex)
        {
            // Cloning is expected to succeed because the class implements Cloneable, so a failure
            // is rethrown unchecked.
            throw new IllegalStateException(ex);
        }
    }

    static final class Snapshot implements PropertySnapshotBase, Cloneable
    {
        private PropertyContainer container;

        Snapshot(PropertyContainer container)
        {
            this.container = container;
        }

        @Override
        public final PropertyStore getValues()
        {
            if(container != null)
            {
                return container.values;
            }
            return null;
        }

        @Override
        public final PropertySnapshotBase copy()
        {
            Snapshot node = (Snapshot)memberwiseClone();
            // The copy gets its own deep-copied container, and a null container stays null.
            node.container = (container != null) ? container.deepCopy() : null;

            return node;
        }

        private Object memberwiseClone()
        {
            try
            {
                return clone();
            }
            catch(CloneNotSupportedException ex)
            {
                throw new IllegalStateException(ex);
            }
        }
    }
}
