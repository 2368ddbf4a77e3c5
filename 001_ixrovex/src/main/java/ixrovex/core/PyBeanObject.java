package ixrovex.core;

import org.python.core.Py;
import org.python.core.PyFloat;
import org.python.core.PyObject;

/**
 * Base class for beans used from Python: the Python arithmetic operators
 * delegate to the underlying MathOperand math methods, with type conversion
 * between Python objects and MathOperands. The math methods must be
 * implemented by subclasses to provide appropriate semantics.
 */

public abstract class PyBeanObject extends GenericBean implements MathOperand {
    /**
     * Converts a PyObject to a MathOperand, if possible.
     */
    public static final MathOperand py2mo(PyObject other) {
	// A MathOperand argument is used as it is. Otherwise a Java Number is tried, and only if both
	// fail does the conversion throw.
	Object arg = other.__tojava__(MathOperand.class);
	if (arg == Py.NoConversion) {
	    arg = other.__tojava__(Number.class);
	    if (arg == Py.NoConversion) {
		throw new IllegalArgumentException("Conversion impossible");
	    }
	    // Numbers are narrowed to float, so a double such as 0.1 loses precision here.
	    arg = new MNumber(((Number) arg).floatValue());
	}
	return (MathOperand) arg;
    }

    /**
     * Converts an MNumber to a Python float; other MathOperands are returned
     * unchanged.
     */
    public static final Object mo2py(MathOperand arg) {
	if (arg instanceof MNumber) {
	    // An MNumber result goes back to Python as a plain float. Any other operand is returned
	    // unchanged.
	    return new PyFloat(((MNumber) arg).floatValue());
	} else {
	    return arg;
	}
    }

    /**
     * Converts the PyObject to an appropriate MathOperand and adds it.
     */
    public final Object __add__(final PyObject arg) {
	// The Python argument is always the right-hand operand: x + 2 calls add with an MNumber of 2.
	return mo2py(add(py2mo(arg)));
    }

    /**
     * Converts the PyObject to an appropriate MathOperand and subtracts it.
     */
    public final Object __sub__(final PyObject arg) {
	return mo2py(sub(py2mo(arg)));
    }

    /**
     * Converts the PyObject to an appropriate MathOperand and multiplies by it.
     */
    public final Object __mul__(final PyObject arg) {
	return mo2py(mul(py2mo(arg)));
    }

    /**
     * Converts the PyObject to an appropriate MathOperand and divides by it.
     * Operation is mo=mo/arg.
     */
    public final Object __div__(final PyObject arg) {
	return mo2py(div(py2mo(arg)));
    }

    /**
     * Instructs the MathOperand to add a MathOperand. This is guaranteed not to
     * be a PyObject.
     */
    public abstract MathOperand add(MathOperand mo);

    /**
     * Instructs the MathOperand to subtract a MathOperand. This is guaranteed
     * not to be a PyObject.
     */
    public abstract MathOperand sub(MathOperand mo);

    /**
     * Instructs the MathOperand to multiply by a MathOperand. This is
     * guaranteed not to be a PyObject.
     */
    public abstract MathOperand mul(MathOperand mo);

    /**
     * Instructs the MathOperand to divide by a MathOperand. This is guaranteed
     * not to be a PyObject. mo=mo/mo1.
     */
    public abstract MathOperand div(MathOperand mo1);

}
