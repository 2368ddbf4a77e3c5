/*
 * Holds view configuration flags apart from the UI, as a bean whose listener collection comes from
 * GenericBean. Of the stored flags, only the exposing-events flag notifies anyone: its setter
 * skips unchanged values and otherwise passes the new value to each registered
 * TraceViewModelListener. The scrollable and UI-configurable flags are stored without any
 * notification.
 */
package ixrovex.tview;

import java.awt.Dimension;
import java.util.Iterator;

import ixrovex.core.GenericBean;
import ixrovex.event.TraceViewModelListener;

/**
 * TraceView model. The view collects all information which should restore
 * the view configuration external from the UI related stuff.
 */

public class TraceViewModel extends GenericBean
                            implements ViewConstants, Cloneable
{
    /**
     * Starts true while the other flags start false, so the first notification a listener can
     * receive is a switch to false.
     */
    boolean exposingEvents = true;
    boolean uiConfigurable;
    boolean timeRuleVisible;
    boolean isScrollable;


    /** Creates a new instance of TraceViewModel */
    public TraceViewModel() {
    }

    public void setExposingEvents(boolean val){
        // Returning early on an unchanged value keeps listeners from receiving repeated
        // notifications for the same state.
        if(val == exposingEvents) return;
        exposingEvents = val;

        fireExposingEventsChanged(val);
    }

    public boolean isExposingEvents(){
        return exposingEvents;
    }

    public boolean isScrollable(){
        return isScrollable;
    }

    /**
     * Unlike setExposingEvents, this change is stored without telling any listener.
     */
    public void setScrollable(boolean val){
        isScrollable = val;
    }

    // vertical
    public void setVerticalArrangementPolicy(int val){
    }

    public void setVerticalScalePolicy(int val){
    }

    // horizontal
    public void setHorizontalArrangementPolicy(int val){

    }

    public void setHorizontalViewPolicy(int val){

    }

    // time rule
    public void setTimeRuleVisible(boolean val){

    }

    public boolean isTimeRuleVisible(){
        return timeRuleVisible;
    }

    // vertical rule

    public void setVerticalRuleVisible(boolean val){

    }

    public void isVerticalRuleVisible(){

    }

    // vertical rule calibration
    public void setVerticalRuleDisplayHint(int hint, boolean val){

    }

    // phase marks

    public void setPhaseMarksVisible(boolean val){

    }

    public void isPhaseMarksVisible(){

    }

    // ui

    public void setUIConfigurable(boolean val){
      uiConfigurable = val;
    }

    public boolean isUIConfigurable(){
        return uiConfigurable;
    }

    // miscellaneous

    public void setCanvasDimension(Dimension d){

    }

    /**
     * Listeners go into the inherited GenericBean collection; fireExposingEventsChanged casts each
     * one it finds there to TraceViewModelListener, so every listener in that collection must be
     * of that type.
     */
    public void addModelListener(TraceViewModelListener l){
        addListener(l);
    }

    /**
     * Runs only after the stored flag has been changed, and hands each listener the new value
     * directly.
     */
    private void fireExposingEventsChanged(boolean val){
        Iterator l = this.getListeners();
        while(l.hasNext()){
            ((TraceViewModelListener)l.next()).setExposingEvents(val);
        }
    }
}
