/*
 * Collects TicketDetails entries in an ArrayList alongside two paging integers, numRows and start,
 * which are stored and returned but never used by the list operations.
 */
package com.selriria.selriria.model.whooshmodel;

import java.util.ArrayList;
import java.util.List;

public class TicketList {

    private List<TicketDetails> mTicketDetailsList = new ArrayList<>();
    private int mNumRows,mStart;

    public List<TicketDetails> getTicketDetailsList() {
        return mTicketDetailsList;
    }

    /**
     * Replaces the list reference, so later addTicketDetails calls write into the caller's list;
     * passing null makes later add and contains calls throw NullPointerException.
     */
    public void setTicketDetailsList(List<TicketDetails> ticketDetailsList) {
        this.mTicketDetailsList = ticketDetailsList;
    }

    public int getNumRows() {
        return mNumRows;
    }

    public void setNumRows(int numRows) {
        this.mNumRows = numRows;
    }

    public int getStart() {
        return mStart;
    }

    public void setStart(int start) {
        this.mStart = start;
    }

    /**
     * Membership uses List.contains, and TicketDetails defines no equals, so only the very
     * instance that was added matches; a copy with identical field values, for example one rebuilt
     * by deserialization, returns false.
     */
    public boolean isTicketStillValid(TicketDetails ticketDetails){
        return mTicketDetailsList.contains(ticketDetails);
    }

    public void addTicketDetails( TicketDetails ticketDetails){
        mTicketDetailsList.add(ticketDetails);
    }
}
