package pl.jalsario.cop19;

public final class R {
    public static final class array {
        public static final int day_names = 0x7f090001;
        public static final int map_level_colors = 0x7f090000;
        public static final int month_names = 0x7f090002;
    }
    public static final class attr {
        public static final int mapType = 0x7f010000;
        public static final int cameraBearing = 0x7f010001;
        public static final int cameraTargetLat = 0x7f010002;
        public static final int cameraTargetLng = 0x7f010003;
        public static final int cameraTilt = 0x7f010004;
        public static final int cameraZoom = 0x7f010005;
        public static final int uiCompass = 0x7f010006;
        public static final int uiRotateGestures = 0x7f010007;
        public static final int uiScrollGestures = 0x7f010008;
        public static final int uiTiltGestures = 0x7f010009;
        public static final int uiZoomControls = 0x7f01000a;
        public static final int uiZoomGestures = 0x7f01000b;
        public static final int useViewLifecycle = 0x7f01000c;
        public static final int zOrderOnTop = 0x7f01000d;

         // Sliding Menu Attributes 

        public static final int mode = 0x7f01000e;
        public static final int viewAbove = 0x7f01000f;
        public static final int viewBehind = 0x7f010010;
        public static final int behindOffset = 0x7f010011;
        public static final int behindWidth = 0x7f010012;
        public static final int behindScrollScale = 0x7f010013;
        public static final int touchModeAbove = 0x7f010014;
        public static final int touchModeBehind = 0x7f010015;
        public static final int shadowDrawable = 0x7f010016;
        public static final int shadowWidth = 0x7f010017;
        public static final int fadeEnabled = 0x7f010018;
        public static final int fadeDegree = 0x7f010019;
        public static final int selectorEnabled = 0x7f01001a;
        public static final int selectorDrawable = 0x7f01001b;
        public static final int orientation = 0x7f01002c;
        public static final int topOffset = 0x7f01002d;
        public static final int bottomOffset = 0x7f01002e;
        public static final int allowSingleTap = 0x7f01002f;
        public static final int animateOnClick = 0x7f010030;
        public static final int handle = 0x7f010031;
        public static final int content = 0x7f010032;
        public static final int speed = 0x7f01001c;
        public static final int targetHeight = 0x7f01001d;
        public static final int collapsed_height = 0x7f01001e;
        public static final int drag_scroll_start = 0x7f01001f;
        public static final int max_drag_scroll_speed = 0x7f010020;
        public static final int float_background_color = 0x7f010021;
        public static final int drag_enabled = 0x7f010026;
        public static final int float_alpha = 0x7f010024;
        public static final int track_drag_sort = 0x7f010023;
        public static final int drag_remove_mode = 0x7f010022;
        public static final int slide_shuffle_speed = 0x7f010025;
        public static final int sort_enabled = 0x7f010027;
        public static final int remove_enabled = 0x7f010028;
        public static final int drag_start_mode = 0x7f010029;
        public static final int drag_handle_id = 0x7f01002a;
        public static final int use_default_controller = 0x7f01002b;
    }
    public static final class bool {
        public static final int debug_mode = 0x7f080000;
    }
    public static final class color {
        public static final int common_signin_btn_dark_text_default = 0x7f050000;
        public static final int common_signin_btn_dark_text_pressed = 0x7f050001;
        public static final int common_signin_btn_dark_text_disabled = 0x7f050002;
        public static final int common_signin_btn_dark_text_focused = 0x7f050003;
        public static final int common_signin_btn_light_text_default = 0x7f050004;
        public static final int common_signin_btn_light_text_pressed = 0x7f050005;
        public static final int common_signin_btn_light_text_disabled = 0x7f050006;
        public static final int common_signin_btn_light_text_focused = 0x7f050007;
        public static final int common_action_bar_splitter = 0x7f050009;
        public static final int common_green = 0x7f05000a;
        public static final int common_signin_btn_default_background = 0x7f050008;
        public static final int slide_menu_bg = 0x7f05000b;
        public static final int slide_menu_bg_selected = 0x7f05000c;
        public static final int slide_menu_top_bar_bg = 0x7f05000d;
        public static final int common_label_gray_dark = 0x7f05000e;
        public static final int common_label_gray = 0x7f05000f;
        public static final int list_divider_gray_light = 0x7f050010;
        public static final int list_item_selected_color = 0x7f050011;
        public static final int list_title_color = 0x7f050012;
        public static final int list_subtitle_color = 0x7f050013;
        public static final int calendar_day_label_normal = 0x7f050014;
        public static final int calendar_day_label_normal_selected = 0x7f050015;
        public static final int calendar_day_label_grayed = 0x7f050016;
        public static final int calendar_day_name = 0x7f050017;
        public static final int calendar_month_name = 0x7f050018;
        public static final int common_signin_btn_text_dark = 0x7f050019;
        public static final int common_signin_btn_text_light = 0x7f05001a;
    }
    public static final class dimen {
        public static final int top_bar_height = 0x7f0a0000;
        public static final int side_menu_option_height = 0x7f0a0001;

//calendar

