/*
 * Shape of the switch reply: a status and a data object split into three groups, media for the
 * in-house media slots, ad for direct-client ads and third for third-party ads. Every switch is a
 * String rather than a boolean, so callers compare text. Nothing here sets a field, so a parser
 * fills them by name; a key the reply lacks leaves its field null, and a missing group or data
 * object makes the next getter in a chain throw.
 */
package com.jalnoren.bean;

/**
 * 开关接口返回: 自媒体 (media)、直客 (ad) 和第三方 (third) 广告的开关状态。
 */
public class OpenTypeBean {
    /**
     * The reply's status text; its values are not interpreted in this class.
     */
    private String status;
    /**
     * Null when the reply has no data; check it before reading any group.
     */
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private MediaBean media;
        private AdBean ad;
        private ThirdBean third;

        public MediaBean getMedia() {
            return media;
        }

        public AdBean getAd() {
            return ad;
        }

        public ThirdBean getThird() {
            return third;
        }

        /**
         * Switches for each in-house slot (banner, start-up, shut-down, infix, welcome and more),
         * plus the ad wall state.
         */
        public static class MediaBean {
            private String banner;
            private String startUp;
            private String shutDown;
            private String infix;
            private String welcomeRe;
            private String gameRe;
            private String push;
            private String box;
            private String introduction;
            private String natural;
            private String mvRe;
            private String donwloadType;
            private String pay4Ad;
            private String adWallState;

            public String getBanner() {
                return banner;
            }

            public String getStartUp() {
                return startUp;
            }

            public String getShutDown() {
                return shutDown;
            }

            public String getInfix() {
                return infix;
            }

            public String getWelcomeRe() {
                return welcomeRe;
            }

            public String getGameRe() {
                return gameRe;
            }

            public String getPush() {
                return push;
            }

            public String getBox() {
                return box;
            }

            public String getIntroduction() {
                return introduction;
            }

            public String getNatural() {
                return natural;
            }

            public String getMvRe() {
                return mvRe;
            }

            public String getDonwloadType() {
                return donwloadType;
            }

            public String getPay4Ad() {
                return pay4Ad;
            }

            public String getAdWallState() {
                return adWallState;
            }
        }

        /**
         * Direct-client switches, with a banner, start-up and infix of their own, separate from
         * the media group's, plus parent banner, paster, rest, unlock and custom.
         */
        public static class AdBean {
            private String banner;
            private String startUp;
            private String infix;
            private String parentBanner;
            private String paster;
            private String rest;
            private String unlock;
            private String custom;

            public String getBanner() {
                return banner;
            }

            public String getStartUp() {
                return startUp;
            }

            public String getInfix() {
                return infix;
            }

            public String getParentBanner() {
                return parentBanner;
            }

            public String getPaster() {
                return paster;
            }

            public String getRest() {
                return rest;
            }

            public String getUnlock() {
                return unlock;
            }

            public String getCustom() {
                return custom;
            }
        }

        /**
         * The third-party group carries only a banner switch.
         */
        public static class ThirdBean {
            private String banner;

            public String getBanner() {
                return banner;
            }
        }
    }
}
