package tv.lanbefen.widget;

public final class R {
	public static final class styleable {
		public static final int[] CircleFlowIndicator = { 2130772105, 2130772106, 2130772107, 2130772108, 2130772109,
				2130772110, 2130772111, 2130772112, 2130772113 };
		public static int CircleFlowIndicator_activeColor = 0;
		public static int CircleFlowIndicator_activeType = 7;
		public static int CircleFlowIndicator_centered = 4;
		public static int CircleFlowIndicator_fadeOut = 5;
		public static int CircleFlowIndicator_inactiveColor = 1;
		public static int CircleFlowIndicator_inactiveType = 6;
		public static int CircleFlowIndicator_radius1 = 2;
		public static int CircleFlowIndicator_snap = 8;
		public static int CircleFlowIndicator_spacing = 3;
		public static final int[] CustomShapeImageView = { 2130772082, 2130772083 };
		public static int CustomShapeImageView_shape = 0;
		public static int CustomShapeImageView_svg_raw_resource = 1;
		public static final int[] HoloCircularProgressBar = { 16842927, 2130772074, 2130772075, 2130772076, 2130772077,
				2130772078, 2130772079, 2130772080 };
		public static int HoloCircularProgressBar_android_gravity = 0;
		public static int HoloCircularProgressBar_marker_progress = 3;
		public static int HoloCircularProgressBar_marker_visible = 7;
		public static int HoloCircularProgressBar_progress = 2;
		public static int HoloCircularProgressBar_progress_background_color = 5;
		public static int HoloCircularProgressBar_progress_color = 4;
		public static int HoloCircularProgressBar_stroke_width = 1;
		public static int HoloCircularProgressBar_thumb_visible = 6;
		public static final int[] ProgressWheel = { 2130772084, 2130772085, 2130772086, 2130772087, 2130772088,
				2130772089, 2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095, 2130772096,
				2130772097 };
		public static int ProgressWheel_barColor = 3;
		public static int ProgressWheel_barLength = 11;
		public static int ProgressWheel_barWidth = 10;
		public static int ProgressWheel_circleColor = 8;
		public static int ProgressWheel_contourColor = 12;
		public static int ProgressWheel_contourSize = 13;
		public static int ProgressWheel_delayMillis = 7;
		public static int ProgressWheel_radius = 9;
		public static int ProgressWheel_rimColor = 4;
		public static int ProgressWheel_rimWidth = 5;
		public static int ProgressWheel_spinSpeed = 6;
		public static int ProgressWheel_text = 0;
		public static int ProgressWheel_textColor = 1;
		public static int ProgressWheel_textSize = 2;
		public static final int[] RoundProgressBar = { 2130772098, 2130772099, 2130772100, 2130772101, 2130772102,
				2130772103 };
		public static int RoundProgressBar_max = 3;
		public static int RoundProgressBar_roundColor = 0;
		public static int RoundProgressBar_roundProgressColor = 1;
		public static int RoundProgressBar_roundWidth = 2;
		public static int RoundProgressBar_style = 5;
		public static int RoundProgressBar_textIsDisplayable = 4;
		public static final int[] Theme = { 2130772035, 2130772036, 2130772037, 2130772038, 2130772039, 2130772040,
				2130772081 };
		public static int Theme_circularProgressBarStyle = 6;
		public static final int[] TitleFlowIndicator = { 2130772114, 2130772115, 2130772116, 2130772117, 2130772118,
				2130772119, 2130772120, 2130772121, 2130772122, 2130772123, 2130772124 };
		public static int TitleFlowIndicator_clipPadding = 1;
		public static int TitleFlowIndicator_customTypeface = 10;
		public static int TitleFlowIndicator_footerColor = 8;
		public static int TitleFlowIndicator_footerLineHeight = 7;
		public static int TitleFlowIndicator_footerTriangleHeight = 9;
		public static int TitleFlowIndicator_selectedBold = 3;
		public static int TitleFlowIndicator_selectedColor = 2;
		public static int TitleFlowIndicator_selectedSize = 4;
		public static int TitleFlowIndicator_textColor1 = 5;
		public static int TitleFlowIndicator_textSize1 = 6;
		public static int TitleFlowIndicator_titlePadding = 0;
		public static final int[] ViewFlow = { 2130772104 };
		public static int ViewFlow_sidebuffer = 0;
	}

