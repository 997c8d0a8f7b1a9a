package com.torbedor.iReader.read.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIGLRender;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.BookShelfController;
import com.torbedor.iReader.cloud3.ui.ActivityBookNoteList;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.Search.SearchListView;
import com.torbedor.iReader.ui.window.WindowFontLost;
import com.torbedor.iReader.ui.window.WindowReadCustomDistance;
import com.torbedor.iReader.ui.window.WindowReadStyle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.payment2.ReadOrderManager;
import bookclass.ClassItem;
import bookclassstore.ClassDataManager;
import dialog.ItemMenuDialog;
import listener.ClickListener;
import notestore.NoteManager;
import readconfig.ReadStyleEntry;
import readstyle.ReadStyleListener;

/**
 * The text book reader: the book (extra EXTRA_PATH, UTF-8) laid out into pages by LayoutCore, a tap on
 * the left or right third turns the page, the middle opens the menu (font size and family,
 * brightness, night, theme and style, spacing, search, notes, category). A long press on a line
 * marks it with a note. The reading position is kept per book and restored on the next open;
 * extra "Position" opens the book at a character instead. A book that can't be read shows a toast
 * and closes the screen. While the book is open it is the current order session (ReadOrderManager), whose
 * data an unpaid fee screen deletes.
 */
public class Activity_BookBrowser_TXT extends ActivityBase implements ReadStyleListener, ListenerSeek, ClassSelectListener {

    public static final String EXTRA_PATH = "FilePath";

    /** Set when the reading font changes, so an open book lays its text out again. */
    public static boolean fontFamilyChanged;
    static final int WINDOW_STYLE = 1;
    static final int WINDOW_DISTANCE = 2;
    static final int WINDOW_FONT_LOST = 3;

