/*
 * Implements stack-machine operators over a graphics state, each exposed as a Runnable that pops
 * its operands from the shared operand stack, reads or writes the current GraphicsState, and
 * pushes any results back. The state covered includes stroke parameters, transfer arrays, black
 * generation, undercolor removal, overprint, the color space and the current color. Save and
 * restore pair a virtual-memory snapshot with entries on the graphics state stack: loadColorSpace
 * records a snapshot together with a save-flagged entry, and storeColorSpace restores the
 * snapshot, then unwinds entries down to and including that save. Color setting and reading
 * dispatch on the current color space name through colorSpaceNames, so the number of operands
 * depends on that name. The RGB, CMYK, transfer and dash operators push values in the same order
 * their setters pop them.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.operators2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.PrimitiveArrays;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.PointSequence;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspaces.IndexedColorSpace;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.Converter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.LineCapConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.LineJoinConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.DashPattern;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsStateEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lookup.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.VirtualMemory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsName;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objects.PsString;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.snapshots.VmSnapshot;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.postscript.OperandStack;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils;

/**
 * Each public method builds a new Runnable on every call, and nothing is read or changed until
 * run() is invoked; the anonymous classes share the loadingColor field of the enclosing instance.
 */
public class ColorSpaceOperators extends OperatorSet {
    // set while the state entry belonging to a save is being pushed
    private boolean loadingColor;

    public final Runnable loadColorSpace() {
        return new Runnable() {
            public void run()
            {
                // The snapshot is taken before the graphics state is captured, so restoring it
                // later brings the memory back to the point just ahead of this save.
                final VmSnapshot colorSpace = VirtualMemory.save(context());
                // Must be set before captureColorSpace runs, otherwise the pushed entry would not
                // be flagged as a save and storeColorSpace would not stop at it.
                loadingColor = true;

                // The snapshot goes onto the operand stack, where storeColorSpace later expects to
                // pop it as the matching token for this save.
                operandStack().push(colorSpace);
                captureColorSpace().run();
                // Cleared right after the capture so later plain captures push non-save entries.
                loadingColor = false;
            }
        };
    }

    public final Runnable storeColorSpace() {
        return new Runnable() {
            public void run()
            {
                // The top operand must be the VmSnapshot pushed by loadColorSpace; popAs is asked
                // for that type.
                final VmSnapshot colorSpace = operandStack().popAs(VmSnapshot.class);

                // Memory is restored first, then the graphics state stack is unwound.
                VirtualMemory.restore(context(), colorSpace);

                // Pops and applies every non-save entry above the nearest save; the save entry
                // itself is left for the check below.
                drainColorStates().run();

                // the state of the matching save is applied and its entry removed as well
                if (((GraphicsStateEntry) graphicsStateStack().last()).isSave()) {

                    // popColorState keeps save entries on the stack, so it only applies the saved
                    // state here, and the separate removeLast is what discards the save entry.
                    popColorState().run();
                    graphicsStateStack().removeLast();
                }
            }
        };
    }

    public final Runnable captureColorSpace() {
        return new Runnable() {
            public void run()
            {
                // The entry stores this copy rather than the live state object, and the live
                // state's path is then marked shared.
                final GraphicsState colorSpace = graphicsContext().getState().copy();

                graphicsContext().getState().getPath().markShared();

                // loadingColor decides whether the new entry is a save entry; it is false for
                // ordinary captures.
                graphicsStateStack().add(new GraphicsStateEntry(colorSpace, loadingColor));
            }
        };
    }

    public final Runnable popColorState() {
        return new Runnable() {
            public void run()
            {
                // Does nothing on an empty stack.
                PointSequence colorStates = graphicsStateStack();

                if (colorStates.size() > 0) {
                    final GraphicsStateEntry colorState = (GraphicsStateEntry) colorStates.last();

                    // A save entry is left in place, so repeated pops stop at it and keep
                    // restoring the same state until storeColorSpace removes it explicitly.
                    if (!colorState.isSave()) {
                        colorStates.removeLast();
                    }

                    // The saved GraphicsState object itself becomes the current state.
                    graphicsContext().setState(colorState.getSavedState());
                }
            }
        };
    }

