/*
 * Resolves the serif, sans-serif and monospace generic families to loaded fonts and caches one
 * font per family keyword in a static map. The generic id becomes a keyword, and then the fc-match
 * command is run and the first quoted name is taken from its output. If that yields null, the conf
 * files under /etc/fonts/conf.d/ whose names match 6?-*.conf are parsed with
 * FontConfigAliasHandler until one names a preferred family. The resulting name goes to
 * FontFallback.tryLoadFontFile, and whatever it returns is cached for later lookups of that
 * keyword.
 */
package com.belvovio.parser.internal.c.a.s.internal.fontfamily;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.fontfallback.FontFallback;
import com.belvovio.parser.internal.imaging.io.FileUtils;
import com.belvovio.parser.internal.imaging.io.LineReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Helper class to get default font families based on OS settings.
 */
public class LinuxGenericFamilies
{
    /**
     * The presence of a key, not a non-null value, marks a family as resolved, so a null load
     * result is not retried.
     */
    private static HashMap<String, Font2> fontCacheByName = new HashMap<String, Font2>(3);

    /**
     * Retrieves specified font family, or default if none specified.
     *
     * @param familyId identifier of family name.
     * @return Font based on system default settings.
     */
    public static Font2 getGenericFamily(int familyId)
    {
        String key;
        // Id 0 is serif and 1 is sans-serif. Every other id, negatives included, falls to
        // monospace.
        switch (familyId)
        {
            case 0:
                key = "serif";
                break;
            case 1:
                key = "sans-serif";
                break;
            default:
                key = "monospace";
                break;
        }

        return getFamily(key);
    }

    /**
     * Retrieves specified font family, or default if none specified.
     *
     * @param familyName Font family name
     * @return Font based on system default settings.
     */
    private static Font2 getFamily(String familyName)
    {
        if (!fontCacheByName.containsKey(familyName))
        {
            // A null from fc-match covers an exception, a non-zero exit, empty output and output
            // with no colon after its first character. Each of these sends the lookup to the
            // conf-file search.
            String familyOs = queryFcMatch(familyName);
            if (familyOs == null)
            {
                familyOs = searchFontConfig(familyName);
            }

            fontCacheByName.put(familyName, FontFallback.tryLoadFontFile(familyOs));
        }

        return fontCacheByName.get(familyName);
    }

    /**
     * Queries the family configuration using `fc-match`.
     */
    private static String queryFcMatch(String fontFamily)
    {
        String processOutput = null;

        try
        {
            Process process = Runtime.getRuntime().exec("fc-match " + fontFamily);
            process.waitFor();

            if (process.exitValue() == 0)
            {
                BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line = null;
                StringBuilder output = new StringBuilder();
                while ((line = br.readLine()) != null)
                {
                    // Output lines are concatenated without separators before parsing.
                    output.append(line);
                }

                if (output.length() > 0)
                {
                    String resultOutput = output.toString();
                    // Keeps what lies between the first two double quotes after the first colon.
                    // For output file.ttf: "Some Family" "Regular" this gives Some Family.
                    if (resultOutput.indexOf(":") > 0)
                    {
                        resultOutput = resultOutput.substring(resultOutput.indexOf(":") + 1);
                        int startIndex = -1, endIndex = -1;
                        for (int i = 0; i < resultOutput.length(); i++)
                        {
                            if (resultOutput.charAt(i) == '\"')
                            {
                                if (startIndex >= 0)
                                {
                                    endIndex = i;
                                    break;
                                }
                                else
                                {
                                    startIndex = i;
                                }
                            }
                        }

                        // If fewer than two quotes were found, endIndex stays -1 and substring
                        // throws. The generic catch below then leaves the result null.
                        resultOutput = resultOutput.substring(startIndex + 1, endIndex);
                        processOutput = resultOutput;
                    }
                }
            }
        }
        catch (IOException ioEx)
        {
            // Every failure is only logged, and the method returns null.
            Debug.writeRaw("Unexpected IOException in LinuxGenericFamilyHelper.getDefaultFontFamily." + ioEx.getMessage());
        }
        catch (InterruptedException iEx)
        {
            Debug.writeRaw("Unexpected InterruptedException in LinuxGenericFamilyHelper.getDefaultFontFamily." + iEx.getMessage());
        }
        catch (SecurityException sEx)
        {
            Debug.writeRaw("Unexpected SecurityException in LinuxGenericFamilyHelper.getDefaultFontFamily." + sEx.getMessage());
        }
        catch (Exception e)
        {
            Debug.writeRaw("Unexpected Exception in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
        }

        return processOutput;
    }

    /**
     * Check in FontConfig files for specified family
     */
    private static String searchFontConfig(String familyName)
    {
        String fontFamily = null;

        try
        {
            // Each matching file is read whole, and the first one, in listFiles order, that
            // resolves a family ends the scan.
            for (String fontConfig : FileUtils.listFiles("/etc/fonts/conf.d/", "6?-*.conf"))
            {
                LineReader reader = new LineReader(fontConfig);

                StringBuilder sourceText = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null)
                {
                    if (line.contains("<!DOCTYPE"))
                    {
                        // DOCTYPE should be ignored;
                        continue;
                    }

                    // Lines are joined without newlines, and lines containing a DOCTYPE are
                    // dropped whole.
                    sourceText.append(line);
                }

                String doc = sourceText.toString();

                reader.close();

                // A fresh handler for each file keeps one file's alias flag from leaking into the
                // next.
                FontConfigAliasHandler handler = new FontConfigAliasHandler(familyName);
                handler.parse(doc);
                fontFamily = handler.getResolvedFamily();

                if (fontFamily != null)
                {
                    break;
                }
            }
        }
        catch (Exception e)
        {// unexpected
        }

        // Any exception in the scan is swallowed, and the method returns null, because the break
        // is the only exit after a family is found.
        return fontFamily;
    }

}
