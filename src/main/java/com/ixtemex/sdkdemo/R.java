package com.ixtemex.sdkdemo;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130968576;
        public static final int activity_vertical_margin = 2130968577;
    }

    public static final class drawable {
        public static final int gridview_layoutborder = 2130837504;
        public static final int ic_launcher = 2130837505;
        public static final int icon = 2130837506;
    }

    public static final class id {
        public static final int getchannel_btn;
        public static final int goods_desc;
        public static final int goods_id;
        public static final int goods_name;
        public static final int ordeid_et;
        public static final int ext_coinnum_et;
        public static final int ext_extname_et;
        public static final int ext_familyname_et;
        public static final int ext_datatype_spr;
        public static final int ext_name_et;
        public static final int ext_rolecategory_et;
        public static final int ext_roleid_et;
        public static final int ext_rolelevel_et;
        public static final int ext_rolename_et;
        public static final int ext_serverid_et;
        public static final int ext_servername_et;
        public static final int ext_viplevel_et;
        public static final int init_btn = 2131165185;
        public static final int login_btn = 2131165186;
        public static final int logout_btn = 2131165187;
        public static final int paygoldrate_et;
        public static final int paymoney_et;
        public static final int paytype_et;
        public static final int pay_sdk_btn;
        public static final int paytest_btn = 2131165189;
        public static final int exit_btn = 2131165192;
        public static final int show_floatview_btn = 2131165188;
        public static final int submit_game_info_btn = 2131165190;
        public static final int sumbit_gameinfo_btn;
        public static final int tvSdkName = 2131165184;

        static {
            getchannel_btn = 2131165191;
            goods_desc = 2131165209;
            goods_id = 2131165207;
            goods_name = 2131165208;
            ordeid_et = 2131165206;
            ext_coinnum_et = 2131165200;
            ext_extname_et = 2131165201;
            ext_familyname_et = 2131165199;
            ext_datatype_spr = 2131165203;
            ext_name_et = 2131165205;
            ext_rolecategory_et = 2131165202;
            ext_roleid_et = 2131165193;
            ext_rolelevel_et = 2131165195;
            ext_rolename_et = 2131165194;
            ext_serverid_et = 2131165196;
            ext_servername_et = 2131165197;
            ext_viplevel_et = 2131165198;
            paygoldrate_et = 2131165210;
            paymoney_et = 2131165212;
            paytype_et = 2131165211;
            pay_sdk_btn = 2131165213;
            sumbit_gameinfo_btn = 2131165204;
        }
    }

    public static final class layout {
        public static final int activity_sdkdemo_layout;
        public static final int activity_submitgameinfo_layout;
        public static final int activity_testpay_layout;

        static {
            activity_sdkdemo_layout = 2130903040;
            activity_submitgameinfo_layout = 2130903041;
            activity_testpay_layout = 2130903042;
        }
    }

    public static final class string {
        public static final int action_settings = 2131034113;
        public static final int app_name;
        public static final int hello_world = 2131034114;

        static {
            app_name = 2131034112;
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
}
