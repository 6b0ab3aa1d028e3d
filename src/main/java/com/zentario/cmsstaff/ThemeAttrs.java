/*
 * Exposes a single public constant int array; the final class has no other members.
 */
package com.zentario.cmsstaff;

public final class ThemeAttrs {
    // Attribute resource ids
    public static final int[] styleableIds = {2130968789, 2130968790, 2130968792, 2130968794, 2130968795, 2130968796};
}
