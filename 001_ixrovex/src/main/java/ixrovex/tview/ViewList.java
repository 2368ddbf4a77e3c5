/*
 * Mirrors a parent TraceList as ViewEntry wrappers, each carrying visible and selected flags,
 * min/max bounds and a renderer for its trace. Four cached vectors hold the visible traces and
 * entries and the selected subset of those, always rebuilt by a full scan in list order. Changes
 * to an entry's flags, its trace's window or the data in that window call back into the list,
 * which refreshes the caches where needed and notifies the ViewListListener instances among its
 * listeners. Bulk operations clear messagesAllowed so per-entry events are muted, then fire one
 * event at the end.
 */
package ixrovex.tview;

import java.awt.Rectangle;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import ixrovex.core.DataWindow;
import ixrovex.core.Methods;
import ixrovex.core.TimeSeries;
import ixrovex.core.TimeWindow;
import ixrovex.event.ListEvent;
import ixrovex.event.ListEventListener;
import ixrovex.event.TimeSeriesAdapter;
import ixrovex.event.TimeSeriesListener;
import ixrovex.event.ViewListEvent;
import ixrovex.event.ViewListListener;
import ixrovex.render.DefaultTraceRenderer;
import ixrovex.render.MetaGraphics;
import ixrovex.render.PaintManager;
import ixrovex.render.TraceRenderer;
import ixrovex.render.TraceRendererContext;
import ixrovex.util.AbstractEventDrivenList;
import ixrovex.util.TraceList;

/**
 * Viewlist implementation. Vectors of selected and visible
 * traces will be maintained.
 */
public class ViewList extends TraceList {

    /**
     * Source of the initial traces; the constructor wraps each of its elements in a ViewEntry.
     */
    TraceList parent;
    /**
     * visibleCache holds the TimeSeries of visible entries and visibleCacheEntries the matching
     * ViewEntry objects, index for index, both in list order.
     */
    protected Vector visibleCache;
    protected Vector visibleCacheEntries;
    /**
     * Selected entries that are also visible; a selected but hidden entry is left out. Index i in
     * selectionCache and selectionCacheEntries refers to the same entry.
     */
    protected Vector selectionCache;
    protected Vector selectionCacheEntries;
    protected ParentListListener parentListener;
    protected SelfListListener selfListener;
    /**
     * While false, every ViewEntry fire method returns without notifying, letting bulk operations
     * replace many per-entry events with a single one.
     */
    protected boolean messagesAllowed;

    public ViewList(TraceList l) {
        parent = l;
        messagesAllowed = true;
    int ntraces = l.size();

    // vector is the inherited entry storage; each element goes through newEntry, so a parent
    // holding anything other than a TimeSeries makes this constructor throw.
    for(int i = 0; i < ntraces; i++) vector.add(newEntry(l.get(i)));

    // The cache vectors must exist before the update calls below, which clear and refill them.
    visibleCache = new Vector();
    visibleCacheEntries = new Vector();
    selectionCache = new Vector();
    selectionCacheEntries = new Vector();

    updateVisibleCache();
    updateSelectionCache();

    parentListener = new ParentListListener();
    selfListener = new SelfListListener();

    // Entries were added straight to vector above, so the initial filling fires no list events;
    // these listeners only see later changes.
    parent.addListListener(parentListener);
    this.addListListener(selfListener);
    messagesAllowed = true;
    }

    /**
     * Wraps every element added to the list; anything that is not a TimeSeries raises
     * IllegalArgumentException naming its class.
     */
    protected AbstractEventDrivenList.Entry newEntry(Object x){
    if(!(x instanceof TimeSeries))
            throw new IllegalArgumentException("invalid entry class " +
                                                    x.getClass().getName());
    return new ViewEntry((TimeSeries)x);
    }

    /**
     * Rebuilds both visible caches from scratch by scanning every entry, so the cost is linear in
     * list size and the cached order follows the list order.
     */
    protected void updateVisibleCache(){
    ViewEntry e;
        visibleCache.clear();
        visibleCacheEntries.clear();
    int size = this.size();
        for(int i = 0; i < size; i++){
            e = (ViewEntry)getEntry(i);
            if(e.isVisible()){
                visibleCache.add(e.get());
        visibleCacheEntries.add(e);
            }
        }
    }

