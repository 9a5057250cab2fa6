/*
 * Converts a grouping-character math element in both directions between its markup properties and
 * the MathGroupingCharacter model. createCharacter reads the character, position and vertical
 * justification with fallbacks, converts the base element through MathConverter, and then copies
 * control properties onto the new object's native element. writeCharacter builds a fresh property
 * block from the model, writes control properties through a callback invoked by BorderBoxPrWriter,
 * and then appends the base element back into the markup.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.GroupCharacterProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathCharValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathDelimiter;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathValue3;
import com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder;

class MathGroupingCharacterConverter
{

    /**
     * The defaults depend on whether the property block exists. Without the block, the character
     * is the literal below, position is 2 and vertJc is 1. With the block, a missing chr gives 0,
     * a missing vertJc gives 2, and a missing pos keeps 2. A null elementData throws
     * ArgumentNullException.
     */
    public static MathGroupingCharacter createCharacter(GroupCharacterProperties elementData, MathContext mathContext)
    {
        if (elementData == null)
            throw new ArgumentNullException("elementData");

        char chr = '\u23df';
        byte position = 2;
        byte vertJc = 1;

        if (elementData.getGroupChrProps() != null)
        {
            if (elementData.getGroupChrProps().getChr() != null)
                chr = elementData.getGroupChrProps().getChr().getValue();
            else
                chr = 0;

            if (elementData.getGroupChrProps().getPos() != null)
                position = MathValueConverter.toLogical(elementData.getGroupChrProps().getPos().getValue());

            if (elementData.getGroupChrProps().getVertJc() != null)
                vertJc = MathValueConverter.toLogical(elementData.getGroupChrProps().getVertJc().getValue());
            else
                vertJc = 2;
        }

        IMathElement base = MathConverter.toMathElement(elementData.getElementProps(), mathContext);
        MathGroupingCharacter domObject = new MathGroupingCharacter(base, chr, position, vertJc);

        // Control properties are read only after construction, because they are written onto
        // domObject.nativeElement.
        if (elementData.getGroupChrProps() != null)
            BorderBoxPrWriter.readElement(domObject.nativeElement, elementData.getGroupChrProps().getCtrlPr(), mathContext);

        return domObject;
    }

    public static void writeCharacter(MathGroupingCharacter domObject, GroupCharacterProperties elementData, DocumentContext documentContext)
    {
        if (domObject == null)
            throw new ArgumentNullException("domObject");

        if (elementData == null)
            throw new ArgumentNullException("elementData");

        // A new block is built every time, so pos, vertJc and chr are always written, including
        // values that createCharacter would fall back to. The block is attached to elementData
        // only after the control properties are written.
        final MathDelimiter groupChrPr = new MathDelimiter();
        MathValue3 pos = new MathValue3();
        pos.setValue(MathValueConverter.toXmlValue(domObject.getPosition()));
        groupChrPr.setPos(pos);

        MathValue3 vertJc = new MathValue3();
        vertJc.setValue(MathValueConverter.toXmlValue(domObject.getVerticalJustification()));
        groupChrPr.setVertJc(vertJc);

        MathCharValue chr = new MathCharValue();
        chr.setValue(domObject.getCharacter());
        groupChrPr.setChr(chr);

        // The callback lets BorderBoxPrWriter create the ctrlPr child through
        // groupChrPr.addCtrlPr() only when it needs one. Its id pairs groupChrPr's identity hash
        // with a fixed method-name string, which ties the id to this block instance.
        BorderBoxPrWriter.writeElement(domObject.nativeElement, new DelegateCallback()
        {
            @Override
            public String getDelegateId()
            {
                return System.identityHashCode(groupChrPr)
                        + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_GroupChrPrElementData.AddCtrlPr()";
            }

            @Override
            public Object invoke()
            {
                return createRunProperties();
            }

            public RunPropertiesHolder createRunProperties()
            {
                return groupChrPr.addCtrlPr();
            }
        }, documentContext);

        elementData.setGroupChrProps(groupChrPr);

        // The base element is appended last, into elementData's element properties.
        MathConverter.appendMathElement(elementData.getElementProps(), domObject.getBase(), documentContext);
    }
}
