/*
 * Produces GS1-128 input for EAN-14 codes. It reduces the input to the digits after the (01)
 * application identifier, appends an EAN-13 style check digit and puts "(01)" back in front.
 * encode sends the text through buildText, which calls normalize, which in turn calls
 * checkAiSegment. The rebuilt string is stored with setText and then handed to the parent encoder.
 * Instances of Sscc18Barcode or Scc14Codec skip this rebuilding and pass their text to the parent
 * directly.
 */
package com.belvovio.parser.internal.barcode.symbology;

import com.belvovio.parser.internal.vendor.lib.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.vendor.lib.barcode.internal.formatting.BarcodeCleaner;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.barcode.checksum.ChecksumCalculatorFactory;
import com.belvovio.parser.internal.barcode.checksum.ChecksumGenerator;
import com.belvovio.parser.internal.barcode.options.Code128Options;

public class Ean14Symbology extends GS1Code128BarCode {

	/**
	 * This is the length passed to filterToLength in normalize. It is public and mutable, so
	 * changing it changes the accepted digit count for that instance.
	 */
	public int digitCount = 13;
	
	@Override
	protected String normalize(String text) {
		
		text = this.checkAiSegment(text, "01", "Wrong format of EAN14 input string.");
		
		String resultText = BarcodeCleaner.filterToLength(text, BarcodeCleaner.DIGITS, this.digitCount); 
		// A difference between the filtered and the bracket-stripped input throws only while
		// human-readable output is enabled; otherwise the filtered digits are used silently.
		if (!StringHelper.areEqual(resultText, text) && this.getSettings().isHumanReadable()) {
			throw new BarCodeException(getInvalidMessage());
		}
		return resultText;
	}
	
	public Ean14Symbology(Code128Options settings) {
		super(settings);
	}
	
	/**
	 * Returns the text after the closing bracket, so "(01)1234567890123" gives "1234567890123",
	 * and anything before the opening bracket is dropped too. Text without brackets comes back
	 * trimmed but otherwise unchanged. A second opening or closing bracket, an unpaired bracket, a
	 * reversed pair, or an identifier other than neededAICode throws with massageText.
	 */
	protected String checkAiSegment(String text, String neededAICode, String massageText) {
		text = StringHelper.trim(text);
		int startBracketIndex = -1;
        int endBracketIndex = -1;
        for (int i = 0; i < text.length(); i++)
        {
            if (text.charAt(i) == '(')
            {
                if (startBracketIndex == -1)
                {
                	startBracketIndex = i;
                }
                else
                {
                    // only one opening bracket is allowed
                    throw new BarCodeException(massageText);
                }
            }
            if (text.charAt(i) == ')')
            {
                if (endBracketIndex == -1)
                {
                    endBracketIndex = i;
                }
                else
                {
                    // only one closing bracket is allowed
                    throw new BarCodeException(massageText);
                }
            }
        }
        
        if (startBracketIndex == -1 && endBracketIndex == -1)
        {
            // if there is no brackets inside the text, then it is used without AI
            return text;
        }

        if ((startBracketIndex < 0 && endBracketIndex >= 0) ||
            (startBracketIndex >= 0 && endBracketIndex < 0))
        {
            // Brackets are located asymmetricaly
            throw new BarCodeException(massageText);
        }

        if (endBracketIndex < startBracketIndex)
        {
            // brackets in backward order
            throw new BarCodeException(massageText);
        }

        // The third argument is a length: for "(01)..." the start is 0 and the end is 3, so the
        // two characters from index 1 are taken.
        String aiCode = StringHelper.substring(text, startBracketIndex + 1, endBracketIndex - (startBracketIndex + 1));
        
        if (!StringHelper.areEqual(aiCode,neededAICode))
        {
            // Different AI used
            throw new BarCodeException(StringHelper.concatAll(new String[] { massageText, " Only (", neededAICode, ") AI code is allowed." }));
        }
        return StringHelper.substringFrom(text, endBracketIndex + 1);
	}
	
	public String buildText(String text)
	{
		text = this.normalize(text);
		ChecksumCalculatorFactory factory = new ChecksumCalculatorFactory();
		// The check digit is computed with the EAN-13 calculator over the normalized digits, and
		// only its first character is appended. When no calculator or no checksum is returned, the
		// digits go on without a check digit.
		ChecksumGenerator calc = factory.createEncodeCalculator(EncodeTypes.EAN_13, text);
		if (calc != null)
		{
			String checksum = calc.generate();
			if (checksum != null)
			{
				text = StringHelper.concat(text, TypeUtils.box(checksum.charAt(0)));
			}
		}
		
		// Prefixing "01" before inserting the brackets puts index 3 right after the identifier, so
		// "01"+digits becomes "(01"+digits and then "(01)"+digits.
		text = StringHelper.concatAll(new String[]{"01", text});
		text = StringHelper.insert(text, 0, "(");
		text = StringHelper.insert(text, 3, ")");

		return text;
	}
	
	@Override
	public String encode(String text) {
		// Instances of these two types get no bracket rebuilding here, so their text reaches the
		// parent encoder exactly as given.
		if (TypeUtils.isInstanceOf(this, Sscc18Barcode.class) || TypeUtils.isInstanceOf(this, Scc14Codec.class)) {
			return super.encode(text);
		} else {
			// The rebuilt text is stored first and then read back, so the string handed to the
			// parent is the one getText returns at that point.
			this.setText(this.buildText(text));
			return super.encode(this.getText());
		}
	}
}
