/*
 * Builds the standard PostScript dictionaries and wires them into a DictionaryStack. initialize
 * runs three steps in a fixed order. The global, user and error dictionaries must exist before
 * registerSystemEntries stores them in the system dictionary. The system dictionary must be set
 * before linkDictionaries pushes it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.postscript;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psobjects.PsArray;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.psobjects.PsDictionary;

public final class StackInitializer {
    /**
     * The caller's operatorMap is stored by reference: it becomes the system dictionary and gains
     * the entries added below.
     */
    public static void initialize(DictionaryStack dictionaryStack, PsDictionary operatorMap) {
        if (dictionaryStack == null) {
            throw new ArgumentNullException("dictionaryStack");
        }
        if (operatorMap == null) {
            throw new ArgumentNullException("operatorMap");
        }

        createDictionaries(dictionaryStack);
        registerSystemEntries(dictionaryStack, operatorMap);
        linkDictionaries(dictionaryStack);
    }

    private StackInitializer() {
    }

    private static void createDictionaries(DictionaryStack stack) {
        stack.setGlobalDict(new PsDictionary());
        stack.setUserDict(new PsDictionary());
        stack.setErrorDict(new PsDictionary());
        stack.getErrorDict().set("handleerror", new PsArray());
    }

    private static void registerSystemEntries(DictionaryStack stack, PsDictionary systemDict) {
        PsDictionary fontDir = new PsDictionary();
        stack.setSystemDict(systemDict);
        // The system dictionary stores a reference to itself under this key.
        systemDict.set("com.belvovio.parser.internal.c.a.p.internal.systemdict", stack.getSystemDict());
        systemDict.set("globaldict", stack.getGlobalDict());
        systemDict.set("userdict", stack.getUserDict());
        systemDict.set("errordict", stack.getErrorDict());
        systemDict.set("$error", new PsDictionary());
        systemDict.set("HalftoneType", 1);
        systemDict.set("Frequency", 1);
        systemDict.set("languagelevel", 3);
        // Both font-directory names map to one PsDictionary instance, so a font added under either
        // name is visible under the other.
        systemDict.set("GlobalFontDirectory", fontDir);
        systemDict.set("SharedFontDirectory", fontDir);
    }

    // Pushes system, global and user dictionaries onto the stack, user dictionary on top.
    private static void linkDictionaries(DictionaryStack stack) {
        stack.push(stack.getSystemDict());
        stack.push(stack.getGlobalDict());
        stack.push(stack.getUserDict());
    }
}
