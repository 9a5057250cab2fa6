/*
 * Resolves a Font2 for a chart series by family name, loading fonts lazily from the series' owner.
 * resolveFont first calls loadFonts on the owner. A NamedFontSource is loaded into its own
 * FontCollection, cached under its name. A DocumentInput's bytes are added to the single shared
 * embeddedFonts collection. findFont then searches the named collection when one is given and
 * loaded, otherwise every named collection and then embeddedFonts. dispose releases every
 * collection and clears the caches, and it does so only once.
 */
package com.belvovio.parser.internal.render;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.utils.StreamHelper;
import com.belvovio.parser.internal.c.a.s.internal.charts.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.font.DocumentInput;
import com.belvovio.parser.internal.c.a.s.internal.font.FontOwner;
import com.belvovio.parser.internal.c.a.s.internal.font.NamedFontSource;
import com.belvovio.parser.internal.imaging.memory.ArraySegment2;
import com.belvovio.parser.internal.c.a.s.internal.fontstore.FontCollection;

import java.util.Iterator;

public class FontMapper implements IDisposable {
    /**
     * Named collections keyed by source name; a source gets an entry only when it loads without
     * FileNotFoundException, so a missing source is tried again on the next call.
     */
    private final Dictionary<String, FontCollection> fontCollections = new Dictionary<String, FontCollection>();
    private final Dictionary<FontOwner, Integer> knownOwners = new Dictionary<FontOwner, Integer>();
    private boolean disposed = false;
    /**
     * Receives fonts from every DocumentInput owner and is searched after all named collections.
     */
    private final FontCollection embeddedFonts = new FontCollection();

    private void loadFonts(FontOwner fontOwner){
        if(!this.knownOwners.containsKey(fontOwner)){
            // A null cast result sends the owner to the DocumentInput branch; an owner of neither
            // type loads nothing.
            NamedFontSource namedFontSource = ObjectCasts.As(fontOwner, NamedFontSource.class);
            if(namedFontSource != null){
                // A name that is already cached is not reloaded, so each named source is read once
                // per mapper.
                if(!this.fontCollections.containsKey(namedFontSource.getName())){
                    FontCollection fontCollection = new FontCollection();
                    try{
                        fontCollection.load(namedFontSource.getName());
                        // The collection is added only after load succeeds, so a failed load
                        // leaves no empty entry behind.
                        this.fontCollections.addItem(namedFontSource.getName(), fontCollection);
                    }
                    catch(FileNotFoundException ex){
                        // a missing font source is skipped
                    }
                }
            }
            else{
                DocumentInput documentInput = ObjectCasts.As(fontOwner, DocumentInput.class);
                if(documentInput != null){
                    byte[] data = documentInput.getBytes();
                    // The byte array is wrapped so it can be read as a stream, its full length is
                    // given as the amount to load, and the segment is released once loading
                    // returns.
                    ArraySegment2 segment = ArraySegment2.of(data);
                    this.embeddedFonts.loadFromStream(segment.toStream(), data.length);
                    segment.release();
                }
            }
        }
    }

    /**
     * Returns the first font whose family name matches, scanning named collections before embedded
     * fonts, or null when nothing matches.
     */
    private Font2 findFont(String familyName){
        Iterator iterator = this.fontCollections.getValues().iterator();
        try{
            while(iterator.hasNext()){
                for(Font2 value : ((FontCollection)iterator.next()).getFonts()){
                    if(StreamHelper.matches(value.getFamilyName(), familyName)){
                        return value;
                    }
                }
            }
        }
        finally{
            // Runs even on the early return from inside the loop, disposing the iterator when it
            // is disposable.
            if(ObjectCasts.Is(iterator, IDisposable.class)){
                ((IDisposable)iterator).dispose();
            }
        }
        // Embedded fonts are reached only when no named collection matches, so a named font wins
        // when two share a family name.
        for(Font2 value2 : this.embeddedFonts.getFonts()){
            if(StreamHelper.matches(value2.getFamilyName(), familyName)){
                return value2;
            }
        }
        return null;
    }

    private Font2 findFont(String familyName, String collectionName){
        // An empty or unknown collection name falls back to the full search; a known name limits
        // the search to that collection with no fallback, so a miss there returns null even if
        // another collection has the family.
        if(StringHelper.isNullOrEmpty(collectionName) || !this.fontCollections.containsKey(collectionName)){
            return findFont(familyName);
        }
        for(Font2 value : this.fontCollections.get_Item(collectionName).getFonts()){
            if(StreamHelper.matches(value.getFamilyName(), familyName)){
                return value;
            }
        }
        return null;
    }

    public final Font2 resolveFont(ChartSeries chartSeries){
        // Loading must come before the lookup so that the owner's fonts are searchable.
        loadFonts(chartSeries.getSettings().getOwner());
        return findFont(chartSeries.getFamilyName(), chartSeries.getSettings().getCollectionName());
    }

    @Override
    public final void dispose(){
        dispose(true);
        DisposeHelper.suppressFinalize(this);
    }

    protected void dispose(boolean disposing){
        // Further calls do nothing once the fonts have been released.
        if(this.disposed){
            return;
        }
        Iterator iterator = this.fontCollections.getValues().iterator();
        try{
            while(iterator.hasNext()){
                ((FontCollection)iterator.next()).dispose();
            }
        }
        finally{
            if(ObjectCasts.Is(iterator, IDisposable.class)){
                ((IDisposable)iterator).dispose();
            }
        }
        this.fontCollections.clear();
        this.knownOwners.clear();
        this.embeddedFonts.dispose();
        this.disposed = true;
    }
}
