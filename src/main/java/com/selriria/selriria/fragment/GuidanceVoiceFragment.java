/*
 * Speaks guidance instructions through Android TextToSpeech, fed by location-tracker callbacks
 * about itinerary updates and upcoming steps. activate builds the engine, or defers to onCreate
 * when no activity is attached yet. onInit marks the engine ready and replays the last cached
 * instruction, while unactivate (also run from onDetach) stops and shuts it down. Every
 * instruction goes through speak, which talks only once the engine is ready and can remember the
 * text so that an instruction issued during initialization is still heard. explainGuidance queues
 * a fixed explanation and reports its end through VoiceListener.
 */
package com.selriria.selriria.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.selriria.selriria.R;
import com.selriria.selriria.model.Itinerary;
import com.selriria.selriria.model.ItineraryStep;
import com.selriria.selriria.model.LocationTracker;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class GuidanceVoiceFragment extends Fragment implements LocationTracker.LocationTrackerListener, TextToSpeech.OnInitListener
{
    // Below this distance the instruction is announced as immediate
    private static final double StepVoiceDistanceMin = 2.0;
    /**
     * Only the explanation request carries this utterance ID; speak passes no parameters.
     */
    private final static String ExplanationUtteranceId = "ExplanationUtteranceId";      // Utterance ID

    private VoiceListener mListener;
    private TextToSpeech mTextToSpeech;
    /**
     * True only between a successful onInit and the next unactivate; gates every engine call in
     * speak and explainGuidance.
     */
    private boolean mReadyToSpeak;
    /**
     * Last text passed to speak with cacheString true, stored whether or not it was spoken; onInit
     * replays it.
     */
    private String mLastMutedInstruction;
    /**
     * Set when activate ran before the fragment had an activity, so that onCreate retries it.
     */
    private boolean mShouldActivateOnAttach;

    /**
     * Implemented by the host: told when the explanation utterance completes, or when the engine
     * fails to initialize.
     */
    public interface VoiceListener
    {
        void onGuidanceExplanationFinished();
        void onInitError();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The flag is cleared before retrying so the deferred activation happens once.
        if (mShouldActivateOnAttach)
        {
            mShouldActivateOnAttach = false;
            activate();
        }
    }

    @Override
    public void onDetach()
    {
        unactivate();
        super.onDetach();
    }

    public void setListener(VoiceListener listener)
    {
        mListener = listener;
    }

    public void activate()
    {
        Activity activity = getActivity();
        if (activity != null) {
            // An earlier engine is shut down before it is replaced, so repeated activate calls do
            // not leave engines running.
            if (mTextToSpeech != null) {
                mTextToSpeech.shutdown();
            }
            // Initialization is asynchronous; speech stays off until onInit reports success.
            mTextToSpeech = new TextToSpeech(activity, this);
        }
        else
        {
            mShouldActivateOnAttach = true;
        }
    }

    public void unactivate()
    {
        if (mTextToSpeech != null)
        {
            // stop drops queued speech before shutdown releases the engine.
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }
        // Reset so no further speech is attempted until a new engine reports success.
        mReadyToSpeak = false;
    }

    public void handleUserLost()
    {
        // Flushes pending instructions so this notice plays at once, and is not cached, so onInit
        // never replays it.
        speak(getResources().getString(R.string.calculation_in_progress), false, true);
    }

    public void explainGuidance()
    {
        // When the engine is not ready nothing is spoken and onGuidanceExplanationFinished is
        // never called.
        if (mReadyToSpeak)
        {
            // Clears current speech so the queued explanation starts immediately.
            mTextToSpeech.stop();
            mTextToSpeech.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {
                @Override
                public void onUtteranceCompleted(String utteranceId) {

                    if (mListener != null) {
                        mListener.onGuidanceExplanationFinished();
                    }
                }
            });

            HashMap<String, String> myHashAlarm = new HashMap<>();
            // Attaching an utterance ID is what lets the engine report completion to the listener
            // above.
            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, ExplanationUtteranceId);
            mTextToSpeech.speak(getResources().getString(R.string.guidance_vocal_explanation), TextToSpeech.QUEUE_ADD, myHashAlarm);
        }
    }

    public void stopGuidanceExplanation()
    {
        // stop interrupts and discards all queued speech, guidance instructions included, not only
        // the explanation.
        if (mTextToSpeech != null && mTextToSpeech.isSpeaking())
        {
            mTextToSpeech.stop();
        }
    }

    private void speak(String string, boolean cacheString, boolean flush)
    {
        if (mReadyToSpeak)
        {
            // flush true replaces the queue; false appends after what is already queued.
            mTextToSpeech.speak(string, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null);
        }
        // Caching is independent of readiness, so an instruction issued before init is kept for
        // onInit to replay.
        if (cacheString)
        {
            mLastMutedInstruction = string;
        }
    }


    /*
     * LocationTrackerListener
     */

    @Override
    public void OnItineraryUpdate(Itinerary itinerary, int stepIndex)
    {
        // Only the current step is announced, and only when it is the first or the last one
        ItineraryStep step = itinerary.getSteps().get(stepIndex);
        if (step.getState() == ItineraryStep.State.ItineraryStepStateCurrent &&
                (stepIndex == 0 || stepIndex == itinerary.getSteps().size()-1))
        {
            // Provide voice feedback
            if (step.getDistance() < StepVoiceDistanceMin)
            {
                // Example: a distance of 1.5 is below 2.0 and uses the immediate form; exactly 2.0
                // takes the distance form.
                speak(String.format(getResources().getString(R.string.instruction_immediately), step.getInstruction()), true, false);
            }
            else
            {
                speak(String.format(getResources().getString(R.string.instruction_in_distance), step.getInstruction(), step.getDistance()), true, false);
            }
        }
    }

    @Override
    public void OnComingToStep(Itinerary itinerary, int itineraryStepIndex)
    {
        ItineraryStep itineraryStep = itinerary.getSteps().get(itineraryStepIndex);
        // Reads the step before the given index, so itineraryStepIndex must be at least 1 or get
        // throws.
        ItineraryStep previousItineraryStep = itinerary.getSteps().get(itineraryStepIndex-1);

        // When both steps are simple, the previous instruction is chained with the next one and
        // its distance; otherwise only the previous instruction is spoken.
        if (!itineraryStep.isComplex() && !previousItineraryStep.isComplex())
        {
            speak(String.format(getResources().getString(R.string.instruction_then_instruction_in_distance), previousItineraryStep.getInstruction(), itineraryStep.getInstruction(), itineraryStep.getDistance()), true, false);
        }
        else
        {
            speak(previousItineraryStep.getInstruction(), true, false);
        }
    }


    /*
     * TextToSpeech.OnInitListener
     */

    @Override
    public void onInit(int status)
    {
        if (status == TextToSpeech.SUCCESS)
        {
            mReadyToSpeak = true;
            if (mLastMutedInstruction != null)
            {
                // cacheString is false because the text is already cached; QUEUE_ADD keeps any
                // speech queued meanwhile.
                speak(mLastMutedInstruction, false, false);
            }
        }
        else
        {
            // mReadyToSpeak stays false, so later calls to speak stay silent.
            if (mListener != null)
            {
                mListener.onInitError();
            }
        }
    }

}