	public static final class style {
		public static int CircularProgressBar = 2131493014;
		public static int CircularProgressBarLight = 2131493015;
	}

	public static final class string {
		public static int app_name = 2131165184;
	}

	public static final class layout {
		public static int main = 2130903107;
	}

	public static final class id {
		public static int FILL = 2131230750;
		public static int STROKE = 2131230749;
		public static int circle = 2131230746;
		public static int fill = 2131230752;
		public static int rectangle = 2131230747;
		public static int stroke = 2131230751;
		public static int svg = 2131230748;
	}

	public static final class drawable {
		public static int ic_launcher = 2130837645;
		public static int popup_red = 2130837720;
		public static int wheel_bg = 2130837932;
		public static int wheel_val = 2130837933;
	}

	public static final class dimen {
		public static int exactFontSize = 2131361813;
		public static int fractionErrorFontSize = 2131361818;
		public static int fractionHeight = 2131361815;
		public static int fractionMargin = 2131361819;
		public static int fractionNumDenFontSize = 2131361817;
		public static int fractionWholeFontSize = 2131361816;
		public static int fractionWidth = 2131361814;
		public static int margin20 = 2131361820;
		public static int margin45 = 2131361821;
		public static int textSize20 = 2131361822;
		public static int tickFontSize = 2131361812;
	}

	public static final class color {
		public static int ecgview_bg = 2131099670;
		public static int ecgview_black = 2131099669;
		public static int ecgview_form = 2131099672;
		public static int ecgview_line = 2131099671;
		public static int ecgview_white = 2131099668;
	}

	public static final class attr {
		public static int activeColor = 2130772105;
		public static int activeType = 2130772112;
		public static int barColor = 2130772087;
		public static int barLength = 2130772095;
		public static int barWidth = 2130772094;
		public static int centered = 2130772109;
		public static int circleColor = 2130772092;
		public static int circularProgressBarStyle = 2130772081;
		public static int clipPadding = 2130772115;
		public static int contourColor = 2130772096;
		public static int contourSize = 2130772097;
		public static int customTypeface = 2130772124;
		public static int delayMillis = 2130772091;
		public static int fadeOut = 2130772110;
		public static int footerColor = 2130772122;
		public static int footerLineHeight = 2130772121;
		public static int footerTriangleHeight = 2130772123;
		public static int inactiveColor = 2130772106;
		public static int inactiveType = 2130772111;
		public static int marker_progress = 2130772076;
		public static int marker_visible = 2130772080;
		public static int max = 2130772101;
		public static int progress = 2130772075;
		public static int progress_background_color = 2130772078;
		public static int progress_color = 2130772077;
		public static int radius = 2130772093;
		public static int radius1 = 2130772107;
		public static int rimColor = 2130772088;
		public static int rimWidth = 2130772089;
		public static int roundColor = 2130772098;
		public static int roundProgressColor = 2130772099;
		public static int roundWidth = 2130772100;
		public static int selectedBold = 2130772117;
		public static int selectedColor = 2130772116;
		public static int selectedSize = 2130772118;
		public static int shape = 2130772082;
		public static int sidebuffer = 2130772104;
		public static int snap = 2130772113;
		public static int spacing = 2130772108;
		public static int spinSpeed = 2130772090;
		public static int stroke_width = 2130772074;
		public static int style = 2130772103;
		public static int svg_raw_resource = 2130772083;
		public static int text = 2130772084;
		public static int textColor = 2130772085;
		public static int textColor1 = 2130772119;
		public static int textIsDisplayable = 2130772102;
		public static int textSize = 2130772086;
		public static int textSize1 = 2130772120;
		public static int thumb_visible = 2130772079;
		public static int titlePadding = 2130772114;
	}
}
