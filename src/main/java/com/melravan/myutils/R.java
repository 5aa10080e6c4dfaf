package com.melravan.myutils;

public final class R {
    public static final class anim {
        public static final int slide_in_from_bottom=0x7f040008;
        public static final int slide_in_from_top=0x7f040009;
        public static final int slide_out_to_bottom=0x7f04000a;
        public static final int slide_out_to_top=0x7f04000b;
        public static final int xu_wait=0x7f04000c;
    }
    public static final class attr {
        public static final int columnNumbers=0x7f010018;
        public static final int cutLine=0x7f01001c;
        public static final int cutLineColor=0x7f01001b;
        public static final int cutLineWidth=0x7f01001a;
        public static final int horizontalSpace=0x7f010016;
        public static final int lineCenter=0x7f01001d;
        public static final int maxLines=0x7f010014;
        public static final int multiChecked=0x7f010015;
        public static final int ptrAdapterViewBackground=0x7f010010;
        public static final int ptrAnimationStyle=0x7f01000c;
        public static final int ptrDrawable=0x7f010006;
        public static final int ptrDrawableBottom=0x7f010012;
        public static final int ptrDrawableEnd=0x7f010008;
        public static final int ptrDrawableStart=0x7f010007;
        public static final int ptrDrawableTop=0x7f010011;
        public static final int ptrHeaderBackground=0x7f010001;
        public static final int ptrHeaderSubTextColor=0x7f010003;
        public static final int ptrHeaderTextAppearance=0x7f01000a;
        public static final int ptrHeaderTextColor=0x7f010002;
        public static final int ptrListViewExtrasEnabled=0x7f01000e;
        public static final int ptrMode=0x7f010004;
        public static final int ptrOverScroll=0x7f010009;
        public static final int ptrRefreshableViewBackground=0x7f010000;
        public static final int ptrRotateDrawableWhilePulling=0x7f01000f;
        public static final int ptrScrollingWhileRefreshingEnabled=0x7f01000d;
        public static final int ptrShowIndicator=0x7f010005;
        public static final int ptrSubHeaderTextAppearance=0x7f01000b;
        public static final int rowNumbers=0x7f010019;
        public static final int singleLine=0x7f010013;
        public static final int verticalSpace=0x7f010017;
    }
    public static final class color {
        public static final int button_blue=0x7f060003;
        public static final int button_blue_text=0x7f060004;
        public static final int line=0x7f060002;
        public static final int pop_window_bg=0x7f060006;
        public static final int pop_window_content_bg=0x7f060005;
        public static final int pop_window_divider_color=0x7f060007;
        public static final int transparent=0x7f060000;
        public static final int transparent20=0x7f060001;
    }
    public static final class dimen {
        public static final int header_footer_left_right_padding=0x7f070003;
        public static final int header_footer_top_bottom_padding=0x7f070004;
        public static final int indicator_corner_radius=0x7f070001;
        public static final int indicator_internal_padding=0x7f070002;
        public static final int indicator_right_padding=0x7f070000;
    }
    public static final class drawable {
        public static final int bg_transparent=0x7f020027;
        public static final int button_transparent=0x7f02002f;
        public static final int default_ptr_flip=0x7f020048;
        public static final int ic_launcher=0x7f020090;
        public static final int indicator_arrow=0x7f0200ef;
        public static final int indicator_bg_bottom=0x7f0200f0;
        public static final int indicator_bg_top=0x7f0200f1;
        public static final int progress_icon=0x7f02018f;
        public static final int xu_confirm_bg=0x7f0201d1;
        public static final int xu_pic_dlg_loading=0x7f0201d2;
        public static final int xu_pic_left_back_lige=0x7f0201d3;
    }
    public static final class id {
        public static final int both=0x7f08000d;
        public static final int btab=0x7f08025f;
        public static final int cancel_btn=0x7f08025b;
        public static final int dialog_view=0x7f080257;
        public static final int disabled=0x7f08000e;
        public static final int fl_inner=0x7f0801f8;
        public static final int flip=0x7f080014;
        public static final int gridview=0x7f080000;
        public static final int img=0x7f080258;
        public static final int ivDropMenu=0x7f080004;
        public static final int leftImg=0x7f080262;
        public static final int leftLayout=0x7f080261;
        public static final int leftTv=0x7f080263;
        public static final int llDropMenu=0x7f080005;
        public static final int manualOnly=0x7f08000f;
        public static final int midTv=0x7f080267;
        public static final int ok_btn=0x7f08025d;
        public static final int pullDownFromTop=0x7f080010;
        public static final int pullFromEnd=0x7f080011;
        public static final int pullFromStart=0x7f080012;
        public static final int pullUpFromBottom=0x7f080013;
        public static final int pull_to_refresh_image=0x7f0801f9;
        public static final int pull_to_refresh_progress=0x7f0801fa;
        public static final int pull_to_refresh_sub_text=0x7f0801fc;
        public static final int pull_to_refresh_text=0x7f0801fb;
        public static final int rightImg=0x7f080266;
        public static final int rightLayout=0x7f080264;
        public static final int rightTv=0x7f080265;
        public static final int rotate=0x7f080015;
        public static final int scrollview=0x7f080002;
        public static final int sign_line=0x7f08025c;
        public static final int swipe_menu_layout_tag_id=0x7f080003;
        public static final int tabViewPager=0x7f080260;
        public static final int text=0x7f08025a;
        public static final int tipTextView=0x7f080259;
        public static final int title=0x7f0800e1;
        public static final int tv=0x7f08022d;
        public static final int webview=0x7f080001;
        public static final int xtitle_bar_layout=0x7f0801e7;
        public static final int xuLayout=0x7f08025e;
    }
    public static final class layout {
        public static final int activity_main=0x7f03000f;
        public static final int pull_to_refresh_header_horizontal=0x7f030082;
        public static final int pull_to_refresh_header_vertical=0x7f030083;
        public static final int testitem=0x7f03009a;
        public static final int xu_common_dlg_loading=0x7f0300ac;
        public static final int xu_common_image_loading=0x7f0300ad;
        public static final int xu_confirm=0x7f0300ae;
        public static final int xu_tablayout=0x7f0300af;
        public static final int xu_xtitlebar_layout=0x7f0300b0;
    }
    public static final class string {
        public static final int app_name=0x7f090006;
        public static final int hello_world=0x7f090007;
        public static final int pull_to_refresh_from_bottom_pull_label=0x7f090003;
        public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f090005;
        public static final int pull_to_refresh_from_bottom_release_label=0x7f090004;
        public static final int pull_to_refresh_pull_label=0x7f090000;
        public static final int pull_to_refresh_refreshing_label=0x7f090002;
        public static final int pull_to_refresh_release_label=0x7f090001;
    }
    public static final class style {
        public static final int ActionSheet=0x7f050003;
        public static final int AppBaseTheme=0x7f050001;
        public static final int AppTheme=0x7f050002;
        public static final int MyDialog=0x7f050004;
    }
    public static final class styleable {
        public static final int[] AutoFlowLayout={
            0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016,
            0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
            0x7f01001b, 0x7f01001c, 0x7f01001d
        };
        public static final int AutoFlowLayout_columnNumbers=5;
        public static final int AutoFlowLayout_cutLine=9;
        public static final int AutoFlowLayout_cutLineColor=8;
        public static final int AutoFlowLayout_cutLineWidth=7;
        public static final int AutoFlowLayout_horizontalSpace=3;
        public static final int AutoFlowLayout_lineCenter=10;
        public static final int AutoFlowLayout_maxLines=1;
        public static final int AutoFlowLayout_multiChecked=2;
        public static final int AutoFlowLayout_rowNumbers=6;
        public static final int AutoFlowLayout_singleLine=0;
        public static final int AutoFlowLayout_verticalSpace=4;
        public static final int[] PullToRefresh={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012
        };
        public static final int PullToRefresh_ptrAdapterViewBackground=16;
        public static final int PullToRefresh_ptrAnimationStyle=12;
        public static final int PullToRefresh_ptrDrawable=6;
        public static final int PullToRefresh_ptrDrawableBottom=18;
        public static final int PullToRefresh_ptrDrawableEnd=8;
        public static final int PullToRefresh_ptrDrawableStart=7;
        public static final int PullToRefresh_ptrDrawableTop=17;
        public static final int PullToRefresh_ptrHeaderBackground=1;
        public static final int PullToRefresh_ptrHeaderSubTextColor=3;
        public static final int PullToRefresh_ptrHeaderTextAppearance=10;
        public static final int PullToRefresh_ptrHeaderTextColor=2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled=14;
        public static final int PullToRefresh_ptrMode=4;
        public static final int PullToRefresh_ptrOverScroll=9;
        public static final int PullToRefresh_ptrRefreshableViewBackground=0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling=15;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled=13;
        public static final int PullToRefresh_ptrShowIndicator=5;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance=11;
    } 
}
