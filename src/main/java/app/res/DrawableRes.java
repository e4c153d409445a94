/*
 * Collects drawable resource ids from R.drawable, the generated class in the same package, as int
 * constants grouped under the widget headings in the comments. Each field takes the value of the
 * R.drawable field with the identical name, so reading it here gives the same id as a direct
 * R.drawable reference. There are no methods and no mutable state. The only ordering is class
 * initialization, which assigns the fields once, in declaration order, on first use.
 */
package app.res;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance carries
 * nothing because every field is static. Renaming or deleting a drawable file renames or removes
 * the matching R.drawable field, and the copy here then stops compiling, which keeps the two lists
 * in step.
 */
public final class DrawableRes {
	
	
	/* Test Drawable */
	public static final int abc_vector_test = R.drawable.abc_vector_test;
	/* 星星样式 */

    public static final int abc_ic_star_black_16dp = R.drawable.abc_ic_star_black_16dp;
    /**
     * The 16dp full star sits just above, and the 36dp and 48dp fields follow the same name
     * pattern. Each full-star size is matched by a half-star field of the same size below.
     */
    public static final int abc_ic_star_black_36dp = R.drawable.abc_ic_star_black_36dp;
    public static final int abc_ic_star_black_48dp = R.drawable.abc_ic_star_black_48dp;
    /**
     * Half-star fields mirror the three full-star sizes one to one: 16, 36 and 48. Adding a size
     * means adding both a full and a half field.
     */
    public static final int abc_ic_star_half_black_16dp = R.drawable.abc_ic_star_half_black_16dp;
    public static final int abc_ic_star_half_black_36dp = R.drawable.abc_ic_star_half_black_36dp;
    public static final int abc_ic_star_half_black_48dp = R.drawable.abc_ic_star_half_black_48dp;

	/* ActionBar */
	
	public static final int abc_ab_share_pack_mtrl_alpha = R.drawable.abc_ab_share_pack_mtrl_alpha;
	/**
	 * Each field is static final, so it is assigned once during class initialization and cannot be
	 * reassigned. Whether it is also a compile-time constant, usable as a switch case label,
	 * depends on whether the R.drawable field it reads is one.
	 */
	public static final int abc_action_bar_item_background_material = R.drawable.abc_action_bar_item_background_material;
	public static final int abc_control_background_material = R.drawable.abc_control_background_material;

	/**
	 * The three cab_background fields hold three different ids, because each names a different
	 * drawable and resource ids are unique within a build.
	 */
	public static final int abc_cab_background_internal_bg = R.drawable.abc_cab_background_internal_bg;
	public static final int abc_cab_background_top_material = R.drawable.abc_cab_background_top_material;
	public static final int abc_cab_background_top_mtrl_alpha = R.drawable.abc_cab_background_top_mtrl_alpha;
	
	/* ActionButton */

	public static final int abc_ic_ab_back_material = R.drawable.abc_ic_ab_back_material;
	/**
	 * The order of fields within a group has no effect on their values. Each id comes from its own
	 * R field, so entries can be reordered or moved between groups without changing what any
	 * caller receives.
	 */
	public static final int abc_ic_commit_search_api_mtrl_alpha = R.drawable.abc_ic_commit_search_api_mtrl_alpha;
	public static final int abc_ic_menu_copy_mtrl_am_alpha = R.drawable.abc_ic_menu_copy_mtrl_am_alpha;
	public static final int abc_ic_menu_cut_mtrl_alpha = R.drawable.abc_ic_menu_cut_mtrl_alpha;
	public static final int abc_ic_menu_paste_mtrl_am_alpha = R.drawable.abc_ic_menu_paste_mtrl_am_alpha;
	public static final int abc_ic_menu_selectall_mtrl_alpha = R.drawable.abc_ic_menu_selectall_mtrl_alpha;
	public static final int abc_ic_menu_share_mtrl_alpha = R.drawable.abc_ic_menu_share_mtrl_alpha;
	
	/* Checkable Button */

	public static final int abc_btn_borderless_material = R.drawable.abc_btn_borderless_material;

