/*
 * Resolves the three generic family names to a concrete installed family on Linux and caches the
 * created font per generic name. The fc-match command is tried first. If it gives no name,
 * fontconfig configuration files are parsed with FontConfigAliasParser until one names a preferred
 * family. The resulting name, possibly null, is passed to FontFamilyFactory.tryCreateFont, and the
 * value returned is stored, so each name is looked up once.
 */
package com.belvovio.parser.internal.c.a.e.internal.fonts;

import com.belvovio.parser.internal.bitmap.FontFamily;
import com.belvovio.parser.internal.vendor.core.drawing.internal.debug.Assert;
import com.belvovio.parser.internal.vendor.core.drawing.internal.fontutil.FontFamilyFactory;
import com.belvovio.parser.internal.vendor.core.drawing.internal.io.DirectoryHelper;
import com.belvovio.parser.internal.vendor.core.drawing.system.io.StreamReader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

public class LinuxGenericFamilyHelper {
    private static HashMap<String, FontFamily> familyCache = new HashMap<String, FontFamily>(3);

    public static FontFamily getGenericFamily(int family) {
        // Any number other than 0 or 1, negatives included, falls through to monospace.
        String famName = "monospace";
        switch (family) {
            case 0:
                famName = "serif";
                break;
            case 1:
                famName = "sans-serif";
                break;
        }

        return getFamilyByName(famName);
    }

    private static FontFamily getFamilyByName(String familyName) {
        // The cache is keyed by generic name, so a null font is stored and returned on later calls
        // without another lookup.
        if (!familyCache.containsKey(familyName)) {
            String realName = getDefaultFontFamily(familyName);
            if (realName == null) {
                realName = searchConfigFiles(familyName);
            }

            familyCache.put(familyName, FontFamilyFactory.tryCreateFont(realName));
        }

        return familyCache.get(familyName);
    }

    private static String getDefaultFontFamily(String familyName) {
        String result = null;
        try {
            // The name goes into the command string unquoted; only the three fixed names from
            // getGenericFamily reach this method.
            Process cmd = Runtime.getRuntime().exec("fc-match " + familyName);
            // The output is read only after the process has exited, and only when its exit code is
            // 0.
            cmd.waitFor();
            if (cmd.exitValue() == 0) {
                BufferedReader br = new BufferedReader(new InputStreamReader(cmd.getInputStream()));
                String line = null;
                StringBuilder output = new StringBuilder();
                while ((line = br.readLine()) != null) {
                    // Lines are joined without separators, so output on several lines becomes one
                    // string.
                    output.append(line);
                }

                if (output.length() > 0) {
                    // line = "DejaVuSans.ttf: "DejaVu Sans" "Book""
                    String sourceString = output.toString();
                    // The colon must not be the first character. Example: for x.ttf: "Abc" "Book"
                    // the text after the colon is  "Abc" "Book". The quotes sit at 1 and 5, and
                    // substring(2, 5) gives Abc.
                    if (sourceString.indexOf(":") > 0) {
                        sourceString = sourceString.substring(sourceString.indexOf(":") + 1);
                        int fromIndex = -1;
                        int endIndex = -1;
                        for (int i = 0; i < sourceString.length(); i++) {
                            if (sourceString.charAt(i) == '\"') {
                                if (fromIndex >= 0) {
                                    endIndex = i;
                                    break;
                                } else {
                                    fromIndex = i;
                                }
                            }
                        }

                        // With fewer than two quotes, endIndex stays -1 and substring throws,
                        // which lands in the last catch; result is then still null.
                        result = sourceString.substring(fromIndex + 1, endIndex);
                    }
                }
            }
        } catch (java.io.IOException e) {
            Assert.fail("Unexpected IOException in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
        } catch (java.lang.InterruptedException e) {
            Assert.fail("Unexpected InterruptedException in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
        } catch (java.lang.SecurityException e) {
            Assert.fail("Unexpected SecurityException in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
        } catch (Exception e) {
            Assert.fail("Unexpected Exception in LinuxGenericFamilyHelper.getDefaultFontFamily." + e.getMessage());
        }

        return result;
    }

    private static String searchConfigFiles(String familyName) {
        String result = null;
        // The candidates are whatever DirectoryHelper returns for this folder and pattern, tried
        // in the order given; the first file that resolves ends the search.
        String[] configFiles = DirectoryHelper.getFiles("/etc/fonts/conf.d/", "6?-*.conf");
        for (String fileName : configFiles) {
            String xmlData = null;
            StreamReader sr = new StreamReader(fileName);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = sr.readLine()) != null) {
                // The DOCTYPE line is left out of the text given to the parser.
                if (line.contains("<!DOCTYPE")) {
                    continue;
                }

                sb.append(line);
            }

            xmlData = sb.toString();
            sr.close();

            // A fresh parser is made for each file, because a parser keeps the first result it
            // finds.
            FontConfigAliasParser aliasParser = new FontConfigAliasParser(familyName);
            aliasParser.parseXml(xmlData);
            result = aliasParser.getResolvedFamily();
            if (result != null) {
                break;
            }
        }

        return result;
    }

}