    /**
     * Pops at least once because of the do-while, then keeps popping while the stack is non-empty
     * and its top entry is not a save.
     */
    public final Runnable drainColorStates() {
        return new Runnable() {
            public void run()
            {
                PointSequence colorStates = graphicsStateStack();
                Runnable popColorState = popColorState();

                // If the first entry examined is already a save, one run applies it without
                // removing it and the loop ends.
                do {
                    popColorState.run();
                } while (colorStates.size() > 0 && !((GraphicsStateEntry) colorStates.last()).isSave());
            }
        };
    }

    public final Runnable prepareStream() {
        return new Runnable() {
            public void run()
            {
                // Delegates to the graphics context with no operands taken or pushed.
                graphicsContext().prepare();
            }
        };
    }

    public final Runnable finishStream() {
        return new Runnable() {
            public void run()
            {
                // Delegates to the graphics context with no operands taken or pushed.
                graphicsContext().finish();
            }
        };
    }

    public final Runnable setColorSpaceIndex() {
        return new Runnable() {
            public void run()
            {
                // Pops an integer and converts it through LineCapConverter into the stroke's line
                // cap.
                final int colorSpaceIndex = operandStack().popInt();

                graphicsContext().getState().getStroke().setLineCap(LineCapConverter.fromInt(colorSpaceIndex));
            }
        };
    }

    public final Runnable getColorSpaceIndex() {
        return new Runnable() {
            public void run()
            {
                // Reverse of setColorSpaceIndex: the current line cap is converted back to its
                // integer code and pushed.
                final int colorSpaceIndex = LineCapConverter
                        .toInt(graphicsContext().getState().getStroke().getLineCap());

                operandStack().push(Integer.valueOf(colorSpaceIndex));
            }
        };
    }

    public final Runnable setColorMode() {
        return new Runnable() {
            public void run()
            {
                // Pops an integer and converts it through LineJoinConverter into the stroke's line
                // join.
                final int colorModeIndex = operandStack().popInt();

                graphicsContext().getState().getStroke().setLineJoin(LineJoinConverter.fromInt(colorModeIndex));
            }
        };
    }

    public final Runnable getColorMode() {
        return new Runnable() {
            public void run()
            {
                // The current line join is converted to its integer code and pushed as an Integer.
                final int colorModeIndex = LineJoinConverter
                        .toInt(graphicsContext().getState().getStroke().getLineJoin());

                operandStack().push(Integer.valueOf(colorModeIndex));
            }
        };
    }

    public final Runnable setColorIntent() {
        return new Runnable() {
            public void run()
            {
                // Sets the stroke line width from the popped float.
                graphicsContext().getState().getStroke().setLineWidth(operandStack().popFloat());
            }
        };
    }

    public final Runnable pushColorComponent() {
        return new Runnable() {
            public void run()
            {
                // Pushes the stroke line width boxed as a Float.
                operandStack().push(
                    Float.valueOf(
                        graphicsContext().getState().getStroke().getLineWidth()
                    )
                );
            }
        };
    }

    public final Runnable setColorFlag() {
        return new Runnable() {
            public void run()
            {
                // The popped operand is cast to Boolean and unboxed, so a non-Boolean operand
                // throws ClassCastException and a null throws NullPointerException, after it has
                // already left the stack.
                final boolean flag = (Boolean)operandStack().pop();

                graphicsContext().getState().setStrokeAdjust(flag);
            }
        };
    }

    public final Runnable pushColorFlag() {
        return new Runnable() {
            public void run()
            {
                // Pushes the state's stroke-adjust flag.
                operandStack().push(Boolean.valueOf(
                        graphicsContext().getState().getStrokeAdjust()));
            }
        };
    }

    public final Runnable setColorComponents() {
        return new Runnable() {
            public void run()
            {
                // The DashPattern of the current stroke is modified in place rather than replaced.
                final DashPattern colorConverter = graphicsContext().getState().getStroke().getDashPattern();
                final OperandStack operands = operandStack();

                // Operands are array then offset, with the offset on top, so the offset is popped
                // first; the array is then converted element by element to Float and unboxed into
                // a primitive array.
                colorConverter.setOffset(operands.popFloat());
                colorConverter
                    .setDashes(PrimitiveArrays.toPrimitive(
                        ((PsArray)operands.pop()).toArray(Float.class)));
            }
        };
    }

    public final Runnable pushColorComponents() {
        return new Runnable() {
            public void run()
            {
                final DashPattern colorConverter = graphicsContext().getState().getStroke().getDashPattern();

                // Pushes the dash array first and the offset last, the order setColorComponents
                // pops them.
                operandStack().push(
                    Converter.convertArray(Object.class, colorConverter.getDashes()));

                operandStack().push(Float.valueOf(colorConverter.getOffset()));
            }
        };
    }