	/**
	 * The check and radio entries each come as a plain field and an _anim field. These are
	 * separate resources with separate ids, so the caller picks one field or the other rather than
	 * converting between them.
	 */
	public static final int abc_btn_check_material = R.drawable.abc_btn_check_material;
	public static final int abc_btn_check_material_anim = R.drawable.abc_btn_check_material_anim;

	public static final int abc_btn_radio_material = R.drawable.abc_btn_radio_material;
	public static final int abc_btn_radio_material_anim = R.drawable.abc_btn_radio_material_anim;

	public static final int abc_btn_colored_material = R.drawable.abc_btn_colored_material;
	public static final int abc_btn_default_mtrl_shape = R.drawable.abc_btn_default_mtrl_shape;

	/**
	 * Each still checkbox state is listed beside the transition that leaves it: checked with
	 * checked-to-unchecked, and unchecked with unchecked-to-checked. The radio off and on entries
	 * below use the same pairing.
	 */
	public static final int btn_checkbox_checked_mtrl = R.drawable.btn_checkbox_checked_mtrl;
	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = R.drawable.btn_checkbox_checked_to_unchecked_mtrl_animation;

	public static final int btn_checkbox_unchecked_mtrl = R.drawable.btn_checkbox_unchecked_mtrl;
	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = R.drawable.btn_checkbox_unchecked_to_checked_mtrl_animation;

	public static final int btn_radio_off_mtrl = R.drawable.btn_radio_off_mtrl;
	public static final int btn_radio_off_to_on_mtrl_animation = R.drawable.btn_radio_off_to_on_mtrl_animation;
	/**
	 * The suffixes 000 and 015 name two separate frames. Their ids come from R independently, so
	 * the id for 015 cannot be found by adding an offset to the id for 000.
	 */
	public static final int abc_btn_radio_to_on_mtrl_000 = R.drawable.abc_btn_radio_to_on_mtrl_000;
	public static final int abc_btn_radio_to_on_mtrl_015 = R.drawable.abc_btn_radio_to_on_mtrl_015;

	public static final int btn_radio_on_mtrl = R.drawable.btn_radio_on_mtrl;
	public static final int btn_radio_on_to_off_mtrl_animation = R.drawable.btn_radio_on_to_off_mtrl_animation;

	/**
	 * Check frames 000 and 015 follow the same rule as the radio frames: two independent ids with
	 * no arithmetic link between them.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = R.drawable.abc_btn_check_to_on_mtrl_000;
	public static final int abc_btn_check_to_on_mtrl_015 = R.drawable.abc_btn_check_to_on_mtrl_015;

	/**
	 * Switch frames use five-digit suffixes, 00001 and 00012, unlike the three-digit check and
	 * radio frames. The field name must match the R.drawable name exactly or the file does not
	 * compile.
	 */
	public static final int abc_btn_switch_to_on_mtrl_00001 = R.drawable.abc_btn_switch_to_on_mtrl_00001;
	public static final int abc_btn_switch_to_on_mtrl_00012 = R.drawable.abc_btn_switch_to_on_mtrl_00012;

	/* Checkable RatingBar */

	public static final int abc_ratingbar_indicator_material = R.drawable.abc_ratingbar_indicator_material;
	/**
	 * Three rating bar ids sit together here: indicator, default and small, each read from its own
	 * R field.
	 */
	public static final int abc_ratingbar_material = R.drawable.abc_ratingbar_material;
	public static final int abc_ratingbar_small_material = R.drawable.abc_ratingbar_small_material;

	/* TextSelectHandle */

	public static final int abc_text_select_handle_left_mtrl_dark = R.drawable.abc_text_select_handle_left_mtrl_dark;
	/**
	 * The left, middle and right handle positions each have a dark and a light field, six ids in
	 * all. A caller choosing by theme selects within the pair for the needed position.
	 */
	public static final int abc_text_select_handle_left_mtrl_light = R.drawable.abc_text_select_handle_left_mtrl_light;

