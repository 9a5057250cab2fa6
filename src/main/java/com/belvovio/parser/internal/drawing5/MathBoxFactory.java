/*
 * Converts a math box element into a MathBox and writes a MathBox back into such an element.
 * createMathBox reads the content through MathConverter and copies the optional box properties
 * onto the box. writeElementData goes the other way: it emits each flag only when it differs from
 * the value the reader assumes, then passes the control properties to BorderBoxPrWriter and the
 * content to MathConverter.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.BoxPropertiesElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathAlignment;
import com.belvovio.parser.internal.c.a.s.internal.markup.MathProperties4;
import com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder;

/// MathBox factory.
class MathBoxFactory {
    /// Creates MathBox
    ///
    /// <param name="elementData">Math DOM</param>
    /// <param name="mathContext">Math context</param>
    /// <returns>MathBox</returns>
    public static MathBox createMathBox(BoxPropertiesElement elementData, MathContext mathContext) {
        if (elementData == null) {
            throw new ArgumentNullException("elementData");
        }

        IMathElement mathElement = MathConverter.toMathElement(elementData.getContent(), mathContext);
        MathBox groupBox = new MathBox(mathElement);

        // Without box properties the box keeps its constructor defaults, and no control formatting
        // is applied.
        if (elementData.getBoxPr() != null) {
            MathProperties4 boxPr = elementData.getBoxPr();
            groupBox.setOperatorEmulator(BooleanConverter.toBoolean(boxPr.getOpEmu()));
            // noBreak alone is read through the default-true converter. The writer below mirrors
            // this by emitting it only when it is false.
            groupBox.setNoBreak(BooleanConverter.toBooleanDefaultTrue(boxPr.getNoBreak()));
            groupBox.setDifferential(BooleanConverter.toBoolean(boxPr.getDiff()));
            groupBox.setAlignmentPoint(BooleanConverter.toBoolean(boxPr.getAlignment()));
            if (boxPr.getBreakElement() != null) {
                // The break alignment is copied only when a break element is present; otherwise
                // the box keeps its default break.
                groupBox.setExplicitBreak(boxPr.getBreakElement().getAlignment());
            }

            BorderBoxPrWriter.applyFormat(groupBox.controlProperties, boxPr.getCtrlPr(), mathContext);
        }

        return groupBox;
    }

    /// Writes MathBox data
    ///
    /// <param name="groupBox">MathBox</param>
    /// <param name="elementData">Math DOM</param>
    /// <param name="context">Math context</param>
    public static void writeElementData(MathBox groupBox, BoxPropertiesElement elementData, DocumentContext context) {
        if (groupBox == null) {
            throw new ArgumentNullException("groupBox");
        }

        if (elementData == null) {
            throw new ArgumentNullException("elementData");
        }

        // Box properties are always added to the element, even when every flag below is at its
        // default and nothing gets written into them.
        final MathProperties4 boxPr = elementData.addBoxPr();

        // opEmu, diff and alignment are written only when true, so false values are simply absent
        // from the output.
        if (groupBox.getOperatorEmulator()) {
            boxPr.setOpEmu(BooleanConverter.fromBoolean(groupBox.getOperatorEmulator()));
        }
        if (!groupBox.getNoBreak()) {
            boxPr.setNoBreak(BooleanConverter.fromBoolean(groupBox.getNoBreak()));
        }
        if (groupBox.getDifferential()) {
            boxPr.setDiff(BooleanConverter.fromBoolean(groupBox.getDifferential()));
        }
        if (groupBox.getAlignmentPoint()) {
            boxPr.setAlignment(BooleanConverter.fromBoolean(groupBox.getAlignmentPoint()));
        }
        // The mask reads the break as unsigned. A break of (byte)0x80 is -128 as a signed byte but
        // 128 here, so it is written; only 0 is skipped.
        if (((int) (groupBox.getExplicitBreak() & 0xff)) > 0) {
            MathAlignment alignment = new MathAlignment();
            alignment.setAlignment(groupBox.getExplicitBreak());
            boxPr.setBreakElement(alignment);
        }

        // The callback creates the control run properties only when it is invoked, through
        // boxPr.addCtrlPr; boxPr is final so the anonymous class can capture it.
        BorderBoxPrWriter.applyFormatDelegate(groupBox.controlProperties,
                new DelegateCallback() {
                    @Override
                    public String getDelegateId() {
                        // The id joins boxPr's identity hash with a fixed text, so callbacks for
                        // different boxPr objects get different ids unless their identity hashes
                        // collide.
                        return System.identityHashCode(boxPr) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_BoxPrElementData.AddCtrlPr()";
                    }

                    public RunPropertiesHolder addRunProperties() {
                        return boxPr.addCtrlPr();
                    }

                    @Override
                    public Object invoke() {
                        return addRunProperties();
                    }
                }, context);

        // The base content is appended last, after all box properties have been set.
        MathConverter.appendMathElement(elementData.getContent(), groupBox.getBase(), context);
    }
}