    public final Runnable applyColorSpaceValue() {
        return new Runnable() {
            public void run()
            {
                // Peeks before popping so the operand's type can decide the branch: a name only
                // sets the color space name, and anything else must be an array.
                if (operandStack().peek() instanceof PsName) {
                    setColorSpaceName(
                        (PsName)operandStack().pop()
                    );
                }
                else {
                    applyIndexedColorSpace(
                        operandStack().popAs(PsArray.class)
                    );
                }
            }
        };
    }

    public final Runnable pushIndexedColorSpace() {
        return new Runnable() {
            public void run()
            {
                // Pushes a one-element array whose only entry is the color space name as a
                // PsString.
                operandStack().push(new PsArray(new Object[] {
                    new PsString(graphicsContext().getState().getColorSpace())
                }));
            }
        };
    }

    public final Runnable setColorSpaceEntries() {
        return new Runnable() {
            public void run()
            {
                // The same array object is stored as all four transfers.
                final PsArray colorSpaceDict = operandStack().popAs(PsArray.class);

                graphicsContext().getState().setGrayTransfer(colorSpaceDict);
                graphicsContext().getState().setBlueTransfer(colorSpaceDict);
                graphicsContext().getState().setGreenTransfer(colorSpaceDict);
                graphicsContext().getState().setRedTransfer(colorSpaceDict);
            }
        };
    }

    public final Runnable pushColorSpaceType() {
        return new Runnable() {
            public void run()
            {
                // Pushes only the gray transfer.
                operandStack().push(
                    graphicsContext().getState().getGrayTransfer());
            }
        };
    }

    public final Runnable storeColorSpaceParams() {
        return new Runnable() {
            public void run()
            {
                // Operands are red, green, blue and gray transfers with gray on top, hence gray is
                // popped first and red last.
                final GraphicsState colorSpace = graphicsContext().getState();
                final OperandStack operandStack = operandStack();

                colorSpace.setGrayTransfer(operandStack.popAs(PsArray.class));
                colorSpace.setBlueTransfer(operandStack.popAs(PsArray.class));
                colorSpace.setGreenTransfer(operandStack.popAs(PsArray.class));
                colorSpace.setRedTransfer(operandStack.popAs(PsArray.class));
            }
        };
    }

    public final Runnable pushColorSpaceParams() {
        return new Runnable() {
            public void run()
            {
                final GraphicsState colorSpace = graphicsContext().getState();
                final OperandStack operandStack = operandStack();

                // Pushes red first and gray last, matching the pop order of storeColorSpaceParams.
                operandStack.push(colorSpace.getRedTransfer());
                operandStack.push(colorSpace.getGreenTransfer());
                operandStack.push(colorSpace.getBlueTransfer());
                operandStack.push(colorSpace.getGrayTransfer());
            }
        };
    }

    public final Runnable applyColorSpaceDict() {
        return new Runnable() {
            public void run()
            {
                // Pops an array and stores it as the black generation.
                graphicsContext().getState().setBlackGeneration(
                    operandStack().popAs(PsArray.class));
            }
        };
    }

    public final Runnable pushColorValue() {
        return new Runnable() {
            public void run()
            {
                // Pushes the stored black generation value.
                operandStack().push(graphicsContext().getState().getBlackGeneration());
            }
        };
    }

    public final Runnable applyColorValue() {
        return new Runnable() {
            public void run()
            {
                // Pops an array and stores it as the undercolor removal.
                graphicsContext().getState().setUndercolorRemoval(
                    operandStack().popAs(PsArray.class));
            }
        };
    }

    public final Runnable pushColorRange() {
        return new Runnable() {
            public void run()
            {
                // Pushes the stored undercolor removal value.
                operandStack().push(graphicsContext().getState().getUndercolorRemoval());
            }
        };
    }

    public final Runnable setColorWeights() {
        return new Runnable() {
            public void run()
            {
                final OperandStack operandStack = operandStack();

                // Sets the stroke miter limit from the popped double.
                graphicsContext()
                    .getState()
                    .getStroke()
                    .setMiterLimit(operandStack.popDouble());
            }
        };
    }

    public final Runnable pushColorDouble() {
        return new Runnable() {
            public void run()
            {
                // Pushes the stroke miter limit boxed as a Double.
                operandStack().push(
                    Double.valueOf(
                        graphicsContext().getState().getStroke().getMiterLimit()
                    )
                );
            }
        };
    }

