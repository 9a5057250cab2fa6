/*
 * Supplies Runnable actions that an interpreter can bind to operators. When run, each action pops
 * its arguments from the operand stack, then either updates the current graphics (points, paths,
 * rectangles, clip, fill mode, names, images) or pushes values back. Coordinates come off the
 * stack y first, so callers push x before y. Pixel images are read through an ImageDataLoader that
 * is created only in initialize, so initialize must run before either image action. Most creators
 * build a fresh, stateless Runnable per call; the shared state lives behind graphics(), operands()
 * and renderer() from CalculatorBase.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.state.GraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.ImageBufferCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.ImageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.context.ProcessingContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors.ImageDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.descriptors.ImageDescriptorFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageinfo.ImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageinfo.ImageReaderHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelread.ImageDataLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.postscript.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Manipulates bitmap, builds paths, converts pixel images.
 */
public class GraphicsOperations extends CalculatorBase {
    /**
     * Built from the processing context in initialize and null until then; both encode actions
     * depend on it.
     */
    private ImageDataLoader loader;

    @Override
    public void initialize(ProcessingContext context) {
        super.initialize(context);
        loader = new ImageDataLoader(context);
    }

    /**
     * Creates operation that fetches current point from page transformation and pushes it onto the stack.
     */
    public final Runnable createReadPointAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Pushes x then y, the order popPoint expects, so a following point action can
                // consume the pair directly.
                PointF3 point = graphics().state().getCurrentPoint();
                operands().push(point.getX());
                operands().push(point.getY());
            }
        };
    }

    /**
     * Creates action that passes the popped point to the graphics.
     */
    public final Runnable createPushPointAction() {
        return new Runnable() {
            @Override
            public void run() {
                graphics().pushPoint(popPoint());
            }
        };
    }

    /**
     * Creates action that adds popped point to current point and passes the result to the graphics.
     */
    public final Runnable createAddPointAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Relative offset: with current point (10, 20) and popped (3, -4), the point
                // passed on is (13, 16). The popped object itself is modified and handed to
                // pushPoint.
                PointF3 point = popPoint();
                PointF3 current = graphics().state().getCurrentPoint();
                point.setX(point.getX() + current.getX());
                point.setY(point.getY() + current.getY());
                graphics().pushPoint(point);
            }
        };
    }

    /**
     * Creates actions that sets current point.
     */
    public final Runnable createSetPointAction() {
        return new Runnable() {
            @Override
            public void run() {
                graphics().setPoint(popPoint());
            }
        };
    }

    /**
     * Creates action that adds relative point to current point.
     */
    public final Runnable createAddPointAssignAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Same relative sum as the add-point action, but the result goes to setPoint
                // instead of pushPoint.
                PointF3 point = popPoint();
                PointF3 current = graphics().state().getCurrentPoint();
                point.setX(point.getX() + current.getX());
                point.setY(point.getY() + current.getY());
                graphics().setPoint(point);
            }
        };
    }

    /**
     * Creates action that adds rectangle to current graphics path.
     */
    public final Runnable createRectangleAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Five numbers are consumed. The two on top come off first and reach addRectangle
                // in reverse pop order, so double2, the one pushed earlier, is the second
                // argument. The three beneath them form the square built by popRectangle.
                double double1 = operands().popDouble();
                double double2 = operands().popDouble();
                RectangleF2 rectangle = popRectangle();
                graphics().addRectangle(rectangle, double2, double1);
            }
        };
    }

    /**
     * Creates action that adds Bezier curve to current graphics
     * path.
     */
    public final Runnable createCubicAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Six numbers are consumed. The pair pushed first becomes the first argument of
                // addCurve and the pair pushed last the third.
                PointF3 current = popPoint();
                PointF3 adjustPoint = popPoint();
                PointF3 start = popPoint();
                graphics().addCurve(start, adjustPoint, current);
            }
        };
    }

    /**
     * Creates action that sets graphics state to 1
     */
    public final Runnable createSetStateOneAction() {
        return new Runnable() {
            @Override
            public void run() {
                graphics().setState(1);
            }
        };
    }

    /**
     * Creates action that sets graphics state to 0
     */
    public final Runnable createSetStateZeroAction() {
        return new Runnable() {
            @Override
            public void run() {
                graphics().setState(0);
            }
        };
    }

    /**
     * Creates action that removes value from stack
     */
    public final Runnable createDiscardAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Drops the top operand whatever its type.
                operands().popObject();
            }
        };
    }

    /**
     * Creates action that finishes path definition
     */
    public final Runnable createFinishAction() {
        return new Runnable() {
            @Override
            public void run() {
                graphics().finish();
            }
        };
    }

    /**
     * Creates action that scales the current transformation by the popped value.
     */
    public final Runnable createApplyFilterAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Pops one float and scales the transform held in the current graphics state by
                // it.
                graphics().state().getTransform().scale(operands().popFloat());
            }
        };
    }

    /**
     * Creates action that begins a graphics block
     */
    public final Runnable createBeginAction() {
        return new Runnable() {
            @Override
            public void run() {
                graphics().begin();
            }
        };
    }

    /**
     * Creates action that ends a graphics block
     */
    public final Runnable createEndAction() {
        return new Runnable() {
            @Override
            public void run() {
                graphics().end();
            }
        };
    }

    public final Runnable createUnsupportedAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Fails when run, not when created, so an operator bound to it errors only if it
                // is actually executed.
                throw new NotImplementedException();
            }
        };
    }

    public final Runnable createEncodeRawAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Reads the image parameters from the operand stack; the loader then reads the
                // pixel bytes they describe, and both go to encodeAndPush.
                ImageInfo info = ImageReaderHelper.readInfo(operands());
                byte[] data = loader.readPixels(info);
                encodeAndPush(info.getWidth(), info.getHeight(), data);
            }
        };
    }

    public final Runnable createEncodeImageAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Same flow as the raw action, except that the factory builds an ImageDescriptor
                // from the stack.
                ImageDescriptor descriptor = ImageDescriptorFactory.create(operands());
                byte[] data = loader.readPixels(descriptor);
                encodeAndPush(descriptor.getWidth(), descriptor.getHeight(), data);
            }
        };
    }

    public final Runnable createEnsureStateAction() {
        return new Runnable() {
            @Override
            public void run() {
                // The popped operand is always consumed. The integer 4 is pushed only when the
                // cast result is null, so a non-null result leaves the stack one item shorter.
                PsDictionary renderer = TypeUtils.cast(operands().popObject(), PsDictionary.class);
                if (renderer == null)
                    operands().pushInt(4);
            }
        };
    }

    public final Runnable createSetNameAction() {
        return new Runnable() {
            @Override
            public void run() {
                graphics().setName(operands().popString());
            }
        };
    }

    public final Runnable createSetTextModeTwoAction() {
        return new Runnable() {
            @Override
            public void run() {
                // The text is popped before 2 is pushed, so the integer takes the string's slot
                // and the stack depth is unchanged.
                String text = operands().popString();
                operands().pushInt(2);
                graphics().setName(text);
            }
        };
    }

    public final Runnable createSetTextModeThreeAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Same pattern as the mode-two action, with 3 in the string's slot.
                String text = operands().popString();
                operands().pushInt(3);
                graphics().setName(text);
            }
        };
    }

    public final Runnable createSetTextModeFiveAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Same pattern again, with 5 in the string's slot.
                String text = operands().popString();
                operands().pushInt(5);
                graphics().setName(text);
            }
        };
    }

    public final Runnable createSetNameFromStackAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Discards the top operand and uses the string beneath it as the name.
                operands().popObject();
                graphics().setName(operands().popString());
            }
        };
    }

    public final Runnable createSetFontFromStackAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Identical to the name-from-stack action: the top operand is dropped and the next
                // string becomes the name.
                operands().popObject();
                graphics().setName(operands().popString());
            }
        };
    }

    public final Runnable createSetStyleFromStackAction() {
        return new Runnable() {
            @Override
            public void run() {
                operands().popObject();
                graphics().setName(operands().popString());
            }
        };
    }

    public final Runnable createWriteCharsAction() {
        return new Runnable() {
            @Override
            public void run() {
                OperandStack operands = operands();
                // Expects the string on top and the procedure array beneath it. For each character
                // it pushes the character and two zeros, then draws the procedure, so "ab" runs it
                // twice. An empty string consumes both operands and draws nothing.
                String text = operands.popString();
                PsArray action = (PsArray) operands.popObject();
                ImageRenderer renderer = renderer();
                for (int i = 0; i < text.length(); i++) {
                    char character = text.charAt(i);
                    operands.pushAll(Arrays.asList(new Serializable[]{character, 0, 0}));
                    renderer.draw(action);
                }
            }
        };
    }

    public final Runnable createCopyStateAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Installs a copy of the path, so later changes to the state's path do not reach
                // other holders of the old object.
                graphics().state().setPath(graphics().state().getPath().copy());
            }
        };
    }

    public final Runnable createNewPathAction() {
        return new Runnable() {
            @Override
            public void run() {
                graphics().newPath();
            }
        };
    }

    public final Runnable createSetModeOneAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Fill mode 1, applied to a copied path; see setStateValue.
                setStateValue(1);
            }
        };
    }

    public final Runnable createSetRectAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Four edge coordinates become an origin plus size before being set as the clip.
                RectangleF2 rectangle = popRectangleFromEdges();
                graphics().state().setClip(rectangle);
            }
        };
    }

    public final Runnable createSetRectFromStackAction() {
        return new Runnable() {
            @Override
            public void run() {
                // Reverse of popRectangleFromEdges: the bounds go back on the stack as x1 y1 x2
                // y2, the order that method pops them.
                RectangleF2 rectangle = graphics().state().getBounds();
                pushRectangle(rectangle);
            }
        };
    }

    public final Runnable createSetModeZeroAction() {
        return new Runnable() {
            @Override
            public void run() {
                setStateValue(0);
            }
        };
    }

    public final Runnable createIdleAction() {
        // Returns the shared idleAction instance from the base class, so every call yields the
        // same object.
        return idleAction;
    }

    /**
     * Pops point with absolute coordinates
     */
    private PointF3 popPoint() {
        // y is on top, so it is popped before x.
        float y = operands().popFloat();
        float x = operands().popFloat();
        return new PointF3(x, y);
    }

    /**
     * Pops a center point and a radius and returns the square enclosing that circle
     */
    private RectangleF2 popRectangle() {
        // Pops diameter, then height, then width, and returns the rectangle (width - diameter,
        // height - diameter, 2 * diameter, 2 * diameter). For example, width = 10, height = 20,
        // diameter = 5 gives origin (5, 15) and a 10 by 10 square.
        float diameter = operands().popFloat();
        float height = operands().popFloat();
        float width = operands().popFloat();
        float x = width - diameter;
        float y = height - diameter;
        float x2 = diameter * 2;
        float y2 = diameter * 2;
        return new RectangleF2(x, y, x2, y2);
    }

    /**
     * Pops rectangle as four absolute positions.
     */
    private RectangleF2 popRectangleFromEdges() {
        // Edges come off as y2, x2, y1, x1. Pushing 1, 2, 7, 10 gives a rectangle at (1, 2), 6
        // wide and 8 high. No reordering is done, so an x2 below x1 yields a negative width.
        float y2 = operands().popFloat();
        float x2 = operands().popFloat();
        float y1 = operands().popFloat();
        float x1 = operands().popFloat();
        return new RectangleF2(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Pushes rectangle
     */
    private void pushRectangle(RectangleF2 rectangle) {
        // Turns origin plus size back into far edges: a rectangle at (1, 2) sized 6 by 8 is pushed
        // as 1, 2, 7, 10.
        float x2 = rectangle.getX() + rectangle.getWidth();
        float y2 = rectangle.getY() + rectangle.getHeight();
        operands().push(rectangle.getX());
        operands().push(rectangle.getY());
        operands().push(x2);
        operands().push(y2);
    }

    private void encodeAndPush(int width, int height, byte[] data) {
        // Decodes the raw bytes into a bitmap of the given size and re-encodes it with the same
        // codec. Only the encoded bytes reach the graphics; nothing goes onto the operand stack.
        Bitmap2 raw = ImageBufferCodec.decode(width, height, data);
        byte[] encoded = ImageBufferCodec.encode(raw);
        graphics().addImage(encoded);
    }

    private void setStateValue(int value) {
        // The fill mode is set on a copy, which is then installed, so the previous path object
        // keeps its old mode.
        GraphicsState state = graphics().state();
        GraphicsPath2 path = state.getPath().copy();
        path.setFillMode(value);
        state.setPath(path);
    }
}
