/*
 * Translates HERE SDK Maneuver enums (Icon, Turn, Action) into this app's Android drawable and
 * string resource ids for turn-by-turn display. Icons map to drawables with a fallback to
 * here_undefined_action. Turns map to text either as a resolved String (getManeuverString, which
 * also checks the icon for START and END first) or as a raw resource id
 * (getManeuverStringResource). These two methods carry the same turn-to-string table, so a change
 * to one needs the same change in the other. The class is abstract and holds only static methods,
 * so it cannot be instantiated.
 */
package com.selriria.selriria.utils;

import android.content.Context;

import com.here.android.mpa.routing.Maneuver;
import com.selriria.selriria.R;

/**
 * Converter for HERE maneuver enums.
 */

public abstract class HereComEnumConverter {
    /**
     * Starts from the undefined-action drawable and replaces it only when an icon matches.
     * UNDEFINED, any unlisted icon and null all return the default. Because every test uses ==, a
     * null argument causes no exception.
     */
    public static int getIconResource(Maneuver.Icon GMapsManeuverIcon) {
        int res = R.drawable.here_undefined_action;
        // UNDEFINED skips the whole chain. Leaving it out would give the same result, since no
        // branch below matches it.
        if (GMapsManeuverIcon != Maneuver.Icon.UNDEFINED) {
            if (GMapsManeuverIcon == Maneuver.Icon.ENTER_HIGHWAY_LEFT_LANE) {
                res = R.drawable.here_enter_hw_left;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ENTER_HIGHWAY_RIGHT_LANE) {
                res = R.drawable.here_enter_hw_right;
            } else if (GMapsManeuverIcon == Maneuver.Icon.HEAVY_LEFT) {
                res = R.drawable.here_heavy_left;
            } else if (GMapsManeuverIcon == Maneuver.Icon.HEAVY_RIGHT) {
                res = R.drawable.here_heavyl_right;
            } else if (GMapsManeuverIcon == Maneuver.Icon.KEEP_LEFT) {
                res = R.drawable.here_keep_left;
            } else if (GMapsManeuverIcon == Maneuver.Icon.KEEP_RIGHT) {
                res = R.drawable.here_keep_right;
            } else if (GMapsManeuverIcon == Maneuver.Icon.LEAVE_HIGHWAY_LEFT_LANE) {
                res = R.drawable.here_leave_hw_left;
            } else if (GMapsManeuverIcon == Maneuver.Icon.LEAVE_HIGHWAY_RIGHT_LANE) {
                res = R.drawable.here_leave_hw_right;
            } else if (GMapsManeuverIcon == Maneuver.Icon.UTURN_LEFT) {
                // UTURN_LEFT and UTURN_RIGHT select separate left and right U-turn drawables,
                // while the turn text methods below have only one U-turn string.
                res = R.drawable.here_left_u_turn;
            } else if (GMapsManeuverIcon == Maneuver.Icon.UTURN_RIGHT) {
                res = R.drawable.here_right_u_turn;
            } else if (GMapsManeuverIcon == Maneuver.Icon.LIGHT_LEFT) {
                res = R.drawable.here_light_left;
            } else if (GMapsManeuverIcon == Maneuver.Icon.LIGHT_RIGHT) {
                res = R.drawable.here_light_right;
            } else if (GMapsManeuverIcon == Maneuver.Icon.QUITE_LEFT) {
                // QUITE_LEFT and QUITE_RIGHT are shown with the "normal" turn drawables. The turn
                // string methods use the same QUITE-to-normal naming.
                res = R.drawable.here_normal_left;
            } else if (GMapsManeuverIcon == Maneuver.Icon.QUITE_RIGHT) {
                res = R.drawable.here_normal_right;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_1) {
                // Plain ROUNDABOUT_n icons map to the counter-clockwise exit drawable with the
                // same number n. For example, ROUNDABOUT_3 gives here_roundabout_ccw_exit3.
                res = R.drawable.here_roundabout_ccw_exit1;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_2) {
                res = R.drawable.here_roundabout_ccw_exit2;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_3) {
                res = R.drawable.here_roundabout_ccw_exit3;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_4) {
                res = R.drawable.here_roundabout_ccw_exit4;
            } else if (GMapsManeuverIcon == Maneuver.Icon.GO_STRAIGHT) {
                // Each test compares against a distinct constant, so the order of branches,
                // including START and END sitting between roundabout exits 4 and 5, does not
                // change the result.
                res = R.drawable.here_straight;
            } else if (GMapsManeuverIcon == Maneuver.Icon.END) {
                res = R.drawable.here_finish;
            } else if (GMapsManeuverIcon == Maneuver.Icon.START) {
                res = R.drawable.here_start;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_5) {
                res = R.drawable.here_roundabout_ccw_exit5;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_6) {
                res = R.drawable.here_roundabout_ccw_exit6;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_7) {
                res = R.drawable.here_roundabout_ccw_exit7;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_8) {
                res = R.drawable.here_roundabout_ccw_exit8;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_9) {
                res = R.drawable.here_roundabout_ccw_exit9;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_10) {
                res = R.drawable.here_roundabout_ccw_exit10;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_11) {
                res = R.drawable.here_roundabout_ccw_exit11;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_12) {
                res = R.drawable.here_roundabout_ccw_exit12;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_1_LH) {
                // The _LH variants map to the clockwise exit drawables with the same number. For
                // example, ROUNDABOUT_7_LH gives here_roundabout_cw_exit7.
                res = R.drawable.here_roundabout_cw_exit1;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_2_LH) {
                res = R.drawable.here_roundabout_cw_exit2;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_3_LH) {
                res = R.drawable.here_roundabout_cw_exit3;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_4_LH) {
                res = R.drawable.here_roundabout_cw_exit4;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_5_LH) {
                res = R.drawable.here_roundabout_cw_exit5;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_6_LH) {
                res = R.drawable.here_roundabout_cw_exit6;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_7_LH) {
                res = R.drawable.here_roundabout_cw_exit7;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_8_LH) {
                res = R.drawable.here_roundabout_cw_exit8;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_9_LH) {
                res = R.drawable.here_roundabout_cw_exit9;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_10_LH) {
                res = R.drawable.here_roundabout_cw_exit10;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_11_LH) {
                res = R.drawable.here_roundabout_cw_exit11;
            } else if (GMapsManeuverIcon == Maneuver.Icon.ROUNDABOUT_12_LH) {
                res = R.drawable.here_roundabout_cw_exit12;
            }
        }
        return res;
    }

