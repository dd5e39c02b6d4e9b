package com.obmevex.beltefen;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 0x7f050073;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_launcher_background = 0x7f0700b0;

        public static int ic_launcher_foreground = 0x7f0700b1;

        public static int splash = 0x7f070108;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 0x7f0b001d;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0d0000;

        public static int ic_launcher_background = 0x7f0d0001;

        public static int ic_launcher_foreground = 0x7f0d0002;

        public static int ic_launcher_round = 0x7f0d0003;
    }

    public static final class string {
        private string() {}

        public static int admob_app_id = 0x7f10001b;

        public static int app_name = 0x7f10001d;

        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f100033;

        public static int custom_url_scheme = 0x7f100047;

        public static int default_web_client_id = 0x7f100048;

        public static int firebase_database_url = 0x7f100052;

        public static int gcm_defaultSenderId = 0x7f100054;

        public static int google_api_key = 0x7f100055;

        public static int google_app_id = 0x7f100056;

        public static int google_crash_reporting_api_key = 0x7f100057;

        public static int google_storage_bucket = 0x7f100058;

        public static int package_name = 0x7f1000cf;

        public static int project_id = 0x7f1000d5;

        public static int title_activity_main = 0x7f1000e9;
    }

    public static final class style {
        private style() {}

        public static int AppTheme = 0x7f11000b;

        public static int AppTheme_NoActionBar = 0x7f11000c;

        public static int AppTheme_NoActionBarLaunch = 0x7f11000d;
    }

    public static final class xml {
        private xml() {}

        public static int config = 0x7f130002;

        public static int file_paths = 0x7f130003;
    }
}
