/*
 * Rebuilds a formula's token bytes into a tree of FormulaNode objects by acting as the visitor
 * that ByteReader.walk calls back for each token. parse loads the byte range, clears the node
 * stack and the context's reference and volatility flags, walks the tokens, then stores compile's
 * output as the result. Operand callbacks push a node covering the token's byte span; operator and
 * function callbacks pop their operands and push the combined node, so a well-formed formula
 * leaves exactly one node for getRootNode. The shared FormulaContext carries flags, worksheet and
 * mode selection across calls.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.Stack;

import com.belvovio.parser.internal.chart.layout.diagnostics.logging.DebugTrace;
import com.belvovio.parser.internal.chart.layout.system.util.AuxHelper;
import com.belvovio.parser.internal.chart.layout.system.util.StringHelper;

/**
 * Most token callbacks return false after consuming their token; the checks that find an unknown
 * function or too few stacked nodes return true without moving the reader, and pushReference and
 * pushLiteral also return true, but after consuming theirs.
 */
class FormulaBuilder extends FormulaBaseVisitor implements FormulaVisitor {

    protected final FormulaContext context;

    protected final ByteReader reader;

    /**
     * The byte array last given to parse; nodes are created from offsets into it, so it must be
     * set before walk runs.
     */
    protected byte[] formula;
    /**
     * Operand stack in postfix order: the most recently completed operand is on top.
     */
    protected Stack nodes;

    /**
     * Output of the last parse: the fixed fallback bytes when load reports true, otherwise
     * whatever compile returned, possibly null.
     */
    private byte[] resultBytes;

    FormulaBuilder(ByteReader reader, FormulaContext context) {
        this.reader = reader;
        this.context = context;
        this.nodes = new Stack();
    }

    /**
     * Called by parse after the context flags are cleared and before the walk starts.
     */
    public void resetState() {
        // body is empty
    }

    /**
     * parse passes true for includeExtra exactly when its end argument is not negative.
     */
    public byte[] compile(boolean includeExtra) {
        return null;
    }

    /**
     * Serializes the single root through the context; when the stack does not hold exactly one
     * node, ErrorValue.value is serialized instead.
     */
    public byte[] serialize(boolean includeExtra) {
        return this.context.toBytes(this.getRootNode(), null, includeExtra);
    }

    /**
     * Expects exactly one node after the walk; zero or several nodes are logged as a warning and
     * replaced by ErrorValue.value. peek leaves the stack unchanged.
     */
    public FormulaNode getRootNode() {
        FormulaNode root;
        if (this.nodes.size() > 1) {
            this.context.warn("More than one solitary node, the formula should have been corrupted.");
            root = ErrorValue.value;
        } else if (this.nodes.size() < 1) {
            this.context.warn("No node found, the formula should have been corrupted.");
            root = ErrorValue.value;
        } else {
            root = (FormulaNode) this.nodes.peek();
        }

        return root;
    }

    @Override
    public boolean setWorksheet(Worksheet worksheet) {
        // Stored on the context, which node factories also receive.
        this.context.worksheet = worksheet;
        return true;
    }

    @Override
    public boolean applyOperator(int code) {
        // Codes 1–6 and 8–14 each select one context mode and return true; 7, 15 and any other
        // code return false and leave the context untouched.
        switch(code) {
            case 1:
                this.context.selectModeOne();
                break;
            case 2:
                this.context.selectModeTwo();
                break;
            case 3:
                this.context.selectModeThree();
                break;
            case 4:
                this.context.selectModeFour();
                break;
            case 5:
                this.context.selectModeFive();
                break;
            case 6:
                this.context.selectModeSix();
                break;
            case 7:
            case 15:
            default:
                return false;
            case 8:
                this.context.selectModeEight();
                break;
            case 9:
                this.context.selectModeNine();
                break;
            case 10:
                this.context.selectModeTen();
                break;
            case 11:
                this.context.selectModeEleven();
                break;
            case 12:
                this.context.selectModeTwelve();
                break;
            case 13:
                this.context.selectModeThirteen();
                break;
            case 14:
                this.context.selectModeFourteen();
                break;
        }

        return true;
    }