	public static final int abc_text_select_handle_middle_mtrl_dark = R.drawable.abc_text_select_handle_middle_mtrl_dark;
	public static final int abc_text_select_handle_middle_mtrl_light = R.drawable.abc_text_select_handle_middle_mtrl_light;

	public static final int abc_text_select_handle_right_mtrl_dark = R.drawable.abc_text_select_handle_right_mtrl_dark;
	public static final int abc_text_select_handle_right_mtrl_light = R.drawable.abc_text_select_handle_right_mtrl_light;

	/* TextBox */

	public static final int abc_edit_text_material = R.drawable.abc_edit_text_material;
	public static final int abc_text_cursor_material = R.drawable.abc_text_cursor_material;

	/* TextField */

	public static final int abc_textfield_activated_mtrl_alpha = R.drawable.abc_textfield_activated_mtrl_alpha;
	/**
	 * Activated and default pairs exist for both the plain and the search text field. The search
	 * group adds a third id, abc_textfield_search_material.
	 */
	public static final int abc_textfield_default_mtrl_alpha = R.drawable.abc_textfield_default_mtrl_alpha;

	public static final int abc_textfield_search_activated_mtrl_alpha = R.drawable.abc_textfield_search_activated_mtrl_alpha;
	public static final int abc_textfield_search_default_mtrl_alpha = R.drawable.abc_textfield_search_default_mtrl_alpha;
	public static final int abc_textfield_search_material = R.drawable.abc_textfield_search_material;
	
	/* Dialog */

	public static final int abc_dialog_material_background = R.drawable.abc_dialog_material_background;
	
	/* ListSelectPenel */

	public static final int abc_list_focused_holo = R.drawable.abc_list_focused_holo;
	/**
	 * Focused and longpressed have one field each. Pressed, selector_disabled, selector,
	 * background_transition and item_background each come as a light and dark pair.
	 */
	public static final int abc_list_longpressed_holo = R.drawable.abc_list_longpressed_holo;
	public static final int abc_list_pressed_holo_light = R.drawable.abc_list_pressed_holo_light;
	public static final int abc_list_selector_disabled_holo_light = R.drawable.abc_list_selector_disabled_holo_light;
	public static final int abc_list_selector_holo_light = R.drawable.abc_list_selector_holo_light;
	public static final int abc_list_pressed_holo_dark = R.drawable.abc_list_pressed_holo_dark;
	public static final int abc_list_selector_disabled_holo_dark = R.drawable.abc_list_selector_disabled_holo_dark;
	public static final int abc_list_selector_holo_dark = R.drawable.abc_list_selector_holo_dark;
	public static final int abc_list_selector_background_transition_holo_light = R.drawable.abc_list_selector_background_transition_holo_light;
	/**
	 * Both divider ids, _material here and _mtrl_alpha two lines down, are read independently from
	 * R; the transition entry between them does not affect either value.
	 */
	public static final int abc_list_divider_material = R.drawable.abc_list_divider_material;
	public static final int abc_list_selector_background_transition_holo_dark = R.drawable.abc_list_selector_background_transition_holo_dark;
	public static final int abc_list_divider_mtrl_alpha = R.drawable.abc_list_divider_mtrl_alpha;
	public static final int abc_item_background_holo_light = R.drawable.abc_item_background_holo_light;
	public static final int abc_item_background_holo_dark = R.drawable.abc_item_background_holo_dark;

	/* Overflow Menu */
	
	public static final int abc_ic_menu_overflow_material = R.drawable.abc_ic_menu_overflow_material;
	/**
	 * The overflow icon and the right-pointing drop arrow share this group, but nothing ties their
	 * values together.
	 */
	public static final int abc_ic_arrow_drop_right_black_24dp = R.drawable.abc_ic_arrow_drop_right_black_24dp;

	/* Opetion Menu Button Icons*/
	
	public static final int abc_ic_go_search_api_material = R.drawable.abc_ic_go_search_api_material;
	/**
	 * Go, clear, search and voice search icons are four distinct ids for the search entries of the
	 * option menu.
	 */
	public static final int abc_ic_clear_material = R.drawable.abc_ic_clear_material;
	public static final int abc_ic_search_api_material = R.drawable.abc_ic_search_api_material;
	public static final int abc_ic_voice_search_api_material = R.drawable.abc_ic_voice_search_api_material;
	
