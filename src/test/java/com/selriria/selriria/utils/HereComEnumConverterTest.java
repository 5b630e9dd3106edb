/*
 * Checks how HereComEnumConverter turns HERE maneuver data into a card: each icon maps to a
 * drawable id, a turn plus an icon map to a display text, and turns and actions map to string
 * resources. Cases without a mapping give the default drawable, an empty text or 0. The loops walk
 * every Maneuver.Icon and Maneuver.Turn value, so they check every value the library defines.
 */
package com.selriria.selriria.utils;

import android.content.Context;

import com.here.android.mpa.routing.Maneuver;
import com.selriria.selriria.R;

import com.selriria.selriria.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * The maneuver cards of guidance take their icon and text from these mappings.
 */
public class HereComEnumConverterTest extends AppTestBase {

    @Test
    public void iconsMapEachManeuverToItsDrawableAndUnknownOnesToTheDefault() {
        // here_heavyl_right is the expected resource name as it stands; QUITE_LEFT shares the
        // normal left drawable instead of having its own.
        assertEquals(R.drawable.here_heavyl_right, HereComEnumConverter.getIconResource(Maneuver.Icon.HEAVY_RIGHT));
        assertEquals(R.drawable.here_normal_left, HereComEnumConverter.getIconResource(Maneuver.Icon.QUITE_LEFT));
        assertEquals(R.drawable.here_left_u_turn, HereComEnumConverter.getIconResource(Maneuver.Icon.UTURN_LEFT));
        // Plain roundabout icons map to counter-clockwise drawables and the _LH ones to clockwise
        // drawables, keeping the exit number, as ROUNDABOUT_3 against ROUNDABOUT_3_LH shows.
        assertEquals(R.drawable.here_roundabout_ccw_exit3, HereComEnumConverter.getIconResource(Maneuver.Icon.ROUNDABOUT_3));
        assertEquals(R.drawable.here_roundabout_cw_exit3, HereComEnumConverter.getIconResource(Maneuver.Icon.ROUNDABOUT_3_LH));
        assertEquals(R.drawable.here_roundabout_cw_exit12, HereComEnumConverter.getIconResource(Maneuver.Icon.ROUNDABOUT_12_LH));
        assertEquals(R.drawable.here_start, HereComEnumConverter.getIconResource(Maneuver.Icon.START));
        assertEquals(R.drawable.here_finish, HereComEnumConverter.getIconResource(Maneuver.Icon.END));
        assertEquals(R.drawable.here_straight, HereComEnumConverter.getIconResource(Maneuver.Icon.GO_STRAIGHT));
        assertEquals(R.drawable.here_undefined_action, HereComEnumConverter.getIconResource(Maneuver.Icon.UNDEFINED));
        // KEEP_MIDDLE has no drawable of its own and, like null, falls back to
        // here_undefined_action.
        assertEquals(R.drawable.here_undefined_action, HereComEnumConverter.getIconResource(Maneuver.Icon.KEEP_MIDDLE));
        assertEquals(R.drawable.here_undefined_action, HereComEnumConverter.getIconResource(null));
        // Every icon resolves to a drawable.
        Context context = RuntimeEnvironment.getApplication();
        for (Maneuver.Icon icon : Maneuver.Icon.values()) {
            // Resources.getDrawable throws for an id with no resource behind it, so a mapping to 0
            // or to a missing id fails here and not only in the UI.
            assertNotEquals(icon.name(), null, context.getResources().getDrawable(HereComEnumConverter.getIconResource(icon), null));
        }
    }

    @Test
    public void textsFollowTheStartAndEndIconsFirstThenTheTurn() {
        Context c = RuntimeEnvironment.getApplication();
        // The START icon decides the text even though the turn is HEAVY_LEFT; in the same way, END
        // wins over RETURN.
        assertEquals("Start", HereComEnumConverter.getManeuverString(c, Maneuver.Turn.HEAVY_LEFT, Maneuver.Icon.START));
        assertEquals("You have arrived", HereComEnumConverter.getManeuverString(c, Maneuver.Turn.RETURN, Maneuver.Icon.END));
        assertEquals("Turn sharply left", HereComEnumConverter.getManeuverString(c, Maneuver.Turn.HEAVY_LEFT, Maneuver.Icon.HEAVY_LEFT));
        assertEquals("Make a U-turn", HereComEnumConverter.getManeuverString(c, Maneuver.Turn.RETURN, Maneuver.Icon.UTURN_LEFT));
        // QUITE_RIGHT has no text of its own and reads the normal right-turn string.
        assertEquals(c.getString(R.string.maneuver_turn_normal_right), HereComEnumConverter.getManeuverString(c, Maneuver.Turn.QUITE_RIGHT, Maneuver.Icon.QUITE_RIGHT));
        assertEquals("Continue", HereComEnumConverter.getManeuverString(c, Maneuver.Turn.NO_TURN, Maneuver.Icon.GO_STRAIGHT));
        assertEquals("At the roundabout, take the third exit", HereComEnumConverter.getManeuverString(c, Maneuver.Turn.ROUNDABOUT_3, Maneuver.Icon.ROUNDABOUT_3));
        // A null turn with an icon other than START or END yields an empty text.
        assertEquals("", HereComEnumConverter.getManeuverString(c, null, Maneuver.Icon.UNDEFINED));

        // The resource chain gives the same text as the string chain for every turn.
        for (Maneuver.Turn turn : Maneuver.Turn.values()) {
            // With UNDEFINED as the icon, the text comes from the turn alone, so it must equal the
            // string of that turn's resource, which must never be 0.
            int res = HereComEnumConverter.getManeuverStringResource(turn);
            assertNotEquals(turn.name(), 0, res);
            assertEquals(turn.name(), c.getString(res), HereComEnumConverter.getManeuverString(c, turn, Maneuver.Icon.UNDEFINED));
        }
        // 0 means no resource: a null turn gives it, and so does an action without a text such as
        // JUNCTION, while END has one.
        assertEquals(0, HereComEnumConverter.getManeuverStringResource(null));
        assertEquals(R.string.maneuver_action_end, HereComEnumConverter.getActionStringResource(Maneuver.Action.END));
        assertEquals(0, HereComEnumConverter.getActionStringResource(Maneuver.Action.JUNCTION));
    }
}
