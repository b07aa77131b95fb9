package com.jy.mybetzcasino;

public final class R {
    //========== Prevent R from being instantiated  start== ==========
    private R() {

    }
    //========== Prevent R from being instantiated  end  ==========

    /* Drawable related resources under R start */
    public static final class drawable {

        //========== Prevent drawable from being instantiated start ==========
        private drawable() {

        }
        //========== Prevent drawable from being instantiated end  ==========

        public static int splash =2131165351;
        public static int splash1 =2131165352;
    }
    /* Drawable related resources under R end */

    /* mipmap related resources under R start */
    public static final class mipmap {
        //========== Prevent mipmap from being instantiated start ==========
        private mipmap() {

        }
        //========== Prevent mipmap from being instantiated end  ==========
        public static int ic_launcher = 2131558400;
    }
    /* mipmap related resources under R end */

    /* xml related resources under R start */
    public static final class xml {
        //========== Prevent xml from being instantiated start ==========
        private xml() {

        }
        //========== Prevent xml from being instantiated end  ==========

        public static int file_paths = 2131886082;
    }
    /* xml related resources under R end */

    public static final class string {
        //========== Prevent string from being instantiated start ==========
        private string() {

        }
        //========== Prevent string from being instantiated end  ==========

        public static int app_name = 2131689502;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131689510;
        public static int com_google_firebase_crashlytics_version_control_info = 2131689511;
        public static int facebook_app_id = 2131689566;
        public static int facebook_client_token = 2131689567;
        public static int fb_login_protocol_scheme = 2131689571;
        public static int gcm_defaultSenderId = 2131689572;
        public static int google_api_key = 2131689574;
        public static int google_app_id = 2131689575;
        public static int google_crash_reporting_api_key = 2131689576;
        public static int google_storage_bucket = 2131689577;
        public static int project_id = 2131689580;
    }
}
