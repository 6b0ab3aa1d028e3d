// Stand-in for the Pix image picker's Options (com.fxn.pix) under the name some of the app's callers
// use. The library is not served here.
package com.fxn.pix;

public class a_2 extends Options {

    /** Options.init() */
    public static a_2 h() {
        return new a_2();
    }
}
