package ixrovex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import ixrovex.plug.AbstractTool;

import org.python.core.Py;
import org.python.core.PyClass;
import org.python.core.PyInstance;
import org.python.core.PyJavaClass;
import org.python.core.PyJavaInstance;

/**
 * Static helpers for plug-in instantiation, properties, icons and frame placement.
 */
public class Util {

    /**
     * Caches icons by name; only successful loads are stored.
     */
    static Hashtable icons= new Hashtable();

    /**
     * Create a Java object from a Java or Python class using its
     * no-arg constructor. Python instances are converted to
     * <code>ixrovex.plug.AbstractTool</code>.
     *
     * @param theClass A <code>java.lang.Class</code>, a
     * <code>org.python.core.PyJavaClass</code> or a
     * <code>org.python.core.PyClass</code>; anything else throws an
     * <code>IllegalArgumentException</code>
     * @return An object instantiated from the class
     */
    public static Object instantiateClass(Object theClass)
            throws Throwable {
        // java.lang.Class is final, so comparing exact classes matches any Class argument.
        if (theClass.getClass().equals(Class.class)) {
            return ((Class) theClass).newInstance();
        } else if (PyJavaClass.class.isInstance(theClass)) {
            PyJavaInstance ins= new PyJavaInstance((PyJavaClass) theClass);
            // Runs the Python constructor with no positional or keyword arguments.
            ins.__init__(Py.EmptyObjects, Py.NoKeywords);
            return ins.__tojava__(AbstractTool.class);
        } else if (PyClass.class.isInstance(theClass)) {
            PyInstance ins= new PyInstance((PyClass) theClass);
            ins.__init__(Py.EmptyObjects, Py.NoKeywords);
            return ins.__tojava__(AbstractTool.class);
        } else {
            throw new IllegalArgumentException("Argument is not Class nor PyClass: "+theClass);
        }
    }

    /**
     * Create a Java object from a Java or Python class using its
     * no-arg constructor.
     *
     * @param source A <code>java.lang.Class</code>, a
     * <code>org.python.core.PyJavaClass</code> or a
     * <code>org.python.core.PyClass</code>; anything else throws an
     * <code>IllegalArgumentException</code>
     * @param targetClass The Java class or interface Python instances
     * are converted to
     * @return An object instantiated from the class
     */
    public static Object instantiateClass(Object source, Class targetClass) throws Throwable {
        if (source.getClass().equals(Class.class)) {
            return ((Class) source).newInstance();
        } else if (PyJavaClass.class.isInstance(source)) {
            PyJavaInstance ins= new PyJavaInstance((PyJavaClass) source);
            ins.__init__(Py.EmptyObjects, Py.NoKeywords);
            return ins.__tojava__(targetClass);
        } else if (PyClass.class.isInstance(source)) {
            PyInstance ins= new PyInstance((PyClass) source);
            ins.__init__(Py.EmptyObjects, Py.NoKeywords);
            return ins.__tojava__(targetClass);
        } else {
            throw new IllegalArgumentException("Argument is not Class nor PyClass: "+source);
        }
    }

    /** Parse a color property description
     * (<code>rrggbb</code> in hexadecimals) into the Java Color
     * object.
     *
     * @param prop The Ixrovex property key
     * @return The parsed color
     *
     */
    public static Color prop2Color(String prop) {
        // A missing property makes parseInt throw NumberFormatException. For example "ff8000"
        // gives 0xFF8000, which splits into red 255, green 128 and blue 0.
        int i= Integer.parseInt(Main.getProperty(prop),16);
        return new Color((i>>16)&0xff, (i>>8)&0xff, i&0xff);
    }

    public static boolean prop2boolean(String prop) {
        // Only "true", in any case, gives true; a missing property or any other text gives false.
        return Boolean.valueOf(Main.getProperty(prop)).booleanValue();
    }

    public static String getHashString(Object x) {
        StringBuffer buf= new StringBuffer();
        buf.append(x.getClass().getName().intern());
        buf.append("@");
        buf.append(Integer.toHexString(x.hashCode()));
        return buf.toString().intern();
    }
    
    public static ImageIcon getIcon(String name) {
        if (icons.containsKey(name)) {
            return (ImageIcon)icons.get(name);
        }
        ImageIcon icon= null;
        try {
            // The relative name resolves against the ixrovex package, so "Copy" loads
            // ixrovex/icons/Copy.gif.
            icon= new ImageIcon(Util.class.getResource("icons/"+name+".gif"));
            icons.put(name,icon);
        } catch(Exception e) {
            // Failed loads return null and are not cached, so the next call tries again.
            System.err.println("Warning: could not find icon '"+name+"'");
        }
        return icon;
    }

    /**
     * Centres t over the window holding c, or over the screen when c or that window is not
     * showing.
     */
    public static void setFrameLocationRelativeTo(Component c, Frame t) {
        Container root = null;

        if (c != null) {
            if (c instanceof Window) {
                root = (Container) c;
            } else {
                Container parent = c.getParent();
                while (parent != null) {
                    if (parent instanceof Window) {
                        root = parent;
                        break;
                    }
                    parent = parent.getParent();
                }
            }
        }

        if ((c == null) || !c.isShowing() || (root == null) || !root.isShowing()) {
            Dimension paneSize = t.getSize();
            Dimension screenSize = t.getToolkit().getScreenSize();

            final int x = (screenSize.width - paneSize.width) / 2;
            // With a 1024x768 screen and a 400x300 frame, the frame is placed at (312, 234).
            final int y = (screenSize.height - paneSize.height) / 2;
            t.setLocation(x, y);
        } else {
            Dimension invokerSize = c.getSize();
            Point invokerScreenLocation = c.getLocationOnScreen();

            Rectangle dialogBounds = t.getBounds();

            // Centres over the invoker: an invoker at (100,100) of size 200x100 with a 400x300
            // dialog gives (0, 0).
            int dx = invokerScreenLocation.x +
                ((invokerSize.width - dialogBounds.width) >> 1);
            int dy = invokerScreenLocation.y +
                ((invokerSize.height - dialogBounds.height) >> 1);

            final Dimension ss= c.getToolkit().getScreenSize();

            // If the dialog would run off the bottom, it is pinned to the bottom edge and moved
            // beside the invoker. It goes to the right when the invoker starts in the left half of
            // the screen, and to the left otherwise.
            if (dy + dialogBounds.height > ss.height) {
                dy = ss.height - dialogBounds.height;
                dx= (invokerScreenLocation.x
                     <  ss.width >> 1)? 
                        invokerScreenLocation.x + invokerSize.width:
                        invokerScreenLocation.x - dialogBounds.width;
            }
            if (dx + dialogBounds.width > ss.width) {
                dx = ss.width - dialogBounds.width;
            }
            
            // Clamping comes last, so the top-left corner stays on screen even when the frame is
            // larger than the screen.
            if (dx < 0) dx= 0;
            if (dy < 0) dy= 0;

            t.setLocation(dx, dy);
        }
    }
} // class Util
