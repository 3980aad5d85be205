package br.com.dina.oauth.instagram;

public final class R {

	public static final class attr {
		public static final int com_facebook_auxiliary_view_position = 2130772491;
		public static final int com_facebook_confirm_logout = 2130772493;
		public static final int com_facebook_foreground_color = 2130772487;
		public static final int com_facebook_horizontal_alignment = 2130772492;
		public static final int com_facebook_is_cropped = 2130772498;
		public static final int com_facebook_login_text = 2130772494;
		public static final int com_facebook_logout_text = 2130772495;
		public static final int com_facebook_object_id = 2130772488;
		public static final int com_facebook_object_type = 2130772489;
		public static final int com_facebook_preset_size = 2130772497;
		public static final int com_facebook_style = 2130772490;
		public static final int com_facebook_tooltip_mode = 2130772496;
	}

	public static final class color {
		public static final int com_facebook_blue = 2131558455;
		public static final int com_facebook_button_background_color = 2131558456;
		public static final int com_facebook_button_background_color_disabled = 2131558457;
		public static final int com_facebook_button_background_color_pressed = 2131558458;
		public static final int com_facebook_button_like_background_color_selected = 2131558459;
		public static final int com_facebook_button_login_silver_background_color = 2131558460;
		public static final int com_facebook_button_login_silver_background_color_pressed = 2131558461;
		public static final int com_facebook_button_send_background_color = 2131558462;
		public static final int com_facebook_button_send_background_color_pressed = 2131558463;
		public static final int com_facebook_likeboxcountview_border_color = 2131558464;
		public static final int com_facebook_likeboxcountview_text_color = 2131558465;
		public static final int com_facebook_likeview_text_color = 2131558466;
		public static final int com_facebook_share_button_text_color = 2131558467;
	}

	public static final class dimen {
		public static final int com_facebook_likeboxcountview_border_radius = 2131296388;
		public static final int com_facebook_likeboxcountview_border_width = 2131296389;
		public static final int com_facebook_likeboxcountview_caret_height = 2131296390;
		public static final int com_facebook_likeboxcountview_caret_width = 2131296391;
		public static final int com_facebook_likeboxcountview_text_padding = 2131296392;
		public static final int com_facebook_likeboxcountview_text_size = 2131296393;
		public static final int com_facebook_likeview_edge_padding = 2131296394;
		public static final int com_facebook_likeview_internal_padding = 2131296395;
		public static final int com_facebook_likeview_text_size = 2131296396;
		public static final int com_facebook_profilepictureview_preset_size_large = 2131296397;
		public static final int com_facebook_profilepictureview_preset_size_normal = 2131296398;
		public static final int com_facebook_profilepictureview_preset_size_small = 2131296399;
		public static final int com_facebook_share_button_compound_drawable_padding = 2131296400;
		public static final int com_facebook_share_button_padding_bottom = 2131296401;
		public static final int com_facebook_share_button_padding_left = 2131296402;
		public static final int com_facebook_share_button_padding_right = 2131296403;
		public static final int com_facebook_share_button_padding_top = 2131296404;
		public static final int com_facebook_share_button_text_size = 2131296405;
		public static final int com_facebook_tooltip_horizontal_padding = 2131296406;
	}

	public static final class drawable {
		public static final int com_facebook_button_background = 2130837774;
		public static final int com_facebook_button_icon = 2130837775;
		public static final int com_facebook_button_like_background = 2130837776;
		public static final int com_facebook_button_like_icon_selected = 2130837777;
		public static final int com_facebook_button_login_silver_background = 2130837778;
		public static final int com_facebook_button_send_background = 2130837779;
		public static final int com_facebook_button_send_icon = 2130837780;
		public static final int com_facebook_close = 2130837781;
		public static final int com_facebook_profile_picture_blank_portrait = 2130837782;
		public static final int com_facebook_profile_picture_blank_square = 2130837783;
		public static final int com_facebook_tooltip_black_background = 2130837784;
		public static final int com_facebook_tooltip_black_bottomnub = 2130837785;
		public static final int com_facebook_tooltip_black_topnub = 2130837786;
		public static final int com_facebook_tooltip_black_xout = 2130837787;
		public static final int com_facebook_tooltip_blue_background = 2130837788;
		public static final int com_facebook_tooltip_blue_bottomnub = 2130837789;
		public static final int com_facebook_tooltip_blue_topnub = 2130837790;
		public static final int com_facebook_tooltip_blue_xout = 2130837791;
		public static final int icon = 2130838130;
		public static final int messenger_bubble_large_blue = 2130838156;
		public static final int messenger_bubble_large_white = 2130838157;
		public static final int messenger_bubble_small_blue = 2130838158;
		public static final int messenger_bubble_small_white = 2130838159;
		public static final int messenger_button_blue_bg_round = 2130838160;
		public static final int messenger_button_blue_bg_selector = 2130838161;
		public static final int messenger_button_send_round_shadow = 2130838162;
		public static final int messenger_button_white_bg_round = 2130838163;
		public static final int messenger_button_white_bg_selector = 2130838164;
	}

