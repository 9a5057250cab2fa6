/*
 * Evaluates a small arithmetic expression text to a float, with numbers, named variables supplied
 * by an EvaluationContext, + - * /, unary signs, parentheses and the ten functions in
 * FUNCTION_NAMES. The first evaluate call runs tokenize, a character state machine, then compile,
 * a shift-reduce parser that emits a postfix list of Instructions referring to a constants list.
 * Later calls reuse that list and only rerun the stack machine, so variable values are read afresh
 * each time. A failure sets errorCode, and from then on evaluate returns 0 without trying again.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import java.util.Stack;
import com.belvovio.parser.internal.chart.core.layout.common.convert.ValueConverter;
import com.belvovio.parser.internal.chart.core.layout.system.util.StringHelper;
import com.belvovio.parser.internal.chart.core.layout.system.util.ObjectConverter;
import com.belvovio.parser.internal.chart.core.layout.system.util.CharUtil;
import com.belvovio.parser.internal.chart.core.layout.system.collections.generic.AttributeNameSet;

class ExpressionEvaluator {
    private EvaluationContext context;
    private String expression;
    /**
     * With errorCode these make compile run at most once: after success tokenized is true, and
     * after failure errorCode is 1.
     */
    private boolean compiled = false;
    private boolean tokenized = false;
    /**
     * 0 means no error. evaluate sets 1 when compiling fails, 2 when it finds the program not
     * compiled, and 3 when a call or the final result finds the wrong number of stack values.
     */
    private int errorCode = 0;
    /**
     * The postfix program built by compile, read in order by evaluate.
     */
    private ArrayList instructions = new ArrayList();
    /**
     * The operand pool for instructions: it holds Float numbers and String names, addressed by an
     * Instruction's operand index.
     */
    private ArrayList constants = new ArrayList();
    /**
     * A name's position here fixes its function id: getFunctionIndex maps positions 0 to 9 to ids
     * 1 to 10, which applyFunction switches on.
     */
    private final static AttributeNameSet FUNCTION_NAMES = new AttributeNameSet(new String[]{"abs", "sqrt", "sin", "cos",
        "tan", "atan", "atan2", "min", "max", "if"});

    String getExpression() {
        return expression;
    }

    ExpressionEvaluator(EvaluationContext context, String expression) {
        this.context = context;
        this.expression = expression;
    }

    /**
     * The codes are + 1, - 2, * 3, / 4, ( 5, ) 6 and comma 7. Any other text gives 0, including
     * the empty text of the end marker that compile adds.
     */
    private static int getOperatorCode(String text) {
        if (text.length() != 1) {
            return 0;
        }
        char letter = text.charAt(0);
        switch (letter) {
            case '+':
                return 1;
            case '-':
                return 2;
            case '*':
                return 3;
            case '/':
                return 4;
            case '(':
                return 5;
            case ')':
                return 6;
            case ',':
                return 7;
            default:
                return 0;
        }
    }

    /**
     * Runs the instructions on a stack of boxed values and expects exactly one value left, which
     * is returned. For example "2*-3" runs as constant 2, constant 3, negate, multiply and returns
     * -6.
     */
    float evaluate() {
        if (errorCode != 0) {
            return 0;
        }
        if (!tokenized) {
            if (!compile(tokenize(expression))) {
                errorCode = 1;
                return 0;
            }
            tokenized = true;
        }
        Stack stack = new Stack();
        if (!compiled) {
            errorCode = 2;
            return 0;
        }

        for (int i = 0; i < instructions.size(); i++) {
            Instruction t = (Instruction) instructions.get(i);
            int operand = t.operand;
            switch (t.opcode) {
                case 1:
                    stack.push(constants.get(operand));
                    break;

                case 2:
                    String name = ObjectConverter.asString(constants.get(operand));
                    // A name that is also a function name pushes its function id as an Integer,
                    // which the later call instruction pops from below its arguments; any other
                    // name is looked up in the context.
                    int index = getFunctionIndex(name);
                    if (index == 0) {
                        stack.push(context.getVariableValue(name));
                    } else {
                        stack.push(index);
                    }
                    break;

                case 6: {
                    float number = 0;
                    // Negation goes through text: the popped value is turned into a string and
                    // parsed, and 0 is pushed if FiniteChecker.isNumeric rejects it.
                    String str = ObjectConverter.asString(stack.pop());
                    if (FiniteChecker.isNumeric(str)) {
                        number = -Float.parseFloat(str);
                    }
                    stack.push(number);
                    break;
                }

                case 4: {
                    float operand1 = (float) ((Float) stack.pop());
                    float operand2 = (float) ((Float) stack.pop());
                    stack.push(operand1 + operand2);
                    break;
                }

                case 5: {
                    float operand1 = (float) ((Float) stack.pop());
                    float operand2 = (float) ((Float) stack.pop());
                    // operand1 is the top of the stack, the right-hand side: for 7-2 operand1 is
                    // 2, operand2 is 7, and 5 is pushed.
                    stack.push(operand2 - operand1);
                    break;
                }

                case 7: {
                    float operand1 = (float) ((Float) stack.pop());
                    float operand2 = (float) ((Float) stack.pop());
                    stack.push(operand1 * operand2);
                    break;
                }

                case 8: {
                    float operand1 = (float) ((Float) stack.pop());
                    float operand2 = (float) ((Float) stack.pop());
                    // operand1 is the divisor, and dividing by zero pushes 0 rather than an
                    // infinity or NaN.
                    stack.push(operand1 == 0 ? 0 : (operand2 / operand1));
                    break;
                }

                case 3: {
                    // operand is the argument count. Arguments are popped in reverse and each is
                    // inserted at the front, so values[0] is the first argument; the function id
                    // beneath them is popped next.
                    if (stack.size() < operand) {
                        errorCode = 3;
                        return 0;
                    }
                    ArrayList values = new ArrayList();
                    while (operand > 0) {
                        values.add(0, (float) ((Float) stack.pop()));
                        operand--;
                    }
                    int functionId = (int) ((Integer) stack.pop());
                    stack.push(applyFunction(functionId, values));
                    break;
                }

            }
        }

        // Left-over or missing values mean the program did not reduce to one result, which is
        // recorded as error 3.
        if (stack.size() != 1) {
            errorCode = 3;
            return 0;
        }

        return (float) ((Float) stack.pop());
    }

    /**
     * Returns 0 for a name that is not a function, and evaluate treats that name as a variable.
     */
    private int getFunctionIndex(String name) {
        switch (FUNCTION_NAMES.indexOf(name)) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            case 4:
                return 5;
            case 5:
                return 6;
            case 6:
                return 7;
            case 7:
                return 8;
            case 8:
                return 9;
            case 9:
                return 10;
            default:
                return 0;
        }
    }

    /**
     * Arguments are read from the start of args. "if" takes three arguments and returns the second
     * when the first is positive, otherwise the third. An unknown id returns 0.
     */
    private float applyFunction(int functionId, ArrayList args) {
        switch (functionId) {
            case 1:
                return (float) Math.abs(ValueConverter.toFloat(args.get(0)));
            case 2:
                return (float) Math.sqrt(ValueConverter.toFloat(args.get(0)));
            case 3:
                return (float) Math.sin(ValueConverter.toFloat(args.get(0)));
            case 4:
                return (float) Math.cos(ValueConverter.toFloat(args.get(0)));
            case 5:
                return (float) Math.tan(ValueConverter.toFloat(args.get(0)));
            case 6:
                return (float) Math.atan(ValueConverter.toFloat(args.get(0)));
            case 7:
                return (float) Math.atan2(ValueConverter.toFloat(args.get(0)), ValueConverter.toFloat(args.get(1)));
            case 8:
                return (float) Math.min(ValueConverter.toFloat(args.get(0)), ValueConverter.toFloat(args.get(1)));
            case 9:
                return (float) Math.max(ValueConverter.toFloat(args.get(0)), ValueConverter.toFloat(args.get(1)));
            case 10:
                return (float) (ValueConverter.toFloat(args.get(0)) > 0 ? ValueConverter.toFloat(args.get(1)) : ValueConverter.toFloat(args.get(2)));
        }
        return 0;
    }

    /**
     * The states are 0 between tokens, 3 integer digits, 4 digits after a decimal point, 5 just
     * after E, 6 exponent digits, 8 a name, 1 end of input and 2 an unexpected character; 1 and 2
     * stop the loop and the tokens gathered so far are returned. Numbers are kind 1, operators 2,
     * names 3, and names directly followed by "(" 4. For example "max(a,2)" gives max(4), ((2),
     * a(3), comma(2), 2(1), )(2).
     */
    private ExpressionEvaluator.Token[] tokenize(String input) {
        if (StringHelper.isNullOrEmpty(input)) {
            return new ExpressionEvaluator.Token[0];
        }
        int i = 0;
        int posBegin = 0;
        String buffer = "";
        // The appended NUL means a number or name at the very end meets a non-matching character
        // and is flushed; state 0 then stops at state 1.
        input += '\0';
        int state = 0;
        ArrayList tokens = new ArrayList();
        while (state != 2 && state != 1 && i < input.length()) {
            char ch = input.charAt(i);
            switch (state) {
                case 0:
                    posBegin = i;
                    if (CharUtil.isWhiteSpace(ch)) {
                        i++;
                        continue;
                    }
                    // The digit is not consumed here; state 3 appends it. The first character of a
                    // name is handled the same way by state 8.
                    if (Character.isDigit(ch)) {
                        state = 3;
                        continue;
                    }
                    if (isNameChar(ch)) {
                        state = 8;
                        continue;
                    }
                    // A leading point starts a fraction, so ".5" becomes one number token.
                    if (ch == '.') {
                        buffer += input.charAt(i++);
                        state = 4;
                        continue;
                    }
                    if (ch == '\0') {
                        state = 1;
                        continue;
                    }
                    if (getOperatorCode(Character.toString(ch)) != 0) {
                        i++;
                        tokens.add(new ExpressionEvaluator.Token(2, Character.toString(ch), posBegin));
                        continue;
                    }
                    state = 2;
                    continue;
                case 8:
                    if (!isNameChar(ch) && !Character.isDigit(ch)) {
                        // The "(" is left in the input, and state 0 emits it as an operator token
                        // on the next pass.
                        if (ch == '(') {
                            tokens.add(new ExpressionEvaluator.Token(4, buffer, posBegin));
                            posBegin = i;
                            buffer = "";
                            state = 0;
                            continue;
                        }
                        tokens.add(new ExpressionEvaluator.Token(3, buffer, posBegin));
                        posBegin = i;
                        buffer = "";
                        state = 0;
                        continue;
                    }
                    buffer += input.charAt(i++);
                    continue;
                case 3:
                    if (Character.isDigit(ch)) {
                        buffer += input.charAt(i++);
                        continue;
                    }
                    if (ch == '.') {
                        buffer += '.';
                        i++;
                        state = 4;
                        continue;
                    }
                    if (Character.toUpperCase(ch) == 'E') {
                        // The exponent letter is stored in upper case, so "1e3" is buffered as
                        // "1E3" for Float.parseFloat.
                        buffer += 'E';
                        i++;
                        state = 5;
                        continue;
                    }
                    tokens.add(new ExpressionEvaluator.Token(1, buffer, posBegin));
                    buffer = "";
                    state = 0;
                    continue;
                case 4:
                    if (Character.isDigit(ch)) {
                        buffer += input.charAt(i++);
                        continue;
                    }
                    if (Character.toUpperCase(ch) == 'E') {
                        buffer += 'E';
                        i++;
                        state = 5;
                        continue;
                    }
                    tokens.add(new ExpressionEvaluator.Token(1, buffer, posBegin));
                    buffer = "";
                    state = 0;
                    continue;
                case 5:
                    // A sign after E is appended without leaving this state. A digit moves to
                    // state 6, and any other character ends tokenizing in the error state.
                    if (ch == '+' || ch == '-') {
                        buffer += input.charAt(i++);
                        continue;
                    }
                    if (Character.isDigit(ch)) {
                        state = 6;
                        continue;
                    }
                    state = 2;
                    continue;
                case 6:
                    if (Character.isDigit(ch)) {
                        buffer += input.charAt(i++);
                        continue;
                    }
                    tokens.add(new ExpressionEvaluator.Token(1, buffer, posBegin));
                    buffer = "";
                    state = 0;
                    continue;
            }
        }

        ExpressionEvaluator.Token[] tokenArray = new ExpressionEvaluator.Token[tokens.size()];

        for (int j = 0; j < tokenArray.length; j++) {
            tokenArray[j] = (ExpressionEvaluator.Token) tokens.get(j);
        }

        return tokenArray;
    }

    /**
     * Names start with a letter, '?' or '$'; state 8 also accepts digits after the first
     * character.
     */
    private boolean isNameChar(char ch) {
        return ch == '?' || ch == '$' || Character.isLetter(ch);
    }

    // Shift-reduce parse of the tokens into a postfix instruction list
    private boolean compile(ExpressionEvaluator.Token[] tokens) {
        // An empty token array, which tokenize returns for null or empty text, fails at once.
        if (tokens.length == 0) {
            return false;
        }
        // stack holds tokens, and a value token there stands for any reduced subexpression.
        // funcArgs saves the argument count of each enclosing call while an inner call is parsed,
        // and args counts the arguments of the innermost open call.
        Stack stack = new Stack();
        Stack funcArgs = new Stack();
        int args = 1;
        int i = 0;

        while (i <= tokens.length) {
            // One extra pass uses an operator token with empty text, whose operator code is 0 and
            // precedence -1, to force every pending reduction at the end.
            ExpressionEvaluator.Token cur = i < tokens.length ? tokens[i] : new ExpressionEvaluator.Token(2, "", 0);
            int kind = cur.getKind();
            if (kind == 0) {
                break;
            }

            // Operands are shifted and their load instruction is emitted at once, so instruction
            // order follows operand order, as postfix needs.
            if (kind == 1) {
                stack.push(cur);
                constants.add(cur.getNumber());
                instructions.add(new ExpressionEvaluator.Instruction(1, constants.size() - 1));
            }

            // A function name also gets a name instruction; at run time that instruction pushes
            // the function id beneath the arguments.
            if (kind == 4 || kind == 3) {
                stack.push(cur);
                constants.add(cur.getText());
                instructions.add(new ExpressionEvaluator.Instruction(2, constants.size() - 1));
            }

            // A "(" arriving on top of a function name opens a call. The outer call's count is
            // saved, and counting restarts at 1.
            if (kind == 2 && cur.getOperatorCode() == 5 && !stack.isEmpty()
                    && ((ExpressionEvaluator.Token) stack.peek()).isFunctionStart()) {
                funcArgs.push(args);
                args = 1;
            }

            // Reductions are tried in a fixed order until none applies, and then cur is shifted.
            // In each rule t[0] is the top of the stack.
            if (kind == 2) {
                boolean changed;
                do {
                    changed = false;
                    // Inside a call, a ")" or comma that finds value, comma, value, "(", name on
                    // the stack drops the later value and its comma and counts one more argument;
                    // that value's instructions were already emitted.
                    if (!changed && stack.size() >= 5 && (cur.getOperatorCode() == 6 || cur.getOperatorCode() == 7)) {
                        ExpressionEvaluator.Token[] t = toTokenArray(stack);
                        ExpressionEvaluator.Token t1 = t[0];
                        ExpressionEvaluator.Token t2 = t[1];
                        ExpressionEvaluator.Token t3 = t[2];
                        ExpressionEvaluator.Token t4 = t[3];
                        ExpressionEvaluator.Token t5 = t[4];
                        if (!t1.isOperator() && t2.getOperatorCode() == 7 && !t3.isOperator() && t4.getOperatorCode() == 5 && t5.isFunctionStart()) {
                            changed = true;
                            stack.pop();
                            stack.pop();
                            args++;
                        }
                    }

                    // Once ")" has been shifted, the next token finds ")", value, "(", name and
                    // reduces the call to its value. This emits a call instruction with the
                    // argument count and restores the enclosing call's count, or 0 at top level.
                    if (!changed && stack.size() >= 4) {
                        ExpressionEvaluator.Token[] t = toTokenArray(stack);
                        ExpressionEvaluator.Token t1 = t[0];
                        ExpressionEvaluator.Token t2 = t[1];
                        ExpressionEvaluator.Token t3 = t[2];
                        ExpressionEvaluator.Token t4 = t[3];
                        if (t1.getOperatorCode() == 6 && !t2.isOperator() && t3.getOperatorCode() == 5 && t4.isFunctionStart()) {
                            changed = true;
                            stack.pop();
                            stack.pop();
                            stack.pop();
                            stack.pop();
                            stack.push(t2);
                            instructions.add(new ExpressionEvaluator.Instruction(3, args));
                            args = funcArgs.size() == 0 ? 0 : (int) ((Integer) funcArgs.pop());
                        }
                    }

                    // This is the same pattern without a function name: plain grouping parentheses
                    // collapse to the value inside.
                    if (!changed && stack.size() >= 3) {
                        ExpressionEvaluator.Token[] t = toTokenArray(stack);
                        ExpressionEvaluator.Token t1 = t[0];
                        ExpressionEvaluator.Token t2 = t[1];
                        ExpressionEvaluator.Token t3 = t[2];
                        if (t1.isOperator() && !t2.isOperator() && t3.isOperator() && t1.getOperatorCode() == 6 && t3.getOperatorCode() == 5) {
                            changed = true;
                            stack.pop();
                            stack.pop();
                            stack.pop();
                            stack.push(t2);
                        }
                    }

                    // value, operator, value becomes one value and emits the arithmetic
                    // instruction when the stacked operator's precedence is at least cur's, so
                    // equal levels associate to the left. With + and - at 3, * at 5 and / at 6,
                    // "a*b/c" shifts the / and compiles as a*(b/c), while "a/b*c" reduces a/b
                    // first.
                    if (!changed && stack.size() >= 3) {
                        ExpressionEvaluator.Token[] t = toTokenArray(stack);
                        ExpressionEvaluator.Token t1 = t[0];
                        ExpressionEvaluator.Token t2 = t[1];
                        ExpressionEvaluator.Token t3 = t[2];
                        if (!t3.isOperator() && !t1.isOperator() && t2.isOperator() && cur.getOperatorCode() != 5 && getPrecedence(t2.getOperatorCode()) >= getPrecedence(cur.getOperatorCode())) {
                            changed = true;
                            stack.pop();
                            stack.pop();
                            stack.pop();
                            stack.push(t1);
                            switch (t2.getOperatorCode()) {
                                case 1:
                                    instructions.add(new ExpressionEvaluator.Instruction(4));
                                    break;
                                case 2:
                                    instructions.add(new ExpressionEvaluator.Instruction(5));
                                    break;
                                case 3:
                                    instructions.add(new ExpressionEvaluator.Instruction(7));
                                    break;
                                case 4:
                                    instructions.add(new ExpressionEvaluator.Instruction(8));
                            }
                        }
                    }

                    // A sign that follows another operator is unary: value, + or -, operator drops
                    // the sign, emitting negate only for -. In "2*-3" the end marker finds 3 - *
                    // 2, which becomes 3 * 2, and the binary rule then emits multiply.
                    if (!changed && cur.getOperatorCode() != 5 && stack.size() >= 3) {
                        ExpressionEvaluator.Token[] t = toTokenArray(stack);
                        ExpressionEvaluator.Token t1 = t[0];
                        ExpressionEvaluator.Token t2 = t[1];
                        ExpressionEvaluator.Token t3 = t[2];
                        if (!t1.isOperator() && t3.isOperator() && t2.isOperator() && (t2.getOperatorCode() == 1 || t2.getOperatorCode() == 2)) {
                            changed = true;
                            stack.pop();
                            stack.pop();
                            stack.push(t1);
                            if (t2.getOperatorCode() == 2) {
                                instructions.add(new ExpressionEvaluator.Instruction(6));
                            }
                        }
                    }

                    // A sign at the very bottom of the stack, as in "-x", is handled the same way.
                    if (!changed && cur.getOperatorCode() != 5 && stack.size() == 2) {
                        ExpressionEvaluator.Token[] t = toTokenArray(stack);
                        ExpressionEvaluator.Token t1 = t[0];
                        ExpressionEvaluator.Token t2 = t[1];
                        if (!t1.isOperator() && t2.isOperator() && (t2.getOperatorCode() == 1 || t2.getOperatorCode() == 2)) {
                            changed = true;
                            stack.pop();
                            stack.pop();
                            stack.push(t1);
                            if (t2.getOperatorCode() == 2) {
                                instructions.add(new ExpressionEvaluator.Instruction(6));
                            }
                        }
                    }
                } while (changed);

                stack.push(cur);
            }

            i++;
        }

        // Success means everything reduced to a single value under the end marker; otherwise the
        // partial program is discarded so that nothing half-built is run.
        compiled = false;
        if (stack.size() == 2) {
            ExpressionEvaluator.Token[] t = toTokenArray(stack);
            if (t[0].isOperator() && t[0].getOperatorCode() == 0 && !t[1].isOperator()) {
                compiled = true;
            }
        }

        if (!compiled) {
            constants.clear();
            instructions.clear();
        }

        return compiled;
    }

    /**
     * Returns the stack top first, so index 0 is the most recently pushed token.
     */
    private ExpressionEvaluator.Token[] toTokenArray(Stack stack) {
        Object[] array = stack.toArray();
        ExpressionEvaluator.Token[] arr = new ExpressionEvaluator.Token[array.length];

        for (int i = 0; i < array.length; i++) {
            arr[i] = (ExpressionEvaluator.Token) array[array.length - i - 1];
        }

        return arr;
    }

    /**
     * As cur, the end marker's -1 and the 0 given to ")" and comma let every pending binary
     * operator reduce; "(" is excluded from the binary rule separately.
     */
    private int getPrecedence(int operatorCode) {
        switch (operatorCode) {
            case 1:
                return 3;
            case 2:
                return 3;
            case 3:
                return 5;
            case 4:
                return 6;
            case 5:
                return -1;
            case 6:
                return 0;
            case 7:
                return 0;
            default:
                return -1;
        }
    }

    // kind: 1 number, 2 operator, 3 name, 4 function name
    private final class Token {
        private int kind;
        private String text;
        private int position;

        int getKind() {
            return kind;
        }

        String getText() {
            return text;
        }

        Token(int kind, String text, int position) {
            this.kind = kind;
            this.text = text;
            this.position = position;
        }

        boolean isNumber() {
            return kind == 1;
        }

        boolean isOperator() {
            return kind == 2;
        }

        boolean isFunctionStart() {
            return kind == 4;
        }

        float getNumber() {
            if (isNumber()) {
                return Float.parseFloat(text);
            }
            return 0;
        }

        /**
         * The end marker is an operator with empty text, so it reports code 0.
         */
        int getOperatorCode() {
            if (isOperator()) {
                return ExpressionEvaluator.getOperatorCode(text);
            }
            return 0;
        }
    }

    // opcode: 1 constant, 2 name, 3 function call, 4 add, 5 subtract, 6 negate, 7 multiply, 8 divide
    private final class Instruction {
        int opcode;
        /**
         * A constants index for opcodes 1 and 2, the argument count for 3, and 0 otherwise.
         */
        int operand;

        Instruction(int opcode) {
            this(opcode, 0);
        }

        Instruction(int opcode, int operand) {
            this.opcode = opcode;
            this.operand = operand;
        }
    }
}