        public static final int calendar_side_padding = 0x7f0a0003;
        public static final int calendar_row_height = 0x7f0a0002;

        public static final int calendar_event_name_font = 0x7f0a0004;
        public static final int calendar_event_date_font = 0x7f0a0005;
        public static final int calendar_day_number_font = 0x7f0a0006;


        public static final int calendar_small_days_font = 0x7f0a0007;
        public static final int agenda_main_margin = 0x7f0a0008;
        public static final int agenda_big_font_size = 0x7f0a0009;
        public static final int agenda_small_font_size = 0x7f0a000a;
        public static final int weather_font_city = 0x7f0a000b;
        public static final int weather_font_day = 0x7f0a000c;
        public static final int weather_font_temp = 0x7f0a000d;
        public static final int weather_font_wind = 0x7f0a000e;
    }
    public static final class drawable {
        public static final int agenda_highlight = 0x7f020000;
        public static final int arrow_left = 0x7f020001;
        public static final int arrow_right = 0x7f020002;
        public static final int btn_logo = 0x7f020003;
        public static final int button_bg = 0x7f020004;
        public static final int button_jak_dojade_bg = 0x7f020005;
        public static final int button_jak_dojade_bg_s = 0x7f020006;
        public static final int button_jak_dojade_bg_selector = 0x7f020007;
        public static final int button_jak_dojade_text_color_selector = 0x7f020008;
        public static final int common_signin_btn_icon_dark = 0x7f02000c;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f02000d;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f02000e;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f02000f;
        public static final int common_signin_btn_icon_disabled_light = 0x7f020010;
        public static final int common_signin_btn_icon_focus_dark = 0x7f020011;
        public static final int common_signin_btn_icon_focus_light = 0x7f020012;
        public static final int common_signin_btn_icon_light = 0x7f020013;
        public static final int common_signin_btn_icon_normal_dark = 0x7f020014;
        public static final int common_signin_btn_icon_normal_light = 0x7f020015;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f020016;
        public static final int common_signin_btn_icon_pressed_light = 0x7f020017;
        public static final int common_signin_btn_text_dark = 0x7f020018;
        public static final int common_signin_btn_text_disabled_dark = 0x7f020019;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f02001a;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f02001b;
        public static final int common_signin_btn_text_disabled_light = 0x7f02001c;
        public static final int common_signin_btn_text_focus_dark = 0x7f02001d;
        public static final int common_signin_btn_text_focus_light = 0x7f02001e;
        public static final int common_signin_btn_text_light = 0x7f02001f;
        public static final int common_signin_btn_text_normal_dark = 0x7f020020;
        public static final int common_signin_btn_text_normal_light = 0x7f020021;
        public static final int common_signin_btn_text_pressed_dark = 0x7f020022;
        public static final int common_signin_btn_text_pressed_light = 0x7f020023;
        public static final int drag_minimize_bar = 0x7f020024;
        public static final int drag_minimize_bg = 0x7f020025;
        public static final int flag_en = 0x7f020026;
        public static final int flag_pl = 0x7f020027;
        public static final int calendar_cell_bg_s = 0x7f020009;
        public static final int calendar_cell_today_bg_s = 0x7f02000a;
        public static final int calendar_month_bg = 0x7f02000b;
        public static final int ico_agenda = 0x7f020028;
        public static final int ico_agenda1 = 0x7f020029;
        public static final int ico_agenda_menu = 0x7f02002a;
        public static final int ico_baza = 0x7f02002b;
        public static final int ico_baza1 = 0x7f02002c;
        public static final int ico_clock = 0x7f02002d;
        public static final int ico_levels_menu = 0x7f02002e;
        public static final int ico_mapa1 = 0x7f02002f;
        public static final int ico_mapa1_v2 = 0x7f020030;
        public static final int ico_mapa2 = 0x7f020031;
        public static final int ico_mapa_v2 = 0x7f020032;
        public static final int ico_menu_komunikacja1 = 0x7f020033;
        public static final int ico_menu_kultura1 = 0x7f020034;
        public static final int ico_menu_pogoda1 = 0x7f020035;
        public static final int ico_menu_slownik1 = 0x7f020036;
        public static final int ico_menu_ustawienia1 = 0x7f020037;
        public static final int ico_menu_wawa1 = 0x7f020038;
        public static final int ico_nr = 0x7f020039;
        public static final int ico_slownik = 0x7f02003a;
        public static final int ico_www = 0x7f02003b;
        public static final int icon = 0x7f02003c;
        public static final int image_border_light = 0x7f02003d;
        public static final int ivona_logo = 0x7f02003e;
        public static final int language_select_bg = 0x7f02003f;
        public static final int list_item_bg_selector = 0x7f020040;
        public static final int list_selector = 0x7f020041;
        public static final int photo_main = 0x7f020042;
        public static final int point_map = 0x7f020043;
        public static final int shadow = 0x7f020044;
        public static final int shadow_left = 0x7f020045;
        public static final int side_menu_agenda_font_color_selector = 0x7f020046;
        public static final int side_menu_map_font_color_selector = 0x7f020047;
        public static final int slide_menu_bg_selector = 0x7f020048;
        public static final int speaker = 0x7f020049;
        public static final int splash_logo_1 = 0x7f02004a;
        public static final int splash_logo_2 = 0x7f02004b;
        public static final int stadion = 0x7f02004c;
        public static final int txt_box01 = 0x7f02004d;
        public static final int weather_cz_zach = 0x7f02004e;
        public static final int weather_cz_zach_burze = 0x7f02004f;
        public static final int weather_cz_zach_d = 0x7f020050;
        public static final int weather_cz_zach_d_s = 0x7f020051;
        public static final int weather_cz_zach_s = 0x7f020052;
        public static final int weather_mgla = 0x7f020053;
        public static final int weather_none = 0x7f020054;
        public static final int weather_slonecznie = 0x7f020055;
        public static final int weather_zach = 0x7f020056;
        public static final int weather_zach_burze = 0x7f020057;
        public static final int weather_zach_d = 0x7f020058;
        public static final int weather_zach_d_s = 0x7f020059;
        public static final int weather_zach_s = 0x7f02005a;
    }
    public static final class id {
        public static final int none = 0x7f060000;
        public static final int normal = 0x7f060001;
        public static final int satellite = 0x7f060002;
        public static final int terrain = 0x7f060003;
        public static final int hybrid = 0x7f060004;
        public static final int left = 0x7f060005;
        public static final int right = 0x7f060006;
        public static final int margin = 0x7f060007;
        public static final int fullscreen = 0x7f060008;
        public static final int selected_view = 0x7f060009;
        public static final int flingRight = 0x7f06000a;
        public static final int flingLeft = 0x7f06000b;
        public static final int slideRight = 0x7f06000c;
        public static final int slideLeft = 0x7f06000d;
        public static final int onDown = 0x7f06000e;
        public static final int onMove = 0x7f06000f;
        public static final int onLongPress = 0x7f060010;
        public static final int tag_view_type = 0x7f060011;
        public static final int tag_related_object = 0x7f060012;
        public static final int tag_related_object_index = 0x7f060013;
        public static final int horizontal = 0x7f060014;
        public static final int vertical = 0x7f060015;
        public static final int sliding_menu = 0x7f060016;
        public static final int splash = 0x7f060017;
        public static final int splash_version = 0x7f060018;
        public static final int title = 0x7f060019;
        public static final int arrow = 0x7f06001b;
        public static final int image = 0x7f06001c;
        public static final int time = 0x7f06001d;
        public static final int room_icon = 0x7f06001e;
        public static final int room = 0x7f06001f;
        public static final int meeting_title = 0x7f060020;
        public static final int meeting_date = 0x7f060021;
        public static final int meeting_start = 0x7f060022;
        public static final int meeting_end = 0x7f060023;
        public static final int meeting_organizer = 0x7f060024;
        public static final int meeting_room = 0x7f060025;
        public static final int meeting_additional_info = 0x7f060026;
        public static final int meeting_theme = 0x7f060027;
        public static final int meeting_address = 0x7f060028;
        public static final int meeting_phone = 0x7f060029;
        public static final int button1 = 0x7f06002a;
        public static final int meeting_notes_label = 0x7f06002b;
        public static final int meeting_notes = 0x7f06002c;
        public static final int meeting_info_label = 0x7f06002d;
        public static final int meeting_info = 0x7f06002e;

