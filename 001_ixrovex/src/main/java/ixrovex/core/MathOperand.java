package ixrovex.core;

/**
* interface to common arithmetic operations on different data types.
* It defines 4 standard operations.
* 
* to be implemented by matrices & vectors, maybe numbers (complex..)
*
* see ComplexVector
 */

public interface MathOperand {

    public MathOperand add (final MathOperand x);

    public MathOperand sub (final MathOperand x);

    public MathOperand mul (final MathOperand x);

    public MathOperand div (final MathOperand x);

}
