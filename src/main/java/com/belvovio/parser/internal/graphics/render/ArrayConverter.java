package com.belvovio.parser.internal.graphics.render;

/**
 * Contains utility methods for converting arrays of primitive values of different types.
 */
public final class ArrayConverter {
	/**
	 * When out is given it is filled and returned without a length check, so it must hold at least
	 * in.length elements; the cast keeps only the low eight bits.
	 */
	public static byte[] toByteArray(int[] in, byte[] out) {
		if (in == null) {
			return null;
		} else if (in.length == 0) {
			// An empty input always yields a new empty array, even when out is supplied.
			return new byte[0];
		}

		byte[] t = out == null ? new byte[in.length] : out;

		for (int i = 0; i < in.length; i++) {
			t[i] = (byte) in[i];
		}

		return t;
	}
	
	/**
	 * Converts an int[] to a float[].
	 * @param in the int array to convert
	 * @param out the float array to receive the converted values
	 * @return the converted values
	 */
	public static float[] intsToFloats(int[] in, float[] out) {
		if (in == null) {
			return null;
		} else if (in.length == 0) {
			return new float[0];
		}

		float[] t = out == null ? new float[in.length] : out;

		for (int i = 0; i < in.length; i++) {
			t[i] = in[i];
		}

		return t;
	}
	
	/**
	 * Converts a double[] to a float[].
	 * @param in the double array to convert
	 * @param out the float array to receive the converted values
	 * @return the converted values
	 */
	public static float[] doublesToFloats(double[] in, float[] out) {
		if (in == null) {
			return null;
		} else if (in.length == 0) {
			return new float[0];
		}

		float[] t = out == null ? new float[in.length] : out;

		for (int i = 0; i < in.length; i++) {
			t[i] = (float) in[i];
		}

		return t;
	}
	
	/**
	 * Converts a float[] to a double[].
	 * @param in the float array to convert
	 * @param out the double array to receive the converted values
	 * @return the converted values
	 */
	public static double[] floatsToDoubles(float[] in, double[] out) {
		if (in == null) {
			return null;
		} else if (in.length == 0) {
			return new double[0];
		}

		double[] t = out == null ? new double[in.length] : out;

		for (int i = 0; i < in.length; i++) {
			t[i] = in[i];
		}

		return t;
	}
	
	/**
	 * Converts an int[] to a double[].
	 * @param in the int array to convert
	 * @param out the double array to receive the converted values
	 * @return the converted values
	 */
	public static double[] intsToDoubles(int[] in, double[] out) {
		if (in == null) {
			return null;
		} else if (in.length == 0) {
			return new double[0];
		}

		double[] t = out == null ? new double[in.length] : out;

		for (int i = 0; i < in.length; i++) {
			t[i] = in[i];
		}

		return t;
	}
	
	/**
	 * Converts an float[] to a int[].
	 * @param in the float array to convert
	 * @param out the int array to receive the converted values
	 * @return the converted values
	 */
	public static int[] floatsToInts(float[] in, int[] out) {
		if (in == null) {
			return null;
		} else if (in.length == 0) {
			return new int[0];
		}

		int[] t = out == null ? new int[in.length] : out;

		for (int i = 0; i < in.length; i++) {
			// The cast truncates toward zero and NaN becomes 0, so 2.9 and -2.9 give 2 and -2.
			t[i] = (int) in[i];
		}

		return t;
	}

	/**
	 * Converts an double[] to a int[].
	 * @param in the double array to convert
	 * @param out the int array to receive the converted values
	 * @return the converted values
	 */
	public static int[] doublesToInts(double[] in, int[] out) {
		if (in == null) {
			return null;
		} else if (in.length == 0) {
			return new int[0];
		}

		int[] t = out == null ? new int[in.length] : out;

		for (int i = 0; i < in.length; i++) {
			// Values beyond the int range clamp to Integer.MIN_VALUE or MAX_VALUE.
			t[i] = (int) in[i];
		}

		return t;
	}
}
