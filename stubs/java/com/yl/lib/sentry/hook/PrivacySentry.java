package com.yl.lib.sentry.hook;

/**
 * Stand-in for PrivacySentry (not served). No screen records the user's consent yet, so the
 * dangerous state is off until a caller sets it.
 */
public class PrivacySentry {

    public static class Privacy {
        private static volatile boolean dangerousState;

        public static boolean inDangerousState() {
            return dangerousState;
        }

        public static void setDangerousState(boolean dangerous) {
            dangerousState = dangerous;
        }
    }
}
