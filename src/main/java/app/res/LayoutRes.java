/*
 * Collects layout resource ids from R.layout in the same package as int constants, grouped under
 * widget headings. Each field copies the R.layout field with the identical name during class
 * initialization, so it holds the same id a direct R.layout reference would. There is no behaviour
 * or mutable state: callers only read the fields.
 */
package app.res;

/**
 * With no declared constructor, Java supplies a public no-argument one, and any instance holds
 * nothing because all fields are static. A removed or renamed layout file breaks compilation of
 * the matching line here.
 */
public final class LayoutRes {
	
	/* TitleBar */
	
	public static final int abc_action_bar_title_item = R.layout.abc_action_bar_title_item;

	/* ActionButton */
	
	public static final int abc_action_menu_item_layout = R.layout.abc_action_menu_item_layout;
	/**
	 * Item and container layouts for the action menu are distinct ids, even though their names
	 * differ only in their last word.
	 */
	public static final int abc_action_menu_layout = R.layout.abc_action_menu_layout;

	public static final int abc_action_mode_close_item_material = R.layout.abc_action_mode_close_item_material;

	public static final int support_simple_spinner_dropdown_item = R.layout.support_simple_spinner_dropdown_item;

	/* ActionBar */

	public static final int abc_action_mode_bar = R.layout.abc_action_mode_bar;
	public static final int abc_action_bar_up_container = R.layout.abc_action_bar_up_container;

	/* PopupActivity */

	public static final int abc_activity_chooser_view = R.layout.abc_activity_chooser_view;
	public static final int abc_activity_chooser_view_list_item = R.layout.abc_activity_chooser_view_list_item;

	/* Dialog */

	public static final int abc_alert_dialog_button_bar_material = R.layout.abc_alert_dialog_button_bar_material;
	/**
	 * Button bar, whole dialog and title each get their own layout id. abc_dialog_title_material
	 * below is a separate resource from abc_alert_dialog_title_material.
	 */
	public static final int abc_alert_dialog_material = R.layout.abc_alert_dialog_material;
	public static final int abc_alert_dialog_title_material = R.layout.abc_alert_dialog_title_material;
	
	public static final int abc_dialog_title_material = R.layout.abc_dialog_title_material;
	public static final int abc_select_dialog_material = R.layout.abc_select_dialog_material;
	
	/* ListChoicePanel */

	public static final int select_dialog_item_material = R.layout.select_dialog_item_material;
	/**
	 * The plain, multichoice and singlechoice item layouts are three ids, and the caller chooses
	 * one by selection mode.
	 */
	public static final int select_dialog_multichoice_material = R.layout.select_dialog_multichoice_material;
	public static final int select_dialog_singlechoice_material = R.layout.select_dialog_singlechoice_material;

	/* AppBar */

	public static final int abc_screen_simple_overlay_action_mode = R.layout.abc_screen_simple_overlay_action_mode;

	/**
	 * Simple and toolbar screens sit beside the overlay action mode variant above. Content include
	 * is a fourth, separate id.
	 */
	public static final int abc_screen_simple = R.layout.abc_screen_simple;
	public static final int abc_screen_toolbar = R.layout.abc_screen_toolbar;

	public static final int abc_screen_content_include = R.layout.abc_screen_content_include;

	/* SearchBar */

	public static final int abc_search_dropdown_item_icons_2line = R.layout.abc_search_dropdown_item_icons_2line;
	public static final int abc_search_view = R.layout.abc_search_view;

	/* OptionMenu/ContextMenu */
	
	public static final int abc_popup_menu_item_layout = R.layout.abc_popup_menu_item_layout;
	public static final int abc_popup_menu_header_item_layout = R.layout.abc_popup_menu_header_item_layout;
	/* OptionMenu */
	
	public static final int abc_cascading_menu_item_layout = R.layout.abc_cascading_menu_item_layout;
	public static final int abc_expanded_menu_layout = R.layout.abc_expanded_menu_layout;

	/**
	 * Checkbox, icon, plain and radio list menu items are four independent ids read from R.layout.
	 */
	public static final int abc_list_menu_item_checkbox = R.layout.abc_list_menu_item_checkbox;
	public static final int abc_list_menu_item_icon = R.layout.abc_list_menu_item_icon;
	public static final int abc_list_menu_item_layout = R.layout.abc_list_menu_item_layout;
	public static final int abc_list_menu_item_radio = R.layout.abc_list_menu_item_radio;

	/* ToolTip */

	public static final int abc_tooltip = R.layout.abc_tooltip;
	
	/* notification */

	public static final int notification_action = R.layout.notification_action;
	/**
	 * The action and action tombstone layouts are separate ids. The custom big and icon group
	 * templates below are likewise each read from their own R field.
	 */
	public static final int notification_action_tombstone = R.layout.notification_action_tombstone;

	public static final int notification_template_custom_big = R.layout.notification_template_custom_big;
	public static final int notification_template_icon_group = R.layout.notification_template_icon_group;
	
	public static final int notification_template_part_chronometer = R.layout.notification_template_part_chronometer;
	public static final int notification_template_part_time = R.layout.notification_template_part_time;

	/* custom_dialog*/

	public static final int custom_dialog = R.layout.custom_dialog;

}
