package ixrovex.core;

import ixrovex.core.adapter.JSciAdapter;

public class Stat {

    /**
     * Uses a least squares polynomial approximator to find a set of coefficients
     * for a polynomial of degree or order coefficients + 1.
     */
    public static double[] fitLeastSquares(int order, Vector1D src) {
        return JSciAdapter.leastSquaresFit(order, src.getData2D());
    }

    /**
     * Returns a polynomial approximation of the series of degree 'order'.
     */
    public static Vector1D approximateLeastSquares(int order, Vector1D src) {
        double[][] data2d = src.getData2D();
        double[] coff = JSciAdapter.leastSquaresFit(order, data2d);
        float[] newdat = new float[src.getDataLength()];
        for (int i=0;i<newdat.length; i++) {
            // The polynomial is evaluated at the series x values (row 0 of getData2D), not at the
            // index.
            newdat[i] = (float) LeastSquares.compute(data2d[0][i], coff);
        }
        // For a TimeSeries, newInstance requires newdat to have the same length as the current
        // data.
        return src.newInstance(newdat);
    }

    /** Removes the linear trend (slope) of the data, keeping its offset */
    public static void removeLinear(float[] data) {
        double[][] data2 = new double[2][];
        data2[0] = new double[data.length];
        data2[1] = new double[data.length];

        // build the (index, value) pairs
        for (int i=0; i<data.length; i++) {
            data2[0][i] = i;
            data2[1][i] = data[i];
        }
        // coff[i] is the coefficient of x^i, and compute relies on that order.
        double[] coff = JSciAdapter.leastSquaresFit(1, data2);
        // For example, data 1, 3, 5 fits 1 + 2i. With the offset cleared, subtracting 2i leaves 1,
        // 1, 1.
        coff[0] = 0d; // keep the offset, remove only the slope

        // subtract the trend
        for (int i=0 ; i<data.length; i++) {
            data[i] -= (float) LeastSquares.compute(i, coff);
        }
    }

    public static float entropy(Vector1D src) {
        return (float) JSciAdapter.entropy(src.getData2D()[1]);
    }

    public static float mean(Vector1D src) {
        return (float) JSciAdapter.mean(src.getData2D()[1]);
    }

    public static float variance(Vector1D src) {
        return (float) JSciAdapter.variance(src.getData2D()[1]);
    }

    public static float standardDeviation(Vector1D src) {
        return (float) JSciAdapter.standardDeviation(src.getData2D()[1]);
    }

    /**
     * Delegates short peak denoising to JSciAdapter.
     */
    protected static final float[] denoiseShortPeaks(double p, int n, Vector1D src) {
        return JSciAdapter.denoiseShortPeaks(p, n, src);
    }

    /**
     * Evaluates a polynomial with the given coefficients.
     */
    static class LeastSquares {
        /**
         * coff[i] multiplies x^i. An empty coff gives 0.
         */
        public static double compute(double x, double[] coff){
            double res = 0d;
            for (int i=0; i<coff.length; i++) {
                res += coff[i]*Math.pow(x, i);
            }
            return res;
        }
    }
}
