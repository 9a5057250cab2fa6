package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Uri;

class FileNameDecoder {

    /**
     * Throws ArgumentNullException2 for null or empty input.
     */
    public static String decodeFileName(String input) {
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.isNullOrEmpty(input)) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2();
        }

        // Replace + by %20. Then un-escape (e.g. %20 becomes space, %C3%9C becomes Ü).
        String result = Uri.unescapeDataString(com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.replace(input, "+", "%20"));

        // The check compares the decoded name with its normalized local path, with separators
        // swapped, and also tests for empty names and invalid file name characters;
        // it throws InvalidFileNameException when any of these checks fails.
        if (!com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.equals(
                com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.replaceAll(
                        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper.normalizePath(new Uri(result).getLocalPath()),
                        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper.directorySeparator,
                        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper.altDirectorySeparator
                ),
                result)
                || com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.isNullOrEmpty(result)
                || com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.indexOf(result, com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper.getInvalidFileNameChars()) > -1) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.InvalidFileNameException("FileName not valid");
        }

        return result;
    }
}
