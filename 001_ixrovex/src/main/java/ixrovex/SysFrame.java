package ixrovex;

public interface SysFrame {
	/**
	 * Values returned by getFrameClassId. Plot frames report FRAME_PLOT_CLASS.
	 */
	public static final int FRAME_VIEW_CLASS = 0;
	public static final int FRAME_PLOT_CLASS = 1;
	public static final int FRAME_DEFAULT_CLASS = 2;
	public static final int FRAME_SYSTEM_CLASS = 3;
	public Class getControllerClass();
	public Object getSourceObject();
		/** Returns the class of this frame, one of the FRAME_*_CLASS constants.
		 */
	public int getFrameClassId();
}