    protected LayoutCore layoutCore;
    protected ConfigChanger configChanger;
    protected String bookPath;
    private JNIGLRender pageView;
    private View menu;
    private View searchPanel;
    private TextView searchTip;
    private SearchListView searchList;
    private ArrayList<Integer> hits = new ArrayList<Integer>();
    private ReadClassRootFrameLayout classRoot;
    private WindowReadCustomDistance distanceWindow;
    private float touchX, touchY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_browser);
        bookPath = getIntent().getStringExtra(EXTRA_PATH);
        pageView = (JNIGLRender) findViewById(R.id.read_page);
        menu = findViewById(R.id.read_menu);
        searchPanel = findViewById(R.id.read_search_panel);
        searchTip = (TextView) findViewById(R.id.read_search_tip);
        searchList = (SearchListView) findViewById(R.id.read_search_list);
        classRoot = (ReadClassRootFrameLayout) findViewById(R.id.read_class_root);

        layoutCore = new LayoutCore(pageView);
        ConfigMgr.getInstance().loadThemes();
        configChanger = new ConfigChanger(layoutCore);
        applyRenderConfig(configChanger.getRenderConfig());
        ZLError error = new ZLError();
        if (bookPath == null || !openBook(error)) {
            APP.showToast(R.string.reader_book_open_fail);
            finish();
            return;
        }
        BookItem item = DBAdapter.getInstance().queryBook(bookPath);
        ReadOrderManager.getInstance().openSession(item == null ? "" : String.valueOf(item.mBookID), bookPath, item == null ? 0 : item.mType);
        layoutCore.gotoPosition(getIntent().getIntExtra("Position", SPHelper.getInstance().getInt(positionKey(), 0)));
        applyBrightness();
        bindMenu();
        String font = ConfigMgr.getInstance().getReadConfig().mFontFamily;
        if (font.length() > 0 && !new File(font).isFile())
            showFontLost(font);
    }

    /** Lays the book out: a plain-text book here, an HTML one in Activity_BookBrowser_HTML. */
    protected boolean openBook(ZLError error) {
        return layoutCore.appendChap(bookPath, 0, error);
    }

    private String positionKey() {
        return "readPosition:" + bookPath;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("Position")) {
            layoutCore.gotoPosition(intent.getIntExtra("Position", 0));
            pageView.invalidate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (layoutCore != null)
            SPHelper.getInstance().setInt(positionKey(), layoutCore.getPosition());
    }

    /** Hands every render value to the core and lays the pages out again. */
    private void applyRenderConfig(RenderConfig rc) {
        layoutCore.setConfigFontSize(rc.getFontSize());
        layoutCore.setConfigFontFamily(rc.getFontFamily());
        layoutCore.setConfigFontColor(rc.getFontColor());
        layoutCore.setConfigBg(rc.getBgColor(), rc.getBgImgPath(), rc.isUseBgImgPath());
        layoutCore.setConfigLineSpacePer(rc.getLineSpace());
        layoutCore.setConfigLineSpaceInnerPer(rc.getLineSpace() * 0.5f);
        layoutCore.setConfigSectSpacePer(rc.getSectSpace());
        layoutCore.setConfigSectSpaceInnerPer(rc.getSectSpace());
        layoutCore.setConfigPadding(rc.getPaddingLeft(), rc.getPaddingTop(), rc.getPaddingRight(), rc.getPaddingBottom());
        layoutCore.setConfigEnableFlag(ConfigMgr.getInstance().getReadConfig().getEnableFlag());
        layoutCore.setConfigEffectMode(ConfigMgr.getInstance().getReadConfig().mBookEffectMode);
        layoutCore.applyConfigChange();
        layoutCore.onRefreshPage(true);
    }

    /** The window's brightness: the night or day setting, or the system's when automatic. */
    private void applyBrightness() {
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        boolean night = config.isNightMode();
        boolean auto = night ? config.mNeightAutoBrightness : config.mAutoBrightness;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = auto ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
                : night ? config.mNeightBrightness : config.mBrightness;
        getWindow().setAttributes(params);
    }

    private void bindMenu() {
        pageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = event.getX();
                touchY = event.getY();
                return false;
            }
        });
        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTapPage(touchX, touchY);
            }
        });
        pageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                markLine(touchY);
                return true;
            }
        });
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick(v.getId());
            }
        };
        for (int id : new int[]{R.id.read_prev, R.id.read_next, R.id.read_font_smaller, R.id.read_font_bigger,
                R.id.read_font, R.id.read_night, R.id.read_style, R.id.read_distance, R.id.read_search,
                R.id.read_notes, R.id.read_class, R.id.read_search_go})
            findViewById(id).setOnClickListener(click);
        SeekBar brightness = (SeekBar) findViewById(R.id.read_brightness);
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser)
                    return;
                float value = Math.max(1, progress) / 100f;
                if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
                    configChanger.enableNeightAutoBrightness(false);
                    configChanger.neightBrightnessTo(value);
                } else {
                    configChanger.enableAutoBrightness(false);
                    configChanger.brightnessTo(value);
                }
                applyBrightness();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                layoutCore.gotoPosition(hits.get(position));
                searchPanel.setVisibility(View.GONE);
                pageView.invalidate();
            }
        });
    }

    /** A tap on the page at (x, y): the gesture areas turn the page or show the menu. */
    void onTapPage(float x, float y) {
        switch (layoutCore.getGestureArea(x, y)) {
            case core.GESTURE_PREV:
                turnPage(false);
                break;
            case core.GESTURE_NEXT:
                turnPage(true);
                break;
            case core.GESTURE_MENU:
                menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
        }
    }

    private void turnPage(boolean next) {
        if (next ? layoutCore.onNextPage() : layoutCore.onPrevPage())
            pageView.invalidate();
    }

    void onMenuClick(int id) {
        switch (id) {
            case R.id.read_prev:
                turnPage(false);
                break;
            case R.id.read_next:
                turnPage(true);
                break;
            case R.id.read_font_smaller:
                configChanger.sizeOut();
                break;
            case R.id.read_font_bigger:
                configChanger.sizeIn();
                break;
            case R.id.read_font:
                showFontPicker();
                break;
            case R.id.read_night:
                configChanger.enableNightMode(!ConfigMgr.getInstance().getReadConfig().isNightMode(), false);
                applyBrightness();
                break;
            case R.id.read_style:
                showStyleWindow();
                break;
            case R.id.read_distance:
                showDistanceWindow();
                break;
            case R.id.read_search:
                menu.setVisibility(View.GONE);
                searchPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.read_search_go:
                search(((EditText) findViewById(R.id.read_search_word)).getText().toString().trim());
                break;
            case R.id.read_notes:
                startActivity(new Intent(this, ActivityBookNoteList.class).putExtra("BookUuid", bookPath));
                break;
            case R.id.read_class:
                showClassPicker();
                break;
        }
    }

    /** Lists where word occurs; a tap on a hit goes to its page. */
    void search(String word) {
        if (word.length() == 0) {
            APP.showToast(R.string.read_search_empty);
            return;
        }
        hits = layoutCore.searchKeywords(word);
        ArrayList<String> lines = new ArrayList<String>();
        for (int hit : hits)
            lines.add(layoutCore.getText(hit - 10, hit + word.length() + 20).replace('\n', ' '));
        searchList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, lines));
        searchTip.setText(hits.isEmpty() ? getString(R.string.read_search_no_hit, word) : "");
    }

    /** Marks the line at height y and asks for a note on it. */
    void markLine(float y) {
        final int[] line = layoutCore.getLineAt(y);
        if (line == null)
            return;
        final EditText remark = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.read_note_add).setView(remark)
                .setMessage(layoutCore.getText(line[0], line[1]))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addNote(line[0], line[1], remark.getText().toString());
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    void addNote(int start, int end, String remark) {
        BookHighLight h = new BookHighLight();
        h.summary = layoutCore.getText(start, end);
        h.remark = remark;
        h.positionS = String.valueOf(start);
        h.positionE = String.valueOf(end);
        h.positionSL = start;
        h.positionEL = end;
        h.color = BookHighLight.DEFAULT_COLOR;
        h.style = System.currentTimeMillis();
        h.unique = bookPath + ":" + start;
        NoteManager.getInstance().addHighLight(bookPath, layoutCore.getBookProperty().mBookName, h);
        APP.showToast(R.string.read_note_added);
    }

    private void showStyleWindow() {
        ConfigMgr mgr = ConfigMgr.getInstance();
        Config_Read config = mgr.getReadConfig();
        WindowReadStyle window = new WindowReadStyle(this);
        window.setStyleMaps(mgr.getThemes(), mgr.getStyles(), mgr.getLayouts());
        window.setSelectedStyles(config.mReadTheme, config.mReadLayout, config.mReadStyle);
        window.setStyleListener(this);
        mControl.show(WINDOW_STYLE, window);
    }

    @Override
    public void onThemeSelected(ReadStyleEntry entry) {
        if (ConfigMgr.getInstance().getReadConfig().isNightMode())
            configChanger.enableNightMode(false, false);
        configChanger.themeTo(entry.key);
        applyBrightness();
    }

    @Override
    public void onStyleSelected(ReadStyleEntry entry) {
        configChanger.styleTo(entry.key);
        layoutCore.onRefreshPage(true);
    }

    private void showDistanceWindow() {
        RenderConfig rc = configChanger.getRenderConfig();
        distanceWindow = new WindowReadCustomDistance(this);
        distanceWindow.setListenerSeek(this);
        mControl.show(WINDOW_DISTANCE, distanceWindow);
        distanceWindow.setLineDistance(0, 20, 1, Math.round(rc.getLineSpace() * 10));
        distanceWindow.setDuanDistance(0, 20, 1, Math.round(rc.getSectSpace() * 10));
        distanceWindow.setUDDistance(0, 100, 5, rc.getPaddingTop());
        distanceWindow.setLRDistance(0, 100, 5, rc.getPaddingLeft());
    }

    /** A spacing bar moved: line and paragraph spacing in tenths of the font size, margins in pixels. */
    @Override
    public void onSeek(View view, int value) {
        if (view == distanceWindow.mLineLine_SeekBar)
            configChanger.lineSpaceTo(value / 10f);
        else if (view == distanceWindow.mDuanLine_SeekBar)
            configChanger.sectSpaceTo(value / 10f);
        else if (view == distanceWindow.mUDLine_SeekBar)
            configChanger.paddingTBTo(value);
        else if (view == distanceWindow.mLRLine_SeekBar)
            configChanger.paddingLRTo(value);
    }

    /** The fonts in the reader's font folder, and the default font. */
    private void showFontPicker() {
        ArrayList<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem(getString(R.string.read_font_default), 0));
        File[] fonts = new File(PATH.getWorkDir() + "fonts/").listFiles();
        for (int i = 0; fonts != null && i < fonts.length; i++) {
            MenuItem item = new MenuItem(fonts[i].getName(), i + 1);
            items.add(item);
        }
        final File[] files = fonts;
        final ItemMenuDialog picker = new ItemMenuDialog(this);
        picker.show(items, 19, new ClickListener() {
            @Override
            public void onClick(View view) {
                picker.dismiss();
                int action = ((MenuItem) view.getTag()).action;
                String font = action == 0 ? "" : files[action - 1].getAbsolutePath();
                if (font.length() > 0 && !new File(font).isFile()) {
                    showFontLost(font);
                    return;
                }
                configChanger.fontFamilyTo(font, 0);
            }
        });
    }

    private void showFontLost(String font) {
        WindowFontLost window = new WindowFontLost(this);
        window.setFontNames(new String[]{new File(font).getName()});
        mControl.show(WINDOW_FONT_LOST, window);
    }

    /** The shelf's categories (the built-in "all books" first). */
    private void showClassPicker() {
        menu.setVisibility(View.GONE);
        classRoot.setVisibility(View.VISIBLE);
        classRoot.removeAllViews();
        classRoot.showClassLayout(0, new ArrayList(ClassDataManager.getInstance().getClassList()));
        classRoot.setClassListener(this);
    }

    /** The book goes into the chosen category of the shelf ("all books": into none). */
    @Override
    public void onSelect(ClassItem item) {
        BookShelfController.getInstance().moveToFolder(Collections.singleton(bookPath), item.type == 0 ? "" : item.name);
        APP.showToast(getString(R.string.read_class_done, item.name));
        onClose();
    }

    @Override
    public void onClose() {
        classRoot.removeAllViews();
        classRoot.setVisibility(View.GONE);
    }

    /** The book's order session (opened with the book, for the fee screens) ends with the reader. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReadOrderManager.getInstance().closeSession(bookPath);
    }
}