    /**
     * Resolves maneuver text through the given Context. The icon is checked before the turn, so a
     * START or END icon wins over any turn value. For example, icon GO_STRAIGHT with turn
     * ROUNDABOUT_3 yields the exit-three string, but icon END with the same turn yields the
     * end-action string. c is dereferenced on every path except an unmatched turn.
     */
    public static String getManeuverString(Context c, Maneuver.Turn GMapsManeuverTurn, Maneuver.Icon GMapsManeuverIcon) {
        if (GMapsManeuverIcon == Maneuver.Icon.START) {
            return c.getString(R.string.maneuver_action_start);
        }
        if (GMapsManeuverIcon == Maneuver.Icon.END) {
            return c.getString(R.string.maneuver_action_end);
        }

        // UNDEFINED and NO_TURN both produce the undefined-turn text, so a straight segment with
        // no turn shows the same wording as an unknown one.
        if (GMapsManeuverTurn == Maneuver.Turn.UNDEFINED) {
            return c.getString(R.string.maneuver_turn_undefined);
        } else if (GMapsManeuverTurn == Maneuver.Turn.NO_TURN) {
            return c.getString(R.string.maneuver_turn_undefined);
        } else if (GMapsManeuverTurn == Maneuver.Turn.KEEP_MIDDLE) {
            return c.getString(R.string.maneuver_turn_keep_middle);
        } else if (GMapsManeuverTurn == Maneuver.Turn.KEEP_RIGHT) {
            return c.getString(R.string.maneuver_turn_keep_right);
        } else if (GMapsManeuverTurn == Maneuver.Turn.LIGHT_RIGHT) {
            return c.getString(R.string.maneuver_turn_light_right);
        } else if (GMapsManeuverTurn == Maneuver.Turn.QUITE_RIGHT) {
            return c.getString(R.string.maneuver_turn_normal_right);
        } else if (GMapsManeuverTurn == Maneuver.Turn.HEAVY_RIGHT) {
            return c.getString(R.string.maneuver_turn_heavy_right);
        } else if (GMapsManeuverTurn == Maneuver.Turn.KEEP_LEFT) {
            return c.getString(R.string.maneuver_turn_keep_left);
        } else if (GMapsManeuverTurn == Maneuver.Turn.LIGHT_LEFT) {
            return c.getString(R.string.maneuver_turn_light_left);
        } else if (GMapsManeuverTurn == Maneuver.Turn.QUITE_LEFT) {
            return c.getString(R.string.maneuver_turn_normal_left);
        } else if (GMapsManeuverTurn == Maneuver.Turn.HEAVY_LEFT) {
            return c.getString(R.string.maneuver_turn_heavy_left);
        } else if (GMapsManeuverTurn == Maneuver.Turn.RETURN) {
            return c.getString(R.string.maneuver_turn_u_turn);
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_1) {
            return c.getString(R.string.maneuver_turn_roundabout_exit_one);
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_2) {
            return c.getString(R.string.maneuver_turn_roundabout_exit_two);
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_3) {
            return c.getString(R.string.maneuver_turn_roundabout_exit_three);
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_4) {
            return c.getString(R.string.maneuver_turn_roundabout_exit_four);
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_5) {
            return c.getString(R.string.maneuver_turn_roundabout_exit_five);
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_6) {
            return c.getString(R.string.maneuver_turn_roundabout_exit_six);
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_7) {
            return c.getString(R.string.maneuver_turn_roundabout_exit_seven);
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_8) {
            return c.getString(R.string.maneuver_turn_roundabout_exit_eight);
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_9) {
            return c.getString(R.string.maneuver_turn_roundabout_exit_nine);
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_10) {
            return c.getString(R.string.maneuver_turn_roundabout_exit_ten);
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_11) {
            return c.getString(R.string.maneuver_turn_roundabout_exit_eleven);
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_12) {
            return c.getString(R.string.maneuver_turn_roundabout_exit_twelve);
        }
        // Reached for null or any turn not listed. An empty string lets callers display nothing
        // without a lookup failure.
        return "";
    }

