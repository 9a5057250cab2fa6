/*
 * Holds a single CookieJar reference, which is null until setValue is first called.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.net.CookieJar;

class ValueHolder {
   private CookieJar value;

   public void setValue(CookieJar value) {
      this.value = value;
   }

   public CookieJar getValue() {
      return this.value;
   }
}
