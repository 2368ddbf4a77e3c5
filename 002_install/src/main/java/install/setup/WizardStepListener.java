/*
 * Receives a step's report of whether the wizard may move on.
 */
package install.setup;

public interface WizardStepListener
{
	public void canMove(boolean canMove);
}
