/*
 * Parses a Type 1 font program by running a fixed list of child matchers over the input and
 * folding each match into a single StackEntry. A name match sets the entry's name, and the other
 * matches set its value and a type code. A CharsetTokenizer match also pushes onto the number
 * stack and, under the name lenIV, updates the input's lenIV. reset must run before accept, since
 * it creates the entry and stack that accept writes to.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

/**
 * Interprets the tokens of a Type1 font program.
 */
public class Type1Interpreter extends ParserBase implements StackProvider {

        /**
         * Null until reset is called.
         */
        private StackEntry operandEntry;
        private Stack<Double> numberStack;

        /**
         * Initializes a new instance of the {@link Type1Interpreter} class.
         *
         * @param input The input.
         * @param parent The parent.
         */
        public Type1Interpreter(StreamState input, ParserBase parent, boolean b, boolean flags) {
            super(input, parent);

            // Byte form of "/", the prefix of a name.
            this.slashToken = new byte[][] {
                    AsciiEncoding.getInstance().getBytes("/")
            };

            // Byte sequences that end a definition, with separate \r and \n forms for the ND and
            // |- shorthands.
            this.defTokens = new byte[][] {
                    AsciiEncoding.getInstance().getBytes("end"),
                    AsciiEncoding.getInstance().getBytes("def"),
                    AsciiEncoding.getInstance().getBytes("readonly def"),
                    AsciiEncoding.getInstance().getBytes("executeonly def"),
                    AsciiEncoding.getInstance().getBytes("noaccess def"),
                    AsciiEncoding.getInstance().getBytes("ND\r"),
                    AsciiEncoding.getInstance().getBytes("ND\n"),
                    AsciiEncoding.getInstance().getBytes("|-\r"),
                    AsciiEncoding.getInstance().getBytes("|-\n"),
            };

            List<MatchNode> children = new List<MatchNode>();
            // Must stay first, because reset casts getChildren()[0] to PostScriptTokenizer.
            children.addItem(new PostScriptTokenizer(this, input.getBuffer()));
            children.addItem(new Type1EexecSection(input, this));
            children.addItem(new BracedTextParser(this, input.getBuffer()));
            children.addItem(new BracketTokenizer(this, input.getBuffer()));
            children.addItem(new ParenthesizedStringToken(this, input.getBuffer()));
            children.addItem(new PostScriptArrayParser(input, this));
            children.addItem(new SpaceTokenizer(this, input.getBuffer()));
            children.addItem(new CharsetTokenizer(this, input.getBuffer()));
            // The dictionary matcher is added only when b is true, and flags is passed to it.
            if(b) {
                children.addItem(new Type1Dictionary(input, this, flags));
            }
            children.addItem(new ChartAxis(this, input.getBuffer()));

            this.setChildren((MatchNode[]) children.toArray(new MatchNode[] { }));
        }

        /**
         * Gets Operand entry.
         *
         * @return The operand entry.
         */
        public final StackEntry getOperandEntry()
        {
            return operandEntry;
        }

        /** Gets number stack.
         *
         * @return number stack.
         */
        @Override
        public final Stack<Double> getNumberStack()
        {
            return numberStack;
        }

        /**
        Resets the state of the current object.
         */
        @Override
        public void reset() {
            // Each reset starts a new entry and an empty stack, so values from the previous pass
            // are dropped.
            this.operandEntry = new StackEntry();
            this.numberStack = new Stack<Double>();
            ((PostScriptTokenizer)this.getChildren()[0]).setEnabled(true);
            super.reset();
        }

        /**
        Handles the next character read from the input.

        @param c The character.
         */
        @Override
        protected void onStep(int c) {
            super.onStep(c);
        }

        /**
         * Accepts the specified object produced by the parsing process.
         *
         * @param output The object produced by the parsing process.
         */
        @Override
        public void accept(Object output) {
            PostScriptTokenizer nameToken;
            SpaceTokenizer numberToken;
            ParenthesizedStringToken stringToken;
            PostScriptArrayParser arrayToken;
            Type1Dictionary dictionaryResult;
            Type1EexecSection eexecResult;
            BracedTextParser procedureToken;
            BracketTokenizer arrayHypotenuse;
            CharsetTokenizer hypotenuseNumberToken;
            ChartAxis chartAxis;
            // Checks run in a fixed order and only the first cast that succeeds is applied; output
            // of any other type changes nothing here and is only passed to the parent.
            if ((nameToken = ObjectCasts.castTo(output, PostScriptTokenizer.class)) != null)
            {
                // Only the name is replaced; the previous value and type stay until a value token
                // arrives.
                this.operandEntry.setName(nameToken.linkChildren());
            }
            else if ((numberToken = ObjectCasts.castTo(output, SpaceTokenizer.class)) != null)
            {
                this.operandEntry.setValue(numberToken.linkChildren());
                // Type 0 is shared by SpaceTokenizer, string and ChartAxis values.
                this.operandEntry.setType(0);
            }
            else if ((stringToken = ObjectCasts.castTo(output, ParenthesizedStringToken.class)) != null)
            {
                this.operandEntry.setValue(stringToken.linkChildren());
                this.operandEntry.setType(0);
            }
            else if ((chartAxis = ObjectCasts.castTo(output, ChartAxis.class)) != null)
            {
                this.operandEntry.setValue(chartAxis.getValue());
                this.operandEntry.setType(0);
            }
            else if ((procedureToken = ObjectCasts.castTo(output, BracedTextParser.class)) != null)
            {
                this.operandEntry.setValue(procedureToken.linkChildren());
                // Type 5 is shared by braced and bracketed matches.
                this.operandEntry.setType(5);
            }
            else if ((arrayHypotenuse = ObjectCasts.castTo(output, BracketTokenizer.class)) != null)
            {
                this.operandEntry.setValue(arrayHypotenuse.linkChildren());
                this.operandEntry.setType(5);
            }
            else if ((hypotenuseNumberToken = ObjectCasts.castTo(output, CharsetTokenizer.class)) != null)
            {
                this.operandEntry.setValue(hypotenuseNumberToken.linkChildren());
                this.operandEntry.setType(2);
                this.getNumberStack().push(hypotenuseNumberToken.linkChildren());
                // Relies on the name set by the preceding name token. For example, if the name is
                // "lenIV" and this match yields 4.0, the input's lenIV becomes 4.
                if ("lenIV".equals(this.operandEntry.getName()))
                {
                    this.getInput().setLenIV(ObjectCasts.toInt32(hypotenuseNumberToken.linkChildren(), 14));
                }
            }
            else if ((arrayToken = ObjectCasts.castTo(output, PostScriptArrayParser.class)) != null)
            {
                this.operandEntry.setValue(arrayToken.linkChildren());
                this.operandEntry.setType(4);
            }
            else if ((dictionaryResult = ObjectCasts.castTo(output, Type1Dictionary.class)) != null)
            {
                this.operandEntry.setValue(dictionaryResult.linkChildren());
                this.operandEntry.setType(3);
            }
            else if ((eexecResult = ObjectCasts.castTo(output, Type1EexecSection.class)) != null)
            {
                this.operandEntry.setValue(eexecResult.getDecryptedBytes());
                this.operandEntry.setType(8);
            }

            // Runs for every output, whether or not it matched a branch above.
            super.accept(output);
        }


}
