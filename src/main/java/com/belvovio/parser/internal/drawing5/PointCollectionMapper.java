/*
 * Moves time-stamped points between an IPointCollection and the tabs of a TabList. readPoints
 * parses each tab's time string and value into a Point, and writePoints emits one tab per point
 * with its time in milliseconds, its formula and its value. PointValueMapper converts the value in
 * both directions.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.FormulaElement3;
import com.belvovio.parser.internal.c.a.s.internal.markup.TabList;

import java.util.Iterator;

/**
 * Converts point collections to and from their tab list markup.
 */
class PointCollectionMapper
{
	public static void readPoints(IPointCollection collection, TabList tabList)
	{
		if (tabList == null)
		{
			return;
		}
		for (FormulaElement3 tab : tabList.getTabs())
		{
			// Time stays NaN only for the text "indefinite". An empty time means 0, a trailing
			// percent sign is dropped and the number parsed without scaling, and anything else is
			// milliseconds, so "2500" becomes 2.5.
			float time = Float.NaN;
			if (StringHelper.isNullOrEmpty(tab.getTm()))
			{
				time = 0f;
			}
			else if (tab.getTm().charAt(tab.getTm().length() - 1) == '%')
			{
				time = (float) XmlConvert.toDouble(StringHelper.substring(tab.getTm(), 0,
								tab.getTm().length() - 1));
			}
			else if (!"indefinite".equals(tab.getTm()))
			{
				time = XmlConvert.toInteger(tab.getTm()) / 1000f;
			}
			String formula = tab.getFmla() == null ? "" : tab.getFmla();
			// Tabs without a value are skipped, so the collection can hold fewer points than there
			// are tabs.
			if (tab.getVal() != null)
			{
				((PointCollection) collection).add(new Point(time, PointValueMapper.readValue(tab.getVal()), formula));
			}
		}
	}

	public static void writePoints(IPointCollection collection, TabList tabList)
	{
		Iterator<IPoint> iterator = collection.iterator();
		try
		{
			while (iterator.hasNext())
			{
				IPoint point = iterator.next();
				FormulaElement3 tab = tabList.addTab();
				// A NaN time writes no tm attribute, which readPoints reads back as 0; otherwise a
				// time of 2.5 is rounded to 2500.
				if (!FloatHelper.isNaN(point.getTime()))
				{
					tab.setTm(XmlConvert.toXmlString(ObjectCasts
							.convertToTypeCode(MathHelper.round(point.getTime()
									* 1000), 14)));
				}
				tab.setFmla(point.getFormula());
				PointValueMapper.writeValue(point.getValue(), tab.addVal());
			}
		}
		finally
		{
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}
}
