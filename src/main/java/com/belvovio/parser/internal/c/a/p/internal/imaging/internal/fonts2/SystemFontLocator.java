/*
 * Supplies the folders to search for system fonts, chosen by FontResources.getOsCategory. Category
 * 0 gives one folder from FontResources, category 2 a fixed folder, and any unknown category
 * throws. Category 1 builds a list once from candidate roots plus folders found by
 * FontDirectoryScanner and caches it in a static field shared by all instances. A fixed default
 * font name is also supplied.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.FontResources;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts.FontDirectoryScanner;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.io.DirectoryHelper;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

class SystemFontLocator implements FontFolderProvider {
    private static String[] fontFolders;

    @Override
    public final String[] getFontFolders() {
        switch (FontResources.getOsCategory()) {
            case 0:
                return new String[]{FontResources.getFontsDirectory()};
            case 1:
                // The list is built on first use and then reused, so folders created later are not
                // picked up.
                if (fontFolders == null) {
                    initializeFontFolders();
                }
                return fontFolders;
            case 2:
                return new String[]{"/Library/Fonts"};
            default:
                throw new InvalidOperationException("Unknown operating system.");
        }
    }

    private static void initializeFontFolders() {
        // Candidate roots whose leading ~ is expanded; only the existing ones are added directly,
        // but the full set, missing roots included, goes to FontDirectoryScanner, which adds to
        // the same list.
        String[] strArr = {"/usr/share/fonts", expandHomeDirectory("~/.config/.fonts"), expandHomeDirectory("~/.fonts"), "/usr/local/share/fonts", "/usr/X11R6/lib/X11/fonts"};
        ObjectList objectList = new ObjectList(15);
        for (String str : strArr) {
            if (DirectoryHelper.exists(str)) {
                objectList.addItem(str);
            }
        }
        FontDirectoryScanner.collectFontDirectories(strArr, objectList);
        fontFolders = (String[]) objectList.toArray(new String[0]);
    }

    private static String expandHomeDirectory(String str) {
        // Only a leading ~ is replaced. user.home is tried first, then the HOME variable, and the
        // path is left unexpanded if both are empty. For example, ~/.fonts with a user.home of
        // /home/u becomes /home/u/.fonts.
        if (str.isEmpty() || str.charAt(0) != '~') {
            return str;
        }
        String property = System.getProperty("user.home");
        if (property == null || property.isEmpty()) {
            property = System.getenv("HOME");
            if (property == null || property.isEmpty()) {
                return str;
            }
        }
        return property + str.substring(1);
    }

    @Override
    public final String getDefaultFontName() {
        return "Times New Roman";
    }
}
