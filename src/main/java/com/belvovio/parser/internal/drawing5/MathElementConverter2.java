/*
 * Converts between parsed math markup nodes and the math element model. addMathElement looks up
 * the node's tag name in a fixed name table, and the position it finds picks the converter that
 * builds an element from the node's value; the result is added to the caller's collection. Run
 * nodes are the exception and can expand into one text element per text run. createMathNode goes
 * the other way, pairing a tag chosen for an element with the properties produced by the general
 * element converter. Both methods are static and share only the read-only name table.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.BoxPropertiesElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.BorderBoxElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.GroupCharacterProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.LimitElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.LimitElement2;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathAccent;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathBarElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathDelimiter2;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathFormula;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathFraction;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathFunction;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathSubSuperscript;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathSuperscript;
import com.belvovio.parser.internal.c.a.s.internal.markup.NaryOperator;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper;
import com.belvovio.parser.internal.c.a.s.internal.markup.PreSubSuperscript;
import com.belvovio.parser.internal.c.a.s.internal.markup.Radical;
import com.belvovio.parser.internal.c.a.s.internal.markup.RunContent;
import com.belvovio.parser.internal.c.a.s.internal.markup.SubSupElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.EquationArray;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class MathElementConverter2
{

    /**
     * Maps each tag name to its position, and that position is the case number in addMathElement's
     * switch, so the order of these strings must stay in step with the cases. Inserting or
     * reordering a name would send nodes to the wrong converter and the wrong cast. For example,
     * "rad" sits at position 7 and reaches the radical case, while "m" is last at 18 and reaches
     * the matrix case.
     */
    private static final NameTable elementTypes = new NameTable("r",
            /*Runs*/
            "f",
            /*Fraction*/
            "d",
            /*Delimiter*/
            "sSub", "sSup", "sSubSup", "sPre",
            /*Script*/
            "rad",
            /*Radical*/
            "eqArr",
            /*Array*/
            "func",
            /*Function*/
            "nary",
            /*Nary*/
            "limLow", "limUpp",
            /*Limit*/
            "acc",
            /*Accent*/
            "bar",
            /*Bar*/
            "box",
            /*Box*/
            "groupChr",
            /*Group*/
            "borderBox",
            /*Border box*/
            "m"         /*Matrix*/);

    /**
     * Each case casts the node's value to the type that case expects, so a known name carrying a
     * value of another type fails with a class cast error. An index that matches none of cases 0
     * to 18 falls to the default branch, which throws NotSupportedException with the tag name in
     * the message.
     */
    public static void addMathElement(NamedObject namedObject, IMathElementCollection collection, XmlWriterOptions options)
    {
        switch (elementTypes.indexOf(namedObject.getName())) {
            case 0: {
                // One run can yield several entries. The run is built into a text element whose
                // root nodes are walked, and every entry created from it shares that element's
                // format.
                MathTextElement textElement = MathRunFactory.create((RunContent) (namedObject.getValue()), options);
                Iterator iterator = textElement.getRoot().iterator();
                try {
                    while (iterator.hasNext()) {
                        // Nodes that are not text runs come back null from the cast and are
                        // skipped, so only text runs produce entries.
                        MathTextRun run = ObjectCasts.castTo((MathTextNode) iterator.next(), MathTextRun.class);
                        if (run != null) {
                            collection.add(new MathematicalText(run.getText(), (PortionFormat) textElement.getFormat()));
                        }
                    }
                }
                finally {
                    // The iterator is disposed in the finally block when it supports disposal, so
                    // it is released even if building an entry throws.
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                        ((IDisposable) iterator).dispose();
                }
                break;
            }
            case 1:
                collection.add(FractionConverter.toFraction((MathFraction) namedObject.getValue(), options));
                break;
            case 2:
                collection.add(
                        MathDelimiterConverter.readDelimiter((MathDelimiter2) namedObject.getValue(), options));
                break;
            case 3:
                // The three right-hand script tags call different factory methods with different
                // value types: sSub uses MathSubSuperscript, sSup uses MathSuperscript and sSubSup
                // uses SubSupElement. sPre, at case 6, goes to createSubSuperscript.
                collection.add(
                        MathElementFactory.createSubscript((MathSubSuperscript) namedObject.getValue(), options));
                break;
            case 4:
                collection.add(MathElementFactory
                        .createSuperscript((MathSuperscript) namedObject.getValue(), options));
                break;
            case 5:
                collection.add(MathElementFactory
                        .createRightSubSuperscript((SubSupElement) namedObject.getValue(), options));
                break;
            case 6:
                collection.add(MathElementFactory
                        .createSubSuperscript((PreSubSuperscript) namedObject.getValue(), options));
                break;
            case 7:
                collection.add(MathRadicalConverter.readRadical((Radical) namedObject.getValue(), options));
                break;
            case 8:
                collection.add(MathArrayConverter.toMathArray((EquationArray) namedObject.getValue(), options));
                break;
            case 9:
                collection.add(
                        MathFunctionConverter.readFunction((MathFunction) namedObject.getValue(), options));
                break;
            case 10:
                collection.add(MathNaryConverter.toOperator((NaryOperator) namedObject.getValue(), options));
                break;
            case 11:
                // The numbering of the limit converter classes does not follow the case order.
                // limLow at case 11 uses MathLimitConverter2 with LimitElement, and limUpp at case
                // 12 uses MathLimitConverter with LimitElement2.
                collection.add(MathLimitConverter2.toMathLimit((LimitElement) namedObject.getValue(), options));
                break;
            case 12:
                collection.add(MathLimitConverter.toMathLimit((LimitElement2) namedObject.getValue(), options));
                break;
            case 13:
                collection.add(MathAccentBuilder.fromElementData((MathAccent) namedObject.getValue(), options));
                break;
            case 14:
                collection.add(MathBarSerializer.readMathBar((MathBarElement) namedObject.getValue(), options));
                break;
            case 15:
                collection.add(
                        MathBoxFactory.createMathBox((BoxPropertiesElement) namedObject.getValue(), options));
                break;
            case 16:
                collection.add(MathGroupingCharacterConverter
                        .createCharacter((GroupCharacterProperties) namedObject.getValue(), options));
                break;
            case 17:
                collection.add(MathBorderBoxConverter
                        .createBorderBox((BorderBoxElement) namedObject.getValue(), options));
                break;
            case 18:
                collection.add(MathMatrixConverter.toMathMatrix((MathFormula) namedObject.getValue(), options));
                break;
            default:
                throw new NotSupportedException(
                        StringHelper.format("The type {0} not yet supported", new Object[]{namedObject.getName()}));
        }
    }

    public static NamedObject createMathNode(IMathElement element, WriterContext context)
    {
        // The tag and the properties are computed independently from the same element, then joined
        // into a single node with the tag as its name.
        final String tag = MathElementTags.getElementTag(element);
        final OoxmlHelper properties = MathElementConverter.convertMathElement(element, context);
        return new NamedObject(tag, properties);
    }
}
