/*
 * Groups a named list of event items.
 */
package com.selriria.selriria.model;

import com.selriria.selriria.view.model.EventHomeItems;

import java.util.ArrayList;
import java.util.List;

public class GroupEvent {

    private List<EventHomeItems> groupEvent;
    private String groupName;
    /**
     * Starts with an empty list, so getGroupEvent returns a list rather than null until
     * setGroupEvent replaces it.
     */
    public GroupEvent() {
        groupEvent = new ArrayList<>();
    }

    /**
     * Returns the live list, so callers that add to it change this group.
     */
    public List<EventHomeItems> getGroupEvent() {
        return groupEvent;
    }

    public void setGroupEvent(List<EventHomeItems> groupEvent) {
        this.groupEvent = groupEvent;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
