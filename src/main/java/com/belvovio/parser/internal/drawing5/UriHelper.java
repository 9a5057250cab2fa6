/*
 * Normalises URL strings and finds typed ancestors in a parent chain. normalizeUrl tries two
 * SystemUri parses. The first runs only for strings with at most one colon and, on success, turns
 * on separator normalisation. The second decides how the result is rebuilt.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.internal.paths.PathUtil;
import com.belvovio.parser.internal.drawing5.ms.System.CharHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.SystemUri;

import java.net.URI;
import java.net.URISyntaxException;

class UriHelper {
    static String normalizeUrl(String uriString) {
        SystemUri uri;
        boolean b1 = false;
        SystemUri[] uriRef = new SystemUri[]{null};
        if (isAbsoluteUri(uriString)) {
            b1 = SystemUri.tryCreate(uriString, 2, uriRef);
        }
        uri = uriRef[0];
        if (b1) {
            uriString = PathUtil.normalizePathSeparators(uriString);
        }
        uriRef[0] = uri;
        // When this parse fails, the string comes back unchanged apart from any separator
        // normalisation.
        b1 = SystemUri.tryCreate(uriString, 1, uriRef);
        uri = uriRef[0];
        if (b1) {
            // With no scheme, the URI is rebuilt with SystemUri.schemeName, keeping its
            // scheme-specific part and fragment; if that is rejected, the parsed URI's own string
            // is returned.
            if (StringHelper.isNullOrEmpty(uri.getScheme())) {
                try {
                    uri = SystemUri.fromJavaUri(new URI(SystemUri.schemeName, SystemUri.toJavaUri(uri).getSchemeSpecificPart(), SystemUri.toJavaUri(uri).getFragment()));
                    return uri.getString();
                } catch (URISyntaxException ignored) {
                    MiscUtils.ignoreException(ignored);
                    return uri.getString();
                }
            } else if (StringHelper.equals("file", uri.getScheme())) {
                if (!StringHelper.startsWith(uriString, "file")) {
                    return StringHelper.concat(new String[]{"file:///", StringHelper.replace(uriString, "%20", " ")});
                } else {
                    return StringHelper.replace(uriString, "%20", " ");
                }
            }
        }
        return uriString;
    }

    /**
     * Walks up getParent_Immediate() recursively and returns the first parent that is a tClass;
     * past the top it returns ObjectCasts.createInstanceOrNull(tClass).
     */
    static <T> T findAncestor(Class<T> tClass, ParentContainer parent) {
        if (parent == null) {
            return (T) ObjectCasts.createInstanceOrNull(tClass);
        }
        if (ObjectCasts.isInstanceOf(parent, tClass)) {
            return (T) (parent);
        }
        return findAncestor(tClass, parent.getParent_Immediate());
    }

    /**
     * True for any non-empty string with zero or one colon: "C:\a" and "abc" give true, while
     * "a:b:c" and "" give false.
     */
    private static boolean isAbsoluteUri(String uriString) {
        if (StringHelper.isNullOrEmpty(uriString)) {
            return false;
        }
        int count = 0;
        for (int i = 0; i < uriString.length(); i++) {
            if (CharHelper.equals(uriString.charAt(i), ':')) {
                count++;
                if (count > 1) {
                    return false;
                }
            }
        }
        return true;
    }
}
