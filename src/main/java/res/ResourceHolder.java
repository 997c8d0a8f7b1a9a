package res;

import com.nortetec.smagazine.R;

/**
 * The reader's names for the app's resources (R), grouped as its screens name them.
 */
public class ResourceHolder {

    public static class animation {
        public static final int push_left_in = R.anim.push_left_in;
        public static final int push_left_out = R.anim.push_left_out;
        public static final int push_right_in = R.anim.push_right_in;
        public static final int push_right_out = R.anim.push_right_out;
    }

    public static class layout {
        public static final int about = R.layout.about;
        public static final int alert_ask_confirm = R.layout.alert_ask_confirm;
    }

    public static class id {
        public static final int aboutVersion = R.id.aboutVersion;
        public static final int about_legal_provision = R.id.about_legal_provision;
        public static final int about_network_diagnose = R.id.about_network_diagnose;
        public static final int about_service_hotline = R.id.about_service_hotline;
        public static final int buttom_unselected = R.id.buttom_unselected;
        public static final int messagebox = R.id.messagebox;
        public static final int phonenumbox = R.id.phonenumbox;
        public static final int public_title = R.id.public_title;
        public static final int public_title_layout_ID = R.id.public_title_layout_ID;
        public static final int public_top_btn_l = R.id.public_top_btn_l;
        public static final int public_top_btn_r = R.id.public_top_btn_r;
        public static final int public_top_text_Id = R.id.public_top_text_Id;
        public static final int setting_clean_cache_id = R.id.setting_clean_cache_id;
        public static final int setting_soft_backup = R.id.setting_soft_backup;
        public static final int setting_soft_recovery = R.id.setting_soft_recovery;
    }

    public static class string {
        public static final int about_legal_provision = R.string.about_legal_provision;
        public static final int about_service_hotline = R.string.about_service_hotline;
        public static final int about_telphone = R.string.about_telphone;
        public static final int about_version = R.string.about_version;
        public static final int ask_book_hint = R.string.ask_book_hint;
        public static final int ask_book_response = R.string.ask_book_response;
        public static final int ask_tital = R.string.ask_tital;
        public static final int backup_restore = R.string.backup_restore;
        public static final int clean_cache_succ = R.string.clean_cache_succ;
        public static final int confirm_cover_curr_backup = R.string.confirm_cover_curr_backup;
        public static final int confirm_curr_backUp_exsit = R.string.confirm_curr_backUp_exsit;
        public static final int confirm_curr_backup = R.string.confirm_curr_backup;
        public static final int curr_backup_now = R.string.curr_backup_now;
        public static final int diagnose_network_button = R.string.diagnose_network_button;
        public static final int dialog_menu_about = R.string.dialog_menu_about;
        public static final int dialog_menu_feed = R.string.dialog_menu_feed;
        public static final int dialog_menu_online_use_book = R.string.dialog_menu_online_use_book;
        public static final int feedback_response = R.string.feedback_response;
        public static final int feedbackmessage = R.string.feedbackmessage;
        public static final int setting_soft_backUp = R.string.setting_soft_backUp;
        public static final int setting_soft_recovery = R.string.setting_soft_recovery;
        public static final int tip_reset = R.string.tip_reset;
    }

    public static class drawable {
        public static final int arrow_next = R.drawable.arrow_next;
        public static final int icon_phone = R.drawable.icon_phone;
        public static final int online_selector_return_button = R.drawable.online_selector_return_button;
        public static final int select_btn_selector = R.drawable.select_btn_selector;
    }

    public static class color {
        public static final int public_white = R.color.public_white;
    }

    public static class button {
        public static final int ok = R.array.ok;
    }

    public static class styleable {
        public static final int[] SLIDE_MENU = R.styleable.SLIDE_MENU;
        public static final int[] buttonTheme = R.styleable.buttonTheme;
    }
}
