/*
 * Holds a fixed set of default layout numbers and flags as package-private mutable fields, all set
 * by the constructor. Each new instance starts with identical values that callers may change per
 * instance.
 */
package com.belvovio.parser.internal.rendering2;

final class LayoutDefaults {
   int defaultZoom;
   int defaultSpacing;
   int defaultIndent;
   int defaultOffset;
   int defaultCount;
   int defaultMarginEmu;
   int defaultLeft;
   int defaultScale;
   int defaultTop;
   int defaultStep;
   int maxOffsetEmu;
   int minOffsetEmu;
   int maxExtentEmu;
   int maxRange;
   int minRange;
   int defaultAlpha;
   int defaultPercent;
   int defaultRotation;
   int defaultScaleX;
   int defaultAlphaMod;
   int minPercent;
   int defaultSkew;
   int defaultScaleY;
   int defaultFlag;
   int defaultMode;
   int defaultIndex;
   boolean hasFill;
   boolean hasLine;
   boolean visible;
   boolean enabled;
   boolean locked;
   boolean autoSize;
   boolean wrapText;
   int defaultStyle;

   /**
    * Several defaults come in pairs: the offset limits are ±1260000, the range limits span -32768
    * to 32768, and the percent values are ±50000. defaultAlpha and defaultAlphaMod share 39322,
    * and both scale factors are 10000.
    */
   LayoutDefaults() {
      this.defaultZoom = 50;
      this.defaultSpacing = 14745600;
      this.defaultIndent = 0;
      this.defaultOffset = 0;
      this.defaultCount = 5;
      this.defaultMarginEmu = 457200;
      this.defaultLeft = 0;
      this.defaultScale = 19661;
      this.defaultTop = 0;
      this.defaultStep = 1;
      this.maxOffsetEmu = 1260000;
      this.minOffsetEmu = -1260000;
      this.maxExtentEmu = 9000000;
      this.maxRange = 32768;
      this.minRange = -32768;
      this.defaultAlpha = 39322;
      this.defaultPercent = 50000;
      this.defaultRotation = 0;
      this.defaultScaleX = 10000;
      this.defaultAlphaMod = 39322;
      this.minPercent = -50000;
      this.defaultSkew = 0;
      this.defaultScaleY = 10000;
      this.defaultFlag = 0;
      this.defaultMode = 0;
      this.defaultIndex = 0;
      this.hasFill = false;
      this.hasLine = false;
      this.visible = true;
      this.enabled = true;
      // Among the flags, only visible, enabled and locked start as true.
      this.locked = true;
      this.autoSize = false;
      this.wrapText = false;
      this.defaultStyle = 0;
   }
}
