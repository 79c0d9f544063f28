// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// SDK constants: video levels, PTZ commands and PTZ actions.
package com.videogo.openapi;

public class EZConstants {

    private EZConstants() {
    }

    /** Video quality levels: 0 fluent, 1 balanced, 2 HD, 3 super clear. */
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0),
        VIDEO_LEVEL_BALANCED(1),
        VIDEO_LEVEL_HD(2),
        VIDEO_LEVEL_SUPERCLEAR(3);

        private final int videoLevel;

        EZVideoLevel(int videoLevel) {
            this.videoLevel = videoLevel;
        }

        public int getVideoLevel() {
            return videoLevel;
        }

        /** The level with the given number; unknown numbers give VIDEO_LEVEL_FLUNET. */
        static EZVideoLevel of(int videoLevel) {
            for (EZVideoLevel level : values()) {
                if (level.videoLevel == videoLevel) {
                    return level;
                }
            }
            return VIDEO_LEVEL_FLUNET;
        }
    }

    /** PTZ commands. */
    public enum EZPTZCommand {
        EZPTZCommandLeft,
        EZPTZCommandRight,
        EZPTZCommandUp,
        EZPTZCommandDown,
        EZPTZCommandZoomIn,
        EZPTZCommandZoomOut
    }

    /** Start or stop of a PTZ command. */
    public enum EZPTZAction {
        EZPTZActionSTART,
        EZPTZActionSTOP
    }
}
