package com.yr.wifiyx.ui.outapp.bean;

/**
 * The tool config, filled by Gson from its JSON keys.
 */
public class ToolConfigNewBean {
    public OneKeyAcceleration TOOL_ONE_KEY_ACCELERATION;
    public MobileAcceleration TOOL_MOBILE_ACCELERATION;

    /** Bounds of the one-key speed-up percentage. */
    public static class OneKeyAcceleration {
        public int min;
        public int max;
    }

    /** Seconds that must pass after a full phone speed-up before it runs in full again. */
    public static class MobileAcceleration {
        public long time;
    }
}
