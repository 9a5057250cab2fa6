/*
 * Builds one shared table of bar and space width patterns for the CODE_16_K decode type, plus
 * fixed size limits that are read through the getters. The constructor fills three pattern sets in
 * turn and groups each one after its rows are added. The sets are eight five-width start rows
 * numbered 220 to 227, eight four-width secondary rows numbered 240 to 247, and 107 six-width main
 * rows numbered 0 to 106. It then builds two code maps from the start and secondary numbers. All
 * of this runs once, when INSTANCE is created during class initialisation.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.modules.imaging.barcode.internal.collections.ObjectMap;

class Code16KRecognizer extends DetectionSettingsBase
{

	/**
	 * The constructor is protected, so code outside this package and its subclasses reaches the
	 * table only through this instance.
	 */
	public static final Code16KRecognizer INSTANCE = new Code16KRecognizer();
	/**
	 * Null until the constructor assigns the four-width rows; the field is public and non-final,
	 * so any caller can reassign it after construction.
	 */
	public PatternDataSet secondaryPatterns = null;
	public PatternDataSet mainPatterns = null;
	/**
	 * Filled by createCodeMap from the numbers 220 to 227 that the start rows carry, so a change
	 * to one list has to be made in the other too.
	 */
	public ObjectMap<Integer, Integer> startCodes;
	/**
	 * Filled from 240 to 247, the numbers carried by the secondary rows.
	 */
	public ObjectMap<Integer, Integer> alternateStartCodes;


	protected Code16KRecognizer()
	{
		// Set before any pattern set is built, because every buildMatrixGroups call below receives
		// it.
		decodeType = DecodeType.CODE_16_K;



		startPatterns = new PatternDataSet();
		// Each start row has five widths that sum to eight, for example 3+2+1+1+1. The number
		// passed with it is one of the eight values later listed again in startCodes.
		startPatterns.addIntRowAtOffset(new int[] { 3, 2, 1, 1, 1 }, 220);
		startPatterns.addIntRowAtOffset(new int[] { 2, 2, 2, 1, 1 }, 221);
		startPatterns.addIntRowAtOffset(new int[] { 2, 1, 2, 2, 1 }, 222);
		startPatterns.addIntRowAtOffset(new int[] { 1, 4, 1, 1, 1 }, 223);

		startPatterns.addIntRowAtOffset(new int[] { 1, 1, 3, 2, 1 }, 224);


		startPatterns.addIntRowAtOffset(new int[] { 1, 2, 3, 1, 1 }, 225);
		startPatterns.addIntRowAtOffset(new int[] { 1, 1, 1, 4, 1 }, 226);
		startPatterns.addIntRowAtOffset(new int[] { 3, 1, 1, 2, 1 }, 227);
		// Grouping runs after the eighth start row is added, so all eight rows are included.
		startPatterns.buildMatrixGroups(decodeType);

		secondaryPatterns = new PatternDataSet();
		// Each secondary row is the start row in the same position with its trailing 1 dropped,
		// for example {3,2,1,1} from {3,2,1,1,1}. Its widths therefore sum to seven, and its
		// number is the start row's number plus 20.
		secondaryPatterns.addIntRowAtOffset(new int[] { 3, 2, 1, 1 }, 240);
		secondaryPatterns.addIntRowAtOffset(new int[] { 2, 2, 2, 1 }, 241);
		secondaryPatterns.addIntRowAtOffset(new int[] { 2, 1, 2, 2 }, 242);
		secondaryPatterns.addIntRowAtOffset(new int[] { 1, 4, 1, 1 }, 243);

		secondaryPatterns.addIntRowAtOffset(new int[] { 1, 1, 3, 2 }, 244);


		secondaryPatterns.addIntRowAtOffset(new int[] { 1, 2, 3, 1 }, 245);
		secondaryPatterns.addIntRowAtOffset(new int[] { 1, 1, 1, 4 }, 246);
		secondaryPatterns.addIntRowAtOffset(new int[] { 3, 1, 1, 2 }, 247);
		// Grouped with the same decode type as the start rows.
		secondaryPatterns.buildMatrixGroups(decodeType);


		mainPatterns = new PatternDataSet();

		// Main rows have six widths each and are numbered 0 to 106 in the order they are added.
		// This first row, 2+1+2+2+2+2, sums to eleven, and so do the last rows, for example
		// 2+1+1+1+3+3.
		mainPatterns.addIntRowAtOffset(new int[] { 2, 1, 2, 2, 2, 2 }, 0);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 2, 2, 1, 2, 2 }, 1);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 2, 2, 2, 2, 1 }, 2);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 1, 2, 2, 3 }, 3);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 1, 3, 2, 2 }, 4);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 3, 1, 2, 2, 2 }, 5);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 2, 2, 1, 3 }, 6);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 2, 3, 1, 2 }, 7);

		mainPatterns.addIntRowAtOffset(new int[] { 1, 3, 2, 2, 1, 2 }, 8);


		mainPatterns.addIntRowAtOffset(new int[] { 2, 2, 1, 2, 1, 3 }, 9);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 2, 1, 3, 1, 2 }, 10);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 3, 1, 2, 1, 2 }, 11);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 2, 2, 3, 2 }, 12);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 2, 1, 3, 2 }, 13);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 2, 2, 3, 1 }, 14);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 3, 2, 2, 2 }, 15);

		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 3, 1, 2, 2 }, 16);


		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 3, 2, 2, 1 }, 17);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 2, 3, 2, 1, 1 }, 18);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 2, 1, 1, 3, 2 }, 19);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 2, 1, 2, 3, 1 }, 20);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 1, 3, 2, 1, 2 }, 21);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 2, 3, 1, 1, 2 }, 22);
		mainPatterns.addIntRowAtOffset(new int[] { 3, 1, 2, 1, 3, 1 }, 23);
		mainPatterns.addIntRowAtOffset(new int[] { 3, 1, 1, 2, 2, 2 }, 24);

		mainPatterns.addIntRowAtOffset(new int[] { 3, 2, 1, 1, 2, 2 }, 25);


		mainPatterns.addIntRowAtOffset(new int[] { 3, 2, 1, 2, 2, 1 }, 26);
		mainPatterns.addIntRowAtOffset(new int[] { 3, 1, 2, 2, 1, 2 }, 27);
		mainPatterns.addIntRowAtOffset(new int[] { 3, 2, 2, 1, 1, 2 }, 28);
		mainPatterns.addIntRowAtOffset(new int[] { 3, 2, 2, 2, 1, 1 }, 29);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 1, 2, 1, 2, 3 }, 30);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 1, 2, 3, 2, 1 }, 31);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 3, 2, 1, 2, 1 }, 32);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 1, 3, 2, 3 }, 33);

		mainPatterns.addIntRowAtOffset(new int[] { 1, 3, 1, 1, 2, 3 }, 34);


		mainPatterns.addIntRowAtOffset(new int[] { 1, 3, 1, 3, 2, 1 }, 35);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 2, 3, 1, 3 }, 36);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 3, 2, 1, 1, 3 }, 37);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 3, 2, 3, 1, 1 }, 38);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 1, 1, 3, 1, 3 }, 39);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 3, 1, 1, 1, 3 }, 40);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 3, 1, 3, 1, 1 }, 41);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 2, 1, 3, 3 }, 42);

		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 2, 3, 3, 1 }, 43);


		mainPatterns.addIntRowAtOffset(new int[] { 1, 3, 2, 1, 3, 1 }, 44);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 3, 1, 2, 3 }, 45);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 3, 3, 2, 1 }, 46);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 3, 3, 1, 2, 1 }, 47);
		mainPatterns.addIntRowAtOffset(new int[] { 3, 1, 3, 1, 2, 1 }, 48);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 1, 1, 3, 3, 1 }, 49);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 3, 1, 1, 3, 1 }, 50);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 1, 3, 1, 1, 3 }, 51);

		mainPatterns.addIntRowAtOffset(new int[] { 2, 1, 3, 3, 1, 1 }, 52);


		mainPatterns.addIntRowAtOffset(new int[] { 2, 1, 3, 1, 3, 1 }, 53);
		mainPatterns.addIntRowAtOffset(new int[] { 3, 1, 1, 1, 2, 3 }, 54);
		mainPatterns.addIntRowAtOffset(new int[] { 3, 1, 1, 3, 2, 1 }, 55);
		mainPatterns.addIntRowAtOffset(new int[] { 3, 3, 1, 1, 2, 1 }, 56);
		mainPatterns.addIntRowAtOffset(new int[] { 3, 1, 2, 1, 1, 3 }, 57);
		mainPatterns.addIntRowAtOffset(new int[] { 3, 1, 2, 3, 1, 1 }, 58);
		mainPatterns.addIntRowAtOffset(new int[] { 3, 3, 2, 1, 1, 1 }, 59);
		mainPatterns.addIntRowAtOffset(new int[] { 3, 1, 4, 1, 1, 1 }, 60);

		mainPatterns.addIntRowAtOffset(new int[] { 2, 2, 1, 4, 1, 1 }, 61);


		mainPatterns.addIntRowAtOffset(new int[] { 4, 3, 1, 1, 1, 1 }, 62);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 1, 2, 2, 4 }, 63);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 1, 4, 2, 2 }, 64);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 1, 1, 2, 4 }, 65);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 1, 4, 2, 1 }, 66);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 4, 1, 1, 2, 2 }, 67);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 4, 1, 2, 2, 1 }, 68);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 2, 2, 1, 4 }, 69);

		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 2, 4, 1, 2 }, 70);


		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 2, 1, 1, 4 }, 71);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 2, 4, 1, 1 }, 72);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 4, 2, 1, 1, 2 }, 73);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 4, 2, 2, 1, 1 }, 74);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 4, 1, 2, 1, 1 }, 75);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 2, 1, 1, 1, 4 }, 76);
		mainPatterns.addIntRowAtOffset(new int[] { 4, 1, 3, 1, 1, 1 }, 77);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 4, 1, 1, 1, 2 }, 78);

		mainPatterns.addIntRowAtOffset(new int[] { 1, 3, 4, 1, 1, 1 }, 79);


		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 1, 2, 4, 2 }, 80);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 1, 1, 4, 2 }, 81);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 1, 2, 4, 1 }, 82);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 4, 2, 1, 2 }, 83);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 4, 1, 1, 2 }, 84);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 2, 4, 2, 1, 1 }, 85);
		mainPatterns.addIntRowAtOffset(new int[] { 4, 1, 1, 2, 1, 2 }, 86);
		mainPatterns.addIntRowAtOffset(new int[] { 4, 2, 1, 1, 1, 2 }, 87);

		mainPatterns.addIntRowAtOffset(new int[] { 4, 2, 1, 2, 1, 1 }, 88);


		mainPatterns.addIntRowAtOffset(new int[] { 2, 1, 2, 1, 4, 1 }, 89);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 1, 4, 1, 2, 1 }, 90);
		mainPatterns.addIntRowAtOffset(new int[] { 4, 1, 2, 1, 2, 1 }, 91);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 1, 1, 4, 3 }, 92);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 1, 3, 4, 1 }, 93);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 3, 1, 1, 4, 1 }, 94);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 4, 1, 1, 3 }, 95);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 4, 3, 1, 1 }, 96);

		mainPatterns.addIntRowAtOffset(new int[] { 4, 1, 1, 1, 1, 3 }, 97);


		mainPatterns.addIntRowAtOffset(new int[] { 4, 1, 1, 3, 1, 1 }, 98);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 3, 1, 4, 1 }, 99);
		mainPatterns.addIntRowAtOffset(new int[] { 1, 1, 4, 1, 3, 1 }, 100);
		mainPatterns.addIntRowAtOffset(new int[] { 3, 1, 1, 1, 4, 1 }, 101);
		mainPatterns.addIntRowAtOffset(new int[] { 4, 1, 1, 1, 3, 1 }, 102);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 1, 1, 4, 1, 2 }, 103);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 1, 1, 2, 1, 4 }, 104);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 1, 1, 2, 3, 2 }, 105);
		mainPatterns.addIntRowAtOffset(new int[] { 2, 1, 1, 1, 3, 3 }, 106);
		// Grouping waits until row 106 is added, so all 107 main rows are grouped together.
		mainPatterns.buildMatrixGroups(decodeType);



		// Lists the same eight numbers, in the same order, that were passed with the start rows.
		startCodes = createCodeMap(new int[] { 220, 221, 222, 223, 224, 225, 226, 227 });


		// Mirrors the secondary rows' numbers; each one is the matching start value plus 20.
		alternateStartCodes = createCodeMap(new int[] { 240, 241, 242, 243, 244, 245, 246, 247 });
	}

	/**
	 * Together with getMaxSpaceRatio this gives a fixed range from 0.7 to 0.8 for CODE_16_K.
	 */
	public float getMinSpaceRatio()
	{
		return 0.7F;
	}

	public float getMaxSpaceRatio()
	{
		return 0.8F;
	}

	public float getLightRatio()
	{
		return 0.85F;
	}

	/**
	 * Fixed at 7, while the per-character getters below give a range from 4 to 6.
	 */
	public int getMinSymbolWidth()
	{
		return 7;
	}

	public int getMinCharWidth()
	{
		return 4;
	}

	/**
	 * Returns the same value, 4, as getMinCharWidth.
	 */
	public int getMinBarWidth()
	{
		return 4;
	}

	public int getMaxCharWidth()
	{
		return 6;
	}
}
