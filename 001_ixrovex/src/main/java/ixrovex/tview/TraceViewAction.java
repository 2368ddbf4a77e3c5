package ixrovex.tview;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import ixrovex.CurrentRuntime;
import ixrovex.TraceView;
import ixrovex.event.WorkspaceListener;

/**
 * A trace view action. Extend this class if you want to implement
 * an TraceView specific action.
 */
public abstract class TraceViewAction extends AbstractAction implements Runnable {

    private TraceView view;

    private KeyStroke accel;

    /** Creates a new instance of TraceViewAction */
    public TraceViewAction(String name) {
        super(name);
        init();
    }

    public TraceViewAction(String name, Icon icon) {
        super(name,icon);
        init();
    }

    public TraceViewAction() {
        init();
    }

    public void setAccelerator(KeyStroke k){
        accel = k;
    }

    public KeyStroke getAccellerator(){
        return accel;
    }

    protected void viewSwitchNotify(TraceView v){

    }

    /**
     * The action is enabled only while a view exists. No reference to the workspace listener is
     * kept, so it is never removed here.
     */
    private void init(){
        view = CurrentRuntime.getCurrentView();
        setEnabled(view != null);

        view = CurrentRuntime.getCurrentView();
        CurrentRuntime.getDefaultWorkspace().addWorkspaceListener(
            new WorkspaceListener() {
                // The view and enabled state are updated before the subclass hook runs, so
                // getTraceView inside viewSwitchNotify already returns v.
                public void viewChanged(TraceView v){
                    view = v;
                    setEnabled(v != null);
                    viewSwitchNotify(v);
                }
            }
        );
    }

    /**
     * Returns the current or last view known to the workspace.
     * Can be null.
     */
    public TraceView getTraceView(){
        return view;
    }

    public void actionPerformed(ActionEvent evt){
        // Defers the work to a later pass of the Swing event queue instead of running it inside
        // the event.
        SwingUtilities.invokeLater(this);
    }

    /**
     * This is the method you have to implement.
     */
    protected abstract void invokeAction();

    /**
     * Final, so invokeAction is reached only through this deferred run.
     */
    public final void run(){
        invokeAction();
    }

    public final Object showMessage(String title, Object message, Object[] options){
        return CurrentRuntime.getDefaultWorkspace().showMessage(title,message,options);
    }

    public final void showMessage(String title, Object message){
        showMessage(title, message, null);
    }
}