    /**
     * Same turn table as getManeuverString but returns the resource id unresolved and ignores the
     * icon. A START or END maneuver therefore gets its turn's string here, not the start/end
     * action text.
     */
    public static int getManeuverStringResource(Maneuver.Turn GMapsManeuverTurn) {
        if (GMapsManeuverTurn == Maneuver.Turn.UNDEFINED) {
            return R.string.maneuver_turn_undefined;
        } else if (GMapsManeuverTurn == Maneuver.Turn.NO_TURN) {
            return R.string.maneuver_turn_undefined;
        } else if (GMapsManeuverTurn == Maneuver.Turn.KEEP_MIDDLE) {
            return R.string.maneuver_turn_keep_middle;
        } else if (GMapsManeuverTurn == Maneuver.Turn.KEEP_RIGHT) {
            return R.string.maneuver_turn_keep_right;
        } else if (GMapsManeuverTurn == Maneuver.Turn.LIGHT_RIGHT) {
            return R.string.maneuver_turn_light_right;
        } else if (GMapsManeuverTurn == Maneuver.Turn.QUITE_RIGHT) {
            return R.string.maneuver_turn_normal_right;
        } else if (GMapsManeuverTurn == Maneuver.Turn.HEAVY_RIGHT) {
            return R.string.maneuver_turn_heavy_right;
        } else if (GMapsManeuverTurn == Maneuver.Turn.KEEP_LEFT) {
            return R.string.maneuver_turn_keep_left;
        } else if (GMapsManeuverTurn == Maneuver.Turn.LIGHT_LEFT) {
            return R.string.maneuver_turn_light_left;
        } else if (GMapsManeuverTurn == Maneuver.Turn.QUITE_LEFT) {
            return R.string.maneuver_turn_normal_left;
        } else if (GMapsManeuverTurn == Maneuver.Turn.HEAVY_LEFT) {
            return R.string.maneuver_turn_heavy_left;
        } else if (GMapsManeuverTurn == Maneuver.Turn.RETURN) {
            return R.string.maneuver_turn_u_turn;
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_1) {
            return R.string.maneuver_turn_roundabout_exit_one;
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_2) {
            return R.string.maneuver_turn_roundabout_exit_two;
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_3) {
            return R.string.maneuver_turn_roundabout_exit_three;
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_4) {
            return R.string.maneuver_turn_roundabout_exit_four;
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_5) {
            return R.string.maneuver_turn_roundabout_exit_five;
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_6) {
            return R.string.maneuver_turn_roundabout_exit_six;
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_7) {
            return R.string.maneuver_turn_roundabout_exit_seven;
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_8) {
            return R.string.maneuver_turn_roundabout_exit_eight;
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_9) {
            return R.string.maneuver_turn_roundabout_exit_nine;
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_10) {
            return R.string.maneuver_turn_roundabout_exit_ten;
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_11) {
            return R.string.maneuver_turn_roundabout_exit_eleven;
        } else if (GMapsManeuverTurn == Maneuver.Turn.ROUNDABOUT_12) {
            return R.string.maneuver_turn_roundabout_exit_twelve;
        }
        // 0 is never a valid Android resource id, so it marks "no match". Passing it straight to
        // getString would throw Resources.NotFoundException, so callers must test for 0 first.
        return 0;
    }


    /**
     * Only Action.END has a string. Every other action, and null, returns 0, the same no-match
     * marker used by getManeuverStringResource.
     */
    public static int getActionStringResource(Maneuver.Action GMapsManeuverAction) {
        if (GMapsManeuverAction == Maneuver.Action.END) {
            return R.string.maneuver_action_end;
        }

        return 0;
    }
}
