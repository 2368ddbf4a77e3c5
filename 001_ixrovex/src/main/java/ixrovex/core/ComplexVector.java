package ixrovex.core;

/** Complex vector. Common (non-packed) format
 */
public class ComplexVector implements MathOperand {
        
    float[] realPart;
    float[] imagPart;
    
    /** new complex Vector
     *
     * @throws IllegalArgumentException if both real & imag parts are null
     * @param real real part (may be null)
     * @param imag imaginary part (may be null)
     */
    public ComplexVector(float[] real, float[] imag) throws IllegalArgumentException {

        this();
        
        if (real == null && imag == null)
            throw new IllegalArgumentException
                ("Cannot create complex vector with both null real&imag parts");
        if (real == null)
            real = new float[imag.length];
        if (imag == null)
            imag = new float[real.length];        
        if (real.length != imag.length)
            throw new IllegalArgumentException
                ("Complex vector real & imag parts do not match in length");

        this.realPart = real;
        this.imagPart = imag;
    }

    /** new complex Vector
     *
     * @param real vector of real part (may be null)
     * @param imag vector of imaginary part (may be null)
     */
    public ComplexVector(final Vector1D real, final Vector1D imag) {
        this ( real == null ? null : real.getData(),
               imag == null ? null : imag.getData());       
    }

    ComplexVector() {
    }
    
    /**
     * get real part vector
     * @return real part of vector
     */
    public float[] getDataRealPart() {
        return realPart;
    }
    
    /** get imaginary part of complex vector
     *
     * @return imaginary part of complex vector
     */
    public float[] getDataImaginaryPart() {
        return imagPart;
    }

    /** return one-dimensional vector amplitude part of
     * complex vector.  New object is being created upon this call.
     *
     * @return one-dimensional vector of amplitude part of complex vector
     */
    public float[] getDataAmplitudePart() {
        int ndat = realPart.length;
        float[] newdata = new float[ndat];
        for (int i= 0; i < ndat; i++)
            newdata[i] = (float) Math.sqrt (realPart[i]*realPart[i] +
                                               imagPart[i]*imagPart[i]);
        return newdata;
    }

    /**
     * return amplitude part of this vector, to pre-existing buffer
     * (amppBuf). No new object is being created
     *
     * @param amppBuf buffer to store amplitude part of this vector
     * @return buffer with amplitudes
     */
    public float[] getDataAmplitudePart(float[] amppBuf) {
        int ndat = amppBuf.length;
        for (int i= 0; i < ndat; i++)
            amppBuf[i] = (float) Math.sqrt (realPart[i]*realPart[i] + imagPart[i]*imagPart[i]);
        return amppBuf;
    }

    /** return one-dimensional vector of phase part of
     * complex vector.  New object is being created upon this call.
     *
     * @return one-dimensional vector of phase part of complex vector
     */
    public float[] getDataPhasePart() {
        int ndat = realPart.length;
        float[] newdata = new float[ndat];
        for (int i= 0; i < ndat; i++)
            if (realPart[i] == 0 && imagPart[i] == 0)
                newdata[i] = 0;
            else
                newdata[i] = (float) Math.atan2 (imagPart[i], realPart[i]);
        return newdata;
    }

    /** returns new Vector 1D with real part of current data
     */
    public Vector1D getReal() {
        return new Vector1D (this.getDataRealPart());
    }
    
    /** returns new Vector 1D with imaginary part of current data
     */
    public Vector1D getImaginary() {
        return new Vector1D (this.getDataImaginaryPart());
    }

    /** returns new Vector 1D with amplitude part of current data
     */
    public Vector1D getAmplitude() {
        return new Vector1D (this.getDataAmplitudePart());
    }
    
    /** returns new Vector 1D with phase part of current data
     */
    public Vector1D getPhase() {
        return new Vector1D (this.getDataPhasePart());
    }

    /** set complex vector from packed data
     * @param data packed data (first element skipped, then real/imag pairs)
     */
    public void setPackedData(float[] data) throws IllegalArgumentException {
        final int ndat = (data.length-1)/2;
        this.realPart = new float[ndat];
        this.imagPart = new float[ndat];
        for (int i = 0; i < ndat; i++) {
            this.realPart[i] = data[1+i*2];
            this.imagPart[i] = data[1+i*2+1];
        }
    }

    /** packed representation of this complex vector
     */
    public float[] getPackedData() {
        return CommonToPacked ( realPart, imagPart);
    }

    /** get number of data points in complex vector
     */
    public int getDataPointsNumber() {
        return realPart.length;
    }

