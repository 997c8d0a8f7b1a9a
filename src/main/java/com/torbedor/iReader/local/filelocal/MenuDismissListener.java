package com.torbedor.iReader.local.filelocal;

/** The per-file menu closed, as ProgressDialogCallback does. */
class MenuDismissListener extends ProgressDialogCallback {

    MenuDismissListener(BookSearchFragment fragment) {
        super(fragment);
    }
}