	public static final class id {
		public static final int automatic = 2131689722;
		public static final int bottom = 2131689629;
		public static final int box_count = 2131689719;
		public static final int button = 2131689720;
		public static final int center = 2131689630;
		public static final int com_facebook_body_frame = 2131689902;
		public static final int com_facebook_button_xout = 2131689904;
		public static final int com_facebook_fragment_container = 2131689900;
		public static final int com_facebook_login_activity_progress_bar = 2131689901;
		public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131689906;
		public static final int com_facebook_tooltip_bubble_view_text_body = 2131689905;
		public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131689903;
		public static final int display_always = 2131689723;
		public static final int inline = 2131689721;
		public static final int large = 2131689725;
		public static final int left = 2131689635;
		public static final int messenger_send_button = 2131689954;
		public static final int never_display = 2131689724;
		public static final int normal = 2131689608;
		public static final int open_graph = 2131689716;
		public static final int page = 2131689717;
		public static final int right = 2131689636;
		public static final int small = 2131689726;
		public static final int standard = 2131689686;
		public static final int top = 2131689638;
		public static final int unknown = 2131689718;
	}

	public static final class layout {
		public static final int com_facebook_activity_layout = 2130968636;
		public static final int com_facebook_login_fragment = 2130968637;
		public static final int com_facebook_tooltip_bubble = 2130968638;
		public static final int main = 2130968670;
		public static final int messenger_button_send_blue_large = 2130968671;
		public static final int messenger_button_send_blue_round = 2130968672;
		public static final int messenger_button_send_blue_small = 2130968673;
		public static final int messenger_button_send_white_large = 2130968674;
		public static final int messenger_button_send_white_round = 2130968675;
		public static final int messenger_button_send_white_small = 2130968676;
	}

    public static final class string {
        public static final int app_name = 2131230867;
		public static final int com_facebook_image_download_unknown_error = 2131230776;
		public static final int com_facebook_internet_permission_error_message = 2131230777;
		public static final int com_facebook_internet_permission_error_title = 2131230778;
		public static final int com_facebook_like_button_liked = 2131230779;
		public static final int com_facebook_like_button_not_liked = 2131230780;
		public static final int com_facebook_loading = 2131230781;
		public static final int com_facebook_loginview_cancel_action = 2131230782;
		public static final int com_facebook_loginview_log_in_button = 2131230783;
		public static final int com_facebook_loginview_log_in_button_long = 2131230784;
		public static final int com_facebook_loginview_log_out_action = 2131230785;
		public static final int com_facebook_loginview_log_out_button = 2131230786;
		public static final int com_facebook_loginview_logged_in_as = 2131230787;
		public static final int com_facebook_loginview_logged_in_using_facebook = 2131230788;
		public static final int com_facebook_send_button_text = 2131230789;
		public static final int com_facebook_share_button_text = 2131230790;
		public static final int com_facebook_tooltip_default = 2131230791;
		public static final int messenger_send_button_text = 2131230816;
	}

	public static final class style {
		public static final int MessengerButton = 2131362036;
		public static final int MessengerButtonText = 2131362043;
		public static final int MessengerButtonText_Blue = 2131362044;
		public static final int MessengerButtonText_Blue_Large = 2131362045;
		public static final int MessengerButtonText_Blue_Small = 2131362046;
		public static final int MessengerButtonText_White = 2131362047;
		public static final int MessengerButtonText_White_Large = 2131362048;
		public static final int MessengerButtonText_White_Small = 2131362049;
		public static final int MessengerButton_Blue = 2131362037;
		public static final int MessengerButton_Blue_Large = 2131362038;
		public static final int MessengerButton_Blue_Small = 2131362039;
		public static final int MessengerButton_White = 2131362040;
		public static final int MessengerButton_White_Large = 2131362041;
		public static final int MessengerButton_White_Small = 2131362042;
		public static final int com_facebook_button = 2131362246;
		public static final int com_facebook_button_like = 2131362247;
		public static final int com_facebook_button_send = 2131362248;
		public static final int com_facebook_button_share = 2131362249;
		public static final int com_facebook_loginview_default_style = 2131362250;
		public static final int com_facebook_loginview_silver_style = 2131362251;
		public static final int tooltip_bubble_text = 2131362252;
	}

	public static final class styleable {
		public static final int[] com_facebook_like_view = {2130772487, 2130772488, 2130772489, 2130772490, 2130772491, 2130772492};
		public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
		public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
		public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
		public static final int com_facebook_like_view_com_facebook_object_id = 1;
		public static final int com_facebook_like_view_com_facebook_object_type = 2;
		public static final int com_facebook_like_view_com_facebook_style = 3;
		public static final int[] com_facebook_login_view = {2130772493, 2130772494, 2130772495, 2130772496};
		public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
		public static final int com_facebook_login_view_com_facebook_login_text = 1;
		public static final int com_facebook_login_view_com_facebook_logout_text = 2;
		public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
		public static final int[] com_facebook_profile_picture_view = {2130772497, 2130772498};
		public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
		public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
	}
}
