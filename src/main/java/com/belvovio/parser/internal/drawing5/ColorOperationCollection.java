/*
 * Keeps an ordered list of ColorOperation entries that applyTo runs in index order against one
 * RenderContext3. Order matters, because each operation reads the channels the previous one left
 * behind. Adding, inserting, removing, clearing and assigning all go through notifyChanged.
 * notifyChanged bumps a version counter and calls onChanged, which in turn calls every non-null
 * callback registered in changeGuard. Cloning rebuilds each operation from its type and parameter,
 * so the clone shares no operation objects with the source.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

public final class ColorOperationCollection implements IColorOperationCollection {
    private ChangedCallback onChanged;
    /**
     * The instance initializer of this anonymous DelegateList assigns the outer onChanged field.
     * It runs while the fields are initialized, so onChanged is set before the constructor body
     * runs.
     */
    final DelegateList<ChangedCallback> changeGuard = new DelegateList<ChangedCallback>() {
        {
            onChanged = new ChangedCallback() {
                @Override
                public void invoke() {
                    // items holds the registered callbacks; null entries are skipped.
                    for (ChangedCallback item : items) {
                        if (item != null) {
                            item.invoke();
                        }
                    }
                }
            };
        }
    };

    private final List<IColorOperation> operations = new List<IColorOperation>();

    ColorOperationCollection() {
    }

    @Override
    public final int size() {
        return operations.size();
    }

    @Override
    public final IColorOperation get_Item(int index) {
        return operations.get_Item(index);
    }

    @Override
    public final void set_Item(int index, IColorOperation value) {
        operations.set_Item(index, value);
    }

    @Override
    public final IColorOperation add(int type, float parameter) {
        // The parameter is clamped to the type's range inside the ColorOperation constructor.
        ColorOperation colorOperation = new ColorOperation(type, parameter);
        operations.addItem(colorOperation);
        notifyChanged();
        return colorOperation;
    }

    @Override
    public final IColorOperation add(int type) {
        return add(type, 0.0f);
    }

    @Override
    public final IColorOperation insert(int index, int type, float parameter) {
        ColorOperation colorOperation = new ColorOperation(type, parameter);
        operations.insertItem(index, colorOperation);
        notifyChanged();
        return colorOperation;
    }

    @Override
    public final IColorOperation insert(int index, int type) {
        return insert(index, type, 0.0f);
    }

    @Override
    public final void removeAt(int index) {
        operations.removeAt(index);
        notifyChanged();
    }

    @Override
    public final void clear() {
        // Clearing an empty collection returns early, without bumping the version or notifying.
        if (operations.size() == 0) {
            return;
        }
        this.operations.clear();
        notifyChanged();
    }

    final void applyTo(RenderContext3 renderContext) {
        for (int i = 0; i < operations.size(); i++) {
            // Every entry must be a ColorOperation, or this cast throws ClassCastException.
            ColorOperation operation = (ColorOperation) operations.get_Item(i);
            operation.apply(renderContext);
        }
    }

    @Override
    public final IGenericEnumerator<IColorOperation> iterator() {
        return operations.iterator();
    }

    @Override
    public final IGenericEnumerator<IColorOperation> iteratorJava() {
        return operations.iteratorJava();
    }

    @Override
    public final void copyTo(ArrayHelper2 array, int index) {
        operations.copyTo(array, index);
    }

    @Override
    public final boolean isSynchronized() {
        return false;
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    public final Object deepClone() {
        return this.cloneT();
    }

    @Override
    public final IColorOperationCollection cloneT() {
        ColorOperationCollection clone = new ColorOperationCollection();
        // Passing true makes a deep copy, so later edits to either collection do not reach the
        // other.
        clone.assign(this, true);
        return clone;
    }

    final void assign(ColorOperationCollection src, boolean deep) {
        // When both lists are empty there is nothing to change, so the version stays the same and
        // no one is notified.
        if ((operations.size() == 0) && (src.operations.size() == 0)) {
            return;
        }

        operations.clear();
        if (deep) {
            Iterator<IColorOperation> iter = src.operations.iterator();
            try {
                while (iter.hasNext()) {
                    ColorOperation operation = (ColorOperation) iter.next();
                    // The copy is built from type and parameter; the parameter is already in
                    // range, so clamping it again leaves it unchanged.
                    ColorOperation addition = new ColorOperation(
                            operation.getOperationType(),
                            operation.getParameter());
                    operations.addItem(addition);
                }
            } finally {
                // The finally block disposes the iterator even if a cast or add fails partway
                // through.
                if (ObjectCasts.isInstance(iter, IDisposable.class)) {
                    ((IDisposable) iter).dispose();
                }
            }
        } else {
            // A shallow assign shares the source's operation objects.
            operations.addRange(src.operations);
        }
        notifyChanged();
    }

    private void notifyChanged() {
        // The version is bumped even when no callback is registered, so getVersion reflects every
        // change that goes through here.
        version++;
        ChangedCallback onChanged = this.onChanged;
        // onChanged is copied into a local and then checked for null before use, and it is skipped
        // when changeGuard holds no callbacks.
        if (onChanged != null && !changeGuard.isEmpty()) {
            onChanged.invoke();
        }
    }

    private long version;

    final long getVersion() {
        return version;
    }
}
