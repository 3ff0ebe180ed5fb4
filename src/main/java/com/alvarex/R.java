package com.alvarex;

/**
 * Resource identifiers for the animation, array, attribute and colour
 * resources.
 */
public final class R {

	public static final class anim {
		public static final int activity_translate_in = 0x7f040000;
		public static final int activity_translate_out = 0x7f040001;
		public static final int fade_in = 0x7f040002;
		public static final int fade_out = 0x7f040003;
		public static final int head_in = 0x7f040004;
		public static final int head_out = 0x7f040005;
		public static final int hold = 0x7f040006;
		public static final int in_lefttoright = 0x7f040007;
		public static final int out_righttoleft = 0x7f040008;
		public static final int pophidden_anim = 0x7f040009;
		public static final int popshow_anim = 0x7f04000a;
		public static final int popup_enter = 0x7f04000b;
		public static final int popup_exit = 0x7f04000c;
		public static final int pull_arrow_down = 0x7f04000d;
		public static final int pull_arrow_up = 0x7f04000e;
		public static final int push_bottom_in = 0x7f04000f;
		public static final int push_bottom_out = 0x7f040010;
		public static final int push_top_in = 0x7f040011;
		public static final int push_top_in2 = 0x7f040012;
		public static final int push_top_out = 0x7f040013;
		public static final int push_top_out2 = 0x7f040014;
		public static final int slide_in_bottom = 0x7f040015;
		public static final int slide_in_from_bottom = 0x7f040016;
		public static final int slide_in_from_left = 0x7f040017;
		public static final int slide_in_from_right = 0x7f040018;
		public static final int slide_in_from_top = 0x7f040019;
		public static final int slide_out_bottom = 0x7f04001a;
		public static final int slide_out_to_bottom = 0x7f04001b;
		public static final int slide_out_to_left = 0x7f04001c;
		public static final int slide_out_to_right = 0x7f04001d;
		public static final int slide_out_to_top = 0x7f04001e;
		public static final int update_loading_progressbar_anim = 0x7f04001f;
		public static final int voice_from_icon = 0x7f040020;
		public static final int voice_to_icon = 0x7f040021;
	}