	/* Opetion Menu Panel */
	
	public static final int abc_menu_hardkey_panel_mtrl_mult = R.drawable.abc_menu_hardkey_panel_mtrl_mult;
	public static final int abc_popup_background_mtrl_mult = R.drawable.abc_popup_background_mtrl_mult;
	
	/* ScrubberBar */
	
	public static final int abc_scrubber_control_off_mtrl_alpha = R.drawable.abc_scrubber_control_off_mtrl_alpha;
	/**
	 * Scrubber off state, primary and track are single images. The two frames below, 000 and 005,
	 * follow the same independent-id rule as the button frames.
	 */
	public static final int abc_scrubber_primary_mtrl_alpha = R.drawable.abc_scrubber_primary_mtrl_alpha;
	public static final int abc_scrubber_track_mtrl_alpha = R.drawable.abc_scrubber_track_mtrl_alpha;
	public static final int abc_scrubber_control_to_pressed_mtrl_000 = R.drawable.abc_scrubber_control_to_pressed_mtrl_000;
	public static final int abc_scrubber_control_to_pressed_mtrl_005 = R.drawable.abc_scrubber_control_to_pressed_mtrl_005;

	/* Seekbar */
	public static final int abc_seekbar_thumb_material = R.drawable.abc_seekbar_thumb_material;
	/**
	 * Thumb, track and tick mark form the complete seekbar set here, one id each.
	 */
	public static final int abc_seekbar_track_material = R.drawable.abc_seekbar_track_material;
	public static final int abc_seekbar_tick_mark_material = R.drawable.abc_seekbar_tick_mark_material;

	/* Spinner */

	public static final int abc_spinner_mtrl_am_alpha = R.drawable.abc_spinner_mtrl_am_alpha;
	public static final int abc_spinner_textfield_background_material = R.drawable.abc_spinner_textfield_background_material;

	/* Switch */

	public static final int abc_switch_thumb_material = R.drawable.abc_switch_thumb_material;
	public static final int abc_switch_track_mtrl_alpha = R.drawable.abc_switch_track_mtrl_alpha;

	/* TabWidget */

	public static final int abc_tab_indicator_material = R.drawable.abc_tab_indicator_material;
	public static final int abc_tab_indicator_mtrl_alpha = R.drawable.abc_tab_indicator_mtrl_alpha;
	
	/* ToolTip */
	
	public static final int tooltip_frame_dark = R.drawable.tooltip_frame_dark;
	/**
	 * Dark and light tooltip frames form a pair, and the caller chooses one by theme.
	 */
	public static final int tooltip_frame_light = R.drawable.tooltip_frame_light;

	/* Notification */

	public static final int notification_action_background = R.drawable.notification_action_background;
	/**
	 * Notification backgrounds come in low and normal variants, each with a pressed field.
	 * notification_bg and notification_bg_low sit above their pressed and plain entries.
	 */
	public static final int notification_bg = R.drawable.notification_bg;
	public static final int notification_bg_low = R.drawable.notification_bg_low;

	public static final int notification_bg_low_pressed = R.drawable.notification_bg_low_pressed;
	public static final int notification_bg_low_normal = R.drawable.notification_bg_low_normal;

	public static final int notification_bg_normal_pressed = R.drawable.notification_bg_normal_pressed;
	public static final int notification_bg_normal = R.drawable.notification_bg_normal;

	/**
	 * Icon, template icon and tile backgrounds are separate ids from the bg fields above.
	 */
	public static final int notification_icon_background = R.drawable.notification_icon_background;

	public static final int notification_template_icon_low_bg = R.drawable.notification_template_icon_low_bg;
	public static final int notification_template_icon_bg = R.drawable.notification_template_icon_bg;
	public static final int notification_tile_bg = R.drawable.notification_tile_bg;

	public static final int notify_panel_notification_icon_bg = R.drawable.notify_panel_notification_icon_bg;
}
