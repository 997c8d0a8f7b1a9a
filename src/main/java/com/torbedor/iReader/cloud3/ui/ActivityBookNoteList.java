/*
 * Lists the notes of one book and lets the user delete them with slide animations, export them to
 * a text file, share them with other apps, or jump to a note in the reader. The book arrives
 * either as a serialized NoteBook summary or only as a BookUuid string, and onCreate shows a
 * progress dialog, attaches an empty NoteListAdapter and posts a delayed load. Notes are
 * BookHighLight entries inside a BookNote, and fillStyles puts a header entry with no position
 * before each run of notes that share a day value, which the text builder skips. Each listener and
 * runnable field is built with this activity. On finish the activity returns result code 5 with
 * the NoteBook summary, or only the uuid when no summary exists.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.MenuLayout;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.tools.LogUtil;
import com.torbedor.iReader.tools.FileUtil;
import com.torbedor.iReader.tools.ImageUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import dialog.ItemMenuDialog;
import notebook.BookNote;
import notebook.NoteBook;
import notebook.OnNoteBookListener;
import notebook.OnNoteItemListener;
import notestore.NoteManager;
import notestore.NoteUtil;
import com.torbedor.iReader.tools.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 读书笔记： 列出当前书籍已有的所有笔记。
 */
public class ActivityBookNoteList extends ActivityBase {
    /**
     * Length in milliseconds of every slide in animateOut and animateShift, so a row sliding up
     * and the row below it end at the same moment.
     */
    private static final int ANIM_DURATION = 300;

    NoteListView noteListView;
    TextView exportView;
    /**
     * Stays null when only BookUuid was passed, until updateNote builds a summary; finish and
     * decrementCount depend on which case holds.
     */
    NoteBook noteBook = null;
    /**
     * Taken from NoteBook.uuid or the BookUuid extra; openNote also uses it as the book's file
     * path and picks the reader from its extension.
     */
    String bookUuid = ""; // 书籍id
    BookNote bookNote;
    NoteListAdapter adapter;
    /**
     * Adapter index that onActivityResult overwrites with the highlight returned by the reader.
     */
    int selectedPosition;
    private ZYTitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.log("JOHNDOE", "ActivityBookNoteList onCreate");
        super.onCreate(savedInstanceState);

        // 获得传递过来的当前书籍笔记信息。可能是noteBook对象，也可能是id
        Intent intent = getIntent();
        if (intent != null) {
            // The NoteBook extra takes priority; BookUuid is read only when it is absent.
            Serializable obj = intent.getSerializableExtra("NoteBook");
            if (obj != null) {
                noteBook = (NoteBook) obj;
                bookUuid = noteBook.uuid;
            } else {
                bookUuid = intent.getStringExtra("BookUuid");
            }
        }

        setContentView(R.layout.cloud_note_book_list);
        noteListView = (NoteListView) findViewById(R.id.cloudNoteBookList);

        titleBar = (ZYTitleBar) findViewById(R.id.cloud_titleBar);
        titleBar.setIcon(R.drawable.online_selector_return_button);
        titleBar.setTitleText(R.string.cloud_my_notebook_item);
        // createExportView also stores the label in exportView.
        titleBar.addRightView(createExportView());

        titleBar.setIconOnClickListener(new BackClickListener(this));

        // loadNotes below runs at once, so the progress dialog and empty adapter are already in
        // place when this runnable fires 800 ms later.
        handler.postDelayed(loadRunnable, 800);