    public final Runnable setColorBoolean() {
        return new Runnable() {
            public void run()
            {
                // The popped operand is cast to Boolean before being stored as overprint.
                graphicsContext()
                    .getState()
                    .setOverprint((Boolean)operandStack().pop());
            }
        };
    }

    public final Runnable pushColorBoolean() {
        return new Runnable() {
            public void run()
            {
                // Pushes the current overprint flag.
                operandStack().push(Boolean.valueOf(
                    graphicsContext().getState().getOverprint()));
            }
        };
    }

    public final Runnable applyColorSpaceOperation() {
        return new Runnable() {
            public void run()
            {
                // The case labels are the positions of the names in colorSpaceNames, so reordering
                // that list changes which branch each name takes.
                final String colorSpaceName = graphicsContext().getState().getColorSpace();

                // The operand count follows the space: DeviceRGB pops 3 values, DeviceCMYK pops 4,
                // DeviceGray pops 1 and Indexed pops one integer index; any other name throws
                // NotSupportedException naming it.
                switch (colorSpaceNames.indexOf(colorSpaceName)) {
                    case 0:
                        applyRgbColor().run();
                        break;
                    case 1:
                        applyCmykColor().run();
                        break;
                    case 2:
                        applyGrayColor().run();
                        break;
                    case 3:
                        setColorIndex();
                        break;
                    default:
                        throw new NotSupportedException(
                            StringUtils.format("Color space '{0}' is not supported",
                                new Object[] {colorSpaceName}));
                }
            }
        };
    }

    public final Runnable extractColorSpaceOperation() {
        return new Runnable() {
            public void run()
            {
                final String colorSpaceName = graphicsContext().getState().getColorSpace();

                // Mirror of applyColorSpaceOperation: pushes 3, 4 or 1 component values, or the
                // indexed color's index, for the current space.
                switch (colorSpaceNames.indexOf(colorSpaceName)) {
                    case 0:
                        extractRgbColor().run();
                        break;
                    case 1:
                        extractCmykColor().run();
                        break;
                    case 2:
                        extractGrayColor().run();
                        break;
                    case 3:
                        getColorIndex();
                        break;
                    default:
                        throw new NotSupportedException(
                            StringUtils.format("Color space '{0}' is not supported",
                                new Object[] {colorSpaceName}));
                }
            }
        };
    }

    public final Runnable applyGrayColor() {
        return new Runnable() {
            public void run()
            {
                // A single gray level is popped and converted into the state's color.
                graphicsContext()
                    .getState()
                    .setColor(ColorConverter.fromGray(operandStack().popDouble()));
            }
        };
    }

    public final Runnable extractGrayColor() {
        return new Runnable() {
            public void run()
            {
                operandStack()
                    .push(
                        Double.valueOf(
                            ColorConverter.toGray(
                                    graphicsContext().getState().getColor())));
            }
        };
    }

    public final Runnable applyRgbColor() {
        return new Runnable() {
            public void run()
            {
                // Operands are red, green, blue with blue on top, so they are popped in reverse.
                final double blue  = operandStack().popDouble();
                final double green = operandStack().popDouble();
                final double red   = operandStack().popDouble();

                graphicsContext()
                    .getState()
                    .setColor(ColorConverter.fromRgb(red, green, blue));
            }
        };
    }

    public final Runnable extractRgbColor() {
        return new Runnable() {
            public void run()
            {
                // One-element arrays act as output parameters that ColorConverter.toRgb fills.
                double[] r = new double[1];
                double[] g = new double[1];
                double[] b = new double[1];

                double red    = 0.0;
                double green  = 0.0;
                double blue   = 0.0;

                ColorConverter.toRgb(
                        graphicsContext().getState().getColor(),
                    r, g, b);

                red   = r[0];
                green = g[0];
                blue  = b[0];

                OperandStack operandStack = operandStack();

                // Pushed red first so blue ends on top, the order applyRgbColor pops.
                operandStack.push(Double.valueOf(red));
                operandStack.push(Double.valueOf(green));
                operandStack.push(Double.valueOf(blue));
            }
        };
    }

