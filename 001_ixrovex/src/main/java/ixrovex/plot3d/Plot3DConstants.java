package ixrovex.plot3d;

/**
 * Constants for actions associated with a plot.
 */
public interface Plot3DConstants {
	/** No action. */
	int ACTION_NONE = 0;
	/** Rotate the surface plot. */
	int ACTION_ROTATE = 1;
	/** Scale in the Z direction. */
	int ACTION_SCALE_Z = 2;
	/** Scale in the X and Y direction. */
	int ACTION_SCALE_XY = 4;
}