    @Override
    public boolean parse(byte[] data, int start, int end) {
        // A true from load skips tokenizing and stores fixed bytes; shortLengthPrefix picks the
        // four-byte array, which lacks the two extra zero bytes of the six-byte one.
        if (this.reader.load(data, start, end)) {
            // fall back to a formula holding a single error constant
            if (this.context.shortLengthPrefix) {
                this.resultBytes = new byte[]{2, 0, '\u001c', '\u0017'};
            } else {
                this.resultBytes = new byte[]{2, 0, 0, 0, '\u001c', '\u0017'};
            }

            return true;
        } else {
            this.formula = data;
            // Stack and flags are cleared first because one builder can parse many formulas;
            // leftover nodes would make getRootNode see more than one node.
            this.nodes.clear();
            this.context.hasExternalReference = false;
            this.context.isVolatile = false;
            this.context.hasInvalidReference = false;
            this.resetState();
            this.reader.walk(this);
            // end > -1 turns on includeExtra; the call succeeds only if compile returned non-null
            // bytes.
            this.resultBytes = this.compile(end > -1);
            return this.resultBytes != null;
        }
    }

    @Override
    public byte[] getResult() {
        return this.resultBytes;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public FormulaContext getContext() {
        return this.context;
    }

    @Override
    public boolean pushReference() {
        // Pattern shared by the push methods below: note where the token starts, let the reader
        // advance past it, then build a node from that span of formula. A token at offset 10 that
        // leaves the reader at 13 becomes a node over bytes 10–12.
        int offset = this.reader.getPosition();
        this.reader.readExpToken();
        this.nodes.push(ServiceLocator.create(this.formula,
                offset, this.reader.getPosition() - offset));
        return true;
    }

    @Override
    public boolean pushLiteral() {
        int offset = this.reader.getPosition();
        this.reader.readTableToken();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return true;
    }

    @Override
    public boolean applyBinaryOperation1() {
        BinaryOperatorNode binOperator = BinaryOperatorNode.add();
        // The right operand is popped first because postfix order pushes it last: for A+B the
        // stack holds A then B, so B is the right side. The skip passes the one-byte operator
        // token.
        binOperator.setRightOperand((FormulaNode) this.nodes.pop());
        binOperator.setLeftOperand((FormulaNode) this.nodes.pop());
        this.nodes.push(binOperator);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean applyBinaryOperation2() {
        BinaryOperatorNode binOperator = BinaryOperatorNode.subtract();
        binOperator.setRightOperand((FormulaNode) this.nodes.pop());
        binOperator.setLeftOperand((FormulaNode) this.nodes.pop());
        this.nodes.push(binOperator);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean applyBinaryOperation3() {
        // Multiply, intersect, union and range check for two operands and return true without
        // skipping when fewer are stacked; the other binary operations pop unconditionally, and
        // Stack.pop throws EmptyStackException on an empty stack.
        if (this.nodes.size() < 2) {
            return true;
        } else {
            BinaryOperatorNode binOperator = BinaryOperatorNode.multiply();
            binOperator.setRightOperand((FormulaNode) this.nodes.pop());
            binOperator.setLeftOperand((FormulaNode) this.nodes.pop());
            this.nodes.push(binOperator);
            this.reader.skip(1);
            return false;
        }
    }

    @Override
    public boolean applyBinaryOperation4() {
        BinaryOperatorNode binOperator = BinaryOperatorNode.divide();
        binOperator.setRightOperand((FormulaNode) this.nodes.pop());
        binOperator.setLeftOperand((FormulaNode) this.nodes.pop());
        this.nodes.push(binOperator);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean applyBinaryOperation5() {
        BinaryOperatorNode binOperator = BinaryOperatorNode.power();
        binOperator.setRightOperand((FormulaNode) this.nodes.pop());
        binOperator.setLeftOperand((FormulaNode) this.nodes.pop());
        this.nodes.push(binOperator);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean applyBinaryOperation6() {
        BinaryOperatorNode binOperator = BinaryOperatorNode.concat();
        binOperator.setRightOperand((FormulaNode) this.nodes.pop());
        binOperator.setLeftOperand((FormulaNode) this.nodes.pop());
        this.nodes.push(binOperator);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean applyBinaryOperation7() {
        BinaryOperatorNode binOperator = BinaryOperatorNode.lessThan();
        binOperator.setRightOperand((FormulaNode) this.nodes.pop());
        binOperator.setLeftOperand((FormulaNode) this.nodes.pop());
        this.nodes.push(binOperator);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean applyBinaryOperation8() {
        BinaryOperatorNode binOperator = BinaryOperatorNode.lessOrEqual();
        binOperator.setRightOperand((FormulaNode) this.nodes.pop());
        binOperator.setLeftOperand((FormulaNode) this.nodes.pop());
        this.nodes.push(binOperator);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean applyBinaryOperation9() {
        BinaryOperatorNode binOperator = BinaryOperatorNode.equal();
        binOperator.setRightOperand((FormulaNode) this.nodes.pop());
        binOperator.setLeftOperand((FormulaNode) this.nodes.pop());
        this.nodes.push(binOperator);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean applyBinaryOperation10() {
        BinaryOperatorNode binOperator = BinaryOperatorNode.greaterOrEqual();
        binOperator.setRightOperand((FormulaNode) this.nodes.pop());
        binOperator.setLeftOperand((FormulaNode) this.nodes.pop());
        this.nodes.push(binOperator);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean applyBinaryOperation11() {
        BinaryOperatorNode binOperator = BinaryOperatorNode.greaterThan();
        binOperator.setRightOperand((FormulaNode) this.nodes.pop());
        binOperator.setLeftOperand((FormulaNode) this.nodes.pop());
        this.nodes.push(binOperator);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean applyBinaryOperation12() {
        BinaryOperatorNode binOperator = BinaryOperatorNode.notEqual();
        binOperator.setRightOperand((FormulaNode) this.nodes.pop());
        binOperator.setLeftOperand((FormulaNode) this.nodes.pop());
        this.nodes.push(binOperator);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean applyBinaryOperation13() {
        if (this.nodes.size() < 2) {
            return true;
        } else {
            BinaryOperatorNode binOperator = BinaryOperatorNode.intersect();
            binOperator.setRightOperand((FormulaNode) this.nodes.pop());
            binOperator.setLeftOperand((FormulaNode) this.nodes.pop());
            this.nodes.push(binOperator);
            this.reader.skip(1);
            return false;
        }
    }

    @Override
    public boolean applyBinaryOperation14() {
        if (this.nodes.size() < 2) {
            return true;
        } else {
            BinaryOperatorNode binOperator = BinaryOperatorNode.union();
            binOperator.setRightOperand((FormulaNode) this.nodes.pop());
            binOperator.setLeftOperand((FormulaNode) this.nodes.pop());
            this.nodes.push(binOperator);
            this.reader.skip(1);
            return false;
        }
    }

    @Override
    public boolean applyBinaryOperation15() {
        BinaryOperatorNode binOperator = BinaryOperatorNode.range();
        if (this.nodes.size() < 2) {
            return true;
        } else {
            binOperator.setRightOperand((FormulaNode) this.nodes.pop());
            binOperator.setLeftOperand((FormulaNode) this.nodes.pop());
            this.nodes.push(binOperator);
            this.reader.skip(1);
            return false;
        }
    }

    @Override
    public boolean applyUnaryOperation1() {
        UnaryOperatorNode unaryOperator = UnaryOperatorNode.unaryPlus();
        // Unary operators replace the top node with a wrapper around it and skip their one-byte
        // token, so the stack size is unchanged.
        unaryOperator.setOperand((FormulaNode) this.nodes.pop());
        this.nodes.push(unaryOperator);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean applyUnaryOperation2() {
        UnaryOperatorNode unaryOperator = UnaryOperatorNode.unaryMinus();
        unaryOperator.setOperand((FormulaNode) this.nodes.pop());
        this.nodes.push(unaryOperator);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean applyUnaryOperation3() {
        UnaryOperatorNode unaryOperator = UnaryOperatorNode.percent();
        unaryOperator.setOperand((FormulaNode) this.nodes.pop());
        this.nodes.push(unaryOperator);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean applyUnaryOperation4() {
        // Parentheses become a node of their own, so source grouping survives in the tree.
        UnaryOperatorNode unaryOperator = UnaryOperatorNode.parentheses();
        unaryOperator.setOperand((FormulaNode) this.nodes.pop());
        this.nodes.push(unaryOperator);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean pushMissingArgument() {
        // The shared MissingArgumentNode.INSTANCE fills an omitted argument's slot, so a later
        // function call still pops its expected count of nodes.
        this.nodes.push(MissingArgumentNode.INSTANCE);
        this.reader.skip(1);
        return false;
    }

    @Override
    public boolean pushToken() {
        int offset = this.reader.getPosition();
        this.reader.readString();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    @Override
    public boolean pushReferenceOrRange() {
        int referenceStart = this.reader.getPosition();
        // The byte after the token is compared with 25. On a match a list token is read, and the
        // node also records the span the reader's extra position moved over, or is a plain node
        // when it did not move; otherwise an extended token is read.
        if (this.formula[referenceStart + 1] == 25) {
            int rangeStart = this.reader.getExtraPosition();
            this.reader.readListToken();
            if (this.reader.getExtraPosition() > rangeStart) {
                this.nodes.push(ServiceLocator.createWithExtraData(this.formula, referenceStart,
                        this.reader.getPosition() - referenceStart, rangeStart, this.reader.getExtraPosition() - rangeStart));
            } else {
                this.nodes.push(ServiceLocator.create(this.formula, referenceStart,
                        this.reader.getPosition() - referenceStart));
            }
        } else {
            this.reader.readExtendedToken();
            this.nodes.push(ServiceLocator.create(this.formula, referenceStart,
                    this.reader.getPosition() - referenceStart));
        }

        return false;
    }

    @Override
    public boolean pushArrayOrFunctionRef() {
        int offset = this.reader.getPosition();
        // The byte after the token picks the action: 16 pops the top node as the single argument
        // of function type 4, 1 only marks the formula volatile, and any other value is read as an
        // attribute with no node pushed. The first two cases consume four bytes.
        if (this.formula[offset + 1] == 16) {
            FormulaNode[] arguments = new FormulaNode[1];
            arguments[0] = (FormulaNode) this.nodes.pop();
            this.nodes.push(FunctionNodeFactory.create(FunctionType.fromId(4), arguments, this.context));
            this.reader.skip(4);
        } else if (this.formula[offset + 1] == 1) {
            this.context.isVolatile = true;
            this.reader.skip(4);
        } else {
            this.reader.readAttribute();
        }

        return false;
    }

    @Override
    public boolean pushError() {
        int offset = this.reader.getPosition();
        this.reader.readError();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    @Override
    public boolean pushBoolean() {
        int offset = this.reader.getPosition();
        this.reader.readBoolean();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    @Override
    public boolean pushInteger() {
        int offset = this.reader.getPosition();
        this.reader.readInteger();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    @Override
    public boolean pushNumber() {
        int offset = this.reader.getPosition();
        this.reader.readNumber();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    @Override
    public boolean pushArray() {
        int offset = this.reader.getPosition();
        this.reader.readArray();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    @Override
    public boolean isEnd() {
        return true;
    }

    @Override
    public boolean parseFunctionCall() {
        byte tokenType = this.reader.getTokenType();
        // The two bytes after the token byte hold the function id, masked to 0–65535 so a set high
        // bit does not give a negative id.
        int functionId = AuxHelper.toInt16(this.formula, this.reader.getPosition() + 1) & '\uffff';
        FunctionType functionType = FunctionType.fromId(functionId);
        if (functionType == null) {
            if (DebugTrace.isEnabled()) {
                StringBuilder message = new StringBuilder();
                message.append("[Abstract]Unknown function with id[").append(functionId).append("]");
                this.context.appendSource(message);
                DebugTrace.write(StringHelper.asString(message));
            }
            return true;
        } else {
            int count = functionType.getArguments().getCount();
            // Too few nodes for the fixed argument count leaves stack and reader untouched; the
            // debug message is built only when tracing is on.
            if (this.nodes.size() < count) {
                if (DebugTrace.isEnabled()) {
                    StringBuilder message = new StringBuilder();
                    message.append("[Abstract]Need more parameters for ").append(functionType.getName()).append(" function: expected ").append(count).append(" but was ").append(this.nodes.size());
                    this.context.appendSource(message);
                    DebugTrace.write(StringHelper.asString(message));
                }
                return true;
            } else {
                FormulaNode[] arguments = new FormulaNode[count];
                if (count > 0) {
                    --count;

                    // Slots are filled from the last one back so source order is restored: count 3
                    // with a, b, c on the stack yields [a, b, c].
                    while (count > -1) {
                        arguments[count] = (FormulaNode) this.nodes.pop();
                        --count;
                    }
                }

                this.nodes.push(new FunctionCallNode(tokenType, FunctionNodeFactory.create(functionType, arguments, this.context)));
                // Three bytes are consumed: the token byte and the two-byte id.
                this.reader.skip(3);
                return false;
            }
        }
    }

    @Override
    public boolean parseVarArgFunctionCall() {
        int offset = this.reader.getPosition();
        // The argument count (0–255) is in the byte after the token byte and the function id in
        // the two bytes after that, four bytes in all, as skipped at the end.
        int argumentCount = this.formula[offset + 1] & 255;
        int functionId = AuxHelper.toInt16(this.formula, offset + 2) & '\uffff';
        if (this.nodes.size() < argumentCount) {
            if (DebugTrace.isEnabled()) {
                StringBuilder message = new StringBuilder();
                message.append("[Abstract]Need more parameters for function[id=");
                message.append(functionId).append("]: expected ");
                message.append(argumentCount).append(" but was ");
                message.append(this.nodes.size());
                this.context.appendSource(message);
                DebugTrace.write(StringHelper.asString(message));
            }
            return true;
        } else {
            FormulaNode[] arguments;
            int index;
            // An id with the top bit clear, other than 255, is looked up as a built-in; the mask
            // with 32767 leaves such ids unchanged. A set top bit or id 255 goes to createCustom
            // with the four token bytes, so id 0x8001 with count 2 pops two nodes into a custom
            // function node.
            if ((functionId & '\u8000') == 0 && functionId != 255) {
                FunctionType functionType = FunctionType.fromId(functionId & 32767);
                if (functionType == null) {
                    if (DebugTrace.isEnabled()) {
                        StringBuilder message = new StringBuilder();
                        message.append("[Abstract]Unknown function with id[").append(functionId).append("]");
                        this.context.appendSource(message);
                        DebugTrace.write(StringHelper.asString(message));
                    }
                    return true;
                }

                arguments = new FormulaNode[argumentCount];
                index = argumentCount;
                if (argumentCount > 0) {
                    --index;

                    while (index > -1) {
                        arguments[index] = (FormulaNode) this.nodes.pop();
                        --index;
                    }
                }

                // Here the wrapper keeps the raw token byte, which parseFunctionCall instead gets
                // from getTokenType.
                this.nodes.push(new FunctionCallNode(this.formula[offset], FunctionNodeFactory.create(functionType, arguments, this.context)));
            } else {
                arguments = new FormulaNode[argumentCount];
                index = argumentCount;
                if (argumentCount > 0) {
                    --index;

                    while (index > -1) {
                        arguments[index] = (FormulaNode) this.nodes.pop();
                        --index;
                    }
                }

                this.nodes.push(FunctionNodeFactory.createCustom(this.formula, offset, 4, arguments));
            }

            this.reader.skip(4);
            return false;
        }
    }

    @Override
    public boolean pushName() {
        int offset = this.reader.getPosition();
        this.reader.readName();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    @Override
    public boolean pushRef() {
        int tokenStart = this.reader.getPosition();
        this.reader.readRef();
        this.nodes.push(ServiceLocator.create(this.formula, tokenStart, this.reader.getPosition() - tokenStart));
        return false;
    }

    @Override
    public boolean pushArea() {
        int offset = this.reader.getPosition();
        this.reader.readArea();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    /**
     * The mem-token readers only advance the reader; no node is pushed, so these tokens leave the
     * stack as it was.
     */
    @Override
    public boolean skipMemArea() {
        this.reader.readMemArea();
        return false;
    }

    @Override
    public boolean skipMemError() {
        this.reader.readMemError();
        return false;
    }

    @Override
    public boolean skipMemNoMemory() {
        this.reader.readMemNoMemory();
        return false;
    }

    @Override
    public boolean skipMemFunction() {
        this.reader.readMemFunction();
        return false;
    }

    @Override
    public boolean pushRefError() {
        int offset = this.reader.getPosition();
        this.reader.readRefError();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    @Override
    public boolean pushAreaError() {
        int offset = this.reader.getPosition();
        this.reader.readAreaError();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    @Override
    public boolean pushRefN() {
        // The N, 3d and error variants follow the same span pattern and differ only in the reader
        // method that measures the token.
        int offset = this.reader.getPosition();
        this.reader.readRefN();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    @Override
    public boolean pushAreaN() {
        int offset = this.reader.getPosition();
        this.reader.readAreaN();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    @Override
    public boolean skipMemAreaN() {
        this.reader.readMemAreaN();
        return false;
    }

    @Override
    public boolean skipMemNoMemoryN() {
        this.reader.readMemNoMemoryN();
        return false;
    }

    @Override
    public boolean pushNameX() {
        int offset = this.reader.getPosition();
        this.reader.readNameX();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    @Override
    public boolean pushRef3d() {
        int offset = this.reader.getPosition();
        this.reader.readRef3d();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    @Override
    public boolean pushArea3d() {
        int offset = this.reader.getPosition();
        this.reader.readArea3d();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    @Override
    public boolean pushRefError3d() {
        int offset = this.reader.getPosition();
        this.reader.readRefError3d();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }

    @Override
    public boolean pushAreaError3d() {
        int offset = this.reader.getPosition();
        this.reader.readAreaError3d();
        this.nodes.push(ServiceLocator.create(this.formula, offset, this.reader.getPosition() - offset));
        return false;
    }
}