        public static final int agenda_day_number = 0x7f06002f;
        public static final int list_view = 0x7f060030;
        public static final int list_view_empty = 0x7f060031;
        public static final int menu_meetings = 0x7f060032;
        public static final int menu_exhibitions = 0x7f060033;
        public static final int menu_side_events = 0x7f060034;
        public static final int event_image = 0x7f060035;
        public static final int event_name = 0x7f060036;
        public static final int event_address_1 = 0x7f060037;
        public static final int event_address_2 = 0x7f060038;
        public static final int event_date = 0x7f060039;
        public static final int tableRow2 = 0x7f06003a;
        public static final int event_time = 0x7f06003b;
        public static final int tableRow3 = 0x7f06003c;
        public static final int event_cost = 0x7f06003d;
        public static final int event_button_map = 0x7f06003e;
        public static final int event_button_www = 0x7f06003f;
        public static final int event_description = 0x7f060040;
        public static final int calendar_btn_prev_month = 0x7f060041;
        public static final int calendar_month_name = 0x7f060042;
        public static final int calendar_btn_next_month = 0x7f060043;
        public static final int calendar_row_1 = 0x7f060044;
        public static final int calendar_row_2 = 0x7f060045;
        public static final int calendar_row_3 = 0x7f060046;
        public static final int calendar_row_4 = 0x7f060047;
        public static final int calendar_row_5 = 0x7f060048;
        public static final int calendar_row_6 = 0x7f060049;
        public static final int calendar_grid_page_list_view = 0x7f06004a;
        public static final int calendar_grid_empty = 0x7f06004b;

