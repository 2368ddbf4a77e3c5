package ixrovex.tview;

import java.util.LinkedList;

/**
 * The TimeRule class.
 *
 * This class computes tick rules including time values
 * used for display.
 *
 */
public class TimeRule {


    /** Minimum pixel spacing required to draw a tick for each second */
    public static final float minResolutionSec = 10;
    /** Minimum pixel spacing required to draw a tick for each tenth second */
    public static final float minResolutionSec10 = 15;
    /** Minimum pixel spacing required to draw a tick for each minute */
    public static final float minResolutionMin = 10;

    /**
     * Returns the list with ticks for a time rule provided minimum and maximum
     * time in seconds and space in pixels available to display the rule.
     *
     * Minor ticks represent full seconds starting from minVal to maxVal,
     * major = each tenth second exclusively, super = each minute exclusively.
     */
    public static Tick[] computeTicks(float minVal, float maxVal, int space){
        // Pixels per second decide which tick levels fit. Example: space 600 over a 60 s span
        // gives res 10, so each second (10 ≥ 10), each tenth second (100 ≥ 15) and each minute
        // (600 ≥ 10) are all drawn.
        boolean drawEachSec = true, drawSec10 = true, drawMinutes = true;
        float startValue;
        float lastMinute = 0;
        int coord;
        String value;
        float duration = maxVal-minVal;
        float res = (float)space/duration;
        Tick tick;

        if(res < minResolutionSec) drawEachSec = false;
        if(res*10 < minResolutionSec10) drawSec10 = false;
        if(res*60 < minResolutionMin) drawMinutes = false;

        // Ticks fall only on whole seconds, starting at the first whole second at or after minVal.
        startValue = (float)Math.ceil(minVal);
        LinkedList ticks = new LinkedList();


        // Later checks overwrite the tick, so a minute tick wins over a tenth-second tick, which
        // wins over a minor one. At most one tick is added per second.
        for(float t = startValue; t <= maxVal; t++){
            coord = Math.round((t-minVal)*res);
            tick = null;

            if(drawEachSec){
                // Labels count seconds since the last minute tick, e.g. 75 shows "15" after the
                // tick at 60. Before any minute tick, lastMinute is 0 and the labels are absolute.
                value = String.valueOf(Math.round(t-lastMinute));
                tick = new Tick(Tick.MINOR,coord,value);
            }
            if(drawSec10){
                if(t/10 - Math.round(t/10) == 0f){
                    tick = new Tick(Tick.MAJOR,coord,String.valueOf(Math.round(t-lastMinute)));
                }
            }
            if(drawMinutes){
                if(t/60 - Math.round(t/60) == 0f){
                    lastMinute = t;
                    // Minute ticks are labelled in minutes, e.g. t = 120 gives "2 m".
                    tick = new Tick(Tick.SUPER,coord,Math.round(t/60) + " m");
                }
            }
            if(tick != null){
                ticks.add(tick);
            }
        }
        Tick[] list = new Tick[ticks.size()];
        ticks.toArray(list);
        return list;
    }

    /**
     * type is MAJOR, MINOR or SUPER; coord is pixels from minVal.
     */
    public static class Tick {
        public static final int MAJOR = 0;
        public static final int MINOR = 1;
        public static final int SUPER = 2;

        public int type;
        public int coord;
        public String text;

        public Tick(int t, int c, String v){
            type = t;
            coord = c;
            text = v;
        }
    }
}
