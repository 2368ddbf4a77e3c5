/*
 * Shared constants: a transform direction flag and integer codes 0 through 12, each distinct, for
 * complex parts, two further modes and window kinds.
 */
package ixrovex.core;

public interface Params {
   final public static boolean DIRECT = true;
   /**
    * Always false, being the negation of DIRECT.
    */
   final public static boolean INVERSE = !DIRECT;

   final public static int AMPLITUDE = 0;
   final public static int PHASE = 1;
   final public static int REAL = 2;
   final public static int IMAGINARY = 3;

   final public static int TRAPEZOID = 4;
   final public static int TICK = 5;

   final public static int BARTLETT_WINDOW = 6;
   final public static int COSINE_WINDOW = 7;
   final public static int HAMMING_WINDOW = 8;
   final public static int HANNING_WINDOW = 9;
   final public static int BOXCAR_WINDOW = 10;
   final public static int PARZEN_WINDOW = 11;
   final public static int WELCH_WINDOW = 12;
}
