package com.syrinor.push;

public final class R {
	public static final class drawable {
		public static final int jpush_ic_richpush_actionbar_back = 0x7f0200f3;
		public static final int jpush_ic_richpush_actionbar_divider = 0x7f0200f4;
		public static final int jpush_richpush_btn_selector = 0x7f0200f5;
		public static final int jpush_richpush_progressbar = 0x7f0200f6;
	}

	public static final class layout {
		public static final int jpush_popwin_layout = 0x7f030056;
		public static final int jpush_webview_layout = 0x7f030057;
	}

	public static final class style {
		public static final int MyDialogStyle = 0x7f050000;
	}

	public static final class id {
		public static final int actionbarLayoutId = 0x7f08018f;
		public static final int fullWebView = 0x7f080195;
		public static final int imgRichpushBtnBack = 0x7f080191;
		public static final int imgView = 0x7f080192;
		public static final int popLayoutId = 0x7f08018d;
		public static final int pushPrograssBar = 0x7f080194;
		public static final int rlRichpushTitleBar = 0x7f080190;
		public static final int tvRichpushTitle = 0x7f080193;
		public static final int wvPopwin = 0x7f08018e;
	}
}
