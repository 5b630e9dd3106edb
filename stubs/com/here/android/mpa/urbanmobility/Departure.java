// Stand-in for the HERE Android SDK urban mobility API (not served here): one departure of a line.
package com.here.android.mpa.urbanmobility;

import java.util.Date;
import java.util.Objects;

public class Departure {

    private final Date time;
    private final Line line;
    private final String direction;

    public Departure(Date time, Line line, String direction) {
        this.time = time;
        this.line = line;
        this.direction = direction;
    }

    public Date getTime() {
        return time;
    }

    public Line getLine() {
        return line;
    }

    public String getDirection() {
        return direction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Departure that = (Departure) o;
        return Objects.equals(time, that.time) && Objects.equals(line, that.line) && Objects.equals(direction, that.direction);
    }

    @Override
    public int hashCode() {
        return Objects.hash(time, line, direction);
    }
}
