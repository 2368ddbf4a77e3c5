package ixrovex.plot2d;

/**
 *  This class contains set of special functions.
 */
public final class SpecialFunction
{

    private final static float MACHEP = 1.110223e-16F, // 2**-53
	    MAXLOG = 709.7827F, // max log
	    MINLOG = -745.13324F, // min log
        MAXGAM = 171.62437F,
        SQTPI = 2.5066283F,
        SQRTH = 0.70710677F,
        LOGPI = 1.1447299F; // log_e(pi)


    /**
     * Returns base 10 log for some float number
     *
     * @param  x                         float value
     * @return                           base 10 log of x
     * @exception  ArithmeticException  Thrown if value is 0 (float) or <0
     */
    public final static float log10( float  x ) throws ArithmeticException
    {
        float   logOfX = (float)0.0;

        if ( x <= 0.0 )
            throw new ArithmeticException("range exception");
        
        // 2.302585092994046 is ln 10, so ln x / ln 10 gives the base 10 log: x = 1000 yields 3.
        // NaN passes the x <= 0 test and comes back as NaN.
        logOfX = (float)(Math.log(x)/2.302585092994046);
        return( logOfX );
    }


}
