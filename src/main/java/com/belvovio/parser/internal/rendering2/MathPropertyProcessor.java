/*
 * Applies math-related parsing tokens to the math object held by the current OfficeMath container.
 * Property tokens are first matched by name against two keywords and then dispatched by token type
 * number. Each helper switches again on currentType(), which is read from the
 * UnknownPropertyLogger singleton, and calls one setter on the current math object, which is cast
 * to the class that token type expects. Elements of type 194 carry state between start and end: a
 * new MathAlignment frame and an alignment value collect properties 191 and 192, and at the end
 * they are added to the paragraph's columns. When an element of type 195 ends, the document's math
 * default run attributes are merged into its child runs. findElement claims every filter type from
 * 138 to 229 for this processor.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.Iterator;

final class MathPropertyProcessor extends FieldHandlerBase implements MathNodeVisitor
{
    /**
     * Receives this processor as its second argument; it is tried for properties inside type 188
     * and for run-property tokens whose parent token has type 195.
     */
    private MathFieldHandler mathFieldHandler;
    /**
     * Column alignment for the open 194 element; it is reset to 1 at the element's start and may
     * be overwritten by a 191 token.
     */
    private int alignmentValue;
    /**
     * Frame for the open 194 element; it exists only after a 194 start, so a 192 token needs that
     * element to have started.
     */
    private MathAlignment mathRowFrame;

    /**
     * Index 0 is \mjc and index 1 is \maln; setProperty switches on these indices before looking
     * at the token type.
     */
    private static final com.belvovio.parser.internal.chart.render.internal.NameIndex alignmentKeywords = new com.belvovio.parser.internal.chart.render.internal.NameIndex("\\mjc", "\\maln");

    MathPropertyProcessor(DocumentContext context)
    {
        super(context);
        mathFieldHandler = new MathFieldHandler(context, this);
    }

    @Override
    final void startElement(ShapeEvent token) throws Exception
    {
        switch (currentType())
        {
            case 194:
                // Resetting both values at the start stops values from the previous column
                // carrying over.
                alignmentValue = 1;
                mathRowFrame = new MathAlignment();
                break;
            default:
                super.startElement(token);
                break;
        }
    }

    @Override
    final void endElement() throws Exception
    {
        switch (currentType())
        {
            case 194:
                ((MathParagraphProps)currentMathObject()).getColumns().add(mathRowFrame, alignmentValue);
                break;
            case 195:
                elementEnded();
                break;
            default:
                super.endElement();
                break;
        }
    }

    private void elementEnded() throws Exception
    {
        // Walks the nodes returned by getChildNodes(0, false) and skips anything that is not a
        // Run.
        Iterator<Node> iterator = getCurrentState().getContainer().getChildNodes(0, false).iterator();
        while(iterator.hasNext())
        {
            Node node;
            Run run;
            if ((run = com.belvovio.parser.internal.chart.render.internal.NodeUtils.safeCast(node = iterator.next(), Run.class)) != null)
            {
                // Each run merges its own deep clone of the defaults, so no run shares the
                // defaults' object.
                run.getRunAttributes().merge(getDocument().getMathDefaults().runAttributes.deepClone());
            }
        }
    }

    @Override
    final void setProperty(ShapeEvent token) throws Exception
    {
        MathRunProperty runProperty;

        switch (alignmentKeywords.indexOf(token.getName()))
        {
            case 0: // \mjc

                MathJustifiable justifiable;
                // When safeCast yields null, because the current object is not justifiable, the
                // \mjc token is ignored.
                if ((justifiable = com.belvovio.parser.internal.chart.render.internal.NodeUtils.safeCast(currentMathObject(), MathJustifiable.class)) != null)
                {
                    justifiable.setJustification(token.getIntValue());
                }
                break;
            case 1: // \maln
                if ((runProperty = com.belvovio.parser.internal.chart.render.internal.NodeUtils.safeCast(currentMathObject(), MathRunProperty.class)) != null)
                {
                    // The token's value is not read; \maln only ever turns the alignment point on.
                    runProperty.setAlignmentPoint(true);
                }
                break;
            default:
                switch (currentType())
                {
                    case 188:
                        // Inside type 188, the field handler gets the first chance, and a token it
                        // refuses is skipped instead of passed to the base class.
                        if (!mathFieldHandler.tryApplyProperty(token))
                        {
                            skipProperty(token);
                        }
                        break;
                    default:
                        super.setProperty(token);
                        break;
                }
                break;
        }
    }

    @Override
    final ElementHandler findElement(ElementFilter filter) throws Exception
    {
        // Both bounds are exclusive, so types 138 through 229 are handled here and 137 and 230 go
        // to the base class.
        if (137 < filter.getType() && filter.getType() < 230)
        {
            return this;
        }
        else
        {
            return super.findElement(filter);
        }
    }

    @Override
    final void applyProperty(ShapeEvent token) throws Exception
    {
        // The outer switch groups token types by target class; the helper then picks the setter
        // from currentType(), and a type the helper does not list changes nothing. Each cast
        // requires the current math object to match the token, or a ClassCastException is thrown.
        switch (getToken().getType())
        {
            case 143:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 150:
                applyBorderFlags((MathDelimiterObject)currentMathObject(), token);
                break;
            case 152:
            case 153:
            case 154:
            case 155:
                applyDelimiterProperty((DelimiterObject)currentMathObject(), token);
                break;
            case 157:
            case 158:
                applySpaceProperty((MathSpaceObject)currentMathObject(), token);
                break;
            case 159:
            case 160:
                // Spacing, justification, position, character and grow tokens go through a router
                // that picks the helper from the math object's type number instead of a fixed
                // cast.
                applySpacing(token);
                break;
            case 161:
                applyBaseJustification(token);
                break;
            case 163:
                applyFractionProperty((MathFractionObject)currentMathObject(), token);
                break;
            case 166:
                applyPosition(token);
                break;
            case 167:
                applyPositionedCharProperty((MathPositionedChar)currentMathObject(), token);
                break;
            case 171:
            case 172:
            case 173:
            case 174:
                applyParagraphProperty((MathParagraphProps)currentMathObject(), token);
                break;
            case 176:
            case 177:
            case 178:
                applyCharStyleProperty((MathCharStyled)currentMathObject(), token);
                break;
            case 179:
                applyCharacter(token);
                break;
            case 180:
                applyGrow(token);
                break;
            case 182:
                applyStretchProperty((MathBoolObject)currentMathObject(), token);
                break;
            case 186:
                applyAccentObjectProperty((MathAccentObject)currentMathObject(), token);
                break;
            case 191:
            case 192:
                applyAlignmentProperty(token);
                break;
            case 201:
            case 202:
            case 203:
                applyRunProperty((MathRunProperty)currentMathObject(), token);
                break;
            case 204:
                applyLineBreak(token);
                break;
            case 205:
                applyRunPropertyToken(token);
                break;
            case 206:
                applyLineBreakProperty((MathLineBreakObject)currentMathObject(), token);
                break;
            case 218:
            case 219:
            case 220:
            case 221:
            case 222:
                applyFlagProperty((MathFlagObject)currentMathObject(), token);
                break;
            default:
                super.applyProperty(token);
                break;
        }
    }

    private static boolean isOnValue(ShapeEvent token)
    {
        // Only the exact string "on" is true; "ON", "1" and any other value give false.
        return "on".equals(token.getStringValue());
    }

    private static char firstCharValue(ShapeEvent token)
    {
        String value;
        if ((value = token.getStringValue()).length() > 0)
        {
            return value.charAt(0);
        }
        // An empty value gives the NUL character rather than throwing.
        return '\0';
    }

    private void applyFlagProperty(MathFlagObject mo, ShapeEvent token)
    {
        boolean boolVal = isOnValue(token);

        switch (currentType())
        {
            case 218:
                mo.setShow(boolVal);
                break;
            case 219:
                mo.setZeroWidth(boolVal);
                break;
            case 220:
                mo.setZeroAscent(boolVal);
                break;
            case 221:
                mo.setZeroDescent(boolVal);
                break;
            case 222:
                mo.setTransparent(boolVal);
                break;
        }
    }

    private void applyFractionProperty(MathFractionObject mo, ShapeEvent token)
    {
        switch (currentType())
        {
            case 163:
                mo.setFractionType(ExtensionEnums.parseFractionType(token.getStringValue()));
                break;
        }
    }

    private void applyLineBreak(ShapeEvent token) throws Exception
    {
        // On a type 5 object a line break becomes a run property; on any other object it is
        // accepted only when the parent token has type 195, and otherwise it throws.
        switch (currentMathObject().getMathObjectType())
        {
            case 5:
                applyRunProperty((MathRunProperty)currentMathObject(), token);
                break;
            default:
                if (UnknownPropertyLogger.getInstance().getParent().getToken().getType() == 195)
                {
                    applyRunPropertyToken(token);
                }
                else
                {
                    throw new IllegalStateException("Unexpected MathObject type for MathLineBreak.");
                }
                break;
        }
    }

    private void applyRunPropertyToken(ShapeEvent token) throws Exception
    {
        if (UnknownPropertyLogger.getInstance().getParent().getToken().getType() == 195)
        {
            // The boolean result is ignored here, unlike in setProperty, so a refused token is
            // simply dropped.
            mathFieldHandler.tryApplyProperty(token);
        }
        else
        {
            throw new IllegalStateException("Unexpected token for MathRunProperty.");
        }
    }

    private void applyRunProperty(MathRunProperty mathObject, ShapeEvent token)
    {
        switch (currentType())
        {
            case 201:
                mathObject.setLiteral(isOnValue(token));
                break;
            case 202:
                mathObject.setNormalText(isOnValue(token));
                break;
            case 203:
                mathObject.setDifferentStyle(isOnValue(token));
                break;
            // Reached through applyLineBreak for type 5 objects; the parsed integer becomes the
            // alignment of a new RunEffect set as the run's break.
            case 204:
                RunEffect effect = new RunEffect();
                effect.setAlignment(com.belvovio.parser.internal.chart.render.internal.NumberFormatter.parseInt(token.getStringValue()));
                mathObject.setBreak(effect);
                break;
        }
    }

    private void applyStretchProperty(MathBoolObject bo, ShapeEvent token)
    {
        switch (currentType())
        {
            case 182:
                bo.setStretched(isOnValue(token));
                break;
        }
    }

    private void applyBorderFlags(MathDelimiterObject mo, ShapeEvent token)
    {
        boolean boolVal = isOnValue(token);

        switch (currentType())
        {
            case 143:
                mo.setHideTop(boolVal);
                break;
            case 144:
                mo.setHideBottom(boolVal);
                break;
            case 145:
                mo.setHideLeft(boolVal);
                break;
            case 146:
                mo.setHideRight(boolVal);
                break;
            case 147:
                mo.setStrikeHorizontal(boolVal);
                break;
            case 148:
                mo.setStrikeVertical(boolVal);
                break;
            case 149:
                mo.setStrikeBottomLeftToTopRight(boolVal);
                break;
            case 150:
                mo.setStrikeTopLeftToBottomRight(boolVal);
                break;
        }
    }

    private void applyCharStyleProperty(MathCharStyled cs, ShapeEvent token)
    {
        switch (currentType())
        {
            case 176:
                cs.setLimitLocation(ExtensionEnums.parseLimitLocation(token.getStringValue()));
                break;
            case 177:
                cs.setHideSubscript(isOnValue(token));
                break;
            case 178:
                cs.setHideSuperscript(isOnValue(token));
                break;
            case 179:
                cs.setCharacter(firstCharValue(token));
                break;
            case 180:
                cs.setGrow(isOnValue(token));
                break;
        }
    }

    private void applySpaceProperty(MathSpaceObject space, ShapeEvent token)
    {
        switch (currentType())
        {
            case 157:
                space.setMaxDistance(isOnValue(token));
                break;
            case 158:
                space.setObjectDistance(isOnValue(token));
                break;
            case 159:
                space.setRowSpacing(com.belvovio.parser.internal.chart.render.internal.NumberFormatter.parseInt(token.getStringValue()));
                break;
            case 160:
                // The rule value is clamped, so "7" is stored as 4 and "-2" as 0.
                space.setRowSpacingRule(parseClampedInt(token));
                break;
            case 161:
                space.setBaseJustification(RtfTables.parseJustification(token.getStringValue()));
                break;
        }
    }

    private void applyDelimiterProperty(DelimiterObject mo, ShapeEvent token)
    {
        switch (currentType())
        {
            case 152:
                mo.setBeginChar(firstCharValue(token));
                break;
            case 153:
                mo.setSeparatorChar(firstCharValue(token));
                break;
            case 154:
                mo.setEndChar(firstCharValue(token));
                break;
            case 155:
                mo.setShape(ExtensionEnums.parseDelimiterShape(token.getStringValue()));
                break;
            // Reached only through applyGrow for objects of type 6.
            case 180:
                mo.setGrow(isOnValue(token));
                break;
        }
    }

    /**
     * Reached only through applyPosition for objects of type 3.
     */
    private void applyScriptProperty(ScriptObject script, ShapeEvent token)
    {
        switch (currentType())
        {
            case 166:
                script.setPosition(ExtensionEnums.parsePosition(token.getStringValue()));
                break;
        }
    }

    private void applyPositionedCharProperty(MathPositionedChar pc, ShapeEvent token)
    {
        switch (currentType())
        {
            case 166:
                pc.setPosition(ExtensionEnums.parsePosition(token.getStringValue()));
                break;
            case 167:
                pc.setVerticalJustification(ExtensionEnums.parseVerticalJustification(token.getStringValue()));
                break;
            case 179:
                pc.setCharacter(firstCharValue(token));
                break;
        }
    }

    private void applyParagraphProperty(MathParagraphProps mp, ShapeEvent token)
    {
        switch (currentType())
        {
            case 159:
                mp.setRowSpacing(com.belvovio.parser.internal.chart.render.internal.NumberFormatter.parseInt(token.getStringValue()));
                break;
            case 160:
                mp.setRowSpacingRule(parseClampedInt(token));
                break;
            case 161:
                mp.setBaseJustification(RtfTables.parseJustification(token.getStringValue()));
                break;
            case 171:
                mp.setHidePlaceholders(isOnValue(token));
                break;
            case 172:
                mp.setColumnSpacing(com.belvovio.parser.internal.chart.render.internal.NumberFormatter.parseInt(token.getStringValue()));
                break;
            case 173:
                mp.setColumnGapRule(parseClampedInt(token));
                break;
            case 174:
                mp.setColumnGap(com.belvovio.parser.internal.chart.render.internal.NumberFormatter.parseInt(token.getStringValue()));
                break;
        }
    }

    private void applyAlignmentProperty(ShapeEvent token)
    {
        switch (currentType())
        {
            case 191:
                // Stored until the 194 element ends, when it goes into the columns with the frame.
                alignmentValue = com.belvovio.parser.internal.chart.render.internal.NumberFormatter.parseInt(token.getStringValue());
                break;
            case 192:
                mathRowFrame.setHorizontalAlignment(PitchParser.parseHorizontalAlignment(token.getStringValue()));
                break;
        }
    }

    private void applyCharObjectProperty(MathCharObject mc, ShapeEvent token)
    {
        switch (currentType())
        {
            case 179:
                mc.setCharacter(firstCharValue(token));
                break;
        }
    }

    private static void applyLineBreakProperty(MathLineBreakObject mo, ShapeEvent token)
    {
        int value;
        // A parsed value of 0 leaves the current alignment unchanged, so "3" sets 3 while "0" does
        // nothing; this static method does not check the token type.
        if ((value = com.belvovio.parser.internal.chart.render.internal.NumberFormatter.parseInt(token.getStringValue())) != 0)
        {
            mo.setAlignAt(value);
        }
    }

    private void applyAccentObjectProperty(MathAccentObject mo, ShapeEvent token)
    {
        switch (currentType())
        {
            case 186:
                mo.setHideDegree(isOnValue(token));
                break;
        }
    }

    private void applyGrow(ShapeEvent token)
    {
        // Grow applies to type 6 objects through the delimiter setters and to type 21 objects
        // through the char-style setters; any other type throws.
        switch (currentMathObject().getMathObjectType())
        {
            case 6:
                applyDelimiterProperty((DelimiterObject)currentMathObject(), token);
                break;

            case 21:
                applyCharStyleProperty((MathCharStyled)currentMathObject(), token);
                break;

            default:
                throw new IllegalStateException("Unexpected MathObject type for MathGrow.");
        }
    }

    private void applyPosition(ShapeEvent token)
    {
        // Position applies to type 3 objects as a script and to type 15 objects as a positioned
        // character; any other type throws.
        switch (currentMathObject().getMathObjectType())
        {
            case 3:
                applyScriptProperty((ScriptObject)currentMathObject(), token);
                break;

            case 15:
                applyPositionedCharProperty((MathPositionedChar)currentMathObject(), token);
                break;

            default:
                throw new IllegalStateException("Unexpected MathObject type for MathPosition.");
        }
    }

    private void applyBaseJustification(ShapeEvent token)
    {
        // Type 9 objects take the space setters and type 19 objects take the paragraph setters;
        // any other type throws.
        switch (currentMathObject().getMathObjectType())
        {
            case 9:
                applySpaceProperty((MathSpaceObject)currentMathObject(), token);
                break;

            case 19:
                applyParagraphProperty((MathParagraphProps)currentMathObject(), token);
                break;

            default:
                throw new IllegalStateException("Unexpected MathObject type for MathBaseJustification.");
        }
    }

    private void applyCharacter(ShapeEvent token)
    {
        // Type 2, 15 and 21 objects accept a character, each through its own setter; any other
        // type throws.
        switch (currentMathObject().getMathObjectType())
        {
            case 2:
                applyCharObjectProperty((MathCharObject)currentMathObject(), token);
                break;

            case 15:
                applyPositionedCharProperty((MathPositionedChar)currentMathObject(), token);
                break;

            case 21:
                applyCharStyleProperty((MathCharStyled)currentMathObject(), token);
                break;

            default:
                throw new IllegalStateException("Unexpected MathObject type for MathChar.");
        }
    }

    private void applySpacing(ShapeEvent token)
    {
        // Spacing follows the same routing as base justification: type 9 is a space object and
        // type 19 is paragraph properties.
        switch (currentMathObject().getMathObjectType())
        {
            case 9:
                applySpaceProperty((MathSpaceObject)currentMathObject(), token);
                break;

            case 19:
                applyParagraphProperty((MathParagraphProps)currentMathObject(), token);
                break;

            default:
                throw new IllegalStateException("Unexpected MathObject type for MathSpace.");
        }
    }

    private int currentType()
    {
        // The type comes from the logger singleton's current token, not from the token passed to
        // the caller.
        return UnknownPropertyLogger.getInstance().getCurrent().getToken().getType();
    }

    private MathObject currentMathObject()
    {
        // Returns null when the container is not an OfficeMath; the routers that call
        // getMathObjectType() on the result need an OfficeMath container.
        if (getCurrentState().getContainer() instanceof OfficeMath)
        {
            return ((OfficeMath)getCurrentState().getContainer()).getMathObject();
        }
        else
        {
            return null;
        }
    }

    // Parses the token value and clamps it to the range 0..4.
    private static int parseClampedInt(ShapeEvent token)
    {
        int value;
        // For example, "-3" gives 0, "2" stays 2 and "9" gives 4.
        if ((value = com.belvovio.parser.internal.chart.render.internal.NumberFormatter.parseInt(token.getStringValue())) < 0)
        {
            return 0;
        }
        else if (value > 4)
        {
            return 4;
        }
        return value;
    }

    @Override
    public final RunAttributes getRunProperty()
    {
        // Falls back to a fresh empty RunAttributes when the container is not an OfficeMath.
        RunAttributes runAttributes = new RunAttributes();
        if (getCurrentState().getContainer() instanceof OfficeMath)
        {
            runAttributes = ((OfficeMath)getCurrentState().getContainer()).getMathRunAttributes();
        }
        return runAttributes;
    }

    @Override
    public final ParagraphProperties createRunStyle()
    {
        // Returns a new empty ParagraphProperties on every call.
        return new ParagraphProperties();
    }
}
