/*
 * Carries a report's pots and balls. Setters replace null with a new empty list, so getters never
 * return null; they hand out the stored list itself, so adding to it changes this object.
 */
package sygr.pots.extensions;

import java.util.ArrayList;

public class ReportingList {
    private ArrayList<Pot> pots = new ArrayList<Pot>();
    private ArrayList<Ball> balls = new ArrayList<Ball>();

    public ArrayList<Pot> getPots() { return this.pots == null ? new ArrayList<Pot>() : this.pots; }
    public void setPots(ArrayList<Pot> value) { this.pots = value == null ? new ArrayList<Pot>() : value; }
    public ArrayList<Ball> getBalls() { return this.balls == null ? new ArrayList<Ball>() : this.balls; }
    public void setBalls(ArrayList<Ball> value) { this.balls = value == null ? new ArrayList<Ball>() : value; }
}