    public final Runnable applyCmykColor() {
        return new Runnable() {
            public void run()
            {
                OperandStack operandStack = operandStack();

                // Operands are cyan, magenta, yellow, key with key on top, so key is popped first.
                final double key     = operandStack.popDouble();
                final double yellow  = operandStack.popDouble();
                final double magenta = operandStack.popDouble();
                final double cyan    = operandStack.popDouble();

                graphicsContext()
                    .getState()
                    .setColor(ColorConverter.fromCmyk(cyan, magenta, yellow, key));
            }
        };
    }

    public final Runnable extractCmykColor() {
        return new Runnable() {
            public void run()
            {
                // One-element arrays act as output parameters for ColorConverter.toCmyk.
                double[] c = new double[1];
                double[] m = new double[1];
                double[] y = new double[1];
                double[] k = new double[1];

                double cyan    = 0.0;
                double magenta = 0.0;
                double yellow  = 0.0;
                double key     = 0.0;

                ColorConverter.toCmyk(
                        graphicsContext().getState().getColor(),
                    c, m, y, k);

                cyan    = c[0];
                magenta = m[0];
                yellow  = y[0];
                key     = k[0];

                OperandStack operandStack = operandStack();

                // Pushed cyan first so key ends on top, the order applyCmykColor pops.
                operandStack.push(Double.valueOf(cyan));
                operandStack.push(Double.valueOf(magenta));
                operandStack.push(Double.valueOf(yellow));
                operandStack.push(Double.valueOf(key));
            }
        };
    }

    public final Runnable getDefaultAction() {
        // Returns the inherited defaultAction field as it is.
        return defaultAction;
    }

    public final Runnable pushDefaultColorValues() {
        return new Runnable() {
            public void run()
            {
                OperandStack operandStack = operandStack();

                // Pushes three Integer zeros.
                operandStack.push(Integer.valueOf(0));
                operandStack.push(Integer.valueOf(0));
                operandStack.push(Integer.valueOf(0));
            }
        };
    }

    public final Runnable popColorValue() {
        return new Runnable() {
            public void run()
            {
                // Discards the top operand without examining it.
                operandStack().pop();
            }
        };
    }

    public final Runnable pushNewColorValue() {
        return new Runnable() {
            public void run()
            {
                // Pushes a newly constructed PsDictionary.
                operandStack().push(new PsDictionary());
            }
        };
    }

    /**
     * Expects the array form with the base space at position 1, the highest index at position 2
     * and the lookup at position 3; for example [/Indexed /DeviceRGB 255 lookup] yields base
     * DeviceRGB, high value 255, and the index reset to 0.
     */
    private void setIndexedColorSpace(PsArray operand)
    {
        IndexedColorSpace indexedColorSpace = graphicsContext().getState().getIndexedColorSpace();

        indexedColorSpace.setBase(operand.get(1));

        // The high value operand is converted to Integer, so a non-Integer numeric operand is
        // accepted as long as the conversion supports it.
        indexedColorSpace.setHighValue(
            Converter.convert(Integer.class, operand.get(2)).intValue());

        indexedColorSpace.setLookup(operand.get(3));
        indexedColorSpace.setIndex(0);
    }

    private void setColorIndex()
    {
        // Pops an integer and stores it as the current index of the indexed color space.
        graphicsContext()
            .getState()
            .getIndexedColorSpace()
            .setIndex(operandStack().popInt());
    }

    private void getColorIndex()
    {
        // Pushes the indexed color space's current index as an Integer.
        operandStack().push(Integer.valueOf(
            graphicsContext()
                .getState()
                .getIndexedColorSpace()
                .getIndex()));
    }

    private void setColorSpaceName(PsName operand)
    {
        graphicsContext().getState().setColorSpace(operand.getValue());
    }

    private void applyIndexedColorSpace(PsArray operand)
    {
        // The first element must be a PsName; its value becomes the color space name even when it
        // is not Indexed.
        final PsName keyword = (PsName)operand.get(0);

        graphicsContext().getState().setColorSpace(keyword.getValue());

        // Only the Indexed form reads the remaining elements; for other names the rest of the
        // array is ignored.
        if ("Indexed".equals(keyword.getValue())) {
            setIndexedColorSpace(operand);
        }
    }

    /**
     * Position in this list is the case label used by applyColorSpaceOperation and
     * extractColorSpaceOperation: 0 DeviceRGB, 1 DeviceCMYK, 2 DeviceGray, 3 Indexed.
     */
    public static final KeyIndex colorSpaceNames = new KeyIndex(
        "DeviceRGB",
        "DeviceCMYK",
        "DeviceGray",
        "Indexed"
    );
}
