/*
 * Integer codes for trace arrangement, scaling, window mode and vertical rule display hints, plus
 * the pixel limits of the drawing canvas.
 */
package ixrovex.tview;

public interface ViewConstants {
    static final int ARRANGEMENT_EPI_SORTED = 0;
    static final int ARRANGEMENT_COMMON     = 1;

    static final int SCALE_COMMON           = 2;
    static final int SCALE_RELATIVE         = 3;
    static final int SCALE_FIT              = 4;

    static final int NORMAL                 = 4;
    static final int ACTIVE_WINDOW        = 5;

    static final int Y_RULE_DISPLAY_BOUNDS  = 6;
    static final int Y_RULE_DISPLAY_SCALE   = 7;
    static final int Y_RULE_DISPLAY_NAME    = 8;
    static final int Y_RULE_DISPLAY_DELTA   = 9;

    /**
     * XRule allocates its rule image MAX_CANVAS_WIDTH pixels wide and clears that full width
     * before each redraw.
     */
    static final int MAX_CANVAS_WIDTH       = 2000;
    static final int MAX_CANVAS_HEIGHT      = 1500;

    static final int MIN_CANVAS_WIDTH       = 100;
    static final int MIN_CANVAS_HEIGHT      = 100;
}
