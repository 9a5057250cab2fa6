/*
 * Finds the directories that hold readable .otf, .ttf or .ttc font files by running fc-list when
 * it is on PATH and reading one font path per output line. The parent directories of files that
 * exist and are readable go into a sorted map. That map is then reduced so only the topmost of
 * nested directories is kept, and each kept directory not starting with an excluded prefix is
 * appended to the caller's list. Exceptions raised while running or reading fc-list are logged,
 * not thrown, so the list may be left partly filled.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p565.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.l60v.ObjectList;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.TreeMap;

public final class FontDirectoryScanner {
    public static void collectFontDirectories(
        String[] excludedPrefixes, ObjectList<String> directories
    ) {
        final String fcListPath = findFcListPath();
        if(fcListPath == null) {
            // Do not use fc-list if not found in the environment
            return;
        }
        try {
            final String userHome = System.getProperty("user.home");

            // The ':' pattern matches every font and the 'file' element makes fc-list print only
            // each font's path, one per line, followed by a colon.
            Process process = new ProcessBuilder(fcListPath, ":", "file").start();

            InputStream inputStream = process.getInputStream();
            BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream)
            );

            String line = reader.readLine();
            // Keys are parent directory paths. The TreeMap drops duplicates and sorts them, so a
            // directory comes before every path it prefixes, which the reduction loop below relies
            // on.
            TreeMap directoryMap = new TreeMap();
            final char separator = ':';

            while(line != null) {
                if(line.contains(".otf")
                    || line.contains(".ttf")
                    || line.contains(".ttc")) {

                    if(line.startsWith("~")) {
                        line = line.replace("~", userHome);
                    }

                    // The path ends at the last colon, so '/usr/share/fonts/a.ttf: ' yields
                    // '/usr/share/fonts/a.ttf'. Without a colon, the last two characters are
                    // dropped instead.
                    int pathEnd = line.lastIndexOf(separator);
                    if(pathEnd == -1) {
                        pathEnd = line.length() - 2;
                    }

                    File file = new File(line.substring(0, pathEnd));
                    if(file.exists() && file.isFile() && file.canRead()) {
                        String parent = file.getParent();
                        directoryMap.put(parent, parent);
                    }
                    else {
                        ErrorLogger.log(
                            "Does not exists or have no access to font: "
                                + file.getPath()
                        );
                    }
                }

                line = reader.readLine();
            }

            // Waits for the process only after its output has been read to the end.
            process.waitFor();
            Iterator iterator = directoryMap.keySet().iterator();
            String previous = null;

            while(iterator.hasNext()) {
                String directory = (String)iterator.next();
                // Only the last kept directory is compared. With '/fonts' kept, '/fonts/ttf' and
                // then '/fonts/otf' are both skipped, and '/fonts' stays as previous.
                if(previous != null && directory.startsWith(previous)) {
                    // Skip subfolders of a directory already taken
                    continue;
                }

                // previous is set before the exclusion check, so subfolders of an excluded
                // directory are skipped too.
                previous = directory;

                if(directory.startsWith("~")) {
                    directory = directory.replace("~", userHome);
                }

                String candidate = directory;
                String[] prefixes = excludedPrefixes;
                int count = excludedPrefixes.length;

                for(int index = 0; index < count; ++index) {
                    String prefix = prefixes[index];
                    if(candidate.startsWith(prefix)) {
                        candidate = null;
                        break;
                    }
                }

                if(candidate != null) {
                    directories.add(candidate);
                }
            }
        }
        catch(Exception e) {
            ErrorLogger.log(
                "Error during the font directory collecting: "
                    + e.getMessage()
            );
        }
    }

    private static String findFcListPath() {
        // Walks the PATH entries in order and returns the first one that contains an entry named
        // fc-list; only existence is checked.
        for(String directory : System.getenv("PATH").split(File.pathSeparator)) {
            File file = new File(directory + File.separator + "fc-list");
            if(file.exists()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    private FontDirectoryScanner() {
    }
}
