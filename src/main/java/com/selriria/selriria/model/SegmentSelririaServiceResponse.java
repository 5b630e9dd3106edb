/*
 * Adds a list of road segments to the shared service response fields.
 */
package com.selriria.selriria.model;

import java.util.List;

public class SegmentSelririaServiceResponse extends SelririaServiceResponse {
    private List<Segment> segments;

    public List<Segment> getSegments() {
        return segments;
    }

}
