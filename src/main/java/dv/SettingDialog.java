package dv;

/**
 * The settings page's dialog slot. ActivitySettingDefault creates one and shows its dialogs through
 * em.AlertDialogBuilder and the item menu dialog, so nothing more is held here.
 */
public class SettingDialog {
}