	public static final class array {
		public static final int city = 0x7f080001;
		public static final int district = 0x7f080002;
		public static final int education = 0x7f080003;
		public static final int jiaqitype = 0x7f080009;
		public static final int nation = 0x7f080005;
		public static final int political_status = 0x7f080004;
		public static final int province = 0x7f080000;
		public static final int spinner_DayNum = 0x7f080008;
		public static final int spinner_weekNum = 0x7f080007;
		public static final int unit_nature = 0x7f080006;
	}
	public static final class attr {
		public static final int animationVelocity = 0x7f010024;
		public static final int circle_finished_color = 0x7f010039;
		public static final int circle_max = 0x7f010037;
		public static final int circle_prefix_text = 0x7f01003c;
		public static final int circle_progress = 0x7f010036;
		public static final int circle_suffix_text = 0x7f01003d;
		public static final int circle_text_color = 0x7f01003b;
		public static final int circle_text_size = 0x7f01003a;
		public static final int circle_unfinished_color = 0x7f010038;
		public static final int cornerRadius = 0x7f01003e;
		public static final int gravity = 0x7f010015;
		public static final int insetBottom = 0x7f01002a;
		public static final int insetLeft = 0x7f010027;
		public static final int insetRight = 0x7f010028;
		public static final int insetTop = 0x7f010029;
		public static final int isEnable = 0x7f010035;
		public static final int itemNumber = 0x7f010030;
		public static final int lineColor = 0x7f010031;
		public static final int lineHeight = 0x7f010032;
		public static final int maskHight = 0x7f010033;
		public static final int measureFactor = 0x7f010026;
		public static final int noEmpty = 0x7f010034;
		public static final int normalTextColor = 0x7f01002b;
		public static final int normalTextSize = 0x7f01002c;
		public static final int progressLayoutProgress = 0x7f010014;
		public static final int progressLayoutProgressBackground = 0x7f010013;
		public static final int ptrAdapterViewBackground = 0x7f010010;
		public static final int ptrAnimationStyle = 0x7f01000c;
		public static final int ptrDrawable = 0x7f010006;
		public static final int ptrDrawableBottom = 0x7f010012;
		public static final int ptrDrawableEnd = 0x7f010008;
		public static final int ptrDrawableStart = 0x7f010007;
		public static final int ptrDrawableTop = 0x7f010011;
		public static final int ptrHeaderBackground = 0x7f010001;
		public static final int ptrHeaderSubTextColor = 0x7f010003;
		public static final int ptrHeaderTextAppearance = 0x7f01000a;
		public static final int ptrHeaderTextColor = 0x7f010002;
		public static final int ptrListViewExtrasEnabled = 0x7f01000e;
		public static final int ptrMode = 0x7f010004;
		public static final int ptrOverScroll = 0x7f010009;
		public static final int ptrRefreshableViewBackground = 0x7f010000;
		public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
		public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
		public static final int ptrShowIndicator = 0x7f010005;
		public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
		public static final int right_width = 0x7f01003f;
		public static final int selectedTextColor = 0x7f01002d;
		public static final int selectedTextSize = 0x7f01002e;
		public static final int switch_button_offColor = 0x7f010021;
		public static final int switch_button_offDrawable = 0x7f010017;
		public static final int switch_button_onColor = 0x7f010020;
		public static final int switch_button_onDrawable = 0x7f010016;
		public static final int switch_button_radius = 0x7f010025;
		public static final int thumbColor = 0x7f010022;
		public static final int thumbDrawable = 0x7f010018;
		public static final int thumbPressedColor = 0x7f010023;
		public static final int thumb_height = 0x7f01001f;
		public static final int thumb_margin = 0x7f010019;
		public static final int thumb_marginBottom = 0x7f01001b;
		public static final int thumb_marginLeft = 0x7f01001c;
		public static final int thumb_marginRight = 0x7f01001d;
		public static final int thumb_marginTop = 0x7f01001a;
		public static final int thumb_width = 0x7f01001e;
		public static final int unitHight = 0x7f01002f;
	}
	public static final class color {
		public static final int albumback = 0x7f0900be;
		public static final int aliceblue = 0x7f090054;
		public static final int antiquewhite = 0x7f09004a;
		public static final int aqua = 0x7f0900aa;
		public static final int aquamarine = 0x7f09008b;
		public static final int azure = 0x7f090052;
		public static final int background = 0x7f090009;
		public static final int backward_color_nomal = 0x7f09001d;
		public static final int backward_color_pressed = 0x7f09001c;
		public static final int beige = 0x7f09004f;
		public static final int bgColor_overlay = 0x7f09001a;
		public static final int bisque = 0x7f090035;
		public static final int black = 0x7f0900b9;
		public static final int black_deep = 0x7f0900e2;
		public static final int black_light = 0x7f0900e8;
		public static final int blackk = 0x7f09001f;
		public static final int blanchedalmond = 0x7f090033;
		public static final int blue = 0x7f0900b5;
		public static final int blue_deep = 0x7f0900e9;
		public static final int blue_green = 0x7f090013;
		public static final int blueviolet = 0x7f090083;
		public static final int bottom_bar_normal_bg = 0x7f0900d2;
		public static final int bottom_text_color_normal = 0x7f0900d3;
		public static final int brown = 0x7f090078;
		public static final int btn_answer_normal = 0x7f0900e4;
		public static final int btn_answer_pressed = 0x7f0900e3;
		public static final int btn_blue_normal = 0x7f0900db;
		public static final int btn_blue_pressed = 0x7f0900dc;
		public static final int btn_gray_normal = 0x7f0900d8;
		public static final int btn_gray_pressed = 0x7f0900da;
		public static final int btn_gray_pressed_status = 0x7f0900d9;
		public static final int btn_green_noraml = 0x7f0900d6;
		public static final int btn_green_pressed = 0x7f0900d7;
		public static final int btn_login_normal = 0x7f0900c4;

		public static final int btn_login_pressed = 0x7f0900c5;
		public static final int btn_logout_normal = 0x7f0900c6;

		public static final int btn_logout_pressed = 0x7f0900c7;
		public static final int btn_pressed_green_solid = 0x7f0900ce;
		public static final int btn_register_normal = 0x7f0900c8;

