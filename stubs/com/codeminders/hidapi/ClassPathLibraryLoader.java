// Stand-in for hidapi and an attached miniDOT: there is no native library to load.
package com.codeminders.hidapi;

public class ClassPathLibraryLoader {

    /**
     * This always returns true. The hidapi loader extracts and loads a native library.
     */
    public static boolean loadNativeHIDLibrary() {
        return true;
    }
}
