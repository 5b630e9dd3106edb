/*
 * Converts an SDK next-departure list into public departure board data. The constructor walks four
 * SDK collections (departures, lines, operators and links) and turns each element into its public
 * type by wrapping it and calling the wrapper's unwrap. Getters hand out read-only views, and
 * equals and hashCode cover the same four collections. unwrap turns an instance into the public
 * DepartureBoard through the factory set by setFactory.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.Departure;
import com.here.android.mpa.urbanmobility.DepartureBoard;
import com.here.android.mpa.urbanmobility.Line;
import com.here.android.mpa.urbanmobility.Link;
import com.here.android.mpa.urbanmobility.Operator;
import com.here.api.transit.sdk.model.NextDepartureList;
import com.nokia.maps.ClassInitializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * DepartureBoardData holds the departures, lines, operators and links of a next departure list.
 */
public class DepartureBoardData {

    static {
        ClassInitializer.ensureInitialized(DepartureBoard.class);
    }
    /**
     * Stays null until setFactory runs; unwrap of a non-null value needs it.
     */
    private static com.nokia.maps.PublicFactory<DepartureBoard, DepartureBoardData> factory;

    /**
     * List of the next departures.
     */
    private List<Departure> departures;

    /**
     * Lines of the departures.
     */
    private Collection<Line> lines;

    /**
     * Operators of the departures.
     */
    private Collection<Operator> operators;

    /**
     * Links of the departures.
     */
    private Collection<Link> links;

    /**
     * @exclude
     */
    protected DepartureBoardData(NextDepartureList result)
    {
        List<com.here.api.transit.sdk.model.Departure> departureList = result.b();

        // Empty inputs share the immutable empty list, so no ArrayList is allocated; the getters
        // wrap it read-only either way.
        if (departureList.isEmpty()) {
            departures = Collections.emptyList();
        } else {
            // Presized to the source count and filled in source order, so departure order follows
            // the SDK list.
            departures = new ArrayList<Departure>(departureList.size());
            for (com.here.api.transit.sdk.model.Departure dep : departureList) {
                departures.add(DepartureWrapper.unwrap(new DepartureWrapper(dep)));
            }
        }

        // lines, operators and links are declared as Collection but hold either an ArrayList or
        // the empty list, so each behaves as a List.
        Collection<com.here.api.transit.sdk.model.Line> linesList = result.c();

        if (linesList.isEmpty()) {
            lines = Collections.emptyList();
        } else {
            lines = new ArrayList<Line>(linesList.size());
            for (com.here.api.transit.sdk.model.Line line : linesList) {
                lines.add(LineWrapper.unwrap(new LineWrapper(line)));
            }
        }

        Collection<com.here.api.transit.sdk.model.Operator> operatorsList = result.a();

        if (operatorsList.isEmpty()) {
            operators = Collections.emptyList();
        } else {
            operators = new ArrayList<Operator>(operatorsList.size());
            for (com.here.api.transit.sdk.model.Operator op : operatorsList) {
                operators.add(OperatorWrapper.unwrap(new OperatorWrapper(op)));
            }
        }

        Collection<com.here.api.transit.sdk.model.Link> linksList = result.d();

        if (linksList.isEmpty()) {
            links = Collections.emptyList();
        } else {
            links = new ArrayList<Link>(linksList.size());
            for (com.here.api.transit.sdk.model.Link link : linksList) {
                links.add(LinkWrapper.unwrap(new LinkWrapper(link)));
            }
        }
    }

    /**
     * List of the next departures.
     *
     * @return The read-only list of next departures.
     */
    public final List<Departure> getDepartures()
    {
        // Returns a view, not a copy; the backing list is only assigned in the constructor and
        // never handed out writable, so the view stays stable.
        return Collections.unmodifiableList(departures);
    }

    /**
     * Lines of the departures.
     *
     * @return The read-only list of lines.
     */
    public Collection<Line> getLines()
    {
        return Collections.unmodifiableCollection(lines);
    }

    /**
     * Operators of the departures.
     *
     * @return The read-only list of operators.
     */
    public Collection<Operator> getOperators()
    {
        return Collections.unmodifiableCollection(operators);
    }

    /**
     * Links of the departures.
     *
     * @return The read-only list of links.
     */
    public Collection<Link> getLinks()
    {
        return Collections.unmodifiableCollection(links);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match, so an instance of a subclass never equals a plain DepartureBoardData.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DepartureBoardData that = (DepartureBoardData) o;
        // Because every field holds a List, equality is order-sensitive: departures [A, B] and [B,
        // A] are not equal, while an empty list equals any other empty list.
        return departures.equals(that.departures)
                && lines.equals(that.lines)
                && operators.equals(that.operators)
                && links.equals(that.links);
    }

    @Override
    public int hashCode() {
        int result;
        // Mirrors equals over the same four fields in the same order with the 31 multiplier, so
        // equal objects hash equally.
        result = departures.hashCode();
        result = 31 * result + lines.hashCode();
        result = 31 * result + operators.hashCode();
        result = 31 * result + links.hashCode();
        return result;
    }

    public static void setFactory(com.nokia.maps.PublicFactory<DepartureBoard, DepartureBoardData> factory) {
        DepartureBoardData.factory = factory;
    }

    /**
     * Returns null for null input without using the factory.
     */
    static DepartureBoard unwrap(DepartureBoardData result) {
        return result != null ? factory.create(result) : null;
    }
}