		public static final int btn_register_pressed = 0x7f0900c9;
		public static final int btn_white_normal = 0x7f0900d4;
		public static final int btn_white_pressed = 0x7f0900d5;
		public static final int burlywood = 0x7f09005c;
		public static final int cadetblue = 0x7f090099;
		public static final int calendar_crent = 0x7f090018;
		public static final int chartreuse = 0x7f09008c;
		public static final int chocolate = 0x7f090067;
		public static final int common_back = 0x7f0900eb;
		public static final int common_bg = 0x7f0900cd;
		public static final int common_bottom_bar_normal_bg = 0x7f0900ca;
		public static final int common_bottom_bar_selected_bg = 0x7f0900cb;
		public static final int common_botton_bar_blue = 0x7f0900cc;
		public static final int common_top_bar_blue = 0x7f0900c3;
		public static final int coral = 0x7f09003f;
		public static final int cornflowerblue = 0x7f090098;
		public static final int cornsilk = 0x7f09002f;
		public static final int crimson = 0x7f09005f;
		public static final int cyan = 0x7f0900ab;
		public static final int dark_green = 0x7f090017;
		public static final int darkblue = 0x7f0900b7;
		public static final int darkcyan = 0x7f0900b1;
		public static final int darkgoldenrod = 0x7f09006f;
		public static final int darkgray = 0x7f090076;
		public static final int darkgreen = 0x7f0900b4;
		public static final int darkgrey = 0x7f090077;
		public static final int darkkhaki = 0x7f09006c;
		public static final int darkmagenta = 0x7f090081;
		public static final int darkolivegreen = 0x7f09009a;
		public static final int darkorange = 0x7f09003e;
		public static final int darkorchid = 0x7f09007a;
		public static final int darkred = 0x7f090082;
		public static final int darksalmon = 0x7f090059;
		public static final int darkseagreen = 0x7f09007f;
		public static final int darkslateblue = 0x7f09009d;
		public static final int darkslategray = 0x7f0900a3;
		public static final int darkslategrey = 0x7f0900a4;
		public static final int darkturquoise = 0x7f0900af;
		public static final int darkviolet = 0x7f09007c;
		public static final int deep_grey = 0x7f09001b;
		public static final int deeppink = 0x7f090043;
		public static final int deepskyblue = 0x7f0900b0;
		public static final int dialog_bg = 0x7f090015;
		public static final int dimgray = 0x7f090095;
		public static final int dimgrey = 0x7f090096;
		public static final int divider_color = 0x7f0900c2;
		public static final int divider_list = 0x7f0900cf;

		public static final int dlg_blue = 0x7f090016;

		public static final int dodgerblue = 0x7f0900a8;
		public static final int error_item_color = 0x7f0900d1;
		public static final int firebrick = 0x7f090070;
		public static final int floralwhite = 0x7f09002d;
		public static final int forestgreen = 0x7f0900a6;
		public static final int fuchsia = 0x7f090044;
		public static final int gainsboro = 0x7f09005e;
		public static final int ghostwhite = 0x7f09004c;
		public static final int gold = 0x7f090039;
		public static final int goldd = 0x7f090022;
		public static final int goldenrod = 0x7f090061;
		public static final int gray = 0x7f090086;
		public static final int gray6 = 0x7f090014;
		public static final int gray_normal = 0x7f0900de;
		public static final int gray_pressed = 0x7f0900dd;
		public static final int gray_white = 0x7f09001e;
		public static final int green = 0x7f0900b3;
		public static final int greenyellow = 0x7f090074;
		public static final int grey = 0x7f090087;
		public static final int grid_pressed = 0x7f09000b;
		public static final int grid_state_focused = 0x7f0900e0;
		public static final int grid_state_pressed = 0x7f0900df;
		public static final int highlighted_text_material_dark = 0x7f090000;
		public static final int highlighted_text_material_light = 0x7f090001;
		public static final int holo_blue_dark = 0x7f0900e7;
		public static final int home_grid_item_txt = 0x7f090002;
		public static final int home_normal = 0x7f090010;
		public static final int home_pressed = 0x7f090011;
		public static final int honeydew = 0x7f090053;
		public static final int hotpink = 0x7f090040;
		public static final int indianred = 0x7f090069;
		public static final int indigo = 0x7f09009b;
		public static final int item_back_press = 0x7f0900e5;
		public static final int item_bg_color = 0x7f0900c1;
		public static final int ivory = 0x7f090029;
		public static final int khaki = 0x7f090055;
		public static final int lan = 0x7f090026;

		public static final int lavender = 0x7f09005a;

		public static final int lavenderblush = 0x7f090031;

		public static final int lawngreen = 0x7f09008d;
		public static final int lemonchiffon = 0x7f09002e;
		public static final int lightblue = 0x7f090075;
		public static final int lightcoral = 0x7f090056;
		public static final int lightcyan = 0x7f09005b;
		public static final int lightgoldenrodyellow = 0x7f090048;
		public static final int lightgray = 0x7f090064;
		public static final int lightgreen = 0x7f09007e;
		public static final int lightgrey = 0x7f090065;
		public static final int lightpink = 0x7f09003b;
		public static final int lightsalmon = 0x7f09003d;
		public static final int lightseagreen = 0x7f0900a7;
		public static final int lightskyblue = 0x7f090084;
		public static final int lightslategray = 0x7f09008f;
		public static final int lightslategrey = 0x7f090090;
		public static final int lightsteelblue = 0x7f090072;
		public static final int lightyellow = 0x7f09002a;
		public static final int lime = 0x7f0900ad;
		public static final int limegreen = 0x7f0900a2;
		public static final int linen = 0x7f090049;

