/*
 * Keeps an event-driven list of internal frames, wrapping each frame in an entry that listens to
 * it. newEntry accepts only JInternalFrame objects and wraps each in a FrameEntry, which registers
 * itself as the frame's listener on construction. When the frame reports it is closed, the entry
 * unregisters and removes itself from the list. The desktop pane is only stored and handed back by
 * getDesktop.
 */
package ixrovex.util.ui.sys;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import ixrovex.util.AbstractEventDrivenList;

public class InternalFrameList extends AbstractEventDrivenList {
    private JDesktopPane desktop;

    protected class FrameEntry extends AbstractEventDrivenList.Entry
            implements InternalFrameListener {

        boolean isIcon;

        public FrameEntry(JInternalFrame f) {
            super(f);
            f.addInternalFrameListener(this);
        }

        public JInternalFrame getFrame() {
            return (JInternalFrame) get();
        }

        /**
         * Gives the frame title as the entry's text, with ??? for a null or empty title so the
         * entry never shows blank.
         */
        public String toString() {
            String title = getFrame().getTitle();
            if (title==null){
                title="???";
            }
            if (title.equals("")) {
                title = "???";
            }
            return title;
        }

        public void internalFrameActivated(InternalFrameEvent e) {
        }

        /**
         * Unregisters before removing so the closed frame no longer calls back into an entry that
         * has left the list.
         */
        public void internalFrameClosed(InternalFrameEvent e) {
            JInternalFrame frame = getFrame();
            frame.removeInternalFrameListener(this);
            remove();
        }

        public void internalFrameClosing(InternalFrameEvent e) {
        }

        public void internalFrameDeactivated(InternalFrameEvent e) {
        }

        public void internalFrameDeiconified(InternalFrameEvent e) {
        }

        public void internalFrameIconified(InternalFrameEvent e) {
        }

        public void internalFrameOpened(InternalFrameEvent e) {
        }
    }

    public InternalFrameList(JDesktopPane desk) {
        this.desktop = desk;
    }

    public JDesktopPane getDesktop() {
        return desktop;
    }

    /**
     * Throws IllegalArgumentException for anything that is not a JInternalFrame, including null.
     */
    public Entry newEntry(Object x) {
        if (!(x instanceof JInternalFrame)) {
            throw new IllegalArgumentException("Can handle only JInternalFrame object");
        }
        return new FrameEntry((JInternalFrame) x);
    }


}
