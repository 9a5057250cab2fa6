/*
 * Serves palette byte tables by name from a static cache, loading each one from a bundled resource
 * on first use. Entries hold weak references, so a palette that no caller still holds can be
 * reclaimed by the garbage collector and is reloaded on its next request. The first load starts a
 * daemon timer that purges cleared entries every five minutes and stops itself once the map is
 * empty. The next load then starts a new timer. The map and the timer field are only touched while
 * holding the map's lock.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.palette2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.ResourceLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class PaletteCache {
    /**
     * Keys are resource names. The map is synchronized, yet loadPalette and the cleaner also lock
     * it explicitly. That way a lookup, load and insert, or a full iteration over the entries,
     * happens as one step.
     */
    private static final Map<String, WeakReference<byte[]>> cache = Collections.synchronizedMap(new HashMap<String, WeakReference<byte[]>>(95));
    /**
     * Null whenever no cleanup timer is running; it is read and written only under the cache lock.
     */
    private static Timer cleanupTimer = null;

    /**
     * Private, so the class is used only through its static getters.
     */
    private PaletteCache() {
    }

    /**
     * Each getter passes its own name to loadPalette, which uses the name both as the cache key
     * and inside the resource path, so the string must match the resource file name exactly.
     * Callers receive the cached array itself, so two callers share one instance while it stays
     * cached.
     */
    public static byte[] getPalette1903C() {
        return loadPalette("Palette1903C");
    }

    public static byte[] getPalette1903K() {
        return loadPalette("Palette1903K");
    }

    public static byte[] getPalette1903M() {
        return loadPalette("Palette1903M");
    }

    public static byte[] getPalette1903Y() {
        return loadPalette("Palette1903Y");
    }

    public static byte[] getPalette1908C() {
        return loadPalette("Palette1908C");
    }

    public static byte[] getPalette1908K() {
        return loadPalette("Palette1908K");
    }

    public static byte[] getPalette1908M() {
        return loadPalette("Palette1908M");
    }

    public static byte[] getPalette1908Y() {
        return loadPalette("Palette1908Y");
    }

    public static byte[] getPalette1909A() {
        return loadPalette("Palette1909A");
    }

    public static byte[] getPalette1909B() {
        return loadPalette("Palette1909B");
    }

    public static byte[] getPalette1909L() {
        return loadPalette("Palette1909L");
    }

    public static byte[] getPalette190AC() {
        return loadPalette("Palette190AC");
    }

    public static byte[] getPalette190AK() {
        return loadPalette("Palette190AK");
    }

    public static byte[] getPalette190AM() {
        return loadPalette("Palette190AM");
    }

    public static byte[] getPalette190AY() {
        return loadPalette("Palette190AY");
    }

    public static byte[] getPalette190BC() {
        return loadPalette("Palette190BC");
    }

    public static byte[] getPalette190BK() {
        return loadPalette("Palette190BK");
    }

    public static byte[] getPalette190BM() {
        return loadPalette("Palette190BM");
    }

    public static byte[] getPalette190BY() {
        return loadPalette("Palette190BY");
    }

    public static byte[] getPalette1911C() {
        return loadPalette("Palette1911C");
    }

    public static byte[] getPalette1911K() {
        return loadPalette("Palette1911K");
    }

    public static byte[] getPalette1911M() {
        return loadPalette("Palette1911M");
    }

    public static byte[] getPalette1911Y() {
        return loadPalette("Palette1911Y");
    }

    public static byte[] getPalette1912C() {
        return loadPalette("Palette1912C");
    }

    public static byte[] getPalette1912K() {
        return loadPalette("Palette1912K");
    }

    public static byte[] getPalette1912M() {
        return loadPalette("Palette1912M");
    }

    public static byte[] getPalette1912Y() {
        return loadPalette("Palette1912Y");
    }

    public static byte[] getPalette1914C() {
        return loadPalette("Palette1914C");
    }

    public static byte[] getPalette1914K() {
        return loadPalette("Palette1914K");
    }

    public static byte[] getPalette1914M() {
        return loadPalette("Palette1914M");
    }

    public static byte[] getPalette1914Y() {
        return loadPalette("Palette1914Y");
    }

    public static byte[] getPalette1915C() {
        return loadPalette("Palette1915C");
    }

    public static byte[] getPalette1915K() {
        return loadPalette("Palette1915K");
    }

    public static byte[] getPalette1915M() {
        return loadPalette("Palette1915M");
    }

    public static byte[] getPalette1915Y() {
        return loadPalette("Palette1915Y");
    }

    public static byte[] getPalette1916C() {
        return loadPalette("Palette1916C");
    }

    public static byte[] getPalette1916K() {
        return loadPalette("Palette1916K");
    }

    public static byte[] getPalette1916M() {
        return loadPalette("Palette1916M");
    }

    public static byte[] getPalette1916Y() {
        return loadPalette("Palette1916Y");
    }

    public static byte[] getPalette1917C() {
        return loadPalette("Palette1917C");
    }

    public static byte[] getPalette1917K() {
        return loadPalette("Palette1917K");
    }

    public static byte[] getPalette1917M() {
        return loadPalette("Palette1917M");
    }

    public static byte[] getPalette1917Y() {
        return loadPalette("Palette1917Y");
    }

    public static byte[] getPalette191AC() {
        return loadPalette("Palette191AC");
    }

    public static byte[] getPalette191AK() {
        return loadPalette("Palette191AK");
    }

    public static byte[] getPalette191AM() {
        return loadPalette("Palette191AM");
    }

    public static byte[] getPalette191AY() {
        return loadPalette("Palette191AY");
    }

    public static byte[] getPalette191BC() {
        return loadPalette("Palette191BC");
    }

    public static byte[] getPalette191BK() {
        return loadPalette("Palette191BK");
    }

    public static byte[] getPalette191BM() {
        return loadPalette("Palette191BM");
    }

    public static byte[] getPalette191BY() {
        return loadPalette("Palette191BY");
    }

    public static byte[] getPalette191CC() {
        return loadPalette("Palette191CC");
    }

    public static byte[] getPalette191CK() {
        return loadPalette("Palette191CK");
    }

    public static byte[] getPalette191CM() {
        return loadPalette("Palette191CM");
    }

    public static byte[] getPalette191CY() {
        return loadPalette("Palette191CY");
    }

    public static byte[] getPalette191DC() {
        return loadPalette("Palette191DC");
    }

    public static byte[] getPalette191DK() {
        return loadPalette("Palette191DK");
    }

    public static byte[] getPalette191DM() {
        return loadPalette("Palette191DM");
    }

    public static byte[] getPalette191DY() {
        return loadPalette("Palette191DY");
    }

    public static byte[] getPalette191EB() {
        return loadPalette("Palette191EB");
    }

    public static byte[] getPalette191EG() {
        return loadPalette("Palette191EG");
    }

    public static byte[] getPalette191ER() {
        return loadPalette("Palette191ER");
    }

    public static byte[] getPalette191FB() {
        return loadPalette("Palette191FB");
    }

    public static byte[] getPalette191FG() {
        return loadPalette("Palette191FG");
    }

    public static byte[] getPalette191FR() {
        return loadPalette("Palette191FR");
    }

    public static byte[] getPalette1920B() {
        return loadPalette("Palette1920B");
    }

    public static byte[] getPalette1920G() {
        return loadPalette("Palette1920G");
    }

    public static byte[] getPalette1920R() {
        return loadPalette("Palette1920R");
    }

    public static byte[] getPalette1923C() {
        return loadPalette("Palette1923C");
    }

    public static byte[] getPalette1923K() {
        return loadPalette("Palette1923K");
    }

    public static byte[] getPalette1923M() {
        return loadPalette("Palette1923M");
    }

    public static byte[] getPalette1923Y() {
        return loadPalette("Palette1923Y");
    }

    public static byte[] getPalette1924C() {
        return loadPalette("Palette1924C");
    }

    public static byte[] getPalette1924K() {
        return loadPalette("Palette1924K");
    }

    public static byte[] getPalette1924M() {
        return loadPalette("Palette1924M");
    }

    public static byte[] getPalette1924Y() {
        return loadPalette("Palette1924Y");
    }

    public static byte[] getPalette1925C() {
        return loadPalette("Palette1925C");
    }

    public static byte[] getPalette1925K() {
        return loadPalette("Palette1925K");
    }

    public static byte[] getPalette1925M() {
        return loadPalette("Palette1925M");
    }

    public static byte[] getPalette1925Y() {
        return loadPalette("Palette1925Y");
    }

    public static byte[] getPalette0E0CA() {
        return loadPalette("Palette0E0CA");
    }

    public static byte[] getPalette0E0CB() {
        return loadPalette("Palette0E0CB");
    }

    public static byte[] getPalette0E0CL() {
        return loadPalette("Palette0E0CL");
    }

    public static byte[] getPalette0E18A() {
        return loadPalette("Palette0E18A");
    }

    public static byte[] getPalette0E18B() {
        return loadPalette("Palette0E18B");
    }

    public static byte[] getPalette0E18L() {
        return loadPalette("Palette0E18L");
    }

    public static byte[] getPalette0E21A() {
        return loadPalette("Palette0E21A");
    }

    public static byte[] getPalette0E21B() {
        return loadPalette("Palette0E21B");
    }

    public static byte[] getPalette0E21L() {
        return loadPalette("Palette0E21L");
    }

    public static byte[] getPalette0E22A() {
        return loadPalette("Palette0E22A");
    }

    public static byte[] getPalette0E22B() {
        return loadPalette("Palette0E22B");
    }

    public static byte[] getPalette0E22L() {
        return loadPalette("Palette0E22L");
    }

    public static byte[] getWaldoColorType0B() {
        return loadPalette("WaldoColorType0B");
    }

    public static byte[] getWaldoColorType0G() {
        return loadPalette("WaldoColorType0G");
    }

    public static byte[] getWaldoColorType0R() {
        return loadPalette("WaldoColorType0R");
    }

    /**
     * Returns the cached array when its weak reference still holds one. Otherwise it reads the
     * resource "CdrColorPalettes.<name>.dat" and stores a fresh weak reference, replacing any
     * cleared one under the same key.
     */
    private static byte[] loadPalette(String resourceName) {
        byte[] data = null;
        // Holding the lock across lookup and load means two threads asking for the same name load
        // it once. It also makes loads of different names run one at a time.
        synchronized (cache) {
            WeakReference<byte[]> ref = cache.get(resourceName);
            // A key whose array was collected yields null here and is reloaded below, as if it had
            // never been cached.
            if (ref != null) data = ref.get();
            if (data != null) return data;
            // The local variable keeps the array strongly reachable until it is returned, so the
            // fresh weak reference cannot be cleared before the caller holds the array.
            data = ResourceLoader.loadResource("CdrColorPalettes." + resourceName + ".dat");
            cache.put(resourceName, new WeakReference<byte[]>(data));
            // Periodically purge entries whose palette data has been garbage collected.
            if (cleanupTimer == null) {
                // Passing true makes the timer thread a daemon, so it does not keep the JVM alive.
                // The first run comes 300000 ms (five minutes) after this load, then every 300000
                // ms.
                cleanupTimer = new Timer(true);
                cleanupTimer.scheduleAtFixedRate(new CacheCleaner(cache), 300000L, 300000L);
            }
        }

        return data;
    }

    /**
     * Receives the same map as the cache, so its synchronized block takes the same lock as
     * loadPalette. It also reads and resets the shared static timer field.
     */
    private static class CacheCleaner extends TimerTask {
        private final Map<String, WeakReference<byte[]>> cache;

        CacheCleaner(Map<String, WeakReference<byte[]>> cache) {
            this.cache = cache;
        }

        @Override
        public void run() {
            // A ConcurrentModificationException during the pass is caught and ends the pass, and
            // any cleared entries wait for the next run.
            try {
                synchronized (cache) {
                    // Keys are gathered first and removed in a second loop, because removing
                    // through the map while iterating its entry set would break that iteration.
                    List<Object> lst = new ArrayList<Object>(cache.size());
                    for (Map.Entry<String, WeakReference<byte[]>> i : cache.entrySet()) {
                        // Only entries whose weak reference has been cleared are removed; palettes
                        // still held elsewhere stay cached.
                        if (i.getValue().get() == null)
                            lst.add(i.getKey());
                    }
                    for (Object i : lst) {
                        cache.remove(i);
                    }
                    // Stop the timer once nothing is cached any more.
                    if (cache.isEmpty()) {
                        // Cancelling ends the timer thread once this run finishes. interrupt sets
                        // that thread's own interrupt flag. Clearing the field lets the next
                        // loadPalette create a fresh timer.
                        cleanupTimer.cancel();
                        Thread.currentThread().interrupt();
                        cleanupTimer = null;
                    }
                }
            } catch (ConcurrentModificationException ex) {
            }
        }
    }
}
