package ixrovex.render;

import java.awt.Color;
import java.awt.Rectangle;

/** Paints a set of tasks onto a MetaGraphics. Where each task goes is decided by the
    position manager, which hands the tasks in and asks for the painting.
*/
public class PaintManager
{
  /** Something that paints itself through a paint manager. */
  public interface Task
  {
    float getTotalDuration();
    void doPaint(MetaGraphics gc, PaintManager mgr);
    void setID(int id);
    int getID();
  }

  protected MetaGraphics gc;
  protected Object positionManager;
  protected Task[] tasks = new Task[0];

  public Color getBackground() { return Color.white; }

  protected void init(MetaGraphics gc) { this.gc = gc; }

  /** Fills r with the background, whatever clip the last painting left. */
  public void clear(Rectangle r)
  {
    gc.setClip(null);
    gc.setColor(getBackground());
    gc.fill(r);
  }

  public Object getPositionManager() { return positionManager; }

  /** Sets the position manager and the tasks it places; each task gets its index as ID. */
  public void setTasks(Object positionManager, Task[] tasks)
  {
    this.positionManager = positionManager;
    this.tasks = tasks;
    for(int i = 0; i < tasks.length; i++) tasks[i].setID(i);
  }

  /** Paints each task with no clip left from the one before. */
  public void paintAll()
  {
    for(int i = 0; i < tasks.length; i++) {
      gc.setClip(null);
      tasks[i].doPaint(gc, this);
    }
  }

  public MetaGraphics getGraphics() { return gc; }
}
