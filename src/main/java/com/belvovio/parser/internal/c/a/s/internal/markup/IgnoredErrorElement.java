/*
 * Holds an sqref range plus nine boolean flags, each read from and written to the attribute of the
 * same name. Both constructors call initialize first, so every flag starts false before parsing.
 * Attribute values are converted with XmlConvert.toBoolean, and the element's content is skipped.
 * On output only flags that are true appear, each as the literal "1", so a flag left false is
 * absent and reads back as false.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IgnoredErrorElement extends ElementBase {
    // Fields
    private String sqref;
    /**
     * Each flag below maps to the attribute with the same name; false is both its default and the
     * value that writeTo leaves out.
     */
    private boolean evalError;
    private boolean twoDigitTextYear;
    private boolean numberStoredAsText;
    private boolean formula;
    private boolean formulaRange;
    private boolean unlockedFormula;
    private boolean emptyCellReference;
    private boolean listDataValidation;
    private boolean calculatedColumn;

    // Names
    private static final NameTable NAMES = new NameTable(
            "sqref",  				    	// 0
            "evalError",					// 1
            "twoDigitTextYear",				// 2
            "numberStoredAsText",		    // 3
            "formula",						// 4
            "formulaRange",					// 5
            "unlockedFormula",              // 6
            "emptyCellReference",           // 7
            "listDataValidation",           // 8
            "calculatedColumn");            // 9

    // Constructors
    public IgnoredErrorElement(XmlReader2 reader) {
        initialize();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Indices follow the NAMES order: 0 is sqref and 1 to 9 are the flags in field
                // order; any unknown name returns false.
                switch (NAMES.indexOf(name)) {
                    case 0: sqref = value; return true; // sqref
                    case 1: evalError = XmlConvert.toBoolean(value); return true; // evalError
                    case 2: twoDigitTextYear = XmlConvert.toBoolean(value); return true; // twoDigitTextYear
                    case 3: numberStoredAsText = XmlConvert.toBoolean(value); return true; // numberStoredAsText
                    case 4: formula = XmlConvert.toBoolean(value); return true; // formula
                    case 5: formulaRange = XmlConvert.toBoolean(value); return true; // formulaRange
                    case 6: unlockedFormula = XmlConvert.toBoolean(value); return true; // unlockedFormula
                    case 7: emptyCellReference = XmlConvert.toBoolean(value); return true; // emptyCellReference
                    case 8: listDataValidation = XmlConvert.toBoolean(value); return true; // listDataValidation
                    case 9: calculatedColumn = XmlConvert.toBoolean(value); return true; // calculatedColumn
                    default: return false;
                }
            }
        });

        skipElement(reader);
    }

    public IgnoredErrorElement() {
        initialize();
    }

    /**
     * Resetting every flag to false makes an absent attribute and an explicit false value end up
     * in the same state.
     */
    private void initialize() {
        this.evalError = false;
        this.twoDigitTextYear = false;
        this.numberStoredAsText = false;
        this.formula = false;
        this.formulaRange = false;
        this.unlockedFormula = false;
        this.emptyCellReference = false;
        this.listDataValidation = false;
        this.calculatedColumn = false;
    }

    // Methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // sqref is emitted unconditionally as the first attribute.
        writer.writeMappedAttribute("sqref", sqref);

        // Inside this branch the flag is true, so the ternary always yields "1"; an input of
        // evalError="0" is therefore not written back at all. The same holds for each flag below.
        if (evalError)
            writer.writeMappedAttribute("evalError", evalError ? "1" : "0");

        if (twoDigitTextYear)
            writer.writeMappedAttribute("twoDigitTextYear", twoDigitTextYear ? "1" : "0");

        if (numberStoredAsText)
            writer.writeMappedAttribute("numberStoredAsText", numberStoredAsText ? "1" : "0");

        if (formula)
            writer.writeMappedAttribute("formula", formula ? "1" : "0");

        if (formulaRange)
            writer.writeMappedAttribute("formulaRange", formulaRange ? "1" : "0");

        if (unlockedFormula)
            writer.writeMappedAttribute("unlockedFormula", unlockedFormula ? "1" : "0");

        if (emptyCellReference)
            writer.writeMappedAttribute("emptyCellReference", emptyCellReference ? "1" : "0");

        if (listDataValidation)
            writer.writeMappedAttribute("listDataValidation", listDataValidation ? "1" : "0");

        if (calculatedColumn)
            writer.writeMappedAttribute("calculatedColumn", calculatedColumn ? "1" : "0");

        writer.writeEndElement();
    }
}