        public static final int dictionary_top_phrase = 0x7f06004d;
        public static final int dictionary_speaker = 0x7f06004e;
        public static final int dictionary_bottom_phrase = 0x7f06004f;
        public static final int map_view = 0x7f060050;
        public static final int handle = 0x7f060051;
        public static final int name = 0x7f060052;

        public static final int homepage_btn_information = 0x7f060057;
        public static final int menu_eco_warsaw = 0x7f06007c;
        public static final int menu_information = 0x7f06007b;
        public static final int menu_map = 0x7f06007a;

        public static final int address = 0x7f060053;
        public static final int goto_www = 0x7f060054;
        public static final int description = 0x7f060055;
        public static final int home_promo_text_view = 0x7f060056;
        public static final int homepage_btn_agenda = 0x7f060058;
        public static final int homepage_btn_dictionary = 0x7f060059;
        public static final int homepage_btn_map = 0x7f06005a;
        public static final int description_view_header = 0x7f06005b;

        public static final int description_view = 0x7f06005c;
        public static final int jak_dojade_do_cop = 0x7f06005d;
        public static final int jak_dojade_z_cop = 0x7f06005e;
        public static final int jak_dojade_inne = 0x7f06005f;
        public static final int webview = 0x7f060060;
        public static final int progress = 0x7f060061;
        public static final int flag_pl = 0x7f060062;
        public static final int flag_en = 0x7f060063;
        public static final int list_view_header = 0x7f060064;
        public static final int sliding_drawer = 0x7f060065;
        public static final int page_map_view_container = 0x7f060066;
        public static final int page_map_view = 0x7f060067;
        public static final int page_map_progress = 0x7f060068;
        public static final int content = 0x7f060069;
        public static final int weather_spacer = 0x7f06006a;
        public static final int weather_citi = 0x7f06006b;
        public static final int weather_day = 0x7f06006c;
        public static final int weather_temp = 0x7f06006d;
        public static final int weather_wind = 0x7f06006e;
        public static final int weather_today_icon = 0x7f06006f;
        public static final int weather_next_days = 0x7f060070;
        public static final int weather_1_day_after = 0x7f060071;
        public static final int weather_2_day_after = 0x7f060072;
        public static final int weather_3_day_after = 0x7f060073;
        public static final int weather_progress = 0x7f060074;
        public static final int slidingmenumain = 0x7f060075;
        public static final int calendar_day_item_name = 0x7f060076;
        public static final int fragment_container = 0x7f060077;
        public static final int menu_home = 0x7f060078;
        public static final int menu_agenda = 0x7f060079;
        public static final int menu_kultura = 0x7f06007d;
        public static final int menu_komunikacja = 0x7f06007e;
        public static final int menu_pogoda = 0x7f06007f;
        public static final int menu_dictionary = 0x7f060080;
        public static final int menu_language = 0x7f060081;
        public static final int level_nr = 0x7f060082;
        public static final int topbar_btn_logo = 0x7f060083;
        public static final int topbar_title_view = 0x7f060084;
        public static final int topbar_btn_list = 0x7f060085;
        public static final int icon = 0x7f060086;
        public static final int desc = 0x7f060087;

