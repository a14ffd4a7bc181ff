// Stand-in for com.helpshift.All (HelpShift support SDK): the provider of all HelpShift modules.
package com.helpshift;

public class All {

    private static final All instance = new All();

    public static All getInstance() {
        return instance;
    }
}
