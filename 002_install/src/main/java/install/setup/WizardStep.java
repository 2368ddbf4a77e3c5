/*
 * Base for one wizard page that supplies its component, an optional icon and whether moving on is
 * allowed.
 */
package install.setup;

import java.awt.Component;

import javax.swing.Icon;

public abstract class WizardStep
{
    private WizardStepListener listener = null;

    public abstract boolean canMove();

    public final void canMove(boolean canMove){
        // Does nothing until setListener has been called.
        if(listener != null)
            listener.canMove(canMove);
    }

    public abstract Component getComponent();

    public Icon getIcon() { return null; }

    protected final void setListener(WizardStepListener l){
        listener = l;
    }

    public void switchNotify(){}
}
