package ixrovex.render;

/** The graphics object which is attached to the Graphics system and
    needs to be rendered there.
 */
public interface Drawable
{
    /** Do change the internal params and prepare to draw with some rendered */
    public void update();
}