    /** create packed representation of complex vector in given format
     *
     * @throws IllegalArgumentException if real and imag parts differ in length
     * @param real real part
     * @param imag imaginary part
     */
    public static float[] CommonToPacked (float[] real, float[] imag)
        throws IllegalArgumentException {

        final int ndat_src;
        final int ndat_new;
        float[] newdata;
        if (real == null) {  // fill real part with zeros
            ndat_new = next2power ( imag.length);
            ndat_src = imag.length;
            newdata = new float[ ndat_new*2+1];
            for (int i = 0; i < ndat_src; i++)
                newdata[1+2*i+1] = imag[i];
            return newdata;            
        } else if (imag == null) {
            ndat_new = next2power ( real.length);
            ndat_src = real.length;
            newdata = new float[ ndat_new*2+1];
            for (int i = 0; i < ndat_src; i++)
                newdata[1+2*i] = real[i];
            return newdata;
        } else {
            if (real.length != imag.length)
                throw new IllegalArgumentException
        ("Real & imaginary parts of complex vector differs in length");
            ndat_new = next2power ( real.length);
            ndat_src = real.length;
            newdata = new float[ ndat_new*2+1];
            for (int i = 0; i < ndat_src; i++) {
                newdata[1+2*i] = real[i];
                newdata[1+2*i+1] = imag[i];
            }
            return newdata;
        }
    }

    public ComplexVector conjugate() {
        float[] real = new float[this.realPart.length];
        float[] imag = new float[this.imagPart.length];        
        System.arraycopy (this.realPart, 0, real, 0, real.length);
        System.arraycopy (this.imagPart, 0, imag, 0, imag.length);
        for (int i = 0; i < imag.length; i++)
            imag[i] = -imag[i];
        return new ComplexVector (real,imag);
    }
    
    /** returns sum of this complex vector and vector x
     * 
     * @throws IllegalArgumentException if parameter of invalid type passed
     * @see MathOperand
     */
    public MathOperand add (final MathOperand y) {
        if (!(y instanceof ComplexVector))
            throw new IllegalArgumentException ("Invalid arg "+y);
        final float[] yRe = ((ComplexVector)y).getDataRealPart();
        final float[] yIm = ((ComplexVector)y).getDataImaginaryPart();
        final float[] xRe = this.getDataRealPart();
        final float[] xIm = this.getDataImaginaryPart();
        if (yRe.length != xRe.length)
            throw new IllegalArgumentException ("Array length do not match");
        final float[] resRe = new float[yRe.length];
        final float[] resIm = new float[yRe.length];
        for (int i = 0; i < resRe.length; i++) {
            resRe[i] = xRe[i] + yRe[i];
            resIm[i] = xIm[i] + yIm[i];
        }
        return new ComplexVector (resRe,resIm);
    }
    
    /** returns difference of this complex vector and vector x
     * this & x must have same lengths. No other vector arithmetics operations defined
     * 
     * @throws IllegalArgumentException if parameter of invalid type passed
     * @see MathOperand
     */
    public MathOperand sub (final MathOperand y) {
        if (!(y instanceof ComplexVector))
            throw new IllegalArgumentException ("Invalid arg "+y);
        final float[] yRe = ((ComplexVector)y).getDataRealPart();
        final float[] yIm = ((ComplexVector)y).getDataImaginaryPart();
        final float[] xRe = this.getDataRealPart();
        final float[] xIm = this.getDataImaginaryPart();

        if (yRe.length != xRe.length)
            throw new IllegalArgumentException ("invalid arrays length");

        final float[] resRe = new float[yRe.length];
        final float[] resIm = new float[yRe.length];
        for (int i = 0; i < resRe.length; i++) {
            resRe[i] = xRe[i] - yRe[i];
            resIm[i] = xIm[i] - yIm[i];
        }
        return new ComplexVector (resRe,resIm);
    }
    
    /** returns pointwise product of this complex vector and argument
     * this & x must have equal lengths. No other vector arithmetics operations defined
     * 
     * @throws IllegalArgumentException if parameter of invalid type passed
     * @see MathOperand
     */        
    public MathOperand mul (final MathOperand y) {
        if (!(y instanceof ComplexVector))
            throw new IllegalArgumentException ("Invalid arg "+y);
        final float[] yRe = ((ComplexVector)y).getDataRealPart();
        final float[] yIm = ((ComplexVector)y).getDataImaginaryPart();
        final float[] xRe = this.getDataRealPart();
        final float[] xIm = this.getDataImaginaryPart();

        if (yRe.length != xRe.length)
            throw new IllegalArgumentException ("invalid arrays length");
        
        final float[] resRe = new float[yRe.length];        
        final float[] resIm = new float[yRe.length];
        for (int i = 0; i < resRe.length; i++) {
            resRe[i] = xRe[i]*yRe[i] - xIm[i] * yIm[i];
            resIm[i] = xRe[i]*yIm[i] + xIm[i] * yRe[i];
        }
        return new ComplexVector (resRe,resIm);
    }

    /** division of complex vectors is not supported
     * 
     * @throws UnsupportedOperationException always
     * @see MathOperand
     */            
    public MathOperand div (final MathOperand y) {
        throw new UnsupportedOperationException ("Division of complex vectors is not supported");
    }

    /** natural logarithm is not supported
     * @throws UnsupportedOperationException always
     */
    public MathOperand log() {
        throw new UnsupportedOperationException();
    }

    /** get power of 2 that is equal or greater then x.
     */
    static private int next2power ( int x) {
        int next = 1;
        while ( next < x) next *= 2;
        return next;
    }
    
}
