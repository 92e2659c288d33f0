/*
 * Groups named integer constants into two nested holder classes, ViewIds and LayoutIds, and
 * nothing computes or changes them at run time. Each is a static final int set from a literal, so
 * the compiler copies the value into every class that reads it. Editing a number here therefore
 * reaches callers only once they are recompiled. Because they are compile-time constants, the
 * values can also serve as switch case labels.
 */
package com.galmerel.lib.ui;

/**
 * Declared final so it cannot be subclassed; it serves only as a namespace for the two nested
 * classes.
 */
public final class ResourceIds {

    /**
     * Values here run from 2131230727 to 2131230889 and rise in declaration order, apart from
     * webview. Every ViewIds value is below the smallest LayoutIds value, 2131361792, so a given
     * number belongs to at most one of the two classes.
     */
    public static final class ViewIds {

        /**
         * Callers pass these by name, for example ResourceIds.ViewIds.action_bar, rather than by
         * number, so the literal can change without touching their source.
         */
        public static final int action_bar = 2131230727;
        public static final int action_bar_activity_content = 2131230728;
        public static final int action_bar_container = 2131230729;
        public static final int action_bar_root = 2131230730;
        public static final int action_bar_spinner = 2131230731;
        public static final int action_bar_subtitle = 2131230732;
        public static final int action_bar_title = 2131230733;
        public static final int action_container = 2131230734;
        public static final int action_context_bar = 2131230735;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_menu_divider = 2131230738;
        public static final int action_menu_presenter = 2131230739;
        public static final int action_mode_bar = 2131230740;
        public static final int action_mode_bar_stub = 2131230741;
        public static final int action_mode_close_button = 2131230742;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int activity_chooser_view_content = 2131230745;
        /**
         * Numbering skips 2131230746 before this entry, and gaps recur throughout, so code must
         * not walk a range of integers expecting each one to be a defined constant.
         */
        public static final int add = 2131230747;
        public static final int alertTitle = 2131230750;
        public static final int async = 2131230753;
        public static final int blocking = 2131230756;
        public static final int bottom = 2131230757;
        public static final int buttonOk = 2131230758;
        public static final int buttonPanel = 2131230759;
        public static final int checkBoxInAlertDialog = 2131230764;
        public static final int checkbox = 2131230765;
        public static final int chronometer = 2131230766;
        public static final int contentPanel = 2131230770;
        public static final int custom = 2131230771;
        public static final int customPanel = 2131230772;
        public static final int decor_content_parent = 2131230774;
        public static final int default_activity_button = 2131230775;
        public static final int edit_query = 2131230778;
        public static final int end = 2131230779;
        public static final int expand_activities_button = 2131230781;
        public static final int expanded_menu = 2131230782;
        public static final int forever = 2131230786;
        public static final int home = 2131230788;
        public static final int icon = 2131230790;
        public static final int icon_group = 2131230791;
        public static final int image = 2131230794;
        public static final int info = 2131230797;
        public static final int italic = 2131230798;
        public static final int left = 2131230799;
        /**
         * line1 and line3 hold the adjacent values 2131230801 and 2131230802, so their order
         * follows declaration, not the digit in the name.
         */
        public static final int line1 = 2131230801;
        public static final int line3 = 2131230802;
        public static final int listMode = 2131230805;
        public static final int list_item = 2131230806;
        public static final int message = 2131230809;
        public static final int multiply = 2131230811;
        public static final int none = 2131230813;
        public static final int normal = 2131230814;
        public static final int notification_background = 2131230815;
        public static final int notification_main_column = 2131230816;
        public static final int notification_main_column_container = 2131230817;
        public static final int parentPanel = 2131230823;
        public static final int progress_circular = 2131230824;
        public static final int progress_horizontal = 2131230825;
        public static final int radio = 2131230826;
        public static final int right = 2131230827;
        public static final int right_icon = 2131230828;
        public static final int right_side = 2131230829;
        public static final int screen = 2131230830;
        public static final int scrollIndicatorDown = 2131230831;
        public static final int scrollIndicatorUp = 2131230832;
        public static final int scrollView = 2131230833;
        public static final int search_badge = 2131230834;
        public static final int search_bar = 2131230835;
        public static final int search_button = 2131230836;
        public static final int search_close_btn = 2131230837;
        public static final int search_edit_frame = 2131230838;
        public static final int search_go_btn = 2131230839;
        public static final int search_mag_icon = 2131230840;
        public static final int search_plate = 2131230841;
        public static final int search_src_text = 2131230842;
        public static final int search_voice_btn = 2131230843;
        public static final int select_dialog_listview = 2131230846;
        public static final int shortcut = 2131230847;
        public static final int spacer = 2131230852;
        public static final int split_action_bar = 2131230853;
        public static final int src_atop = 2131230854;
        public static final int src_in = 2131230855;
        public static final int src_over = 2131230856;
        public static final int start = 2131230858;
        public static final int submenuarrow = 2131230860;
        public static final int submit_area = 2131230861;
        public static final int tabMode = 2131230862;
        public static final int tag_transition_group = 2131230863;
        /**
         * text and text2 are separate constants with adjacent values 2131230864 and 2131230865.
         */
        public static final int text = 2131230864;
        public static final int text2 = 2131230865;
        public static final int textSpacerNoButtons = 2131230866;
        public static final int textSpacerNoTitle = 2131230867;
        public static final int textViewText = 2131230874;
        public static final int textViewTitle = 2131230875;
        public static final int time = 2131230876;
        public static final int title = 2131230877;
        public static final int titleDividerNoCustom = 2131230878;
        public static final int title_template = 2131230879;
        public static final int top = 2131230880;
        public static final int topPanel = 2131230881;
        public static final int uniform = 2131230882;
        public static final int up = 2131230883;
        /**
         * At 2131230889 this is the largest value in ViewIds, three above webview's 2131230886.
         */
        public static final int wrap_content = 2131230889;

