/*
 * Holds one shared static debug switch, set to false.
 */
package com.lannebex.xsgcommon;

public final class BuildFlags {
    public static final Boolean DEBUG_MODE = false;
}
