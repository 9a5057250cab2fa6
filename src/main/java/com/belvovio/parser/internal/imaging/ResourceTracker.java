/*
 * Keeps static, lock-guarded maps that tie each ContextHolder to the values bound to it. A
 * non-null value in updateBinding builds and installs a new TileRasterizer over the holder's image
 * data and records the value if it is Disposable. A null value removes the holder from both maps,
 * clears its rasterizer, disposes its image data and then disposes the values recorded for it.
 * That last disposal runs after the lock is released.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.core.graphics.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.core.graphics.base.internal.collections.ObjectMap;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.core.graphics.base.internal.util.TypeUtils;

import java.util.Iterator;

class ResourceTracker
{
    /**
     * Maps each bound holder to itself; bind adds entries and a null binding removes them.
     */
    private static final ObjectMap<Object, Object> keyMap = new ObjectMap<Object, Object>();
    /**
     * For each holder, the Disposable values passed to bind, each recorded once.
     */
    private static final ObjectMap<Object, ObjectList<Object>> disposablesMap = new ObjectMap<Object, ObjectList<Object>>();
    private static final Object lock = new Object();

    static void updateBinding(ContextHolder contextHolder, Object value)
    {
        // Gathers lists under the lock so that their values can be disposed after the lock is
        // released.
        ObjectList<ObjectList<Object>> disposables = new ObjectList<ObjectList<Object>>();
        synchronized (lock)
        {
            if (value == null)
            {
                if (disposablesMap.containsKey(contextHolder))
                {
                    disposables.add(disposablesMap.get(contextHolder));
                    disposablesMap.remove(contextHolder);
                }

                keyMap.remove(contextHolder);
                // The rasterizer is cleared and the image data disposed while still inside the
                // lock.
                contextHolder.setRasterizer(null);
                contextHolder.getImageData().dispose();
            }
            else
            {
                bind(contextHolder, value);
            }
        }

        // The collected values are disposed outside the lock.
        Iterator<ObjectList<Object>> it = disposables.iterator();
        try
        {
            while (it.hasNext())
            {
                Iterator<Object> objectIt = it.next().iterator();
                try
                {
                    while (objectIt.hasNext())
                    {
                        ((Disposable)objectIt.next()).dispose();
                    }
                }
                finally
                {
                    // Each iterator is disposed only if it implements Disposable, and this finally
                    // block runs even when a dispose call throws.
                    if (TypeUtils.isInstanceOf(objectIt, Disposable.class))
                        ((Disposable)objectIt).dispose();
                }
            }
        }
        finally
        {
            if (TypeUtils.isInstanceOf(it, Disposable.class))
                ((Disposable)it).dispose();
        }
    }

    private static void bind(ContextHolder contextHolder, Object value)
    {
        TiffImageData imageData = contextHolder.getImageData();
        // Every bind builds a new rasterizer and replaces the holder's current one; value must
        // implement ClipCallback, or the cast throws ClassCastException.
        TileRasterizer rasterizer = new TileRasterizer(imageData, (ClipCallback)value);
        keyMap.put(contextHolder, contextHolder);
        contextHolder.setRasterizer(rasterizer);

        // Only a value that comes back as Disposable is recorded for later disposal.
        Disposable valueAsDisposable = TypeUtils.asType(value, Disposable.class);
        if (valueAsDisposable != null)
        {
            ObjectList<Object> objectList;
            if (disposablesMap.containsKey(contextHolder))
            {
                objectList = disposablesMap.get(contextHolder);
            }
            else
            {
                objectList = new ObjectList<Object>();
                disposablesMap.put(contextHolder, objectList);
            }

            // Binding the same disposable value twice records it once, so clearing the binding
            // disposes it once.
            if (!objectList.contains(valueAsDisposable))
                objectList.add(valueAsDisposable);
        }
    }
}