        /**
         * Declared apart from the ascending list, webview's value falls between those of up and
         * wrap_content. It still differs from every other entry in ViewIds.
         */
        public static final int webview = 2131230886;
    }

    /**
     * Layout constants, all at or above 2131361792, each distinct within the class.
     */
    public static final class LayoutIds {

        /**
         * The abc_ entries fill the unbroken run from 2131361792 to 2131361818, one value per
         * entry.
         */
        public static final int abc_action_bar_title_item = 2131361792;
        public static final int abc_action_bar_up_container = 2131361793;
        public static final int abc_action_menu_item_layout = 2131361794;
        public static final int abc_action_menu_layout = 2131361795;
        public static final int abc_action_mode_bar = 2131361796;
        public static final int abc_action_mode_close_item_material = 2131361797;
        public static final int abc_activity_chooser_view = 2131361798;
        public static final int abc_activity_chooser_view_list_item = 2131361799;
        public static final int abc_alert_dialog_button_bar_material = 2131361800;
        public static final int abc_alert_dialog_material = 2131361801;
        public static final int abc_alert_dialog_title_material = 2131361802;
        public static final int abc_dialog_title_material = 2131361803;
        public static final int abc_expanded_menu_layout = 2131361804;
        public static final int abc_list_menu_item_checkbox = 2131361805;
        public static final int abc_list_menu_item_icon = 2131361806;
        public static final int abc_list_menu_item_layout = 2131361807;
        public static final int abc_list_menu_item_radio = 2131361808;
        public static final int abc_popup_menu_header_item_layout = 2131361809;
        public static final int abc_popup_menu_item_layout = 2131361810;
        public static final int abc_screen_content_include = 2131361811;
        public static final int abc_screen_simple = 2131361812;
        public static final int abc_screen_simple_overlay_action_mode = 2131361813;
        public static final int abc_screen_toolbar = 2131361814;
        public static final int abc_search_dropdown_item_icons_2line = 2131361815;
        public static final int abc_search_view = 2131361816;
        public static final int abc_select_dialog_material = 2131361817;
        public static final int abc_tooltip = 2131361818;

        /**
         * Entries from here continue upward from the abc_ run without a gap at first, then skip
         * values.
         */
        public static final int activity_info = 2131361819;
        public static final int checkboxdlg = 2131361820;
        /**
         * The numbering jumps from 2131361820 to 2131361829 here.
         */
        public static final int displaytext = 2131361829;
        /**
         * A constant named info also exists in ViewIds with a different value, so callers must
         * qualify it as ResourceIds.LayoutIds.info or ResourceIds.ViewIds.info to get the intended
         * one.
         */
        public static final int info = 2131361830;

        public static final int notification_action = 2131361831;
        public static final int notification_action_tombstone = 2131361832;

        /**
         * The numbering jumps from 2131361832 to 2131361839 here.
         */
        public static final int notification_template_custom_big = 2131361839;
        public static final int notification_template_icon_group = 2131361840;

        /**
         * The numbering jumps from 2131361840 to 2131361844, and the remaining entries are
         * consecutive up to 2131361849.
         */
        public static final int notification_template_part_chronometer = 2131361844;
        public static final int notification_template_part_time = 2131361845;
        public static final int select_dialog_item_material = 2131361846;
        public static final int select_dialog_multichoice_material = 2131361847;
        public static final int select_dialog_singlechoice_material = 2131361848;
        public static final int support_simple_spinner_dropdown_item = 2131361849;
    }
}
