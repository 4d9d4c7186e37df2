/*
 * Provides a static init entry point whose body is empty, so calling it has no effect.
 */
package com.dalvario.common.startup;

public class Startup {

    public static void init() {

    }
}