        public static final int progress_bar = 0x7f06004c;

        public static final int subtitle = 0x7f06001a;
    }
    public static final class layout {

        public static final int list_item_calendar = 0x7f030002;
        public static final int list_item_double_line = 0x7f030004;
        public static final int list_item_meeting = 0x7f030005;
        public static final int page_agenda_menu = 0x7f030009;
        public static final int page_agenda_detail_meeting = 0x7f030007;
        public static final int page_agenda_list = 0x7f030008;
        public static final int page_list_view = 0x7f030012;
        public static final int page_calendar_event_description = 0x7f03000a;
        public static final int page_calendar_grid = 0x7f03000b;
        public static final int page_dictionary_entry = 0x7f03000c;
        public static final int page_home = 0x7f03000e;

        public static final int page_green_warsaw_details = 0x7f03000d;
        public static final int page_info_description_view = 0x7f03000f;


        public static final int view_calendar_day_item = 0x7f030018;
        public static final int view_calendar_row = 0x7f030019;
        public static final int view_main_side_menu = 0x7f03001b;

        public static final int view_meeting_detail_field = 0x7f03001c;
        public static final int view_side_menu_item = 0x7f03001d;
        public static final int view_top_bar = 0x7f03001e;

        public static final int page_map_content = 0x7f030014;
        public static final int list_item_common = 0x7f030003;
        public static final int page_weather = 0x7f030016;

        public static final int page_map = 0x7f030013;
        public static final int page_lang = 0x7f030011;
        public static final int page_jak_dojade = 0x7f030010;
        public static final int view_weather_small_box = 0x7f03001f;

        public static final int page_agenda = 0x7f030006;

