/*
 * Holds one static PropertyAccessor per paragraph setting. Each accessor pairs a first argument
 * (-1, Float.NaN, (byte) 255 or 0) with an AsyncDelegate that reads the setting from a
 * ParagraphFormatImpl and a PropertySetter that writes it back. A caller that only has an Object
 * reaches the reader through invoke, which casts to ParagraphFormatImpl and forwards to the typed
 * get. Writes go through set with the boxed value. All fourteen accessors are static finals built
 * when the class is initialised and share no other state.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.AsyncDelegate;

class ParagraphFormatProperties {
    /**
     * Integer accessor for alignment; it passes -1 first, as fontAlignment does.
     */
    public static final PropertyAccessor<Integer, ParagraphFormatImpl> alignment = new PropertyAccessor<>(-1, new AsyncDelegate() {
        // The typed reader can only be reached through invoke, because a member added in an
        // anonymous class cannot be called through the AsyncDelegate type.
        public Integer get(ParagraphFormatImpl paragraphFormatImpl){
            return paragraphFormatImpl.getAlignment();
        }

        @Override
        public Object invoke(Object o) {
            // The cast throws ClassCastException if o is not a ParagraphFormatImpl; the result
            // goes back to the caller as a plain Object.
            return get((ParagraphFormatImpl) o);
        }
    }, new PropertyAccessor.PropertySetter<Integer, ParagraphFormatImpl>() {
        @Override
        public void set(Integer value, ParagraphFormatImpl paragraphFormatImpl){
            // Passes the value straight to setAlignment, with no check or conversion in this
            // class.
            paragraphFormatImpl.setAlignment(value);
        }
    });
    /**
     * First of seven Float accessors, all of which pass Float.NaN first. NaN never equals itself
     * under ==, so a value read back can only be matched against it with Float.isNaN or
     * Float.compare.
     */
    public static final PropertyAccessor<Float, ParagraphFormatImpl> spaceWithin = new PropertyAccessor<>(Float.NaN, new AsyncDelegate() {
        public Float get(ParagraphFormatImpl paragraphFormatImpl){
            return paragraphFormatImpl.getSpaceWithin();
        }

        @Override
        public Object invoke(Object o) {
            return get((ParagraphFormatImpl) o);
        }
    }, new PropertyAccessor.PropertySetter<Float, ParagraphFormatImpl>() {
        @Override
        public void set(Float value, ParagraphFormatImpl paragraphFormatImpl){
            paragraphFormatImpl.setSpaceWithin(value);
        }
    });
    /**
     * spaceBefore and spaceAfter follow the spaceWithin pattern exactly; only the
     * ParagraphFormatImpl getter and setter they call differ.
     */
    public static final PropertyAccessor<Float, ParagraphFormatImpl> spaceBefore = new PropertyAccessor<>(Float.NaN, new AsyncDelegate() {
        public Float get(ParagraphFormatImpl paragraphFormatImpl){
            return paragraphFormatImpl.getSpaceBefore();
        }

        @Override
        public Object invoke(Object o) {
            return get((ParagraphFormatImpl) o);
        }
    }, new PropertyAccessor.PropertySetter<Float, ParagraphFormatImpl>() {
        @Override
        public void set(Float value, ParagraphFormatImpl paragraphFormatImpl){
            paragraphFormatImpl.setSpaceBefore(value);
        }
    });
    public static final PropertyAccessor<Float, ParagraphFormatImpl> spaceAfter = new PropertyAccessor<>(Float.NaN, new AsyncDelegate() {
        public Float get(ParagraphFormatImpl paragraphFormatImpl){
            return paragraphFormatImpl.getSpaceAfter();
        }

        @Override
        public Object invoke(Object o) {
            return get((ParagraphFormatImpl) o);
        }
    }, new PropertyAccessor.PropertySetter<Float, ParagraphFormatImpl>() {
        @Override
        public void set(Float value, ParagraphFormatImpl paragraphFormatImpl){
            paragraphFormatImpl.setSpaceAfter(value);
        }
    });
    /**
     * First of four Byte accessors. The literal 255 does not fit a signed byte, so the cast wraps
     * it to -1, which is the first argument all four pass.
     */
    public static final PropertyAccessor<Byte, ParagraphFormatImpl> eastAsianLineBreak = new PropertyAccessor<>((byte) 255, new AsyncDelegate() {
        public Byte get(ParagraphFormatImpl paragraphFormatImpl){
            return paragraphFormatImpl.getEastAsianLineBreak();
        }

        @Override
        public Object invoke(Object o) {
            return get((ParagraphFormatImpl) o);
        }
    }, new PropertyAccessor.PropertySetter<Byte, ParagraphFormatImpl>() {
        @Override
        public void set(Byte value, ParagraphFormatImpl paragraphFormatImpl){
            // The Byte is forwarded unchanged; no range check is made before it reaches the
            // format.
            paragraphFormatImpl.setEastAsianLineBreak(value);
        }
    });
    /**
     * A Byte accessor like eastAsianLineBreak, so its first argument is again (byte) 255, which is
     * -1.
     */
    public static final PropertyAccessor<Byte, ParagraphFormatImpl> rightToLeft = new PropertyAccessor<>((byte) 255, new AsyncDelegate() {
        public Byte get(ParagraphFormatImpl paragraphFormatImpl){
            return paragraphFormatImpl.getRightToLeft();
        }

        @Override
        public Object invoke(Object o) {
            return get((ParagraphFormatImpl) o);
        }
    }, new PropertyAccessor.PropertySetter<Byte, ParagraphFormatImpl>() {
        @Override
        public void set(Byte value, ParagraphFormatImpl paragraphFormatImpl){
            paragraphFormatImpl.setRightToLeft(value);
        }
    });
    /**
     * Same Byte shape and the same wrapped -1 first argument; it reads and writes an independent
     * property.
     */
    public static final PropertyAccessor<Byte, ParagraphFormatImpl> latinLineBreak = new PropertyAccessor<>((byte) 255, new AsyncDelegate() {
        public Byte get(ParagraphFormatImpl paragraphFormatImpl){
            return paragraphFormatImpl.getLatinLineBreak();
        }

        @Override
        public Object invoke(Object o) {
            return get((ParagraphFormatImpl) o);
        }
    }, new PropertyAccessor.PropertySetter<Byte, ParagraphFormatImpl>() {
        @Override
        public void set(Byte value, ParagraphFormatImpl paragraphFormatImpl){
            paragraphFormatImpl.setLatinLineBreak(value);
        }
    });
    /**
     * Last of the Byte accessors; like the other three, its delegate only casts and forwards.
     */
    public static final PropertyAccessor<Byte, ParagraphFormatImpl> hangingPunctuation = new PropertyAccessor<>((byte) 255, new AsyncDelegate() {
        public Byte get(ParagraphFormatImpl paragraphFormatImpl){
            return paragraphFormatImpl.getHangingPunctuation();
        }

        @Override
        public Object invoke(Object o) {
            return get((ParagraphFormatImpl) o);
        }
    }, new PropertyAccessor.PropertySetter<Byte, ParagraphFormatImpl>() {
        @Override
        public void set(Byte value, ParagraphFormatImpl paragraphFormatImpl){
            paragraphFormatImpl.setHangingPunctuation(value);
        }
    });
    /**
     * marginLeft, marginRight and indent share the Float.NaN first argument of the spacing
     * accessors.
     */
    public static final PropertyAccessor<Float, ParagraphFormatImpl> marginLeft = new PropertyAccessor<>(Float.NaN, new AsyncDelegate() {
        public Float get(ParagraphFormatImpl paragraphFormatImpl){
            return paragraphFormatImpl.getMarginLeft();
        }

        @Override
        public Object invoke(Object o) {
            return get((ParagraphFormatImpl) o);
        }
    }, new PropertyAccessor.PropertySetter<Float, ParagraphFormatImpl>() {
        @Override
        public void set(Float value, ParagraphFormatImpl paragraphFormatImpl){
            paragraphFormatImpl.setMarginLeft(value);
        }
    });
    public static final PropertyAccessor<Float, ParagraphFormatImpl> marginRight = new PropertyAccessor<>(Float.NaN, new AsyncDelegate() {
        public Float get(ParagraphFormatImpl paragraphFormatImpl){
            return paragraphFormatImpl.getMarginRight();
        }

        @Override
        public Object invoke(Object o) {
            return get((ParagraphFormatImpl) o);
        }
    }, new PropertyAccessor.PropertySetter<Float, ParagraphFormatImpl>() {
        @Override
        public void set(Float value, ParagraphFormatImpl paragraphFormatImpl){
            paragraphFormatImpl.setMarginRight(value);
        }
    });
    public static final PropertyAccessor<Float, ParagraphFormatImpl> indent = new PropertyAccessor<>(Float.NaN, new AsyncDelegate() {
        public Float get(ParagraphFormatImpl paragraphFormatImpl){
            return paragraphFormatImpl.getIndent();
        }

        @Override
        public Object invoke(Object o) {
            return get((ParagraphFormatImpl) o);
        }
    }, new PropertyAccessor.PropertySetter<Float, ParagraphFormatImpl>() {
        @Override
        public void set(Float value, ParagraphFormatImpl paragraphFormatImpl){
            paragraphFormatImpl.setIndent(value);
        }
    });
    /**
     * The last Float accessor, using the same NaN first argument as the other six.
     */
    public static final PropertyAccessor<Float, ParagraphFormatImpl> defaultTabSize = new PropertyAccessor<>(Float.NaN, new AsyncDelegate() {
        public Float get(ParagraphFormatImpl paragraphFormatImpl){
            return paragraphFormatImpl.getDefaultTabSize();
        }

        @Override
        public Object invoke(Object o) {
            return get((ParagraphFormatImpl) o);
        }
    }, new PropertyAccessor.PropertySetter<Float, ParagraphFormatImpl>() {
        @Override
        public void set(Float value, ParagraphFormatImpl paragraphFormatImpl){
            paragraphFormatImpl.setDefaultTabSize(value);
        }
    });
    /**
     * An Integer accessor like alignment that also passes -1 first; the two work on different
     * ParagraphFormatImpl properties and do not affect each other.
     */
    public static final PropertyAccessor<Integer, ParagraphFormatImpl> fontAlignment = new PropertyAccessor<>(-1, new AsyncDelegate() {
        public Integer get(ParagraphFormatImpl paragraphFormatImpl){
            return paragraphFormatImpl.getFontAlignment();
        }

        @Override
        public Object invoke(Object o) {
            return get((ParagraphFormatImpl) o);
        }
    }, new PropertyAccessor.PropertySetter<Integer, ParagraphFormatImpl>() {
        @Override
        public void set(Integer value, ParagraphFormatImpl paragraphFormatImpl){
            paragraphFormatImpl.setFontAlignment(value);
        }
    });
    /**
     * The only Short accessor, and the only one whose first argument is 0 rather than -1 or NaN.
     */
    public static final PropertyAccessor<Short, ParagraphFormatImpl> depth = new PropertyAccessor<>((short) 0, new AsyncDelegate() {
        public Short get(ParagraphFormatImpl paragraphFormatImpl){
            return paragraphFormatImpl.getDepth();
        }

        @Override
        public Object invoke(Object o) {
            // The same cast-and-forward as every invoke here; any argument that is not a
            // ParagraphFormatImpl throws ClassCastException.
            return get((ParagraphFormatImpl) o);
        }
    }, new PropertyAccessor.PropertySetter<Short, ParagraphFormatImpl>() {
        @Override
        public void set(Short value, ParagraphFormatImpl paragraphFormatImpl){
            // Forwards the Short to setDepth; as with the other setters, this class does no
            // validation.
            paragraphFormatImpl.setDepth(value);
        }
    });
}
