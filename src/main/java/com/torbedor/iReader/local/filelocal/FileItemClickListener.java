/*
 * Opens the search result the user tapped. The file type decides which reader activity to use.
 * HTML and EPUB go to the HTML browser and everything else unmatched goes to the TXT browser, both
 * through BookOpener. PDF needs an installed and current PDF plugin, whose activity class is
 * loaded by name. Office files go straight to OfficeOpener.
 */
package com.torbedor.iReader.local.filelocal;

import com.torbedor.iReader.read.ui.BookOpener;
import android.view.View;
import android.widget.AdapterView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.ui.PluginInstallHelper;
import com.torbedor.iReader.local.fileindex.FileIndexAdapter;
import com.torbedor.iReader.office.OfficeOpener;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

import pluginupdate.PluginUpdateChecker;

class FileItemClickListener implements AdapterView.OnItemClickListener {

    final BookSearchFragment fragment;

    FileItemClickListener(BookSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        FileIndexAdapter adapter = (FileIndexAdapter) fragment.searchListView.getAdapter();
        // The tapped file is stored on the fragment, so UpdatePdfConfirmListener and other code
        // reading currentFile see this file.
        fragment.currentFile = adapter.getFile(position);

        // When checkStorageAvailable returns true, nothing is opened.
        if (fragment.checkStorageAvailable()) {
            return;
        }

        Class<?> cls = null;
        // The order of checks matters: HTML/EPUB first, then PDF, then Office, else TXT, so a file
        // matching several tests takes the first branch.
        if (fragment.currentFile.isHtml() || fragment.currentFile.isEpub() ){ //格式为HTML
            cls = Activity_BookBrowser_HTML.class;
        } else if (fragment.currentFile.isPdf()){ //格式为pdf
            // With no PDF plugin installed, the user is only prompted to install it and nothing
            // opens.
            if (!PluginManager.isInstall("pluginwebdiff_pdf")) {
                BookOpener.getInstance().promptPdfPluginInstall(fragment.getActivity());
                return;
            } else {
                // An installed but outdated plugin shows a confirm dialog whose button handling
                // goes to UpdatePdfConfirmListener, and the open is abandoned for now.
                if (PluginUpdateChecker.getInstance().isPdfUpdateNeeded()) {
                    String msg = APP.getString(R.string.tip_confirm_update_pdf);
                    APP.showButtonDialog(APP.getString(R.string.update_tip), msg, R.array.alert_btn_d, new UpdatePdfConfirmListener(this), null);
                    return;
                } else {
                    try {
                        // The plugin is loaded before its activity class is looked up through the
                        // application class loader. Any Throwable here, such as a missing class,
                        // aborts the open after printing the trace.
                        PluginManager.loadDiffPlugin("pluginwebdiff_pdf");
                        cls = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.PDF.ui.ActivityPDF");
                    } catch (Throwable e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }
        } else if (fragment.currentFile.isOffice()){ //格式为office
            // Office files never reach openBook. With the plugin installed they open by path and
            // needRefresh is set inside this branch, because of the early return.
            if (!PluginManager.isInstall("plugin_office")) {
                PluginInstallHelper.showInstallDialog();
                return;
            } else {
                OfficeOpener.open(fragment.currentFile.path);
                fragment.needRefresh = true;
                return;
            }
        } else {
            cls = Activity_BookBrowser_TXT.class;
        }
        // needRefresh is set only after a reader has been started, and every branch that returns
        // early leaves it unchanged.
        BookOpener.getInstance().openBook(fragment.getActivity(), fragment.currentFile.name, fragment.currentFile.path, cls);
        fragment.needRefresh = true;
    }
}