        loadNotes();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        if (noteBook != null) {
            Bundle extras = new Bundle();
            extras.putSerializable("NoteBook", noteBook);
            intent.putExtras(extras);
        } else {
            intent.putExtra("BookUuid", bookUuid);
        }
        // Result code 5 is also the only code onActivityResult reacts to.
        setResult(5, intent);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 5) {
            // The reader must return a Bundle holding a serialized BookHighLight under HighLight;
            // a null entry leaves the list untouched.
            BookHighLight h = (BookHighLight) data.getExtras().getSerializable("HighLight");
            if (h != null) {
                // 更新列表
                adapter.setItem(selectedPosition, h);
                adapter.notifyDataSetChanged();
                noteListView.setSelection(selectedPosition);

                // The visible row is replaced first, then the edit is handed to NoteManager
                // together with noteBook.
                NoteManager.getInstance().updateHighLight(noteBook, h, DeviceInfo.prefix + DeviceInfo.suffix);
            }
        }
    }

    private View createExportView() {
        exportView = new TextView(getApplicationContext());
        int padding = Util.dipToPixel(getApplicationContext(), 10);
        exportView.setTextSize(20);
        exportView.setGravity(Gravity.CENTER_VERTICAL);
        exportView.setPadding(padding, 0, padding, 0);
        exportView.setText(R.string.cloud_my_notebook_daochu);
        exportView.setTextColor(getResources().getColor(R.color.color_online_title));

        // exportClickListener is a field initializer, which runs when the object is constructed,
        // before onCreate, so it is already set here although it is declared at the end of the
        // class.
        exportView.setOnClickListener(exportClickListener);
        return exportView;
    }

    /**
     * 加载笔记
     */
    private void loadNotes() {
        APP.showProgressDialog(getString(R.string.cloud_load_my_notebook), new LoadingListener(this), null);

        // The adapter starts with no data; rows come later from the delayed load runnable.
        adapter = new NoteListAdapter(getApplicationContext(), null);
        noteListView.setAdapter(adapter);
        adapter.setOnItemListener(adapterListener);
    }

    /**
     * 更新笔记统计数据。
     */
    void updateNote(BookNote b) {
        noteBook = new NoteBook();
        noteBook.uuid = bookUuid;
        noteBook.bookName = b.bookName;
        noteBook.author = b.author;
        noteBook.title = b.title;
        noteBook.markCount = b.marks == null ? 0 : b.marks.size();
        // Count is one less than the number of highLights entries, for example 5 entries give 4
        // and an empty or null list gives 0.
        noteBook.noteCount = b.highLights == null || b.highLights.size() <= 0 ? 0
            : b.highLights.size() - 1;
        noteBook.draft = b.draft;
        noteBook.file = b.file;
    }

    /**
     * 填充样式
     */
    void fillStyles(BookNote bn) {
        // Groups entries in place by ImageUtil.toDay of style; for day values A, A, B the list
        // becomes header A, a1, a2, header B, b1.
        if (bn == null || bn.highLights == null) {
            return;
        }
        // Starting at 0 gives the first entry a header unless its day value is itself 0.
        int preStyle = 0;
        for (int i = 0; i < bn.highLights.size(); i++) {
            BookHighLight hl = (BookHighLight) bn.highLights.get(i);
            int curStyle = ImageUtil.toDay(hl.style);
            if (preStyle != curStyle) {
                BookHighLight style = new BookHighLight();
                style.style = hl.style;
                // After the insert, index i holds the header and the original entry moves to i+1,
                // where the next pass sees the same day and adds nothing; the loop reads size()
                // each pass, so it walks the grown list.
                bn.highLights.add(i, style);
            }
            preStyle = curStyle;
        }
    }

    /**
     * 提示删除确认对话框
     */
    void confirmDelete(BookHighLight note) {
        // Reads the bookNote field, so it must be set before a delete is confirmed.
        String msg = NoteUtil.makeKey(bookNote.bookId, note.positionS, note.positionE);
        List<String> contents = new ArrayList<String>();
        contents.add(msg);
        APP.showDialog(APP.getString(R.string.public_remove),
            APP.getString(R.string.cloud_my_notebook_delete),
            new ClassLayoutListener(this, contents, note), null);
    }

    /**
     * 准备删除笔记
     */
    void postRemove(BookHighLight note) {
        // Posting runs the removal on a later turn of the handler's queue rather than inside the
        // current call.
        handler.post(new RemoveNoteRunnable(this, note));
    }

    /**
     * 动画移出笔记，缩进
     */
    void animateOut(View view, boolean isDelete, BookHighLight note) {
        if (view != null) {
            // 缩进
            TranslateAnimation animOut = new TranslateAnimation(0, view.getMeasuredWidth(), 0, 0);
            animOut.setInterpolator(getApplicationContext(),
                R.anim.interpolator_decelerate);
            animOut.setDuration(ANIM_DURATION);
            view.startAnimation(animOut);

            // Only a delete gets a listener; a plain slide-out ends with nothing further.
            if (isDelete) {
                animOut.setAnimationListener(new RemoveAnimationListener(this, note));
            }
        }
    }

    /**
     * 递减删减，笔记数量
     */
    final void decrementCount() {
        // Needs a non-null noteBook; the count is clamped so repeated deletes never drive it below
        // 0.
        noteBook.noteCount--;
        if (noteBook.noteCount < 0) {
            noteBook.noteCount = 0;
        }
    }

    /**
     * Moves the current row and the row below it up by top pixels with equal duration; only the
     * current row's animation carries the listener that finishes the delete.
     */
    final void animateShift(View curLayout, View nextLayout, int top, BookHighLight deleted) {
        if (curLayout != null) {
            // 删除 和 下面都上移
            if (nextLayout != null) {
                TranslateAnimation animOut = new TranslateAnimation(0, 0, 0, -top);
                animOut.setInterpolator(getApplicationContext(),
                    R.anim.interpolator_decelerate);
                animOut.setDuration(ANIM_DURATION);
                nextLayout.startAnimation(animOut);
            }
            TranslateAnimation animOut = new TranslateAnimation(0, 0, 0, -top);
            animOut.setInterpolator(getApplicationContext(),
                R.anim.interpolator_decelerate);
            animOut.setDuration(ANIM_DURATION);
            curLayout.startAnimation(animOut);

            animOut.setAnimationListener(new ShiftAnimationListener(this, deleted));
        }
    }

    void showPicker(BookNote b) {
        // A null book, null list or empty list shows a toast instead of the export menu.
        if (b == null || b.highLights == null || b.highLights.size() == 0) {
            APP.showToast(R.string.cloud_tip_note_none);
            return;
        }

        ItemMenuDialog pickerDialog = new ItemMenuDialog(this);
        pickerDialog.show(MenuLayout.getExportMenu(), 19, new ExportPickerListener(this,
            pickerDialog, b));
    }

    /**
     * 导出笔记到文件。
     */
    void exportToFile(BookNote b) {
        FileOutputStream fop = null;
        // Nothing is written or shown when there are no notes.
        if (b == null || b.highLights == null || b.highLights.isEmpty()) {
            return;
        }
        try {
            String path = PATH.getNoteBook();
            if (!FileUtil.isExist(path)) {
                FileUtil.createDir(path); // 创建目录
            }
            String fileName = b.bookName + "-" + APP.getString(R.string.read_bz);
            // The directory and name are joined directly, so the path returned by PATH.getNoteBook
            // is expected to end with a separator.
            String pathAndName = path + fileName + ".txt";
            File file = new File(pathAndName);
            // createNewFile returns false when the file exists, and the stream below truncates it,
            // so exporting again overwrites the previous file.
            file.createNewFile();

            // get the content in bytes
            fop = new FileOutputStream(file);
            // The same text that shareNote sends, encoded as UTF-8.
            byte[] contentInBytes = buildNoteText(b).getBytes("UTF-8");
            fop.write(contentInBytes);
            String savePath = "iReader/NoteBook/" + fileName;
            // Reached only after the write succeeds. Any exception skips the success dialog
            // and shows the error instead.
            APP.showMessageDialog(APP.getString(R.string.cloud_my_notebook_edit_daochu), String.format(
                APP.getString(R.string.cloud_my_notebook_Export_SUC), savePath),
                null, null);
        } catch (Exception e){
            APP.showMessageDialog(APP.getString(R.string.cloud_my_notebook_edit_daochu),
                e.toString(), null, null);
        } finally {
            // The stream is closed whether the write worked or not; a close failure is only
            // printed.
            try {
                if (fop != null) {
                    fop.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 分享到其它应用。
     */
    void shareNote(BookNote b) {
        String subject = b.bookName + "-" + APP.getString(R.string.read_bz);
        shareText(subject, buildNoteText(b));
    }

    /** 构建笔记文本 */
    private String buildNoteText(BookNote b) {
        StringBuilder sb = new StringBuilder();
        try {
            if (b == null || b.highLights == null || b.highLights.isEmpty()) {
                return sb.toString();
            }

            // Walks from last to first, so the final entry in the list is written first.
            for (int i = b.highLights.size() - 1; i >= 0; i--) {
                BookHighLight hl = (BookHighLight) b.highLights.get(i);
                // 跳过没有位置的分组项
                if (!StringUtil.isEmpty(hl.positionS)) {
                    // style is used here as a timestamp and printed as a date.
                    sb.append((String) DateFormat.format("yyyy-MM-dd", hl.style));
                    sb.append("\r\n");
                    sb.append("原文：");
                    sb.append(hl.summary);
                    sb.append("\r\n");
                    sb.append("笔记：");
                    // A missing remark prints an empty line after the label rather than the text
                    // null.
                    sb.append(StringUtil.isEmpty(hl.remark) ? "" : hl.remark);
                    sb.append("\r\n");
                    sb.append("\r\n");
                }
            }
        } catch (Exception ex) {
            // IGNORE
        }
        // Any exception inside the loop returns the text built so far; null or empty input returns
        // an empty string.
        return sb.toString();
    }

    /**
     * Shares {@code text} with the {@code subject}.
     */
    private void shareText(final String subject, final String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Lists every activity that accepts plain text through ACTION_SEND.
        final List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(sendIntent, 0);
        if (!resInfos.isEmpty()) {
            final List<Intent> targetIntents = new ArrayList<Intent>();
            for (final ResolveInfo resInfo : resInfos) {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                final ActivityInfo info = resInfo.activityInfo;

                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // Apps whose package name, activity name or task affinity contains bluetooth or
                // mms get no intent and so are left out of the chooser.
                if (info.packageName.contains("bluetooth") || info.name.contains("bluetooth")
                    || (info.taskAffinity == null ? false : info.taskAffinity.contains("bluetooth"))
                    || info.packageName.contains("mms")
                    || info.name.contains("mms")
                    || (info.taskAffinity == null ? false : info.taskAffinity.contains("mms"))) {
                    // DO NOTHING
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    intent.setPackage(info.packageName);
                    targetIntents.add(intent);
                }
            }

            // When every app was filtered out, nothing is shown.
            if (targetIntents.isEmpty()) {
                return;
            }
            // The first targeted intent becomes the chooser's base and the rest are offered as
            // extra initial intents, so each remaining app still appears once.
            final Intent intent = targetIntents.remove(0);
            final Intent chooserIntent = Intent.createChooser(intent,
                APP.getString(R.string.choose_title));
            if (chooserIntent != null) {
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetIntents.toArray(new Parcelable[] {}));
                // Launch failures are swallowed; the user simply sees no chooser.
                try {
                    startActivity(chooserIntent);
                } catch (final ActivityNotFoundException ex) {
                    // DO NOTHING
                } catch (Exception e) {
                    // DO NOTHING
                }
            }
        }
    }

    /** Opens the book in its reader at the note (the reader under this list comes back to front). */
    void openNote(BookHighLight note) {
        String lower = bookUuid.toLowerCase();
        // The extension check is case-insensitive; anything else, including no extension, opens
        // the TXT reader.
        boolean html = lower.endsWith(".html") || lower.endsWith(".htm") || lower.endsWith(".epub");
        Intent intent = new Intent(this, html ? Activity_BookBrowser_HTML.class : Activity_BookBrowser_TXT.class);
        intent.putExtra(Activity_BookBrowser_TXT.EXTRA_PATH, bookUuid);
        // positionS must be a decimal integer; an empty header position makes parseInt throw
        // NumberFormatException.
        intent.putExtra("Position", Integer.parseInt(note.positionS));
        // With CLEAR_TOP and SINGLE_TOP, an existing reader in the task has the activities above
        // it finished and receives this intent through onNewIntent instead of being recreated.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /** 点击“导出”事件监听器 */
    private View.OnClickListener exportClickListener = new ExportClickListener(this);

    /**
     * Like the other listener fields below, it is created at construction with this activity as
     * its argument.
     */
    OnNoteBookListener listener = new NoteBookListener(this);

    private OnNoteItemListener adapterListener = new NoteItemListener(this);

    /**
     * Posted from onCreate with an 800 ms delay.
     */
    private Runnable loadRunnable = new LoadNotesRunnable(this);
}
