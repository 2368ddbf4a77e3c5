/*
 * Holds a wizard's ordered steps, its title and a Runnable. Steps are appended with add and come
 * back from getSteps in insertion order as a new array.
 */
package install.setup;

import java.util.Vector;

public class SetupData
{
	private Vector steps;
	private String title  = "";
	private Runnable runnable;

	public SetupData(Runnable runnable){
	    this.steps = new Vector();
	    setRunnable(runnable);
	}

	public void add(WizardStep s){
		steps.add(s);
	}

	public Runnable getRunnable(){
	    return this.runnable;
	}

	public WizardStep[] getSteps(){
		WizardStep[] t = new WizardStep[steps.size()];
		steps.toArray(t);
		return t;
	}

	public String getTitle(){
	    // A null passed to setTitle reads back as an empty string.
	    return title == null ? "" : title;
	}

	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	public void setTitle(String title){
	    this.title = title;
	}


}
