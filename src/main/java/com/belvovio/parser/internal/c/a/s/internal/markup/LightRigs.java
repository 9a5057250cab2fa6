/*
 * Converts between light rig names and int codes, using one StringIndexTable for both directions.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class LightRigs
{
	/**
	 * Both methods use this table, so each name's place in the list fixes its code; inserting or
	 * reordering names changes the codes of later entries.
	 */
	private static final StringIndexTable lightRigs = new StringIndexTable(new String[]
	{
		"balanced",
		"brightRoom",
		"chilly",
		"contrasting",
		"flat",
		"flood",
		"freezing",
		"glow",
		"harsh",
		"legacyFlat1",
		"legacyFlat2",
		"legacyFlat3",
		"legacyFlat4",
		"legacyHarsh1",
		"legacyHarsh2",
		"legacyHarsh3",
		"legacyHarsh4",
		"legacyNormal1",
		"legacyNormal2",
		"legacyNormal3",
		"legacyNormal4",
		"morning",
		"soft",
		"sunrise",
		"sunset",
		"threePt",
		"twoPt"
	});

	public static int parseLightRig(String value)
	{
		return lightRigs.indexOf(value);
	}

	public static String formatLightRig(int value)
	{
		return lightRigs.nameAt(value);
	}
}
