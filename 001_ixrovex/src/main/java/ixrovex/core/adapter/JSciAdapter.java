/*
 * Wraps JSci numerics behind static methods that take and return plain arrays or a Vector1D,
 * converting float input to double before a JSci call and the results back afterwards.
 */
package ixrovex.core.adapter;

import JSci.maths.ArrayMath;
import JSci.maths.EngineerMath;
import JSci.maths.LinearMath;
import JSci.maths.polynomials.RealPolynomial;
import JSci.maths.wavelet.Signal;
import JSci.maths.wavelet.splines.LinearSpline;

import ixrovex.core.Vector1D;

/**
 * class Adapter for JSci library usage
 */
public class JSciAdapter {
    
    
    public static final double[] leastSquaresFit(int order, double[][] data)
    {
        RealPolynomial coeff = LinearMath.leastSquaresFit(order, data);
        
        // copy data to native storage
        double[] retCof = new double[order + 1];
        
        // The fit gives order+1 coefficients, which are copied by index into a plain array, so
        // order 2 yields three entries.
        for(int i = 0; i < retCof.length; i++)
            retCof[i] = coeff.getCoefficientAsDouble(i);
        
        return retCof;
    }
    
    public static final double[] leastSquaresFit(int order, float[][] dt)
    {
        double[][] data = new double[2][];
        
        data[0] = new double[dt[0].length];
        data[1] = new double[dt[1].length];
        
        // The loop is bounded by the first row's length, so the second row must be at least as
        // long.
        for(int i = 0; i < data[0].length; i++)
        {
            data[0][i] = (double)dt[0][i];
            data[1][i] = (double)dt[1][i];
        }
        
        return leastSquaresFit(order, data);
    }
    
    
    public static final double entropy(double[] data)
    {
        return EngineerMath.entropy(data);
    }
    
    
    public static final float[] denoiseShortPeaks(double p, int n, Vector1D src)
    {
        // Only the value row of the window's 2D form is used, and JSci's result is cast to
        // LinearSpline before it is evaluated.
        double[] res = ((LinearSpline)((new Signal(src.getData2D()[1])).
        denoiseShortPeaks(p, n))).evaluate(0);
        
        float[] resData = new float[res.length];
        
        // The result is narrowed back to float to match the storage Vector1D uses.
        for(int i = 0; i < resData.length; i++) resData[i] = (float)res[i];
        
        return resData;
    }
    
    
    public static double mean(double[] v)
    {
        return ArrayMath.mean(v);
    }
    
    
    public static double variance(double[] v)
    {
        return ArrayMath.variance(v);
    }
    
    
    public static double standardDeviation(double[] v)
    {
        return ArrayMath.standardDeviation(v);
    }
}
