/*
 * Copies ActiveX controls between a markup control list and a control collection, using the
 * serializer's read and write methods. updateControls appends one control per source element and
 * drops any that end up with the default class id and no frame. updateControlsFromProvider appends
 * one new list element per non-linked control, and asks the provider for the list only when the
 * collection is not empty.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.core.api.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ControlAlternateElement;
import com.belvovio.parser.internal.core.api.drawing5.internal.markup.ControlListElement;

import java.util.Iterator;

class ControlUpdater {
    /**
     * A null list leaves the collection unchanged; the collection must be a ControlCollection or
     * the cast below throws ClassCastException.
     */
    public static void updateControls(IControlCollection controls, ControlListElement srcControls, SlideComponentRegistry compReg) {
        if (srcControls == null) {
            return;
        }

        for (ControlAlternateElement control : srcControls.getControls()) {
            IControl newControl = ((ControlCollection) controls).createControl();
            ActiveXControlSerializer.readActiveXControl(newControl, control, compReg);
            // Remove controls that have an empty class id and no frame.
            if (Guid.isEqual(((Control) newControl).getClassIdValue(), Guid.GUID_DEFAULT) && newControl.getFrame() == null) {
                // The check runs after reading, so it sees the class id and frame the serializer
                // set.
                controls.remove(newControl);
            }
        }
    }

    public static void updateControlsFromProvider(IControlCollection controls, final DelegateCallback<ControlListElement> srcControlProvider, ShapeIdRegistry shapeIdRegistry) {
        // Returning here means the provider is never invoked when there is nothing to write.
        if (controls.size() == 0) {
            return;
        }
        ControlListElement srcControls = srcControlProvider.invoke();
        {
            Iterator<IControl> enumerator = controls.iterator();
            try {
                while (enumerator.hasNext()) {
                    IControl cntrl = enumerator.next();
                    // Linked controls are skipped; every other control gets its own new element
                    // from addControl, in iteration order.
                    if (!((Control) cntrl).isLinked()) {
                        ActiveXControlSerializer.writeActiveXControl(cntrl, srcControls.addControl(), shapeIdRegistry);
                    }
                }
            } finally {
                if (ObjectCasts.isDisposable(enumerator, IDisposable.class)) {
                    ((IDisposable) enumerator).dispose();
                }
            }
        }
    }
}
