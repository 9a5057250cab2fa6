/*
 * Runs a stream of TrueType-style hinting instruction bytes against a shared GraphicsState3,
 * moving glyph outline points and keeping a value stack in graphicsState.cache. execute walks
 * codeStream from its offset to its inclusive end, reads one opcode byte at a time and dispatches
 * to a private handler. Handlers pop operands from the stack, read or write the font's CVT and the
 * storage in graphicsState.properties, and move points in the zones through projectionFunction and
 * moveFunction. CALL runs a new DrawContext over a font program segment with the same
 * GraphicsState3, so the stack, vectors and reference points carry across calls. IF, ELSE and FDEF
 * advance instructionPointer themselves through skipOperandBytes, whose operand sizes must match
 * the push handlers.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class DrawContext
{
    /**
     * Public and shared by reference with every DrawContext that callFunction creates, so stack
     * contents, vectors, zones and reference points written by a called function stay visible to
     * the caller.
     */
    public GraphicsState3 graphicsState;
    /**
     * Bytes executed by execute; the loop runs from getOffset() through getEnd() inclusive, and
     * every handler that reads inline operands reads them from here.
     */
    private ByteSegment codeStream;
    /**
     * Index into codeStream's data, not relative to its offset: execute starts it at getOffset(),
     * and push, branch and definition handlers advance it past the inline bytes they consume.
     */
    private int instructionPointer = 0;
    private GlyphGeometry glyph;
    /**
     * Filled by defineFunction, keyed by the function number popped before FDEF; each DrawContext
     * starts with its own empty table.
     */
    private FunctionTable functionDefs = new FunctionTable();
    /**
     * Supplies the CVT, the head table read by measurePixelsPerEm, and the font program functions
     * that callFunction runs.
     */
    private ParseNode font;

    public DrawContext(byte[] codeStream, ParseNode font)
    {
        // Wraps the whole array as the segment to execute.
        this(new ByteSegment(codeStream), font);
    }

    public DrawContext(ByteSegment codeStream, ParseNode font)
    {
        this(codeStream, font, new GraphicsState3());
    }

    /**
     * The given state is stored as is, not copied, so every change made while executing lands in
     * the caller's object.
     */
    public DrawContext(ByteSegment codeStream, ParseNode font, GraphicsState3 graphicsState)
    {
        this.codeStream = codeStream;
        this.font = font;
        this.graphicsState = graphicsState;
    }

    public DrawContext(GlyphGeometry glyph, ParseNode font, GraphicsState3 graphicsState)
    {
        // The glyph source must be a GlyphPath, or the cast throws ClassCastException; its
        // segmentKinds bytes become the instruction stream, and glyph can only be stored after the
        // delegating this() call.
        this(new ByteSegment(((GlyphPath) glyph.getSource()).segmentKinds), font, graphicsState);
        this.glyph = glyph;
    }

    public final FunctionTable getFunctionDefs()
    {
        return functionDefs;
    }

    /**
     * Dispatches one opcode per iteration until the pointer passes getEnd(); ENDF (0x2D) returns
     * at once, so a function body that ends with its ENDF byte stops there. An opcode with no case
     * throws NotSupportedException. A ColorPalette2 thrown by any handler, for instance by
     * defineFunction on a nested definition, ends the run quietly and leaves the stack and points
     * as they stood; other exceptions propagate to the caller.
     */
    public final void execute()
    {
        try
        {
            // reset instruction pointer
            instructionPointer = codeStream.getOffset();
            // run through commands
            while (instructionPointer <= codeStream.getEnd())
            {
                // get current opcode
                byte opcode = codeStream.getByte(instructionPointer++);
                // run command for selected opcode
                switch(opcode)
                {
                    // 0 selects the y axis, (0, 1), and 1 the x axis, (1, 0), for the projection,
                    // freedom and dual vectors.
                    case 0x00:  setVectorAxes(0);                       break;
                    case 0x01:  setVectorAxes(1);                       break;
                    case 0x06:  setProjectionLine(0);                   break;
                    case 0x07:  setProjectionLine(1);                   break;
                    case 0x0A:  setProjectionFromStack();               break;
                    case 0x0C:  getProjectionVector();                  break;
                    case 0x0E:  setFreedomToProjection();               break;
                    case 0x10:  setReferencePoint0();                   break;
                    case 0x11:  setReferencePoint1();                   break;
                    case 0x12:  setReferencePoint2();                   break;
                    case 0x18:  setRoundToGrid();                       break;
                    // ELSE is only reached in normal flow when the IF branch ran, so the handler
                    // skips forward to the matching EIF.
                    case 0x1B:  skipElse();                             break;
                    case 0x1D:  setControlCutIn();                      break;
                    case 0x20:  duplicate();                            break;
                    case 0x21:  pop();                                  break;
                    case 0x23:  swap();                                 break;
                    case 0x25:  copyIndex();                            break;
                    case 0x2B:  callFunction();                         break;
                    case 0x2C:  defineFunction();                       break;
                    // Returns instead of breaking, so an ENDF ends this DrawContext and control
                    // goes back to callFunction or to the caller of execute.
                    case 0x2D:  endFunction(); return;
                    case 0x2E:  moveDirectAbsolute(0);                  break;
                    case 0x2F:  moveDirectAbsolute(1);                  break;
                    case 0x30:  interpolateUntouched(0);                break;
                    case 0x31:  interpolateUntouched(1);                break;
                    case 0x39:  interpolatePoints();                    break;
                    case 0x3A:  moveStackRelative(0);                   break;
                    case 0x3B:  moveStackRelative(1);                   break;
                    case 0x3C:  alignRelativePoint();                   break;
                    case 0x3E:  moveIndirectAbsolute(0);                break;
                    case 0x3F:  moveIndirectAbsolute(1);                break;
                    case 0x40:  pushByteSequence();                     break;
                    case 0x41:  pushWordSequence();                     break;
                    case 0x42:  writeStore();                           break;
                    case 0x43:  readStore();                            break;
                    case 0x44:  writeCvtPixels();                       break;
                    case 0x45:  readCvt();                              break;
                    case 0x48:  setCoordinateFromStack();               break;
                    case 0x49:  measureDistance(0);                     break;
                    case 0x4A:  measureDistance(1);                     break;
                    case 0x4B:  measurePixelsPerEm();                   break;
                    case 0x50:  lessThan();                             break;
                    case 0x51:  lessOrEqual();                          break;
                    case 0x52:  greaterThan();                          break;
                    case 0x53:  greaterOrEqual();                       break;
                    case 0x54:  equal();                                break;
                    case 0x55:  notEqual();                             break;
                    case 0x56:  isOdd();                                break;
                    case 0x57:  isEven();                               break;
                    case 0x58:  conditionalIf();                        break;
                    // Nothing to do: IF and ELSE have already placed the pointer, so EIF only
                    // marks a boundary.
                    case 0x59:  endIf();                                break;
                    case 0x60:  add();                                  break;
                    case 0x61:  subtract();                             break;
                    case 0x62:  divide();                               break;
                    case 0x63:  multiply();                             break;
                    case 0x64:  absolute();                             break;
                    case 0x65:  negate();                               break;
                    // The argument indexes graphicsState.coefficients, so ROUND1..ROUND4 use
                    // entries 1 to 4.
                    case 0x68:  roundTo(1);                             break;
                    case 0x69:  roundTo(2);                             break;
                    case 0x6A:  roundTo(3);                             break;
                    case 0x6B:  roundTo(4);                             break;
                    case 0x70:  writeCvtFunits();                       break;
                    case (byte) 0x85:  scanControl();                   break;
                    case (byte) 0x8A:  roll();                          break;
                    case (byte) 0x8D:  scanType();                      break;
                    // The argument is n for PUSHB_n, and pushBytes pushes n + 1 bytes, so 0xB0
                    // pushes one byte and 0xB7 pushes eight.
                    case (byte) 0xB0:  pushBytes(0);                    break;
                    case (byte) 0xB1:  pushBytes(1);                    break;
                    case (byte) 0xB2:  pushBytes(2);                    break;
                    case (byte) 0xB3:  pushBytes(3);                    break;
                    case (byte) 0xB4:  pushBytes(4);                    break;
                    case (byte) 0xB5:  pushBytes(5);                    break;
                    case (byte) 0xB6:  pushBytes(6);                    break;
                    case (byte) 0xB7:  pushBytes(7);                    break;
                    case (byte) 0xB8:  pushWords(0);                    break;
                    case (byte) 0xB9:  pushWords(1);                    break;
                    case (byte) 0xBA:  pushWords(2);                    break;
                    case (byte) 0xBB:  pushWords(3);                    break;
                    case (byte) 0xBC:  pushWords(4);                    break;
                    case (byte) 0xBD:  pushWords(5);                    break;
                    case (byte) 0xBE:  pushWords(6);                    break;
                    case (byte) 0xBF:  pushWords(7);                    break;
                    // The low five opcode bits become the flags of moveDirectRelative: 16 sets
                    // rp0, 8 applies the minimum distance, 4 rounds, and bits 0 and 1 choose the
                    // coefficient.
                    case (byte) 0xC0:  moveDirectRelative(0);           break;
                    case (byte) 0xC1:
                    case (byte) 0xC2:
                    case (byte) 0xC3:
                    case (byte) 0xC4:
                    case (byte) 0xC5:
                    case (byte) 0xC6:
                    case (byte) 0xC7:
                    case (byte) 0xC8:
                    case (byte) 0xC9:
                    case (byte) 0xCA:
                    case (byte) 0xCB:
                    case (byte) 0xCC:
                    case (byte) 0xCD:
                    case (byte) 0xCE:
                    case (byte) 0xCF:
                    case (byte) 0xD0:
                    case (byte) 0xD1:
                    case (byte) 0xD2:
                    case (byte) 0xD3:
                    case (byte) 0xD4:
                    case (byte) 0xD5:
                    case (byte) 0xD6:
                    case (byte) 0xD7:
                    case (byte) 0xD8:
                    case (byte) 0xD9:
                    case (byte) 0xDA:
                    case (byte) 0xDB:
                    case (byte) 0xDC:
                    case (byte) 0xDD:
                    case (byte) 0xDE:
                    // Masking the signed byte keeps the flag bits only: 0xD5 & 31 is 21, binary
                    // 10101, so rp0 is set, the distance is rounded, no minimum distance is
                    // applied and coefficient 1 is used.
                    case (byte) 0xDF:                                   moveDirectRelative(opcode & 31);    break;
                    case (byte) 0xE0:  moveIndirectRelative(0);         break;
                    case (byte) 0xE1:
                    case (byte) 0xE2:
                    case (byte) 0xE3:
                    case (byte) 0xE4:
                    case (byte) 0xE5:
                    case (byte) 0xE6:
                    case (byte) 0xE7:
                    case (byte) 0xE8:
                    case (byte) 0xE9:
                    case (byte) 0xEA:
                    case (byte) 0xEB:
                    case (byte) 0xEC:
                    case (byte) 0xED:
                    case (byte) 0xEE:
                    case (byte) 0xEF:
                    case (byte) 0xF0:
                    case (byte) 0xF1:
                    case (byte) 0xF2:
                    case (byte) 0xF3:
                    case (byte) 0xF4:
                    case (byte) 0xF5:
                    case (byte) 0xF6:
                    case (byte) 0xF7:
                    case (byte) 0xF8:
                    case (byte) 0xF9:
                    case (byte) 0xFA:
                    case (byte) 0xFB:
                    case (byte) 0xFC:
                    case (byte) 0xFD:
                    case (byte) 0xFE:
                    // Same flag layout as MDRP, passed to moveIndirectRelative; 0xE0 & 31 through
                    // 0xFF & 31 give 0 to 31.
                    case (byte) 0xFF:                                   moveIndirectRelative(opcode & 31);  break;
                    // The failing byte is boxed as an Opcode so the message can show it.
                    default:        throw new NotSupportedException(StringHelper.format("oper\u0430tion 0x{0:x} is not supported", new Object[]{EnumHelper.box(Opcode.class, opcode)}));
                }
            }
        }
        catch(ColorPalette2 exc)
        {
        }
    }

    /**
     * Pops a function number and looks up its segment in the font program rather than in this
     * context's functionDefs; an unknown number gives null and the call does nothing. The nested
     * context has its own pointer and function table but shares font and graphicsState, so
     * whatever the function leaves on the stack is what this context sees next.
     */
    private void callFunction()
    {
        // The function number must be the top stack value.
        int fd = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        ByteSegment codeseg = this.font.getTable().getFontProgram().getFunctions().getSegment(fd);
        if(codeseg != null)
        {
            DrawContext env = new DrawContext(codeseg, this.font, this.graphicsState);
            env.execute();
        }
    }

    /**
     * The value is on top and the index below it: a stack of [5, 300] stores 300 at index 5.
     */
    private void writeStore()
    {
        int value = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        int index = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        this.graphicsState.properties.set_Item(index, value);
    }

    private void readStore()
    {
        int index = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        // The stored entry is cast to Integer, as writeStore puts boxed ints there, and pushed
        // back as a double.
        this.graphicsState.cache.push((double) ((Integer) this.graphicsState.properties.get_Item(index)).intValue());
    }

    private void measurePixelsPerEm()
    {
        // Pushes unitsPerEm from the head table times 64, so 2048 units push 131072.
        this.graphicsState.cache.push((double) ((int) this.font.getTable().getHead().getUnitsPerEm() * 64));
    }

    /**
     * The second operand is on top: with [3, 7], e1 is 3 and e2 is 7, and 3 < 7 pushes 1.0; a
     * false test pushes 0.0. The five comparisons that follow pop the same way.
     */
    private void lessThan()
    {
        int e2 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        int e1 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        if(e1 < e2)
            this.graphicsState.cache.push(1.0);
        else
            this.graphicsState.cache.push(0.0);
    }

    private void lessOrEqual()
    {
        int e2 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        int e1 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        if(e1 <= e2)
            this.graphicsState.cache.push(1.0);
        else
            this.graphicsState.cache.push(0.0);
    }

    private void greaterThan()
    {
        int e2 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        int e1 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        if(e1 > e2)
            this.graphicsState.cache.push(1.0);
        else
            this.graphicsState.cache.push(0.0);
    }

    private void greaterOrEqual()
    {
        int e2 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        int e1 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        if(e1 >= e2)
            this.graphicsState.cache.push(1.0);
        else
            this.graphicsState.cache.push(0.0);
    }

    private void equal()
    {
        int e2 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        int e1 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        if(e1 == e2)
            this.graphicsState.cache.push(1.0);
        else
            this.graphicsState.cache.push(0.0);
    }

    private void notEqual()
    {
        int e2 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        int e1 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        if(e1 != e2)
            this.graphicsState.cache.push(1.0);
        else
            this.graphicsState.cache.push(0.0);
    }

    /**
     * A nonzero condition needs no action, since the IF body simply runs next. On zero, it scans
     * forward one instruction at a time with a depth that starts at 1: a nested IF adds one, an
     * EIF takes one off, and scanning stops after the EIF that reaches 0 or at an ELSE seen at
     * depth 1, so the ELSE branch runs next. Example: IF A IF B EIF ELSE C EIF stops after ELSE at
     * depth 1, and C runs.
     */
    private void conditionalIf()
    {
        int enclosingIfCount = 0;
        byte last = 0;
        if(ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14) == 0)
        {
            enclosingIfCount++;
            boolean end = false;
            while(this.instructionPointer <= this.codeStream.getEnd() && !end)
            {
                // A one-element array acts as an out parameter, so skipOperandBytes can report the
                // opcode it read while it moves the pointer past inline data.
                byte[] currOpcode = {last};
                // Skipping whole instructions keeps push data bytes that happen to equal 0x1B,
                // 0x58 or 0x59 from being read as branch opcodes.
                skipOperandBytes(this.codeStream, currOpcode);
                last = currOpcode[0];
                switch(last)
                {
                    case 0x1B: //ELSE
                        if(enclosingIfCount == 1)
                            end = true;
                        break;
                    case 0x58: //IF
                        enclosingIfCount++; break;
                    case 0x59: //EIF
                        enclosingIfCount--;
                        if(enclosingIfCount == 0)
                            end = true;
                        break;
                }
            }
        }
    }

    /**
     * Uses the same depth counting as conditionalIf but ignores ELSE, so after a taken IF branch
     * everything up to and including the matching EIF is skipped, even when nested IF blocks
     * contain their own ELSE.
     */
    private void skipElse()
    {
        int enclosingIfCount = 0;
        byte last = 0;
        enclosingIfCount++;
        boolean end = false;
        while(this.instructionPointer <= this.codeStream.getEnd() && !end)
        {
            byte[] currOpcode = {last};
            skipOperandBytes(this.codeStream, currOpcode);
            last = currOpcode[0];
            switch(last)
            {
                case 0x58: //IF
                    enclosingIfCount++; break;
                case 0x59: //EIF
                    enclosingIfCount--;
                    if(enclosingIfCount == 0)
                        end = true;
                    break;
            }
        }
    }

    private void endIf()
    {
    }

    /**
     * Pops the function number and scans the body without running it. end always holds the pointer
     * value from before the instruction just read, so when ENDF is found it is the index of the
     * ENDF byte, and the stored segment runs from the byte after FDEF to that index. An empty body
     * stores start equal to end. If no ENDF appears before the stream ends, nothing is stored.
     * Afterwards the pointer sits after ENDF, so execute goes on past the definition.
     */
    private void defineFunction()
    {
        int fd = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        int start = this.instructionPointer;
        int end = start;
        boolean exit = false;
        while(this.instructionPointer <= this.codeStream.getEnd() && !exit)
        {
            int i = 0;
            byte[] op = {0};
            skipOperandBytes(this.codeStream, op);
            switch(op[0])
            {
                case (byte) 0x89: //IDEF
                case 0x2C: //FDEF
                    // A nested FDEF or IDEF inside a body throws ColorPalette2, which execute
                    // catches, so the whole run stops there.
                    throw new ColorPalette2();
                case 0x2D: //ENDF
                    getFunctionDefs().put(fd, new ByteSegment(this.codeStream.getData(), start, end));
                    exit = true;
                    break;
            }
            end = this.instructionPointer;
        }
    }

    // reads one opcode into opcode[0] and moves the instruction pointer past its inline operands
    private void skipOperandBytes(ByteSegment stream, byte[] opcode)
    {
        opcode[0] = stream.getByte(this.instructionPointer++);
        switch(opcode[0])
        {
            case 0x40:
            {
                byte j2 = this.codeStream.getByte(this.instructionPointer++);
                // The count byte is masked because Java bytes are signed: 0xC8 counts as 200 bytes
                // to skip, not -56.
                this.instructionPointer += (j2 & 0xff);
                break;
            }
            case 0x41:
            {
                byte j2 = this.codeStream.getByte(this.instructionPointer++);
                // NPUSHW data takes two bytes per word, so a count of 3 skips 6 bytes.
                this.instructionPointer += (j2 & 0xff) * 2;
                break;
            }
            // PUSHB_n carries n + 1 bytes and PUSHW_n carries 2 * (n + 1) bytes; these sizes must
            // stay equal to what pushBytes and pushWords consume, or branch and definition scans
            // lose step with the instruction boundaries.
            case (byte) 0xB0: this.instructionPointer += 1; break;
            case (byte) 0xB1: this.instructionPointer += 2; break;
            case (byte) 0xB2: this.instructionPointer += 3; break;
            case (byte) 0xB3: this.instructionPointer += 4; break;
            case (byte) 0xB4: this.instructionPointer += 5; break;
            case (byte) 0xB5: this.instructionPointer += 6; break;
            case (byte) 0xB6: this.instructionPointer += 7; break;
            case (byte) 0xB7: this.instructionPointer += 8; break;
            case (byte) 0xB8: this.instructionPointer += 2; break;
            case (byte) 0xB9: this.instructionPointer += 4; break;
            case (byte) 0xBA: this.instructionPointer += 6; break;
            case (byte) 0xBB: this.instructionPointer += 8; break;
            case (byte) 0xBC: this.instructionPointer += 10; break;
            case (byte) 0xBD: this.instructionPointer += 12; break;
            case (byte) 0xBE: this.instructionPointer += 14; break;
            case (byte) 0xBF: this.instructionPointer += 16; break;
        }
    }

    private void endFunction()
    {
    }

    /**
     * Reads an unsigned count byte and pushes that many bytes, each as an unsigned value from 0 to
     * 255. Stopping at the stream end means a short stream pushes fewer values.
     */
    private void pushByteSequence()
    {
        byte rc = this.codeStream.getByte(this.instructionPointer++);
        // Counting down through the signed byte works past 127 because the test masks it: a count
        // of 200 is stored as -56, and each decrement lowers the masked value by one until it is
        // 0.
        while((rc & 0xff) > 0 && this.instructionPointer <= this.codeStream.getEnd())
        {
            this.graphicsState.cache.push((double) (this.codeStream.getByte(this.instructionPointer++) & 0xff));
            rc--;
        }
    }

    private void pushWordSequence()
    {
        byte rc = this.codeStream.getByte(this.instructionPointer++);
        while((rc & 0xff) > 0 && this.instructionPointer <= this.codeStream.getEnd() - 2)
        {
            // Each word is read high byte first and not sign extended, so bytes 0xFF 0xFE push
            // 65534.
            this.graphicsState.cache.push((double) (((this.codeStream.getByte(this.instructionPointer++) & 0xff) << 8) + (this.codeStream.getByte(this.instructionPointer++) & 0xff)));
            rc = (byte) ((rc & 0xff) - 1);
        }
    }

    /**
     * Pushes count + 1 unsigned bytes, ending early if the stream runs out.
     */
    private void pushBytes(int count)
    {
        int rc = count + 1;
        while(rc > 0 && this.instructionPointer <= this.codeStream.getEnd())
        {
            this.graphicsState.cache.push((double) (this.codeStream.getByte(this.instructionPointer++) & 0xff));
            rc--;
        }
    }

    private void pushWords(int count)
    {
        // rc counts bytes, two per word, so pushWords(2) starts at 6 and pushes three big-endian
        // unsigned words; the loop checks only that the first byte of each word is in range.
        int rc = (count + 1) * 2;
        while(rc > 0 && this.instructionPointer <= this.codeStream.getEnd())
        {
            this.graphicsState.cache.push((double) (((this.codeStream.getByte(this.instructionPointer++) & 0xff) << 8) + (this.codeStream.getByte(this.instructionPointer++) & 0xff)));
            rc -= 2;
        }
    }

    private void scanType()
    {
        // Stores the popped value in startIndex; nothing else in this class reads it.
        this.graphicsState.startIndex = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
    }

    private void scanControl()
    {
        // Only the low eight bits matter: 255 sets closed, 0 clears it, and any other value leaves
        // it unchanged.
        int flags = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14) & 0xFF;
        if(flags == 255)
        {
            this.graphicsState.closed = true;
            return;
        }
        if(flags == 0)
        {
            this.graphicsState.closed = false;
            return;
        }
    }

    private void divide()
    {
        double e2 = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        double e1 = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        // Operands are scaled by 64, so the quotient is scaled back up: 128 / 64 is 2, times 64
        // gives 128, which is 1.0 in the same scale. A zero divisor yields infinity or NaN as
        // double division does, not an exception.
        this.graphicsState.cache.push(e1 / e2 * 64.0);
    }

    private void multiply()
    {
        double e2 = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        double e1 = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        // Dividing by 64 keeps the product in scale: 128 * 192 / 64 is 384, that is 2.0 * 3.0 =
        // 6.0.
        this.graphicsState.cache.push(e1 * e2 / 64.0);
    }

    private void negate()
    {
        double e1 = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        this.graphicsState.cache.push(-e1);
    }

    private void setControlCutIn()
    {
        // Stored as popped; moveIndirectAbsolute copies it into a local when it runs.
        this.graphicsState.controlCutIn = this.graphicsState.cache.pop();
    }

    private void readCvt()
    {
        int index = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        // The CVT entry is multiplied by 64 when pushed, so an entry of 10 pushes 640.
        this.graphicsState.cache.push(this.font.getTable().getCvt().get(index) * 64.0);
    }

    private void duplicate()
    {
        double a = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        this.graphicsState.cache.push(a);
        this.graphicsState.cache.push(a);
    }

    /**
     * Scales the value down by 64 and rounds it through roundDistance with no compensation before
     * testing parity: 192 becomes 3, which is odd, so 1.0 is pushed. isEven below applies the same
     * test with the results swapped.
     */
    private void isOdd()
    {
        if(roundDistance(this.graphicsState.cache.pop() / 64.0, 0.0) % 2 == 0)
            this.graphicsState.cache.push(0.0);
        else
            this.graphicsState.cache.push(1.0);
    }

    private void isEven()
    {
        if(roundDistance(this.graphicsState.cache.pop() / 64.0, 0.0) % 2 == 0)
            this.graphicsState.cache.push(1.0);
        else
            this.graphicsState.cache.push(0.0);
    }

    private void pop()
    {
        this.graphicsState.cache.pop();
    }

    private void writeCvtFunits()
    {
        // The value is on top, the index below it; the value is stored without scaling.
        double value = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        int index = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        this.font.getTable().getCvt().set(index, ObjectCasts.toShort(value, 14));
    }

    /**
     * The result is rounded by roundDistance, with coefficients[opcode] added only when roundState
     * is 1, and pushed without rescaling.
     */
    private void roundTo(int opcode)
    {
        int res = roundDistance(this.graphicsState.cache.pop(), this.graphicsState.coefficients[opcode]);
        this.graphicsState.cache.push((double) res);
    }

    private void writeCvtPixels()
    {
        double value = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        int index = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        // Undoes the 64 scaling before storing, so a pushed 640 becomes a CVT entry of 10.
        this.font.getTable().getCvt().set(index, ObjectCasts.toShort(value / 64.0, 14));
    }

    /**
     * a is the top value; pushing a and then b leaves the two values in exchanged order.
     */
    private void swap()
    {
        double a = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        double b = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        this.graphicsState.cache.push(a);
        this.graphicsState.cache.push(b);
    }

    /**
     * Each case resets all three vectors and both functions together; the pairing of
     * AxisProjection with the y axis and ComparisonOperator with the x axis is the same one
     * setFreedomToProjection picks from the vector's components.
     */
    private void setVectorAxes(int opcode)
    {
        switch(opcode)
        {
            case 0:
                this.graphicsState.projectionVector.set(0.0, 1.0);
                this.graphicsState.freedomVector.set(0.0, 1.0);
                this.graphicsState.dualVector.set(0.0, 1.0);
                this.graphicsState.projectionFunction = new AxisProjection();
                this.graphicsState.moveFunction = new AxisProjection();
                break;
            case 1:
                this.graphicsState.projectionVector.set(1.0, 0.0);
                this.graphicsState.freedomVector.set(1.0, 0.0);
                this.graphicsState.dualVector.set(1.0, 0.0);
                this.graphicsState.projectionFunction = new ComparisonOperator();
                this.graphicsState.moveFunction = new ComparisonOperator();
                break;
        }
    }

    /**
     * Pops p0, then p1, and takes the line from zone2's current p0 to zone1's current p1. The
     * vector is not normalized here. Only the freedom and dual vectors and projectionFunction
     * change; projectionVector and moveFunction keep their values.
     */
    private void setProjectionLine(int opcode)
    {
        int p0 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        int p1 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        double difX = this.graphicsState.zone1.getCurrent().xs[p1] - this.graphicsState.zone2.getCurrent().xs[p0];
        double difY = this.graphicsState.zone1.getCurrent().ys[p1] - this.graphicsState.zone2.getCurrent().ys[p0];
        switch(opcode)
        {
            case 0:
                this.graphicsState.freedomVector.set(difX, difY);
                this.graphicsState.dualVector.set(difX, difY);
                this.graphicsState.projectionFunction = new LinearProjection(this.graphicsState.freedomVector);
                break;
            case 1:
            {
                // rotate the line vector by 90 degrees
                double tmp = difX;
                // The swap with a sign change turns (dx, dy) into (dy, -dx): a line of (3, 4)
                // gives (4, -3), which is perpendicular to it.
                difX = difY;
                difY = -tmp;
                this.graphicsState.freedomVector.set(difX, difY);
                this.graphicsState.dualVector.set(difX, difY);
                this.graphicsState.projectionFunction = new LinearProjection(this.graphicsState.freedomVector);
            }
            break;
        }
    }

    /**
     * Copies the freedom vector into the projection vector and picks moveFunction from its
     * components: both nonzero gives a LinearProjection over projectionVector, only y nonzero
     * gives AxisProjection, and x only or a zero vector falls to ComparisonOperator.
     */
    private void setFreedomToProjection()
    {
        this.graphicsState.projectionVector.set(this.graphicsState.freedomVector.getX(), this.graphicsState.freedomVector.getY());
        if(this.graphicsState.projectionVector.getX() != 0 && this.graphicsState.projectionVector.getY() != 0)
            this.graphicsState.moveFunction = new LinearProjection(this.graphicsState.projectionVector);
        else if(this.graphicsState.projectionVector.getY() != 0)
            this.graphicsState.moveFunction = new AxisProjection();
        else
            this.graphicsState.moveFunction = new ComparisonOperator();
    }

    /**
     * Moves the third value to the top: a stack of [c, b, a] with a on top becomes [b, a, c] with
     * c on top.
     */
    private void roll()
    {
        double a = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        double b = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        double c = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        this.graphicsState.cache.push(b);
        this.graphicsState.cache.push(a);
        this.graphicsState.cache.push(c);
    }

    /**
     * Runs endIndex times, each pass popping one point from zone2 and moving it by minus its
     * projected current distance from rp0 in zone0, which brings that distance to zero. If
     * endIndex is zero or negative, nothing is popped.
     */
    private void alignRelativePoint()
    {
        while(this.graphicsState.endIndex > 0)
        {
            int pt = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
            double distance = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone2.getCurrent().xs[pt] - this.graphicsState.zone0.getCurrent().xs[this.graphicsState.referencePoint0], this.graphicsState.zone2.getCurrent().ys[pt] - this.graphicsState.zone0.getCurrent().ys[this.graphicsState.referencePoint0]);
            this.graphicsState.moveFunction.apply(this.graphicsState.zone2.getCurrent(), pt, -distance);
            this.graphicsState.endIndex--;
        }
        // Resetting to 1 makes the next looping instruction act on one point unless the count is
        // set again.
        this.graphicsState.endIndex = 1;
    }

    private void setReferencePoint0()
    {
        // Reference point setters take the point number from the top of the stack; the move
        // handlers below also rewrite rp0, rp1 and rp2 as a side effect.
        this.graphicsState.referencePoint0 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
    }

    private void setReferencePoint1()
    {
        this.graphicsState.referencePoint1 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
    }

    private void setReferencePoint2()
    {
        this.graphicsState.referencePoint2 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
    }

    /**
     * Pops the target coordinate, scaled by 64, and then the point. The delta is measured from the
     * point's original projected position but applied to its current one: a coordinate of 320 is
     * 5.0, an original projection of 3.0 gives a move of 2.0.
     */
    private void setCoordinateFromStack()
    {
        double coordinate = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        int pt = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        double distance = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone1.getOriginal().xs[pt], this.graphicsState.zone1.getOriginal().ys[pt]);
        this.graphicsState.moveFunction.apply(this.graphicsState.zone1.getCurrent(), pt, coordinate / 64.0 - distance);
    }

    /**
     * For each of endIndex points, keeps the point's place relative to rp1 in zone0 and rp2 in
     * zone2: ratio is the original offset from rp1 over the original rp1-to-rp2 span, and the
     * point is moved to the same ratio of the current span. Example: originals rp1 0, rp2 100,
     * point 25 give ratio 0.25; currents rp1 2 and rp2 106 give a target of 2 + 104 * 0.25 = 28,
     * so a point now at 25 moves by 3.
     */
    private void interpolatePoints()
    {
        while(this.graphicsState.endIndex > 0)
        {
            int pt = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
            double original = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone1.getOriginal().xs[pt], this.graphicsState.zone1.getOriginal().ys[pt]);
            double _rp1 = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone0.getOriginal().xs[this.graphicsState.referencePoint1], this.graphicsState.zone0.getOriginal().ys[this.graphicsState.referencePoint1]);
            double _rp2 = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone2.getOriginal().xs[this.graphicsState.referencePoint2], this.graphicsState.zone2.getOriginal().ys[this.graphicsState.referencePoint2]);
            double current = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone1.getCurrent().xs[pt], this.graphicsState.zone1.getCurrent().ys[pt]);
            double _rpc1 = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone0.getCurrent().xs[this.graphicsState.referencePoint1], this.graphicsState.zone0.getCurrent().ys[this.graphicsState.referencePoint1]);
            double _rpc2 = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone2.getCurrent().xs[this.graphicsState.referencePoint2], this.graphicsState.zone2.getCurrent().ys[this.graphicsState.referencePoint2]);
            // When rp1 and rp2 project to the same original value the span is zero, so the point
            // is left where it is and no division happens.
            if(_rp1 != _rp2)
            {
                boolean x = ObjectCasts.isInstanceOf(this.graphicsState.projectionFunction, ComparisonOperator.class);
                double range = _rp2 - _rp1;
                double currentRange = _rpc2 - _rpc1;
                double ratio = (original - _rp1) / range;
                double inverseRatio = (_rp2 - original) / range;
                this.graphicsState.moveFunction.apply(this.graphicsState.zone1.getCurrent(), pt, _rpc1 + (_rpc2 - _rpc1) * ratio - current);
            }
            this.graphicsState.endIndex--;
        }
        this.graphicsState.endIndex = 1;
    }

    /**
     * Pops the distance, scaled by 64, then the point, and moves the point in zone2 until its
     * projected current distance from rp0 equals value / 64: a value of 128 wanted as 2.0 with 1.5
     * measured moves it by 0.5.
     */
    private void moveStackRelative(int opcode)
    {
        int value = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        int pt = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        double currentLength = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone2.getCurrent().xs[pt] - this.graphicsState.zone0.getCurrent().xs[this.graphicsState.referencePoint0], this.graphicsState.zone2.getCurrent().ys[pt] - this.graphicsState.zone0.getCurrent().ys[this.graphicsState.referencePoint0]);
        this.graphicsState.moveFunction.apply(this.graphicsState.zone2.getCurrent(), pt, value / 64.0 - currentLength);
        // rp1 takes the old rp0 before the odd opcode may move rp0 to the point, so this order
        // must be kept.
        this.graphicsState.referencePoint1 = this.graphicsState.referencePoint0;
        this.graphicsState.referencePoint2 = pt;
        if((opcode & 1) != 0)
            this.graphicsState.referencePoint0 = pt;
    }

    /**
     * Pops a point in zone0; MDAP0 applies a zero delta, while MDAP1 moves the point to its
     * rounded projected position. With roundState other than 1, a projection of 3.4 rounds to 3
     * and gives a delta of -0.4. Both set rp0 and rp1 to the point.
     */
    private void moveDirectAbsolute(int opcode)
    {
        int pt = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        double delta = 0.0;
        switch(opcode)
        {
            case 1: //MDAP1
            {
                double distance = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone0.getCurrent().xs[pt], this.graphicsState.zone0.getCurrent().ys[pt]);
                delta = roundDistance(distance, this.graphicsState.coefficients[0]) - distance;
                break;
            }
        }
        this.graphicsState.moveFunction.apply(this.graphicsState.zone0.getCurrent(), pt, delta);
        this.graphicsState.referencePoint0 = pt;
        this.graphicsState.referencePoint1 = pt;
    }

    /**
     * Takes the target distance from the CVT entry, unscaled, replaces it by singleWidthValue when
     * near it, flips its sign to match the original distance when autoFlip is on, then rounds or
     * converts it and applies the minimum distance. The point in zone2 is moved so its current
     * projected distance from rp0 equals that result. Flag bits follow execute's MIRP mapping.
     */
    private void moveIndirectRelative(int opcode)
    {
        int cvtIndex = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        int pt = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        double originalLength = this.font.getTable().getCvt().get(cvtIndex);
        if(isNearSingleWidth(originalLength))
        {
            if(originalLength >= 0)
                originalLength = this.graphicsState.singleWidthValue;
            else
                originalLength = -this.graphicsState.singleWidthValue;
        }
        double currentLength = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone2.getCurrent().xs[pt] - this.graphicsState.zone0.getCurrent().xs[this.graphicsState.referencePoint0], this.graphicsState.zone2.getCurrent().ys[pt] - this.graphicsState.zone0.getCurrent().ys[this.graphicsState.referencePoint0]);
        double originalDistance = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone2.getOriginal().xs[pt] - this.graphicsState.zone0.getOriginal().xs[this.graphicsState.referencePoint0], this.graphicsState.zone2.getOriginal().ys[pt] - this.graphicsState.zone0.getOriginal().ys[this.graphicsState.referencePoint0]);
        // A zero original distance leaves the sign alone; otherwise a CVT value of 4 against an
        // original distance of -5 becomes -4.
        if(this.graphicsState.autoFlip && originalDistance != 0.0)
            if((originalDistance < 0.0 && originalLength > 0.0) || (originalDistance > 0.0 && originalLength < 0.0))
                originalLength = -originalLength;
        double cutValue;
        // Bit 4 rounds with the coefficient chosen by bits 0 and 1; without it toIntegerDistance
        // converts the value and ignores the coefficient.
        if((opcode & 4) != 0)
            cutValue = roundDistance(originalLength, this.graphicsState.coefficients[opcode & 3]);
        else
            cutValue = toIntegerDistance(originalLength, this.graphicsState.coefficients[opcode & 3]);
        // The minimum keeps the sign of the original distance: with minimumDistance 1, a result of
        // 0.3 becomes 1 when the original distance is 0 or more, and -0.3 becomes -1 when it is
        // negative.
        if((opcode & 8) != 0)
        {
            if(originalDistance >= 0)
            {
                if(cutValue < this.graphicsState.minimumDistance)
                    cutValue = this.graphicsState.minimumDistance;
            }
            else
            {
                if(cutValue > -this.graphicsState.minimumDistance)
                    cutValue = -this.graphicsState.minimumDistance;
            }
        }
        this.graphicsState.moveFunction.apply(this.graphicsState.zone2.getCurrent(), pt, cutValue - currentLength);
        // rp1 takes the old rp0 before bit 16 may move rp0 to the point; rp2 always becomes the
        // point.
        this.graphicsState.referencePoint1 = this.graphicsState.referencePoint0;
        if((opcode & 16) != 0)
            this.graphicsState.referencePoint0 = pt;
        this.graphicsState.referencePoint2 = pt;
    }

    /**
     * Like moveIndirectRelative, but the target is the point's original projected distance from
     * rp0 instead of a CVT entry, and it has no autoFlip step. The current distance is measured
     * only after the target is final, and the point moves by the difference.
     */
    private void moveDirectRelative(int opcode)
    {
        int pt = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        double originalDistance = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone2.getOriginal().xs[pt] - this.graphicsState.zone0.getOriginal().xs[this.graphicsState.referencePoint0], this.graphicsState.zone2.getOriginal().ys[pt] - this.graphicsState.zone0.getOriginal().ys[this.graphicsState.referencePoint0]);
        // A one-element array carries the distance into applySingleWidth and back.
        double[] originalDistance2 = new double[]{originalDistance};
        applySingleWidth(originalDistance2);
        originalDistance = originalDistance2[0];
        double cutValue;
        if((opcode & 4) != 0)
            cutValue = roundDistance(originalDistance, this.graphicsState.coefficients[opcode & 3]);
        else
            cutValue = toIntegerDistance(originalDistance, this.graphicsState.coefficients[opcode & 3]);
        if((opcode & 8) != 0)
        {
            if(originalDistance >= 0)
            {
                if(cutValue < this.graphicsState.minimumDistance)
                    cutValue = this.graphicsState.minimumDistance;
            }
            else
            {
                if(cutValue > -this.graphicsState.minimumDistance)
                    cutValue = -this.graphicsState.minimumDistance;
            }
        }
        double currentDistance = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone2.getCurrent().xs[pt] - this.graphicsState.zone0.getCurrent().xs[this.graphicsState.referencePoint0], this.graphicsState.zone2.getCurrent().ys[pt] - this.graphicsState.zone0.getCurrent().ys[this.graphicsState.referencePoint0]);
        this.graphicsState.moveFunction.apply(this.graphicsState.zone2.getCurrent(), pt, cutValue - currentDistance);
        this.graphicsState.referencePoint1 = this.graphicsState.referencePoint0;
        this.graphicsState.referencePoint2 = pt;
        if((opcode & 16) != 0)
            this.graphicsState.referencePoint0 = pt;
    }

    /**
     * Reads the CVT entry as an unscaled int, rounds it with coefficient 0 only for MIAP1, and
     * moves the point in zone0 so its projected current position equals that value; rp0 and rp1
     * then point to it.
     */
    private void moveIndirectAbsolute(int opcode)
    {
        double controlCutIn = this.graphicsState.controlCutIn;
        int cvtIndex = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        int pt = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        int value = this.font.getTable().getCvt().get(cvtIndex);
        double distance = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone0.getCurrent().xs[pt], this.graphicsState.zone0.getCurrent().ys[pt]);
        if(opcode == 1)
            value = roundDistance(value, this.graphicsState.coefficients[0]);
        this.graphicsState.moveFunction.apply(this.graphicsState.zone0.getCurrent(), pt, value - distance);
        this.graphicsState.referencePoint0 = pt;
        this.graphicsState.referencePoint1 = pt;
    }

    /**
     * Pops p1, then p2, and pushes the projected vector from p1 in zone0 to p2 in zone2, scaled by
     * 64; MD_0 uses current positions and MD_1 original ones, so a distance of 2.5 pushes 160.
     */
    private void measureDistance(int opcode)
    {
        int p1 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        int p2 = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        double distance;
        switch(opcode)
        {
            case 0:
                distance = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone2.getCurrent().xs[p2] - this.graphicsState.zone0.getCurrent().xs[p1], this.graphicsState.zone2.getCurrent().ys[p2] - this.graphicsState.zone0.getCurrent().ys[p1]);
                break;
            default:
                distance = this.graphicsState.projectionFunction.interpolate(this.graphicsState.zone2.getOriginal().xs[p2] - this.graphicsState.zone0.getOriginal().xs[p1], this.graphicsState.zone2.getOriginal().ys[p2] - this.graphicsState.zone0.getOriginal().ys[p1]);
                break;
        }
        this.graphicsState.cache.push(distance * 64.0);
    }

    /**
     * e2 is the top value and e1 the one below it; subtract pushes e1 - e2 in the same order, so
     * [10, 3] gives 7.
     */
    private void add()
    {
        double e2 = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        double e1 = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        this.graphicsState.cache.push(e1 + e2);
    }

    private void subtract()
    {
        double e2 = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        double e1 = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        this.graphicsState.cache.push(e1 - e2);
    }

    private void absolute()
    {
        double e1 = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        this.graphicsState.cache.push(MathHelper.abs(e1));
    }

    /**
     * y is popped first because it is on top. Only the freedom and dual vectors change;
     * projectionFunction and moveFunction keep their current objects.
     */
    private void setProjectionFromStack()
    {
        double y = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        double x = ((java.lang.Double)this.graphicsState.cache.pop()).doubleValue();
        this.graphicsState.freedomVector.set(x, y);
        this.graphicsState.dualVector.set(x, y);
    }

    /**
     * Pushes x and then y, which leaves y on top, the order setProjectionFromStack pops, so the
     * two can hand a vector back and forth.
     */
    private void getProjectionVector()
    {
        this.graphicsState.cache.push(this.graphicsState.freedomVector.getX());
        this.graphicsState.cache.push(this.graphicsState.freedomVector.getY());
    }

    private void setRoundToGrid()
    {
        // With roundState 1, roundDistance adds the compensation coefficient before rounding;
        // every other value rounds plainly.
        this.graphicsState.roundState = 1;
    }

    private void copyIndex()
    {
        int offset = ObjectCasts.toInt32(this.graphicsState.cache.pop(), 14);
        // The index is read after k has been popped, so k - 1 is applied to the remaining stack;
        // which element that names depends on how cache.get counts positions.
        this.graphicsState.cache.push(this.graphicsState.cache.get(offset - 1));
    }

    //0x30 - 0x31 : IUP[a] - interpolate untouched points through the outline
    private void interpolateUntouched(int opcode)
    {
        // Opcode 1 works on x coordinates with touchedX and opcode 0 on y coordinates with
        // touchedY; touched flags come from the current outline of zone1.
        GlyphPath current = this.graphicsState.zone1.getCurrent();
        GlyphPath original = this.graphicsState.zone1.getOriginal();
        boolean[] touched = opcode == 1 ? current.touchedX : current.touchedY;
        int contourStart = 0;
        for(int contour = 0; contour < this.graphicsState.zone1.getCurrent().contourCount; contour++)
        {
            // Contour ends are read as unsigned 16-bit inclusive indices, and each contour starts
            // one point after the previous end.
            int contourEnd = current.contourEnds[contour] & 0xffff;
            int found = 0;
            int previous = -1;
            int searchFrom = contourStart;
            int firstTouched = -1;
            int lastTouched = -1;
            boolean hasTouched;
            // Walks the touched points of the contour in order, interpolating each run of
            // untouched points between two neighbours. Example: points 0 to 9 with 2 and 6 touched
            // interpolate 3 to 5 from 2 and 6, and the wrap-around step below then handles 0 to 1
            // and 7 to 9, again from 2 and 6. A contour with no touched point is left unchanged.
            do
            {
                int[] result = {found};
                hasTouched = findTouched(searchFrom, contourEnd, touched, result);
                found = result[0];
                if(hasTouched)
                {
                    if(firstTouched == -1)
                        firstTouched = found;
                    lastTouched = found;
                    // Adjacent touched points have no run between them, so the interpolation is
                    // skipped when the gap is zero.
                    if(previous != -1 && found - previous - 1 > 0)
                        interpolateRange(opcode, original, current, previous, found, previous + 1, found - 1);
                    previous = found;
                    searchFrom = previous + 1;
                }
            }
            while(hasTouched);
            if(firstTouched != -1 && lastTouched != -1)
            {
                // Points before the first and after the last touched point form the wrap-around
                // run and use the first and last touched points as references.
                if(firstTouched != lastTouched)
                {
                    if(contourStart != firstTouched)
                        interpolateRange(opcode, original, current, firstTouched, lastTouched, contourStart, firstTouched - 1);
                    if(contourEnd != lastTouched)
                        interpolateRange(opcode, original, current, firstTouched, lastTouched, lastTouched + 1, contourEnd);
                }
                else
                {
                    // a single touched point shifts the whole contour by its own displacement
                    double originalCoordinate = opcode == 1 ? original.xs[previous] : original.ys[previous];
                    // When first and last are the same, previous still holds that single touched
                    // index from the search loop.
                    double shift = (opcode == 1 ? current.xs[previous] : current.ys[previous]) - originalCoordinate;
                    for(int point = contourStart; point <= contourEnd; point++)
                    {
                        if(point != previous)
                        {
                            switch(opcode)
                            {
                                case 0:
                                    current.ys[point] += shift;
                                    break;
                                case 1:
                                    current.xs[point] += shift;
                                    break;
                            }
                        }
                    }
                }
            }
            // Contours sit back to back in the point arrays, so the next one starts right after
            // this inclusive end.
            contourStart = contourEnd + 1;
        }
    }

    /**
     * Moves points from to to, inclusive, using two reference points ref1 and ref2 on the axis
     * picked by opcode. Original coordinates decide placement and current ones give the new
     * values. If the original reference coordinates are equal, the between test fails for every
     * point, so each point is shifted and nothing is divided by zero.
     */
    private static void interpolateRange(int opcode, GlyphPath original, GlyphPath current, int ref1, int ref2, int from, int to)
    {
        double originalRef1 = opcode == 1 ? original.xs[ref1] : original.ys[ref1];
        double originalRef2 = opcode == 1 ? original.xs[ref2] : original.ys[ref2];
        double currentRef1 = opcode == 1 ? current.xs[ref1] : current.ys[ref1];
        double currentRef2 = opcode == 1 ? current.xs[ref2] : current.ys[ref2];
        for(int point = from; point <= to; point++)
        {
            double coordinate = opcode == 1 ? original.xs[point] : original.ys[point];
            double unused = 0.0;
            double result;
            // Only a point strictly between the original references, in either order, is
            // interpolated: refs at 10 and 20 now at 12 and 24 move a point at 15 to 12 + 12 * 0.5
            // = 18.
            if(originalRef2 > originalRef1 && coordinate > originalRef1 && coordinate < originalRef2 || originalRef2 < originalRef1 && coordinate > originalRef2 && coordinate < originalRef1)
            {
                // the point lies between the references: interpolate linearly
                double range = originalRef2 - originalRef1;
                double ratio = (coordinate - originalRef1) / range;
                double inverseRatio = (originalRef2 - coordinate) / range;
                result = currentRef1 + (currentRef2 - currentRef1) * ratio;
            }
            else
            {
                // outside the references: shift like the nearer one
                result = coordinate + (MathHelper.abs(coordinate - originalRef1) < MathHelper.abs(originalRef2 - coordinate) ? currentRef1 - originalRef1 : currentRef2 - originalRef2);
            }
            switch(opcode)
            {
                case 0:
                    current.ys[point] = result;
                    break;
                case 1:
                    current.xs[point] = result;
                    break;
            }
        }
    }

    /**
     * Scans from to to inclusive and reports the first touched index through found[0]; when none
     * is found, found[0] becomes -1 and the method returns false.
     */
    private static boolean findTouched(int from, int to, boolean[] touched, int[] found)
    {
        for(int i = from; i <= to; i++)
        {
            if(touched[i])
            {
                found[0] = i;
                return true;
            }
        }
        found[0] = -1;
        return false;
    }

    /**
     * Replaces a distance near singleWidthValue by that value, keeping the sign of the input: with
     * a value of 2 and a cut-in of 0.5, 2.3 becomes 2. The test compares the signed distance, so
     * -2.3 is 4.3 away from 2 and is left unchanged.
     */
    private void applySingleWidth(double[] distance)
    {
        if(isNearSingleWidth(distance[0]))
        {
            if(distance[0] >= 0.0)
                distance[0] = this.graphicsState.singleWidthValue;
            else
                distance[0] = -this.graphicsState.singleWidthValue;
        }
    }

    private boolean isNearSingleWidth(double distance)
    {
        // The comparison is strict, so a cut-in of zero or less never matches.
        return MathHelper.abs(distance - this.graphicsState.singleWidthValue) < this.graphicsState.singleWidthCutIn;
    }

    /**
     * Adds compensation only when roundState is 1 and rounds through MathHelper.round; with any
     * other state 2.6 becomes 3 whatever the compensation.
     */
    private int roundDistance(double distance, double compensation)
    {
        switch(this.graphicsState.roundState)
        {
            case 1:
                return ObjectCasts.toInt32(MathHelper.round(distance + compensation), 14);
            default:
                return ObjectCasts.toInt32(MathHelper.round(distance), 14);
        }
    }

    private static double toIntegerDistance(double distance, double compensation)
    {
        // Converts through ObjectCasts.toInt32 with no rounding step; the compensation argument is
        // not used.
        return ObjectCasts.toInt32(distance, 14);
    }

    /**
     * Registers a name for each opcode byte so that execute can name an unsupported one in its
     * error message. Bytes above 0x7F are registered as their signed values: 0x85 is 133 - 256 =
     * -123, registered as SCANCTRL.
     */
    public static final class Opcode extends EnumBase
    {
        static {
            EnumBase.register(new EnumBase.PlainEnumInfo(DrawContext.Opcode.class, Byte.class) {
                {
                    addConstant("SVTCA0", 0L);
                    addConstant("SVTCA1", 1L);
                    addConstant("SPVTL_0", 6L);
                    addConstant("SPVTL_1", 7L);
                    addConstant("SPVFS", 10L);
                    addConstant("GPV", 12L);
                    addConstant("SFVTPV", 14L);
                    addConstant("SRP0", 16L);
                    addConstant("SRP1", 17L);
                    addConstant("SRP2", 18L);
                    addConstant("RTG", 24L);
                    addConstant("ELSE", 27L);
                    addConstant("SCVTCI", 29L);
                    addConstant("IDEF", -119L);
                    addConstant("DUP", 32L);
                    addConstant("POP", 33L);
                    addConstant("SWAP", 35L);
                    addConstant("CINDEX", 37L);
                    addConstant("CALL", 43L);
                    addConstant("MDAP0", 46L);
                    addConstant("MDAP1", 47L);
                    addConstant("FDEF", 44L);
                    addConstant("ENDF", 45L);
                    addConstant("IUP_0", 48L);
                    addConstant("IUP_1", 49L);
                    addConstant("IP", 57L);
                    addConstant("MSIRP_0", 58L);
                    addConstant("MSIRP_1", 59L);
                    addConstant("ALIGNRP", 60L);
                    addConstant("MIAP0", 62L);
                    addConstant("MIAP1", 63L);
                    addConstant("NPUSHB", 64L);
                    addConstant("NPUSHW", 65L);
                    addConstant("WS", 66L);
                    addConstant("RS", 67L);
                    addConstant("WCVTP", 68L);
                    addConstant("RCVT", 69L);
                    addConstant("SCFS", 72L);
                    addConstant("MD_0", 73L);
                    addConstant("MD_1", 74L);
                    addConstant("MPPEM", 75L);
                    addConstant("LT", 80L);
                    addConstant("LTEQ", 81L);
                    addConstant("GT", 82L);
                    addConstant("GTEQ", 83L);
                    addConstant("EQ", 84L);
                    addConstant("NEQ", 85L);
                    addConstant("ODD", 86L);
                    addConstant("EVEN", 87L);
                    addConstant("IF", 88L);
                    addConstant("EIF", 89L);
                    addConstant("ADD", 96L);
                    addConstant("SUB", 97L);
                    addConstant("DIV", 98L);
                    addConstant("MUL", 99L);
                    addConstant("ABS", 100L);
                    addConstant("NEG", 101L);
                    addConstant("ROUND1", 104L);
                    addConstant("ROUND2", 105L);
                    addConstant("ROUND3", 106L);
                    addConstant("ROUND4", 107L);
                    addConstant("WCVTF", 112L);
                    addConstant("SCANCTRL", -123L);
                    addConstant("ROLL", -118L);
                    addConstant("SCANTYPE", -115L);
                    addConstant("PUSHB_0", -80L);
                    addConstant("PUSHB_1", -79L);
                    addConstant("PUSHB_2", -78L);
                    addConstant("PUSHB_3", -77L);
                    addConstant("PUSHB_4", -76L);
                    addConstant("PUSHB_5", -75L);
                    addConstant("PUSHB_6", -74L);
                    addConstant("PUSHB_7", -73L);
                    addConstant("PUSHW_0", -72L);
                    addConstant("PUSHW_1", -71L);
                    addConstant("PUSHW_2", -70L);
                    addConstant("PUSHW_3", -69L);
                    addConstant("PUSHW_4", -68L);
                    addConstant("PUSHW_5", -67L);
                    addConstant("PUSHW_6", -66L);
                    addConstant("PUSHW_7", -65L);
                    addConstant("MDRP_0", -64L);
                    addConstant("MDRP_1", -63L);
                    addConstant("MDRP_2", -62L);
                    addConstant("MDRP_3", -61L);
                    addConstant("MDRP_4", -60L);
                    addConstant("MDRP_5", -59L);
                    addConstant("MDRP_6", -58L);
                    addConstant("MDRP_7", -57L);
                    addConstant("MDRP_8", -56L);
                    addConstant("MDRP_9", -55L);
                    addConstant("MDRP_10", -54L);
                    addConstant("MDRP_11", -53L);
                    addConstant("MDRP_12", -52L);
                    addConstant("MDRP_13", -51L);
                    addConstant("MDRP_14", -50L);
                    addConstant("MDRP_15", -49L);
                    addConstant("MDRP_16", -48L);
                    addConstant("MDRP_17", -47L);
                    addConstant("MDRP_18", -46L);
                    addConstant("MDRP_19", -45L);
                    addConstant("MDRP_20", -44L);
                    addConstant("MDRP_21", -43L);
                    addConstant("MDRP_22", -42L);
                    addConstant("MDRP_23", -41L);
                    addConstant("MDRP_24", -40L);
                    addConstant("MDRP_25", -39L);
                    addConstant("MDRP_26", -38L);
                    addConstant("MDRP_27", -37L);
                    addConstant("MDRP_28", -36L);
                    addConstant("MDRP_29", -35L);
                    addConstant("MDRP_30", -34L);
                    addConstant("MDRP_31", -33L);
                    addConstant("MIRP_0", -32L);
                    addConstant("MIRP_1", -31L);
                    addConstant("MIRP_2", -30L);
                    addConstant("MIRP_3", -29L);
                    addConstant("MIRP_4", -28L);
                    addConstant("MIRP_5", -27L);
                    addConstant("MIRP_6", -26L);
                    addConstant("MIRP_7", -25L);
                    addConstant("MIRP_8", -24L);
                    addConstant("MIRP_9", -23L);
                    addConstant("MIRP_10", -22L);
                    addConstant("MIRP_11", -21L);
                    addConstant("MIRP_12", -20L);
                    addConstant("MIRP_13", -19L);
                    addConstant("MIRP_14", -18L);
                    addConstant("MIRP_15", -17L);
                    addConstant("MIRP_16", -16L);
                    addConstant("MIRP_17", -15L);
                    addConstant("MIRP_18", -14L);
                    addConstant("MIRP_19", -13L);
                    addConstant("MIRP_20", -12L);
                    addConstant("MIRP_21", -11L);
                    addConstant("MIRP_22", -10L);
                    addConstant("MIRP_23", -9L);
                    addConstant("MIRP_24", -8L);
                    addConstant("MIRP_25", -7L);
                    addConstant("MIRP_26", -6L);
                    addConstant("MIRP_27", -5L);
                    addConstant("MIRP_28", -4L);
                    addConstant("MIRP_29", -3L);
                    addConstant("MIRP_30", -2L);
                    addConstant("MIRP_31", -1L);
                }
            });
        }
        /**
         * Private, so no instances are created; the static block only registers the constants.
         */
        private Opcode() {
            super();
        }
    }
}