		public static final int list_pressed = 0x7f09000a;
		public static final int login_text = 0x7f090019;

		public static final int magenta = 0x7f090045;

		public static final int maroon = 0x7f09008a;
		public static final int mediumaquamarine = 0x7f090097;
		public static final int mediumblue = 0x7f0900b6;
		public static final int mediumorchid = 0x7f09006e;
		public static final int mediumpurple = 0x7f09007d;
		public static final int mediumseagreen = 0x7f0900a1;
		public static final int mediumslateblue = 0x7f09008e;
		public static final int mediumspringgreen = 0x7f0900ae;
		public static final int mediumturquoise = 0x7f09009c;
		public static final int mediumvioletred = 0x7f09006a;
		public static final int midnightblue = 0x7f0900a9;
		public static final int mintcream = 0x7f09004d;
		public static final int mistyrose = 0x7f090034;
		public static final int moccasin = 0x7f090036;
		public static final int my_normal = 0x7f09000e;

		public static final int my_pressed = 0x7f09000f;
		public static final int navajowhite = 0x7f090037;

		public static final int navy = 0x7f0900b8;

		public static final int none_color = 0x7f0900bc;

		public static final int oldlace = 0x7f090047;
		public static final int olive = 0x7f090088;
		public static final int olivedrab = 0x7f090093;
		public static final int orange = 0x7f09003c;
		public static final int orangered = 0x7f090042;
		public static final int orchid = 0x7f090062;
		public static final int palegoldenrod = 0x7f090057;
		public static final int palegreen = 0x7f09007b;
		public static final int paleturquoise = 0x7f090073;
		public static final int palevioletred = 0x7f090060;
		public static final int papayawhip = 0x7f090032;
		public static final int peachpuff = 0x7f090038;
		public static final int peru = 0x7f090068;
		public static final int pickerview_bg_topbar = 0x7f090005;
		public static final int pickerview_timebtn_nor = 0x7f090007;

		public static final int pickerview_timebtn_pre = 0x7f090008;
		public static final int pickerview_topbar_title = 0x7f090006;

		public static final int pink = 0x7f09003a;

		public static final int plugin_camera_black = 0x7f0900bd;
		public static final int plum = 0x7f09005d;
		public static final int powderblue = 0x7f090071;
		public static final int province_line_border = 0x7f090004;
		public static final int pull_refresh_textview = 0x7f090021;
		public static final int purple = 0x7f090089;
		public static final int rank = 0x7f0900e6;
		public static final int red = 0x7f090046;

		public static final int redd = 0x7f090025;

		public static final int resume_preview_normal = 0x7f090003;

		public static final int right_bg = 0x7f090027;
		public static final int rosybrown = 0x7f09006d;

		public static final int royalblue = 0x7f09009f;

		public static final int saddlebrown = 0x7f090080;

		public static final int salmon = 0x7f09004b;
		public static final int sandybrown = 0x7f090051;
		public static final int seaShell = 0x7f090030;
		public static final int seagreen = 0x7f0900a5;
		public static final int sienna = 0x7f090079;
		public static final int silver = 0x7f09006b;
		public static final int skyblue = 0x7f090085;
		public static final int slateblue = 0x7f090094;
		public static final int slategray = 0x7f090091;
		public static final int slategrey = 0x7f090092;
		public static final int snow = 0x7f09002c;
		public static final int springgreen = 0x7f0900ac;
		public static final int steelblue = 0x7f09009e;
		public static final int style_divider_color = 0x7f0900c0;
		public static final int style_red = 0x7f0900bf;
		public static final int tan = 0x7f090066;
		public static final int teal = 0x7f0900b2;
		public static final int thistle = 0x7f090063;
		public static final int time_gray = 0x7f090012;
		public static final int tomato = 0x7f090041;
		public static final int top_bar_normal_bg = 0x7f0900d0;
		public static final int transparent = 0x7f0900ba;
		public static final int transparent2 = 0x7f0900bb;
		public static final int transparentt = 0x7f090020;
		public static final int turquoise = 0x7f0900a0;
		public static final int violet = 0x7f090058;
		public static final int voip_interface_text_color = 0x7f0900e1;
		public static final int wheat = 0x7f090050;
		public static final int white = 0x7f090028;
		public static final int white_deep = 0x7f0900ea;
		public static final int whitesmoke = 0x7f09004e;
		public static final int yel = 0x7f090023;
		public static final int yellow = 0x7f09002b;
		public static final int yxdy_normal = 0x7f09000c;

		public static final int yxdy_pressed = 0x7f09000d;
		public static final int zhi = 0x7f090024;
	}
	
}
