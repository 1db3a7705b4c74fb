package com.t100v.otf;

public final class R {

    public static final class color {
        public static int black = 2131034145;
        public static int colorAccent = 2131034160;
        public static int colorPrimary = 2131034161;
        public static int colorPrimaryDark = 2131034162;
        public static int nulled = 2131034879;
        public static int red = 2131034888;
        public static int teal_200 = 2131034901;
        public static int white = 2131034904;

        private color() {
        }
    }

    public static final class drawable {
        public static int back = 2131165306;
        public static int back2 = 2131165307;
        public static int baseline_live_tv_24 = 2131165308;
        public static int baseline_play_circle_24 = 2131165309;
        public static int check = 2131165318;
        public static int checked = 2131165319;
        public static int circle = 2131165320;
        public static int circle_left = 2131165321;
        public static int close = 2131165322;
        public static int dehaze = 2131165342;
        public static int exit = 2131165348;
        public static int favorite = 2131165349;
        public static int fit_screen = 2131165350;
        public static int ic2 = 2131165353;
        public static int ic3 = 2131165354;
        public static int ic_add = 2131165355;
        public static int ic_launcher_background = 2131165366;
        public static int ic_launcher_foreground = 2131165367;
        public static int ic_list = 2131165368;
        public static int icon78 = 2131165377;
        public static int icon9 = 2131165378;
        public static int left = 2131165380;
        public static int light = 2131165381;
        public static int logout = 2131165382;
        public static int menu = 2131165404;
        public static int more_vert = 2131165405;
        public static int offline = 2131165457;
        public static int pause = 2131165458;
        public static int ph = 2131165459;
        public static int play = 2131165460;
        public static int qualty = 2131165461;
        public static int radio = 2131165462;
        public static int return2 = 2131165463;
        public static int right = 2131165464;
        public static int search = 2131165465;
        public static int sensors = 2131165466;
        public static int settings = 2131165467;
        public static int shape = 2131165468;
        public static int shape2 = 2131165469;
        public static int shape3 = 2131165470;
        public static int shape4 = 2131165471;
        public static int shape5 = 2131165472;
        public static int shape6 = 2131165473;
        public static int sp = 2131165474;
        public static int stats = 2131165475;
        public static int stats2 = 2131165476;
        public static int tv1 = 2131165480;
        public static int uncheck = 2131165481;
        public static int unchecked = 2131165482;
        public static int undo = 2131165483;
        public static int volume = 2131165484;

        private drawable() {
        }
    }

    public static final class id {
        public static int BackIcon = 2131230723;
        public static int CenterIcon = 2131230725;
        public static int Linear1 = 2131230727;
        public static int LoadingProgressBar = 2131230728;
        public static int QyalityList = 2131230731;
        public static int Scale_16_10 = 2131230737;
        public static int Scale_16_9 = 2131230738;
        public static int Scale_4_3 = 2131230739;
        public static int Scale_BEST_FIT = 2131230740;
        public static int Scale_FILL = 2131230741;
        public static int Scale_FIT_SCREEN = 2131230742;
        public static int Scale_ORIGINAL = 2131230743;
        public static int ZoomButton = 2131230746;
        public static int audioB = 2131230819;
        public static int audioP = 2131230820;
        public static int audio_c1 = 2131230821;
        public static int backButton = 2131230826;
        public static int bottom_layout = 2131230837;
        public static int button_control = 2131230843;
        public static int center_layout = 2131230853;
        public static int ch_name = 2131230855;
        public static int error = 2131230930;
        public static int group_name = 2131230958;
        public static int head = 2131230961;
        public static int icon_light1 = 2131230971;
        public static int icon_lov1 = 2131230972;
        public static int icon_quality1 = 2131230974;
        public static int imageView2 = 2131230979;
        public static int imageView3 = 2131230980;
        public static int imageView4 = 2131230981;
        public static int lightB = 2131230999;
        public static int lightP = 2131231000;
        public static int light_c1 = 2131231001;
        public static int light_layout = 2131231002;
        public static int list1 = 2131231006;
        public static int list2 = 2131231007;
        public static int loading_p = 2131231010;
        public static int logo2 = 2131231011;
        public static int logo3 = 2131231012;
        public static int main = 2131231014;
        public static int main_1 = 2131231015;
        public static int no_signal = 2131231093;
        public static int ok = 2131231101;
        public static int player = 2131231134;
        public static int progress1 = 2131231139;
        public static int progressBar = 2131231140;
        public static int q = 2131231143;
        public static int quality_c1 = 2131231144;
        public static int quality_title = 2131231145;
        public static int rvq = 2131231161;
        public static int scale = 2131231165;
        public static int search = 2131231172;
        public static int select_quality_b = 2131231184;
        public static int select_scale_b = 2131231185;
        public static int select_ss_layout = 2131231186;
        public static int select_vq_layout = 2131231187;
        public static int selected_quality1 = 2131231189;
        public static int selected_scale1 = 2131231190;
        public static int settings_layout = 2131231192;
        public static int ssList = 2131231219;
        public static int ss_title = 2131231220;
        public static int stream_status = 2131231230;
        public static int switch_light1 = 2131231239;
        public static int switch_vol1 = 2131231240;
        public static int tab1 = 2131231241;
        public static int tabAll = 2131231242;
        public static int textView = 2131231264;
        public static int text_light1 = 2131231268;
        public static int text_quality1 = 2131231269;
        public static int text_scale1 = 2131231270;
        public static int text_vol1 = 2131231271;
        public static int thumbnail = 2131231283;
        public static int title2 = 2131231286;
        public static int videoView = 2131231310;
        public static int view_vlc_layout = 2131231317;
        public static int volume_layout = 2131231320;
        public static int vq = 2131231321;
        public static int vq_text = 2131231322;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_intro = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_player = 2131427358;
        public static int activity_player_portrait = 2131427359;
        public static int custom_tv = 2131427361;
        public static int my_video = 2131427431;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int landscape = 2131689473;
        public static int portrait = 2131689474;

        private raw() {
        }
    }

    private R() {
    }

    public static final class string {
        public static int app_name = 2131755037;
        public static int firebase_database_url = 2131755083;
        public static int gcm_defaultSenderId = 2131755084;
        public static int google_api_key = 2131755085;
        public static int google_app_id = 2131755086;
        public static int google_crash_reporting_api_key = 2131755087;
        public static int google_storage_bucket = 2131755088;
        public static int project_id = 2131755206;

        private string() {
        }
    }

    public static final class style {
        public static int AlertDialogTheme = 2131820546;
        public static int AppTheme_AddPlaylist = 2131820556;
        public static int Base_Theme_MyApplication = 2131820666;
        public static int CustomTheme = 2131820837;
        public static int NegativeButtonStyle = 2131820858;
        public static int PositiveButtonStyle = 2131820873;
        public static int RadioButton = 2131820874;
        public static int RedAccent = 2131820875;
        public static int Theme_MyApplication = 2131821185;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {
        }
    }
}
