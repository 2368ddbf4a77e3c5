/*
 * Extends Swing's default desktop manager so that activating, iconifying and closing internal
 * frames keeps the workspace in step. Activating a trace-view frame moves the active mark away
 * from the previous frame, which is held only through a weak reference. It then publishes the
 * frame's view to the workspace and to the scripting and runtime contexts. Every activation
 * finally shows the controller for a SysFrame or clears it.
 */
package ixrovex;

import java.awt.Container;
import java.beans.PropertyVetoException;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

import javax.swing.DefaultDesktopManager;
import javax.swing.JInternalFrame;

class WorkspaceDesktopManager extends DefaultDesktopManager {
    
    Workspace workspace;
    ToolManager toolManager;
    ViewReference activeView;
    Hashtable controllerCache;

    public WorkspaceDesktopManager(Workspace w) {
        workspace= w;
    }

    public void activateFrame(JInternalFrame f) {
        super.activateFrame(f);
        if (f instanceof TraceViewInternalFrame) {
            TraceViewInternalFrame fr= (TraceViewInternalFrame) f;
            if (activeView!=null) {
                TraceViewInternalFrame other= activeView.getView();
                // The previous frame may already be cleared, giving null, or may be this same
                // frame, which must keep its mark.
                if (other!=null && !other.equals(fr)) {
                    activeView.getView().markActive(false);
                }
            }
            activeView= new ViewReference(fr);
            fr.markActive(true);
            TraceView v= fr.getView();
            PyContext.setCurrentView(v);
            workspace.switchToView(v);
            CurrentRuntime.setCurrentView(v);
        }
        if (f instanceof SysFrame) {
            SysFrame sf= (SysFrame) f;
            workspace.showController(sf.getControllerClass(), sf.getSourceObject());
        } else {
            workspace.showController(null,null);
        }
    }
    
    public void deactivateFrame(JInternalFrame f) {
        super.deactivateFrame(f);
    }

    public void iconifyFrame(JInternalFrame f) {
        // Removes the frame from its container and repaints the area it covered; no icon component
        // is added here, and a veto on deselection is ignored.
        if (!wasIcon(f)) setWasIcon(f, Boolean.TRUE);
        Container c= f.getParent();
        c.remove(f);
        
        c.repaint(f.getX(), f.getY(), f.getWidth(), f.getHeight());
        try {
            f.setSelected(false);
        } catch(PropertyVetoException e) {
        }
    }
    
    /**
     * Restoring only reselects the frame, and a veto is ignored.
     */
    public void deiconifyFrame(JInternalFrame f) {
        try {
            f.setSelected(true);
        } catch(PropertyVetoException e) {
        }
    }

    public void closeFrame(JInternalFrame f) {
        workspace.showController(null, null);
        super.closeFrame(f);
    }

    /**
     * Being weak, this reference does not by itself keep a frame reachable; getView returns null
     * once it has been cleared.
     */
    protected static class ViewReference extends WeakReference {

        public ViewReference(TraceViewInternalFrame f) {
            super(f);
        }

        public TraceViewInternalFrame getView() {
            return (TraceViewInternalFrame) get();
        }

        public String toString() {
            return "ref: "+getView();
        }
        
    }

}
