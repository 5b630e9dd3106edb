// Stand-in for llttz's IConverter (com.gapchenko.llttz, not served here): the time zone of a coordinate.
package com.gapchenko.llttz;

import java.util.TimeZone;

public interface IConverter {

    TimeZone getTimeZone(double lat, double lon);
}