    /**
     * Skips hidden entries even when selected, so hiding an entry drops it from the selection
     * while its selected flag stays set and it returns once shown again.
     */
    protected void updateSelectionCache(){
    ViewEntry e;
        selectionCache.clear();
        selectionCacheEntries.clear();
    int size = this.size();
        for(int i = 0; i < size; i++){
            e = (ViewEntry)getEntry(i);
            if(e.isVisible()){
                if(e.isSelected()){
                    selectionCache.add(e.get());
            selectionCacheEntries.add(e);
                }
            }
        }
    }

    /**
     * Returns the list of all selected traces.
     */
    public List getSelection(){
        // The returned list is a read-only view of the live cache vector, not a copy, so later
        // cache rebuilds show through in a list already handed out.
        return Collections.unmodifiableList(selectionCache);
    }

    public List getSelectionEntries(){
        return Collections.unmodifiableList(selectionCacheEntries);
    }

    /**
     * Returns the list of all visible traces.
     */
    public List getVisible(){
        return Collections.unmodifiableList(visibleCache);
    }

    public List getVisibleEntries(){
        return Collections.unmodifiableList(visibleCacheEntries);
    }


    /**
     * Called if selection has changed.
     */
    protected void fireSelectionListChanged(){
        Iterator it = getListeners();
        Object l;
    ViewListEvent evt = new ViewListEvent(this);
        while(it.hasNext()){
            l = it.next();
            if(l instanceof ViewListListener)
                ((ViewListListener)l).selectionListChanged(evt);
        }
    }

    protected void fireVisibleListChanged(){
        Iterator it = getListeners();
        Object l;
    ViewListEvent evt = new ViewListEvent(this);
        while(it.hasNext()){
            l = it.next();
            if(l instanceof ViewListListener){
                ((ViewListListener)l).visibleListChanged(evt);
            }
        }
    }

    /**
     * Bundles all given entries into one event, unlike fireViewEntryWindowChanged which carries a
     * single entry.
     */
    protected void fireViewEntriesWindowChanged(Collection entries){
        Iterator it = getListeners();
        Object l;

        ViewListEvent evt = new ViewListEvent(this);
        evt.addAllEntries(entries);

        while(it.hasNext()){
            l = it.next();
            if(l instanceof ViewListListener)
                ((ViewListListener)l).viewEntryWindowChanged(evt);
        }
    }

    /**
     * Notify the view list that the window of an entry has changed.
     * It shall be only called by the contained or derived entries.
     */
    protected void fireViewEntryWindowChanged(ViewEntry entry){
        Iterator it = getListeners();
        Object l;

        ViewListEvent evt = new ViewListEvent(this);
        evt.addEntry(entry);

        while(it.hasNext()){
            l = it.next();
            if(l instanceof ViewListListener)
                ((ViewListListener)l).viewEntryWindowChanged(evt);
        }
    }

    /**
     * The selected flag is read first because the selection cache skips hidden entries: only a
     * selected entry's visibility change can alter it, so unselected entries spare that rescan.
     * Listeners receive visibleListChanged.
     */
    protected void fireViewEntryVisibilityChanged(ViewEntry entry){
    boolean needUpdateSelection = entry.isSelected();
        updateVisibleCache();
    if(needUpdateSelection) updateSelectionCache();
        fireVisibleListChanged();
    }

    /**
     * Rebuilds the whole selection cache rather than adding or removing the one entry.
     */
    protected void fireViewEntrySelectionChanged(ViewEntry entry){
        updateSelectionCache();
        fireSelectionListChanged();
    }

    protected void fireViewEntriesDataInWindowChanged(Collection entries){
    Iterator it = getListeners();
        Object l;

        ViewListEvent evt = new ViewListEvent(this);
        evt.addAllEntries(entries);

        while(it.hasNext()){
            l = it.next();
            if(l instanceof ViewListListener)
                ((ViewListListener)l).viewEntryDataInWindowChanged(evt);
        }
    }