       public static final int view_main_frame = 0x7f03001a;
       public static final int slidingmenumain = 0x7f030017;
       public static final int activity_main = 0x7f030000;
       public static final int activity_splash = 0x7f030001;
       public static final int page_map_menu = 0x7f030015;
    }
    public static final class raw {
        public static final int cop_baza_wiedzy = 0x7f040000;
        public static final int dictonary = 0x7f040001;
        public static final int green_places = 0x7f040002;

    }
    public static final class string {
        public static final int common_google_play_services_install_title = 0x7f070000;
        public static final int common_google_play_services_install_text_phone = 0x7f070001;
        public static final int common_google_play_services_install_text_tablet = 0x7f070002;
        public static final int common_google_play_services_install_button = 0x7f070003;
        public static final int common_google_play_services_enable_title = 0x7f070004;
        public static final int common_google_play_services_enable_text = 0x7f070005;
        public static final int common_google_play_services_enable_button = 0x7f070006;
        public static final int common_google_play_services_update_title = 0x7f070007;
        public static final int common_google_play_services_update_text = 0x7f070008;
        public static final int common_google_play_services_update_button = 0x7f07000c;
        public static final int common_google_play_services_unknown_issue = 0x7f070009;
        public static final int common_google_play_services_unsupported_title = 0x7f07000a;
        public static final int common_google_play_services_unsupported_text = 0x7f07000b;
        public static final int common_signin_button_text = 0x7f07000d;
        public static final int common_signin_button_text_long = 0x7f07000e;
        public static final int auth_client_availability_notification_title = 0x7f07000f;
        public static final int auth_client_play_services_err_notification_msg = 0x7f070010;
        public static final int auth_client_requested_by_msg = 0x7f070011;
        public static final int location_client_ulr_inactive_age_under_13 = 0x7f070012;
        public static final int location_client_ulr_inactive_age_unknown = 0x7f070013;
        public static final int location_client_ulr_inactive_unknown_restriction = 0x7f070014;
        public static final int com_crashlytics_android_build_id = 0x7f070015;
        public static final int google_map_api_key = 0x7f070016;
        public static final int __google_map_api_key = 0x7f070017;
        public static final int facebook_app_id = 0x7f070018;
        public static final int app_name = 0x7f070019;

        public static final int yes = 0x7f07001a;
        public static final int no = 0x7f07001b;
        public static final int ok = 0x7f07001c;
        public static final int close = 0x7f07001d;
        public static final int error = 0x7f07001e;
        public static final int warning = 0x7f07001f;
        public static final int retry = 0x7f070020;
        public static final int cancel = 0x7f070021;
        public static final int settings = 0x7f070022;
        public static final int edit = 0x7f070023;
        public static final int done = 0x7f070024;

        public static final int please_wait = 0x7f070025;
        public static final int error_unexpected = 0x7f070026;
        public static final int error_no_internet = 0x7f070027;

        public static final int no_internet_connection = 0x7f070028;
        public static final int exit_message = 0x7f070029;
        public static final int homepage_btn_information = 0x7f07002a;
        public static final int homepage_btn_agenda = 0x7f07002b;
        public static final int homepage_btn_dictionary = 0x7f07002c;
        public static final int homepage_btn_map = 0x7f07002d;
        public static final int homepage_promo_text = 0x7f07002e;
        public static final int slide_menu_warsaw = 0x7f07002f;
        public static final int slide_menu_other = 0x7f070030;
        public static final int menu_ekologiczna_warszawa = 0x7f070031;
        public static final int menu_wydarzenia_kulturalne = 0x7f070032;
        public static final int menu_komunikacja_miejska = 0x7f070033;
        public static final int menu_pogoda = 0x7f070034;
        public static final int menu_language = 0x7f070035;
        public static final int short_monday = 0x7f070036;
        public static final int short_tuesday = 0x7f070037;
        public static final int short_wednesday = 0x7f070038;
        public static final int short_thursday = 0x7f070039;
        public static final int short_friday = 0x7f07003a;
        public static final int short_saturday = 0x7f07003b;
        public static final int short_sunday = 0x7f07003c;
        public static final int event_date_label = 0x7f07003d;
        public static final int event_time_label = 0x7f07003e;
        public static final int event_cost_label = 0x7f07003f;
        public static final int event_goto_map = 0x7f070040;
        public static final int event_goto_webpage = 0x7f070041;
        public static final int menu_meetings = 0x7f070042;
        public static final int menu_exhibitions = 0x7f070043;
        public static final int menu_side_events = 0x7f070044;
        public static final int meeting_start = 0x7f07005e;
        public static final int meeting_end = 0x7f07005f;
        public static final int meeting_duration = 0x7f070060;
        public static final int meeting_room = 0x7f070061;
        public static final int meeting_organizer = 0x7f070062;
        public static final int meeting_organization = 0x7f070063;
        public static final int meeting_theme = 0x7f070064;
        public static final int meeting_phone = 0x7f070065;
        public static final int meeting_email = 0x7f070066;
        public static final int meeting_information = 0x7f070067;
        public static final int meeting_notes = 0x7f070068;
        public static final int map_level = 0x7f070069;
        public static final int wind = 0x7f07006a;
        public static final int language = 0x7f07006b;
        public static final int celsius_degree = 0x7f07006d;
        public static final int km_h = 0x7f07006c;
        public static final int november_agenda = 0x7f07006e;

