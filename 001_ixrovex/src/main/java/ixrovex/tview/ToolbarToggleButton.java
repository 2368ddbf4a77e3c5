package ixrovex.tview;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JToggleButton;

import ixrovex.TraceView;

/**
 * The tool bar toggle button. It consists of an icon
 * and invokes some action if pushed.
 * Extend this class if you wanna have a toggle button title bar action.
 */
public abstract class ToolbarToggleButton extends JToggleButton {

    /**
     * Receives view switches and clicks and forwards both to this button.
     */
    private ActionHandler actionHandler;

    private static class ActionHandler extends TraceViewAction {
        private ToolbarToggleButton owner;

        public ActionHandler(ToolbarToggleButton owner){
            this.owner = owner;
        }

        public void viewSwitchNotify(TraceView v){
            owner.viewSwitchNotify(v);
        }

        /**
         * Called through TraceViewAction.run after invokeLater, so the button's action runs after
         * the click event has been handled.
         */
        public void invokeAction(){
            owner.invokeAction();
        }
    }

    public ToolbarToggleButton(Icon icon, String tooltip){
        super(icon);

        setToolTipText(tooltip);
        setMargin(new Insets(1,1,1,1));
        setFocusPainted(false);

        actionHandler = new ActionHandler(this);
        addActionListener(actionHandler);
    }

    /**
     * This method is invoked if a button hit occured.
     */
    public abstract void invokeAction();

    public abstract void viewSwitchNotify(TraceView v);

    /**
     * The view last reported to the handler; null when there is none.
     */
    public final TraceView getTraceView(){
        return actionHandler.getTraceView();
    }
}
