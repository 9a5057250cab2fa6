/*
 * Builds Runnable actions that pop operands and act on their runtime type: strings, arrays and
 * readable items are drawn by the renderer, and action items are invoked. The conditional actions
 * draw one of the popped arrays depending on a popped boolean. Other actions close, stroke or fill
 * the renderer's path, or report whether it is closed, and three actions throw
 * NotImplementedException when run.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.ActionItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.ReadableItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

public class StackValueOperations extends CalculatorBase {
    /**
     * Creates dispatch action based on stack operand runtime type
     */
    public final Runnable createDispatchAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Type tests run in order, so an object matching several types takes the first
                // branch. Anything matching none is wrapped in a one-element ObjectList and drawn.
                Object o = operands().popObject();
                if (TypeUtils.isInstance(o, PsString.class)) {
                    storeSlice((PsString) o);
                } else if (TypeUtils.isInstance(o, PsArray.class)) {
                    storeItem((PsArray) o);
                } else if (TypeUtils.isInstance(o, ActionItem.class)) {
                    invokeAction((ActionItem) o);
                } else if (TypeUtils.isInstance(o, ReadableItem.class)) {
                    storeReadable((ReadableItem) o);
                } else {
                    storeObjectList(o);
                }
            }
        };
    }

    /**
     * Creates action that draws popped item if popped condition is true
     */
    public final Runnable createStoreIfTrueAction() {
        return new Runnable() {
            @Override
            public void run() {
                // The array is on top with the boolean beneath it; the Boolean cast throws if that
                // operand is not a boolean. When the boolean is false, both operands are simply
                // consumed.
                PsArray item = (PsArray) operands().popObject();
                if ((Boolean) operands().popObject())
                    renderer().draw(item);
            }
        };
    }

    /**
     * Creates action that selects stack item based on condition
     */
    public final Runnable createSelectAction() {
        return new Runnable() {
            @Override
            public void run() {
                // From the bottom up the stack holds the condition, the array drawn when true, and
                // the array drawn when false. All three are consumed and exactly one array is
                // drawn.
                PsArray item = (PsArray) operands().popObject();
                PsArray secondary = (PsArray) operands().popObject();
                boolean condition = (Boolean) operands().popObject();
                renderer().draw(condition ? secondary : item);
            }
        };
    }

    public final Runnable createCopyAction() {
        return new StackValueOperations$9(this);
    }

    public final Runnable createPushAction() {
        return new StackValueOperations$1(this);
    }

    public final Runnable createPopAction() {
        return new StackValueOperations$10(this);
    }

    public final Runnable createInvokeLeftAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Close, stroke and fill act on the renderer's path and consume no operands.
                renderer().path().close();
            }
        };
    }

    public final Runnable createInvokeRightAction() {
        return new Runnable() {
            @Override
            public void run() {
                renderer().path().stroke();
            }
        };
    }

    public final Runnable createStoreAndFlagAction() {
        return new Runnable() {
            @Override
            public void run() {
                // The closed flag is read after drawing, so it reflects whatever the drawn array
                // did to the path.
                PsArray item = (PsArray) operands().popObject();
                renderer().draw(item);
                operands().push(renderer().path().isClosed());
            }
        };
    }

    public final Runnable createUnsupportedAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Throws when run, not when created.
                throw new NotImplementedException();
            }
        };
    }

    public final Runnable createUnsupportedAction2() {
        return new Runnable() {
            @Override
            public void run() {
                throw new NotImplementedException();
            }
        };
    }

    public final Runnable createInvokeTopAction() {
        return new Runnable() {
            @Override
            public void run() {
                renderer().path().fill();
            }
        };
    }

    public final Runnable createUnsupportedAction3() {
        return new Runnable() {
            @Override
            public void run() {
                throw new NotImplementedException();
            }
        };
    }

    private void storeSlice(PsString string) {
        // A slice is drawn; a string that is not a slice goes back on the stack unchanged.
        if (string.isSlice())
            renderer().draw(string);
        else
            operands().push(string);
    }

    private void storeItem(PsArray array) {
        renderer().draw(array);
    }

    private void invokeAction(ActionItem action) {
        action.invoke();
    }

    private void storeReadable(ReadableItem item) {
        renderer().draw(item);
    }

    @SuppressWarnings("unchecked")
    private void storeObjectList(Object o) {
        // Wraps the single object so the renderer receives a list it can draw; the raw generic
        // type is why the unchecked warning is suppressed.
        ObjectList objectList = new ObjectList<>();
        objectList.addItem(o);
        renderer().draw(objectList);
    }
}
