/*
 * Records three elapsed times in milliseconds, each from a start call followed by an end call: the
 * dataiku request, the Google Directions request and finding the location. Each end call stores
 * its timestamp and the difference from the last start, and getFullRequestTime adds the first two.
 * Timestamps come from a Calendar in the zone that GuidanceActivity.getTimeZoneId() names, but
 * getTimeInMillis counts from the epoch, so the zone does not change any duration.
 */
package com.selriria.selriria.utils;

import com.selriria.selriria.activity.GuidanceActivity;

import java.util.Calendar;
import java.util.TimeZone;

public class TimingMeasurement {

    private long dataikuRequestStartTime;
    private long googleDirectionApiStartTime;
    private long findingLocationStartTime;
    private long dataikuRequestEndTime;
    private long googleDirectionApiEndTime;
    private long findingLocationEndTime;
    private long dataikuRequestTime;
    private long googleDirectionApiTime;
    private long findingLocationTime;
    private long fullRequestTime;



    public void startMeasureDataikuRequestTime(){
        dataikuRequestStartTime = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTimeInMillis();
    }

    public void endMeasureDataikuRequestTime(){
        dataikuRequestEndTime = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTimeInMillis();
        // Until an end call runs, the duration reads 0. An end without a prior start subtracts a
        // start of 0 and gives the whole epoch time. Starting at 1000 and ending at 1350 gives
        // 350.
        dataikuRequestTime = dataikuRequestEndTime - dataikuRequestStartTime;
    }

    public long getDataikuRequestTime(){
        return dataikuRequestTime;
    }



    public void startMeasureGoogleDirectionTime(){
        googleDirectionApiStartTime = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTimeInMillis();
    }

    public void endMeasureGoogleDirectionTime(){
        googleDirectionApiEndTime = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTimeInMillis();
        googleDirectionApiTime = googleDirectionApiEndTime - googleDirectionApiStartTime;
    }

    public long getGoogleDirectionApiTime() {
        return googleDirectionApiTime;
    }

    public long getFullRequestTime() {
        // Recomputed on every call from the current values, for example 350 + 120 = 470; the
        // location time is not part of the sum.
        fullRequestTime = dataikuRequestTime + googleDirectionApiTime;
        return fullRequestTime;
    }


    public void startMeasureFindingLocation(){
        findingLocationStartTime = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTimeInMillis();
    }

    public void endMeasureFindingLocation(){
        findingLocationEndTime = Calendar.getInstance(TimeZone.getTimeZone(GuidanceActivity.getTimeZoneId())).getTimeInMillis();
        // A second start before this end replaces the first, so only the latest start counts.
        findingLocationTime = findingLocationEndTime - findingLocationStartTime;
    }

    public long getFindingLocationTime() {
        return findingLocationTime;
    }
}