    /**
     * Notify view list that the data in the window of an entry has changed.
     * It shall be only called by the contained or derived entries.
     */
    protected void fireViewEntryDataInWindowChanged(ViewEntry entry){
    Iterator it = getListeners();
    Object l;

        ViewListEvent evt = new ViewListEvent(this);
        evt.addEntry(entry);

        while(it.hasNext()){
            l = it.next();
            if(l instanceof ViewListListener)
                ((ViewListListener)l).viewEntryDataInWindowChanged(evt);
        }
    }

    /**
     * Each selected trace gets its own window from win.getWindow(trace). With messagesAllowed
     * false, any windowChanged callback this triggers still recomputes the entry's bounds but
     * sends no event; one viewEntryWindowChanged event listing all selected entries follows.
     */
    public void applyTimeWindowToSelection(TimeWindow win){
        messagesAllowed = false;
        TimeSeries trace;
        for(int i = 0; i < selectionCache.size(); i++){
            trace = (TimeSeries)selectionCache.get(i);
            trace.setWindow(win.getWindow(trace));
        }
        fireViewEntriesWindowChanged(selectionCacheEntries);
        messagesAllowed = true;
    }

    /**
     * Sets the visibility flag of all entries to val.
     */
    public void setAllVisible(boolean val){
        // Per-entry visibility events are muted, so the caches are rebuilt once afterwards. The
        // selection cache is rebuilt as well because it depends on visibility, then
        // visibleListChanged is fired.
        messagesAllowed = false;
    ViewEntry entry;
    int size = this.size();
        for(int i = 0; i < size; i++){
            entry = (ViewEntry)getEntry(i);
            entry.setVisible(val);
        }
        updateSelectionCache();
        updateVisibleCache();
        fireVisibleListChanged();
        messagesAllowed = true;
    }

    /**
     * Sets the selection flag of all entries to val.
     */
    public void setAllSelected(boolean val){
        // Iterates only the visible entries, so hidden entries keep their selected flag unchanged.
        messagesAllowed = false;
    ViewEntry entry;
        for(int i = 0; i < visibleCacheEntries.size(); i++){
            entry = (ViewEntry)visibleCacheEntries.get(i);
            entry.setSelected(val);
        }
        updateSelectionCache();
        fireSelectionListChanged();
        messagesAllowed = true;
    }

    /**
     * View list entry.
     */
    public class ViewEntry extends TraceEntry implements PaintManager.Task {
        protected boolean canEmitMessages = true;
        /**
         * The listener field is initialized after super(trace) returns and before this body runs,
         * so it is ready here. The entry then subscribes to its trace, so later window and data
         * changes reach the list, and computes its initial bounds.
         */
        public ViewEntry(TimeSeries trace){
            super(trace);
            trace.addTraceListener(listener);
            computeBounds();
            renderer = new DefaultTraceRenderer(trace);
        }

        boolean visible = true;
        boolean selected = false;
        /**
         * Local bounds cover the trace's current data and global bounds its total data. Both are
         * computed in the constructor and again when the window changes.
         */
        float globalMin, globalMax, localMin, localMax;
        public TraceRenderer renderer;
        TimeSeries selectionOverlay;

        /**
         * Data changes inside the window only pass on a notification, while a window change first
         * recomputes the min/max bounds so listeners reading getLocalMin and the like see the new
         * values.
         */
        TimeSeriesListener listener = new TimeSeriesAdapter(){
            public void dataInWindowChanged(){
                fireDataInWindowChanged();
            }

            public void windowChanged(DataWindow newWin){
                computeBounds();
                fireWindowChanged();
            }
        };

        int id;

        /**
         * Ignores unchanged values so the list only rebuilds its caches and notifies on a real
         * change.
         */
        public void setVisible(boolean val){
            if(visible == val) return;
            visible = val;
            fireVisibilityChanged(val);
        }

        public boolean isVisible(){
            return visible;
        }

        /**
         * Setting the flag on a hidden entry does not put it into the selection cache, which only
         * holds visible entries.
         */
        public void setSelected(boolean val){
        if(selected == val) return;
            selected = val;
        fireSelectionChanged(val);
        }

