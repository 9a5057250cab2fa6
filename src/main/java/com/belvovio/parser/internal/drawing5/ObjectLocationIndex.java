/*
 * Deduplicates stored objects: each distinct source object is passed to the controller only once
 * and gets a 1-based index, and later requests for the same object reuse the cached location and
 * index.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class ObjectLocationIndex {
    
    private final Dictionary<Object, Integer> indexByObject = new Dictionary<Object, Integer>();

    private final List<Integer> storedLocations = new List<Integer>();

    public final int getOrStoreLocation(ILinkEmbedController controller, Object objectSource, byte[] document, String path,
                                        String mimeType, String extension, int[] target) {
        Integer[] source = new Integer[] { 0 };

        boolean found;
        // On a hit the dictionary gives the object's 1-based index, so its location sits one slot
        // earlier in the list, and the controller is not called again.
        if(found = indexByObject.tryGetValue(objectSource, source)) {
            target[0] = this.storedLocations.get_Item(source[0] - 1);
        }
        else  {
            target[0] = controller.getObjectStoringLocation(this.storedLocations.size() + 1, document, path, mimeType,
                            extension);
            this.storedLocations.addItem(target[0]);
            this.indexByObject.set_Item(objectSource, this.storedLocations.size());
            source[0] = this.storedLocations.size();
        }


        return source[0];
    }

}