        /** Wind direction labels */

        public static final int wind_c = 0x7f070045;
        public static final int wind_n = 0x7f070046;
        public static final int wind_e = 0x7f070047;
        public static final int wind_s = 0x7f070048;
        public static final int wind_w = 0x7f070049;

        public static final int wind_ne = 0x7f07004a;
        public static final int wind_nne = 0x7f07004b;
        public static final int wind_ene = 0x7f07004c;
        public static final int wind_sne = 0x7f07004d;
        public static final int wind_sse = 0x7f07004e;
        public static final int wind_ese = 0x7f070050;
        public static final int wind_se = 0x7f07004f;
        public static final int wind_sw = 0x7f070051;
        public static final int wind_ssw = 0x7f070052;
        public static final int wind_wsw = 0x7f070053;
        public static final int wind_wnn = 0x7f070056;
        public static final int wind_wnw = 0x7f070057;
        public static final int wind_nnw = 0x7f070054;
        public static final int wind_nw = 0x7f070055;

        public static final int to_cop19 = 0x7f070058;
        public static final int from_cop19 = 0x7f070059;
        public static final int other = 0x7f07005a;
        public static final int jak_dojade_api_lang = 0x7f07005b;
        public static final int on_map = 0x7f07005d;
        public static final int warsaw = 0x7f07005c;
    }
    public static final class style {
        public static final int menu_btn_style = 0x7f0b0000;
        public static final int dayNameLabel = 0x7f0b0001;


    }
    public static final class styleable {

        public static final int[] DragSortListView = { 0x7f01001e, 0x7f01001f,
                0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024,
                0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029,
                0x7f01002a, 0x7f01002b };
        public static final int DragSortListView_collapsed_height = 0;
        public static final int DragSortListView_drag_scroll_start = 1;
        public static final int DragSortListView_max_drag_scroll_speed = 2;
        public static final int DragSortListView_float_background_color = 3;
        public static final int DragSortListView_drag_remove_mode = 4;
        public static final int DragSortListView_track_drag_sort = 5;
        public static final int DragSortListView_float_alpha = 6;
        public static final int DragSortListView_slide_shuffle_speed = 7;
        public static final int DragSortListView_drag_enabled = 8;
        public static final int DragSortListView_sort_enabled = 9;
        public static final int DragSortListView_remove_enabled = 10;
        public static final int DragSortListView_drag_start_mode = 11;
        public static final int DragSortListView_drag_handle_id = 12;
        public static final int DragSortListView_use_default_controller = 13;


        public static final int[] MapAttrs = { 0x7f010000, 0x7f010001,
                0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
                0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c, 0x7f01000d };
        public static final int MapAttrs_mapType = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_uiCompass = 6;
        public static final int MapAttrs_uiRotateGestures = 7;
        public static final int MapAttrs_uiScrollGestures = 8;
        public static final int MapAttrs_uiTiltGestures = 9;
        public static final int MapAttrs_uiZoomControls = 10;
        public static final int MapAttrs_uiZoomGestures = 11;
        public static final int MapAttrs_useViewLifecycle = 12;
        public static final int MapAttrs_zOrderOnTop = 13;

        public static final int[] SlidingDrawer = { 0x7f01002c, 0x7f01002d,
                0x7f01002e, 0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032 };
        public static final int SlidingDrawer_orientation = 0;
        public static final int SlidingDrawer_topOffset = 1;
        public static final int SlidingDrawer_bottomOffset = 2;
        public static final int SlidingDrawer_allowSingleTap = 3;
        public static final int SlidingDrawer_animateOnClick = 4;
        public static final int SlidingDrawer_handle = 5;
        public static final int SlidingDrawer_content = 6;


        public static final int[] SlidingMenu = { 0x7f01000e, 0x7f01000f,
                0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
                0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019,
                0x7f01001a, 0x7f01001b };
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_selectorDrawable = 13;


        public static final int[] SlidingPanel = { 0x7f01001c, 0x7f01001d };
        public static final int SlidingPanel_speed = 0;
        public static final int SlidingPanel_targetHeight = 1;
    }
}