        public boolean isSelected(){
            return selected;
        }

        /** A removed entry no longer follows its trace, as its bounds would read the trace. */
        public void remove(){
            getTrace().removeTraceListener(listener);
            super.remove();
        }

        public float getGlobalMin(){
            return globalMin;
        }

        public float getGlobalMax(){
            return globalMax;
        }

        public float getLocalMin(){
            return localMin;
        }

        public float getLocalMax(){
            return localMax;
        }

        // PaintManager task

        public float getTotalDuration(){
            return getTrace().getTotalDuration();
        }

        /**
         * Paints into the rectangle the LayoutMap assigns to this entry; the PaintManager's
         * position manager must be a LayoutMap, or the cast fails.
         */
        public void doPaint(MetaGraphics gc, PaintManager mgr){
            LayoutMap map = (LayoutMap)mgr.getPositionManager();
            Rectangle location = map.getEntryBounds(this);
            TraceRendererContext ctx = map.getTraceRendererContext();
            renderer.draw(
            gc,
            location,
            ctx);
        }

        public void setID(int i){
            id = i;
        }

        public int getID(){
            return id;
        }

        /**
         * Index 0 of each minmax result is stored as the minimum and index 1 as the maximum; local
         * bounds come from the trace itself and global bounds from getTotalData.
         */
        protected void computeBounds(){
            TimeSeries trace = getTrace();
            float[] local = Methods.minmax(trace);
            float[] global = Methods.minmax(trace.getTotalData());
            localMin = local[0];
            localMax = local[1];
            globalMin = global[0];
            globalMax = global[1];
        }

        /**
         * The four fire methods all check the enclosing list's messagesAllowed flag, so a bulk
         * operation silences every entry at once.
         */
        private void fireWindowChanged(){
        if(messagesAllowed) fireViewEntryWindowChanged(this);
        }

        private void fireDataInWindowChanged(){
        if(messagesAllowed) fireViewEntryDataInWindowChanged(this);
        }

        private void fireVisibilityChanged(boolean val){
        if(messagesAllowed) fireViewEntryVisibilityChanged(this);
        }

        private void fireSelectionChanged(boolean val){
        if(messagesAllowed) fireViewEntrySelectionChanged(this);
        }

    }

    /**
     * Listening to the parent.
     */
    protected class ParentListListener implements ListEventListener {

        public void contentsChanged(ListEvent e){
        }

        public void orderAltered(ListEvent e){
        }

        public void entryPropertiesChanged(ListEvent e){
        }

    }

    /**
     * Listening to self.
     */
    protected class SelfListListener implements ListEventListener {

        /**
         * Both caches are rebuilt together because the selection cache depends on visibility.
         */
        public void updateCache(){
            updateVisibleCache();
            updateSelectionCache();
        }

        /**
         * A content change can alter membership of both caches, so both visible and selection
         * events fire.
         */
        public void contentsChanged(ListEvent e){
            updateCache();
            fireVisibleListChanged();
            fireSelectionListChanged();
        }

        /**
         * Reordering changes the order of the cached entries but not which ones are in them, so
         * the caches are rebuilt without firing events.
         */
        public void orderAltered(ListEvent e){
            updateCache();
        }

        public void entryPropertiesChanged(ListEvent e){
        }
    }

    /**
     * Orders entries by their trace's delta ascending, with NaN after every number. Example:
     * deltas 0.01, NaN and 0.005 sort to 0.005, 0.01, NaN. Two NaNs reach Double.compare, which
     * returns 0, and the == test returns 0 first for 0.0 against -0.0.
     */
    public final static Comparator SORT_INCREASING_DELTA_ORDER =
    new Comparator(){
       public int compare(Object arg1, Object arg2){
           double delta1 = ((ViewEntry)arg1).getTrace().getDelta();
           double delta2 = ((ViewEntry)arg2).getTrace().getDelta();

           if(delta1 == delta2) return 0;
           if((Double.isNaN(delta1)) && !(Double.isNaN(delta2))) return 1;
           else if((Double.isNaN(delta2)) && !(Double.isNaN(delta1))) return -1;
           else return Double.compare(delta1, delta2);
       }
    };
}
