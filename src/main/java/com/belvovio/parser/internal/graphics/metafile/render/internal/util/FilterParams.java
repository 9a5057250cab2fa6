package com.belvovio.parser.internal.graphics.metafile.render.internal.util;

import com.belvovio.parser.internal.graphics.metafile.render.internal.errors.ParameterException;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Defines various parameters for filters.
 */
public final class FilterParams {
	
    public static RenderingHints.Key DEFAULT = new com.belvovio.parser.internal.graphics.metafile.render.internal.hints.HintKey(1, "");

    public static RenderingHints.Key alias = DEFAULT ;
	
	/**
	 * Maps original colors to target colors
	 */
	private HashMap colorMap;

	/**
	 * Filled by the first buildIntMap call and returned unchanged on every later call.
	 */
	private HashMap cachedMap = null;

	/**
	 * Constructor 
	 * 
	 * @param initialSize initial list size (not used)
	 */	
 
	public FilterParams (int initialSize){
		// initialSize is ignored; the map starts at the HashMap default capacity.
		colorMap  = new HashMap();
	}

	/**
	 * Constructor 
	 * @param colorMap to map original colors to target colors 
	 *   
	 */
	
	@SuppressWarnings("unchecked") 
	public FilterParams (Map colorMap) throws ParameterException{
		// Entries are copied one by one, so a bad entry throws after the entries before it were
		// already added.
		this (16);
		addAll(colorMap);
	}

	/**
	 * Insert a collection of new color transformations into this FilterParams object.
	 * 
	 * @param colorMap
	 *            the map the target collection whose elements are to be inserted
	 *            into this list
	 * @throws ParameterException
	 *             on illegal argument
	 */
	public void addAll(Map colorMap) throws ParameterException{
		Map.Entry entry;

		for (Iterator it = colorMap.entrySet().iterator(); it.hasNext();)
		{
			entry = (Map.Entry)it.next();
			if (!((entry.getKey() instanceof Color) 
					&& (entry.getValue() instanceof Color)))
				throw new ParameterException("colorMap must contain Color to Color entries only.");
			else
				put((Color)entry.getKey(), (Color)entry.getValue());
		}


	}

	/**
	 * Insert the color transform into this FilterParams object for further 
	 * transliteration of the color according to the map.
	 * 
	 * @param key
	 * 			transliterated color
	 *            
	 * @param value            
	 *            resulting color
	 *            
	 * @throws ParameterException
	 *             on illegal argument
	 */
	public void put(Color key, Color value) throws ParameterException {
		if (key == null)
			throw new ParameterException("key can't be null");
		if (value == null)
			throw new ParameterException("value can't be null");
		// A color mapped to itself is stored as no entry, and this removes any earlier mapping for
		// the key. An identity-only map therefore stays empty.
		if (key.equals(value))
			colorMap.remove(key);
		else
			colorMap.put(key, value);
	}

	/**
	 * Unmapped colors pass through unchanged. Since put rejects null keys, null also maps to null.
	 */
	public Color map(Color color) {
		Color mappedColor = (Color)colorMap.get(color); 
		return mappedColor != null ? mappedColor : color;
	}
	
	
	
	HashMap buildIntMap() {
		if (cachedMap != null)
			return cachedMap;
		HashMap map;
		Iterator iterator = colorMap.entrySet().iterator();
		// Keys are 24-bit RGB, so colors that differ only in alpha collide, and the one iterated
		// last wins.
		map = new HashMap(256, 0.5f);
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry) iterator.next();
			int nKey = ((Color) entry.getKey()).getRGB() & 0xFFFFFF;   // killing transparent byte
			int nValue = ((Color) entry.getValue()).getRGB() & 0xFFFFFF;
			map.put(new Integer(nKey), new Integer(nValue));
		}
		cachedMap = map;
		return map;
	}

	
	/**
	 * Tests if the color mapping is empty.
	 * 
	 * @return    <code>true</code> if this color mapping contains no color translations; <code>false</code> otherwise.
	 * 
	 */	
	public boolean isEmpty()
	{
		return (colorMap.size() == 0);
	}
}
