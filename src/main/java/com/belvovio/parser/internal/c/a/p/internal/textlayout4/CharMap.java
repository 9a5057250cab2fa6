/*
 * Maps characters to CharEntry records, each holding a glyph path, that path's own bounds as clip
 * bounds, and a separately supplied rectangle as bounds. Entries live in a HashMap keyed by char:
 * getEntry looks one up, replaceEntry overwrites only keys already present, and clear swaps in a
 * fresh map and resets count.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout4;

import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;

import java.util.HashMap;
import java.util.Map;

public class CharMap
{
    public static class CharEntry
    {
        public RectangleF2 bounds = new RectangleF2();
        public RectangleF2 clipBounds = new RectangleF2();
        public GraphicsPath2 run;
        
        /**
         * The entry keeps a clone of the run's path bounds as its clip bounds. It copies the given
         * rectangle's values into its own bounds object rather than keeping the caller's
         * reference.
         */
        public CharEntry(GraphicsPath2 run, RectangleF2 rectangleF2) {
            this.run = run;
            this.clipBounds = (RectangleF2) run.getPathBounds().clone();
            rectangleF2.copyTo(this.bounds);
        }
        
        public GraphicsPath2 getRun() {
            return this.run;
        }
        
        public RectangleF2 getBounds() {
            return this.bounds;
        }
      
        public RectangleF2 getClipBounds() {
            return this.clipBounds;
        }
    }
    
    public Map<Character, Object> entries = new HashMap<Character, Object>();
    public int count;
    
    public CharMap() {
        this.entries = new HashMap<Character,Object>();
    }
   
    public CharMap(int size) {
    	this.entries = new HashMap<Character,Object>(size);
    }
    
    public int getCount() {
        return this.count;
    }
    
    /**
     * Values are stored as Object, so the lookup casts; a character with no entry yields null.
     */
    public CharEntry getEntry(char c) {
    	if(this.entries.containsKey(c)){
    		return (CharEntry) this.entries.get(c);
    	}else{
    		return null;
    	}    		
    }
    
    /**
     * Only an existing key is overwritten; a character not yet in the map is not added.
     */
    public CharEntry replaceEntry(char c , CharEntry charEntry) {
    	if(this.entries.containsKey(c)){
    		this.entries.put(c , charEntry);
    	}else{
    		return null;
    	}
    	return null;
    	
    	
    }
    
    public void clear() {
    	this.entries = new HashMap<Character,Object>();
    	this.count = 0;
    }

}
