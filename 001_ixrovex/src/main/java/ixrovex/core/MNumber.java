/*
 * Wraps a single float as a java.lang.Number that also claims the MathOperand interface, and
 * converts it to wider or integer types by plain casts or to a Jython float.
 */
package ixrovex.core;

import org.python.core.PyFloat;

/** re-implementation of float class with mathoperand capabilities
 */
public class MNumber extends Number implements MathOperand {
    
    float val;
    
    public MNumber (float val) {
        this.val = val;
    }

    
    public double doubleValue() {
        return (double) val;
    }

    public float floatValue() {
        return val;
    }
    
    /**
     * The cast truncates toward zero, so -2.7f gives -2 and 2.7f gives 2.
     */
    public int intValue() {
        return (int) val;
    }
    
    public long longValue() {
        return (long) val;
    }
    
    public MathOperand add ( MathOperand y) {
        return null;
    }

    public MathOperand sub ( MathOperand y) {
        return null;
    }

    public MathOperand mul ( MathOperand y) {
        return null;
    }

    public MathOperand div ( MathOperand y) {
        return null;
    }

    public MathOperand log() {
        return null;
    }

    /**
     * Builds a new PyFloat on each call from the float widened to double.
     */
    public PyFloat toPy() {
        return new PyFloat (this.val);
    }
    
}
