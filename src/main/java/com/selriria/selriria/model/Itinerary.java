/*
 * Builds a route from a JSON response of route legs and sub-legs, turning it into an ordered list
 * of steps. Each step is tagged with the manoeuvre of the step after it and a colour on a
 * gradient. It also keeps a second, separate list of the steps still ahead, plus a last index and
 * a started flag that callers update during guidance. Distance left is summed over the full step
 * list according to each step's state.
 */
package com.selriria.selriria.model;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Itinerary implements Serializable {

    /**
     * Expected time to arrive at parking Place
     */
    private double mExpectedTime;

    /**
     * All steps of the itinerary, and the steps still to go
     */
    private final List<ItineraryStep> mItinerarySteps;
    /**
     * Starts as a copy of the full list, so removing from it leaves getSteps unchanged; both lists
     * share the same step objects.
     */
    private final List<ItineraryStep> mRemainingSteps;

    /**
     * Stays at -1 until setLastCurrentIndex is called.
     */
    private int mLastCurrentIndex = -1;
    private boolean mStarted;

    /**
     * Constructor
     *
     * @param itinerarySteps an ArrayList that contain steps
     */
    private Itinerary(final List<ItineraryStep> itinerarySteps) {
        mItinerarySteps = itinerarySteps;
        mRemainingSteps = new ArrayList<>(itinerarySteps);
    }

    /**
     * Get an entire itinerary from a JsonObject
     *
     * @param jsonObject - an object contain Itinerary data
     * @return an object contain Itinerary
     */
    static Itinerary createItinerary(final JsonObject jsonObject) {
        // parse routePath
        final JsonArray routePath = jsonObject.get("routePath")
                .getAsJsonObject()
                .get("line")
                .getAsJsonObject()
                .get("coordinates")
                .getAsJsonArray();

        // parse routeLegs
        final JsonArray routeLegs = jsonObject.get("routeLegs").getAsJsonArray();

        // Create routeLeg
        final JsonObject routeLeg;
        // Only the first route leg is used; an empty routeLegs array is rejected below with an
        // IllegalStateException.
        if (routeLegs.size() > 0) {
            routeLeg = routeLegs.get(0).getAsJsonObject();
        } else {
            routeLeg = null;
        }
        // A missing route leg means an invalid response
        if (routeLeg == null) {
            throw new IllegalStateException("Invalid response format " + jsonObject);

        }

        final JsonArray routeSubLegs = routeLeg.get("routeSubLegs").getAsJsonArray();
        final JsonArray itineraryItems = routeLeg.get("itineraryItems").getAsJsonArray();

        final List<ItineraryStep> itineraryStepList = new ArrayList<>(routeSubLegs.size());
        // Create steps
        for (JsonElement routeSubLeg : routeSubLegs) {
            final JsonObject routeSubLegJsonObject = routeSubLeg.getAsJsonObject();
            // The steps of every sub-leg are appended in order, so the list follows the whole leg
            // from start to end.
            itineraryStepList.addAll(ItineraryStep.ItineraryStepsForSubleg(routeSubLegJsonObject,
                    itineraryItems, routePath));
        }

        // Colors of the gradient from the first step to the last one
        final int itineraryStepBegining = ContextCompat.getColor(SelririaApplication.getContext(), R.color.itinerary_step_begining);
        final int itineraryStepEnd = ContextCompat.getColor(SelririaApplication.getContext(), R.color.itinerary_step_end);

        int iStep, stepsSize;
        stepsSize = itineraryStepList.size();
        // Each step takes the manoeuvre type, instruction and complex flag of the next step, so it
        // carries the manoeuvre met at its end. The last step keeps its own values and is removed
        // afterwards.
        for (iStep = 0; iStep < stepsSize; iStep++) {
            if (iStep < stepsSize - 1) {
                ItineraryStep currentStep, nextStep;
                currentStep = itineraryStepList.get(iStep);
                nextStep = itineraryStepList.get(iStep + 1);
                currentStep.setManoeuvreType(nextStep.getManoeuvreType());
                currentStep.setInstruction(nextStep.getInstruction());
                currentStep.setComplex(nextStep.isComplex());
            }

            // Blends the two colours per channel, weighting the start colour by (size - i) / size
            // and the end colour by i / size. With 4 steps, step 1 is 75% start and 25% end; since
            // the last step is dropped later, the end colour is never reached in full.
            int finalStepColor = Color.rgb((int) (Color.red(itineraryStepBegining) * ((float) (stepsSize - iStep) / stepsSize) +
                            Color.red(itineraryStepEnd) * ((float) iStep / stepsSize)),
                    (int) (Color.green(itineraryStepBegining) * ((float) (stepsSize - iStep) / stepsSize) +
                            Color.green(itineraryStepEnd) * ((float) iStep / stepsSize)),
                    (int) (Color.blue(itineraryStepBegining) * ((float) (stepsSize - iStep) / stepsSize) +
                            Color.blue(itineraryStepEnd) * ((float) iStep / stepsSize))
            );

            itineraryStepList.get(iStep).setColor(finalStepColor);
        }

        // The last step is dropped only after the shift above, which has already copied its
        // manoeuvre into the step before it.
        if (itineraryStepList.size() > 0) {
            itineraryStepList.remove(itineraryStepList.size() - 1);
        }

        final Itinerary itinerary = new Itinerary(itineraryStepList);

        // parse travelDuration
        final JsonElement travelDurationValue = jsonObject.get("travelDuration");

        // If travelDuration is absent, the expected time stays 0.
        if (travelDurationValue != null) {
            itinerary.mExpectedTime = travelDurationValue.getAsDouble();
        }
        return itinerary;
    }

    /**
     * Get itinerary steps
     *
     * @return itinerary steps
     */
    public List<ItineraryStep> getSteps() {
        return mItinerarySteps;
    }

    public List<ItineraryStep> getRemainingSteps() {
        return mRemainingSteps;
    }

    public int getLastCurrentIndex() {
        return mLastCurrentIndex;
    }

    public void setLastCurrentIndex(final int lastCurrentIndex) {
        mLastCurrentIndex = lastCurrentIndex;
    }

    public boolean isStarted() {
        return mStarted;
    }

    public void setStarted(final boolean started) {
        mStarted = started;
    }

    public double getExpectedTime() {
        return mExpectedTime;
    }

    /**
     * Sums the distance of every step in the full list whose state is not past. For steps of 100,
     * 200 and 300 with the first one past, the result is 500.
     */
    public double getDistance() {
        double distance = 0;
        for (ItineraryStep iStep : mItinerarySteps) {
            if (iStep.getState() != ItineraryStep.State.ItineraryStepStatePast) {
                distance += iStep.getDistance();
            }
        }

        return distance;
    }
}
