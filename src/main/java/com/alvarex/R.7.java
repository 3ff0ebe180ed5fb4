package com.alvarex;

public final class R {

	public static final class styleable {
		public static final int CircleProgress_circle_finished_color = 3;
		public static final int CircleProgress_circle_max = 1;
		public static final int CircleProgress_circle_prefix_text = 6;
		public static final int CircleProgress_circle_progress = 0;
		public static final int CircleProgress_circle_suffix_text = 7;
		public static final int CircleProgress_circle_text_color = 5;
		public static final int CircleProgress_circle_text_size = 4;
		public static final int CircleProgress_circle_unfinished_color = 2;
		public static final int[] CircleProgress = { 0x7f010036, 0x7f010037,
				0x7f010038, 0x7f010039, 0x7f01003a, 0x7f01003b, 0x7f01003c,
				0x7f01003d };
		public static final int ProgressLayout_progressLayoutProgress = 1;
		public static final int ProgressLayout_progressLayoutProgressBackground = 0;
		public static final int[] ProgressLayout = {
				0x7f010013, 0x7f010014
		};
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int[] PullToRefresh = {
				0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
				0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
				0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
				0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
				0x7f010010, 0x7f010011, 0x7f010012
		};
		public static final int RoundedCornersImage_cornerRadius = 0;
		public static final int[] RoundedCornersImage = {
				0x7f01003e
		};
		public static final int SwitchButton_animationVelocity = 14;
		public static final int SwitchButton_insetBottom = 20;
		public static final int SwitchButton_insetLeft = 17;
		public static final int SwitchButton_insetRight = 18;
		public static final int SwitchButton_insetTop = 19;
		public static final int SwitchButton_measureFactor = 16;
		public static final int SwitchButton_switch_button_offColor = 11;
		public static final int SwitchButton_switch_button_offDrawable = 1;
		public static final int SwitchButton_switch_button_onColor = 10;
		public static final int SwitchButton_switch_button_onDrawable = 0;
		public static final int SwitchButton_switch_button_radius = 15;
		public static final int SwitchButton_thumbColor = 12;
		public static final int SwitchButton_thumbDrawable = 2;
		public static final int SwitchButton_thumbPressedColor = 13;
		public static final int SwitchButton_thumb_height = 9;
		public static final int SwitchButton_thumb_margin = 3;
		public static final int SwitchButton_thumb_marginBottom = 5;
		public static final int SwitchButton_thumb_marginLeft = 6;
		public static final int SwitchButton_thumb_marginRight = 7;
		public static final int SwitchButton_thumb_marginTop = 4;
		public static final int SwitchButton_thumb_width = 8;
		public static final int[] SwitchButton = {
				0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
				0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
				0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
				0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025,
				0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
				0x7f01002a
		};
		public static final int WheelView_isEnable = 10;
		public static final int WheelView_itemNumber = 5;
		public static final int WheelView_lineColor = 6;
		public static final int WheelView_lineHeight = 7;
		public static final int WheelView_maskHight = 8;
		public static final int WheelView_noEmpty = 9;
		public static final int WheelView_normalTextColor = 0;
		public static final int WheelView_normalTextSize = 1;
		public static final int WheelView_selectedTextColor = 2;
		public static final int WheelView_selectedTextSize = 3;
		public static final int WheelView_unitHight = 4;
		public static final int[] WheelView = {
				0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
				0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032,
				0x7f010033, 0x7f010034, 0x7f010035
		};
		public static final int swipelistviewstyle_right_width = 0;
		public static final int[] swipelistviewstyle = {
				0x7f01003f
		};
		public static final int wheelview_gravity = 0;
		public static final int[] wheelview = {
				0x7f010015
		};
	}
}
