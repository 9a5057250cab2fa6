/*
 * Converts between markup math containers and in-memory math elements in both directions. On
 * reading, each child is converted and collected, with single results unwrapped and several
 * wrapped in a MathBlock. On writing, a block is flattened back into separate children. The
 * container's argument size travels alongside as a status byte: an out-parameter when reading, the
 * MathNode's value when writing, with 0 meaning no argument properties.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ArgumentSize;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OMathContainer;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

import java.util.Iterator;

class MathConverter {
    /**
     * Returns null for a null container, a null child list or no children, and also when no child
     * produced an element.
     */
    public static IMathElement toMathElement(OMathContainer mathData, MathContext context) {
        if (!(mathData != null && mathData.getChildren() != null && mathData.getChildren().size() != 0))
            return null;

        MathElementList elements = new MathElementList(mathData.getChildren().size());
        {
            Iterator iterator3 = mathData.getChildren().iterator();
            try {
                while (iterator3.hasNext()) {
                    {
                        // appendElement may add zero or more elements per child, so the final
                        // count can differ from the child count.
                        MathElementConverter.appendElement((NamedObject) iterator3.next(), elements, context);
                    }
                }
            } finally {
                // The iterator is disposed in finally so it is released even if converting a child
                // throws.
                if (ObjectCasts.isOfType(iterator3, IDisposable.class))
                    ((IDisposable) iterator3).dispose();
            }
        }

        if (elements.getCount() == 0)
            return null;
        else if (elements.getCount() == 1)
            return elements.get_Item(0);

        return new MathBlock(elements);
    }

    /**
     * status is an out-parameter and needs at least one slot. It receives the argument size, or an
     * empty Nullable2 when the container has none. mathData must not be null here because it is
     * read before toMathElement's null check.
     */
    public static IMathElement toMathElementWithStatus(OMathContainer mathData, Nullable2<Byte>[] status, MathContext context) {
        if (mathData.getArgumentProperties() != null && mathData.getArgumentProperties().getArgSize() != null) {
            status[0] = new Nullable2<Byte>(Byte.valueOf(mathData.getArgumentProperties().getArgSize().getValue()));
        } else {
            status[0] = new Nullable2<Byte>();
        }

        return toMathElement(mathData, context);
    }

    public static OMathContainer toMathData(IMathElement mathElement, DocumentContext context) {
        return toMathData(MathNode.of(mathElement), context);
    }

    public static OMathContainer toMathData(MathNode mathNode, DocumentContext context) {
        // A null node yields null instead of an empty container.
        if (mathNode == null) {
            return null;
        }

        OMathContainer mathData = new OMathContainer();
        appendMathElement(mathData, mathNode, context);
        return mathData;
    }

    public static OMathContainer appendMathElement(OMathContainer mathData, IMathElement mathElement, DocumentContext context) {
        return appendMathElement(mathData, MathNode.of(mathElement), context);
    }

    public static OMathContainer appendMathElement(OMathContainer mathData, MathNode mathNode, DocumentContext context) {
        // A node with no element leaves the container unchanged, including its existing argument
        // properties.
        if (mathNode.getElement() != null) {
            // Block elements are flattened: each inner element becomes its own child, mirroring
            // how toMathElement wraps several children in a MathBlock.
            if (((MathElementBase) mathNode.getElement()).isBlock()) {
                Iterator iterator = ObjectCasts.asType(mathNode.getElement(), IGenericEnumerable.class).iterator();
                try {
                    while (iterator.hasNext()) {
                        IMathElement mathElement = (IMathElement) iterator.next();
                        mathData.addChild(MathElementConverter.toNamedObject(mathElement, context));
                    }
                } finally {
                    if (ObjectCasts.isOfType(iterator, IDisposable.class))
                        ((IDisposable) iterator).dispose();
                }
            } else {
                mathData.addChild(MathElementConverter.toNamedObject(mathNode.getElement(), context));
            }

            byte status = mathNode.getValue();
            // A status of 0 clears any argument properties. Any other value is stored as the
            // argument size, which toMathElementWithStatus reads back.
            if (status == 0) {
                mathData.setArgumentProperties((ArgumentSize) null);
            } else {
                ArgumentSize argProperties = new ArgumentSize();
                MathValue argSize = new MathValue();
                argSize.setValue(status);
                argProperties.setArgSize(argSize);
                mathData.setArgumentProperties(argProperties);
            }
        }

        return mathData;
    }
}
