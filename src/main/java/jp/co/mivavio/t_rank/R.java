package jp.co.mivavio.t_rank;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class color {
        public static final int tr_blue=0x7f06000b;
        public static final int tr_gray=0x7f06000a;
        public static final int tr_white=0x7f06000c;
    }
    public static final class dimen {
        public static final int tr_activity_horizontal_margin=0x7f0a0000;
        public static final int tr_activity_vertical_margin=0x7f0a0001;
        public static final int tr_listitem_height=0x7f0a0002;
    }
    public static final class drawable {
        public static final int tr_friend=0x7f020025;
        public static final int tr_friend_selected=0x7f020026;
        public static final int tr_invite_button=0x7f020027;
        public static final int tr_invite_done_button=0x7f020028;
        public static final int tr_kakumaru_mask=0x7f020029;
        public static final int tr_ranking=0x7f02002a;
        public static final int tr_ranking_selected=0x7f02002b;
        public static final int tr_tab_friend=0x7f02002c;
        public static final int tr_tab_ranking=0x7f02002d;
        public static final int tr_tab_text=0x7f02002e;
    }
    public static final class id {
        public static final int adBackground=0x7f07001c;
        public static final int adContainer=0x7f070019;
        public static final int backButton=0x7f070026;
        public static final int bottomLine=0x7f070034;
        public static final int buttonsContainer=0x7f070022;
        public static final int closeButton=0x7f07001b;
        public static final int closeButton2=0x7f070020;
        public static final int content=0x7f070016;
        public static final int editText=0x7f070017;
        public static final int empty=0x7f070025;
        public static final int fragment=0x7f07001e;
        public static final int icon=0x7f070029;
        public static final int image=0x7f070032;
        public static final int inviteButton=0x7f070028;
        public static final int inviteButtonContainer=0x7f070027;
        public static final int listView=0x7f070018;
        public static final int mask=0x7f07002a;
        public static final int name=0x7f07002d;
        public static final int namesContainer=0x7f07002b;
        public static final int progress=0x7f070024;
        public static final int progressBar2=0x7f07002e;
        public static final int rank=0x7f070031;
        public static final int score=0x7f070030;
        public static final int screenName=0x7f07002c;
        public static final int searchButton=0x7f070023;
        public static final int searchContainer=0x7f07001f;
        public static final int searchText=0x7f070021;
        public static final int text=0x7f070033;
        public static final int textView1=0x7f07002f;
        public static final int title=0x7f07001d;
        public static final int titleBackground=0x7f07001a;
    }
    public static final class layout {
        public static final int tr_activity_trank=0x7f030008;
        public static final int tr_dialog_tweet=0x7f030009;
        public static final int tr_fragment_board_list=0x7f03000a;
        public static final int tr_fragment_board_parent=0x7f03000b;
        public static final int tr_fragment_invite=0x7f03000c;
        public static final int tr_fragment_ranking=0x7f03000d;
        public static final int tr_listitem_board=0x7f03000e;
        public static final int tr_listitem_invite=0x7f03000f;
        public static final int tr_listitem_invite_footer=0x7f030010;
        public static final int tr_listitem_ranking=0x7f030011;
        public static final int tr_tab_invite=0x7f030012;
        public static final int tr_tab_ranking=0x7f030013;
    }
    public static final class string {
        public static final int tr_action_settings=0x7f08001b;
        public static final int tr_app_name=0x7f08001a;
        public static final int tr_image_semaphore=0x7f08001c;
    }
    public static final class style {
        public static final int tr_AppBaseTheme=0x7f0b0000;
        public static final int tr_AppTheme=0x7f0b0001;
    }
}
