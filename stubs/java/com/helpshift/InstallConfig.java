// Stand-in for com.helpshift.InstallConfig (HelpShift support SDK): the install options (none set here).
package com.helpshift;

public class InstallConfig {

    private InstallConfig() {
    }

    public static class Builder {
        public InstallConfig build() {
            return new InstallConfig();
        }
    }
}
