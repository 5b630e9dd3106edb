/*
 * Tests DepartureBoardData, which converts an SDK NextDepartureList into public departures, lines,
 * operators and links. departures() builds a list of two departures whose lines are also listed
 * separately. The tests check conversion, equality, an empty list and unwrapping to
 * DepartureBoard.
 */
package com.nokia.maps.urbanmobility;

import com.here.android.mpa.urbanmobility.DepartureBoard;
import com.here.android.mpa.urbanmobility.Line;
import com.here.android.mpa.urbanmobility.Link;
import com.here.android.mpa.urbanmobility.Operator;
import com.here.api.transit.sdk.model.Departure;
import com.here.api.transit.sdk.model.NextDepartureList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DepartureBoardDataTest {

    private static NextDepartureList departures() {
        // Fully qualified because the public Line, Operator and Link classes are imported under
        // the same simple names.
        com.here.api.transit.sdk.model.Line rer = new com.here.api.transit.sdk.model.Line("RER C", "Train");
        com.here.api.transit.sdk.model.Line bus = new com.here.api.transit.sdk.model.Line("171", "Bus");
        NextDepartureList list = new NextDepartureList();
        // Each departure refers to a line object that is also added to list.lines, so the
        // departure lines and the line list should convert to matching values.
        list.departures.add(new Departure(new Date(60000L), rer, "Versailles Château"));
        list.departures.add(new Departure(new Date(120000L), bus, "Pont de Sèvres"));
        list.lines.add(rer);
        list.lines.add(bus);
        list.operators.add(new com.here.api.transit.sdk.model.Operator("SNCF", "SNCF Transilien"));
        list.links.add(new com.here.api.transit.sdk.model.Link("Timetables", "https://www.transilien.com"));
        return list;
    }

    @Test
    public void convertsTheDeparturesWithTheirLines() {
        DepartureBoardData board = new DepartureBoardData(departures());

        assertEquals(2, board.getDepartures().size());
        // Departure order and times carry over, with 60000 ms before 120000 ms.
        assertEquals(new Date(60000L), board.getDepartures().get(0).getTime());
        // The public Line is compared by value with a newly built one, not by identity.
        assertEquals(new Line("RER C", "Train"), board.getDepartures().get(0).getLine());
        assertEquals("Pont de Sèvres", board.getDepartures().get(1).getDirection());
        // Lines keep the order in which they were added.
        assertEquals(Arrays.asList(new Line("RER C", "Train"), new Line("171", "Bus")), new ArrayList<>(board.getLines()));
        assertEquals(Collections.singletonList(new Operator("SNCF", "SNCF Transilien")), new ArrayList<>(board.getOperators()));
        assertEquals(Collections.singletonList(new Link("Timetables", "https://www.transilien.com")), new ArrayList<>(board.getLinks()));
        // Two separately built lists give equal boards.
        assertEquals(board, new DepartureBoardData(departures()));
    }

    @Test
    public void emptyListGivesAnEmptyBoard() {
        // A fresh NextDepartureList has empty lists, and each converted list should be empty
        // rather than null.
        DepartureBoardData board = new DepartureBoardData(new NextDepartureList());
        assertTrue(board.getDepartures().isEmpty());
        assertTrue(board.getLines().isEmpty());
        assertTrue(board.getOperators().isEmpty());
        assertTrue(board.getLinks().isEmpty());
    }

    @Test
    public void unwrapsToThePublicBoard() {
        DepartureBoard board = DepartureBoardData.unwrap(new DepartureBoardData(departures()));
        // The second departure's line name survives unwrapping.
        assertEquals("171", board.getDepartures().get(1).getLine().getName());
    }
}
