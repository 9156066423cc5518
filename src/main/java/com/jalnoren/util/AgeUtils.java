package com.jalnoren.util;

import com.jalnoren.bridge2.ParentCenterFacade;

/**
 * The child's age range that analytics events carry.
 */
public class AgeUtils {

    /** The age group the "ParentCenter" module holds, as text; "-1" when the module is absent. */
    public static String getAgeRange() {
        // String.valueOf keeps the value unchanged, so -1 becomes "-1".
        return String.valueOf(ParentCenterFacade.getAgeGroup());
    }
}
