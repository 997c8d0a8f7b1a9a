/*
 * Shows a grid of nine cells, sized for three columns across, with one title from the user's
 * bookshelf hidden among random decoy titles and a final "书架为空" cell. onCreate works out cell
 * sizes from the screen width, reads the shelf's book names from the database, builds the item
 * list and binds the views. Each later call to refreshGridItems moves on to the next shelf book
 * and reshuffles the decoys. startCountdown turns off lock input, shows the countdown layout and
 * starts a one-second timer task. While that layout is visible, the back key is swallowed.
 */
package com.torbedor.iReader.applock;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import logging.LogWriter;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookDao;
import com.torbedor.iReader.tools.ActivityAnimUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

public class ActivityForgetPassword extends AppLockActivityBase implements View.OnClickListener {
    private float itemWidth, itemHeight;
    GridView gridView;
    ForgetPasswordAdapter adapter;
    private float gridMargin;
    TextView remindView;
    float smallSpacing;
    float largeSpacing;
    View forgetPasswordLayout;
    TextView forgetPasswordView;
    private BookDao bookDataSource;

    /**
     * Pool of decoy titles; refreshGridItems draws random entries from it to surround the real
     * shelf book.
     */
    private String[] titles = new String[]{"爱我，请转身离开", "心中的天使", "蕙质兰心", "重生大明星", "贫女也疯狂", "重生之再爱一次", "冷血总裁", "重生之悠哉人生",
            "重生之洛菲", "重生空间种田", "闲妻不在家", "俏傲群英", "重生狗血剧", "重生之赌神圣女", "粉红猪和腹黑狼", "逃离花心总裁", "高调设计", "重生之小麦加油", "职场新兵训练班",
            "闲时看云卷云舒", "枫叶游戏冒险岛", "九命猫妖操纵师", "书媚", "魂归大漠", "穿越全新生活", "异界行路难", "且绣江山", "小菱奇遇记", "王府夜宴", "凤倾大唐", "国色倾城",
            "重生到异世去逍遥", "骆樱缤纷", "异界之绝对女王", "乐裳", "驭凤", "长安长安", "风月俏冰人", "云初", "穿越之花月弄影", "郡主有毒", "笑傲幼儿园", "随遇而安之宅门旧梦",
            "霰雪纷其无垠兮", "穿穿不息", "半劫缘", "金牌红娘", "仙侠奇缘之花千骨", "家有仙园", "凡女仙葫", "化身蛇颜", "末世之丧尸会种田", "吸血鬼王：永恒恋人", "末日之无限城",
            "末世之行大运", "末世之带球跑", "重生空间宝物", "蜜糖狐妻", "全职业米虫", "鲜榨爱情原味", "再见校草", "阎殿恋上拽拽女", "沦陷冷酷黑道", "青春和我一样孤独郑非凡著", "泪水青春",
            "邻家女孩要毕业", "你知道我爱你么", "撞上腹黑公子", "许朗，你别跑", "草样年华·肆—盛开的青春", "上帝是女孩", "非凡校女", "终极学院", "亲亲亲吻鱼2", "春暖花开之时说我爱你",
            "呐喊吧！少女1", "娃娃咒", "天黑请闭眼2", "九瓣莲", "悬疑世界罗生门", "天机第四季（末日审判）", "天机第三季（空城之夜）", "灵异奇闻", "易经密码，1.古玉尸衣", "狙魔手记.2",
            "怒江之战大结局", "与鬼同行读书堂著", "悬疑世界·恶少女[精品]", "惊人巧合全档案", "悬疑推理全档案", "韩熙载夜宴", "背叛的青春", "悬疑世界·怪叔叔[精品]", "一网打尽读书堂著", "悬疑世界·母亲劫",
            "完美改变", "美丽心世界Gean著", "散落在旧时光里的爱人", "夏末、夏初", "机动风暴", "机甲步兵", "机械之翼", "极品风水收藏家", "极品高手", "极品空间", "极品蓝颜", "极品老哥", "极品神相",
            "极品司机", "极品邪少", "极品学生张君宝著", "极品阴阳师", "极限恐惧", "贾似道的古玩人生", "间客", "九项全能", "蓝魔", "乐活农庄", "烈空", "灵木瞳", "龙神花都", "冒牌大英雄", "梦幻系统",
            "妙医圣手", "命运监护者", "魔语世界", "末日超级变种系统", "末日猎杀者", "末日呐喊", "末日蟑螂", "极品格调", "台湾单车环岛笔记[精品]", "病理学基础", "宁夏旅游中文公示语英译指南",
            "果蔬汁健康法", "我最想要的美容书", "顺产是件美丽的事：顺产经", "怀孕是件美好的事[精品]", "和MISS J一起疯", "开学三十日", "最初的心 永远的事", "再见，小马虎", "小胖墩减肥记",
            "同桌反恐冤家", "拼命不上补习班", "考第一名的中等生", "好人缘是这样练出来的", "让女儿幸福一生的恋爱课", "巴西世界杯最贵的巨星（二）", "二战史·铁胆勇士", "巴西世界杯面面观",
            "带你走进巴西足球", "本届世界杯观赛攻略", "二十四节气来历和相关知识", "暮霞走笔", "诗词丛谈", "爱犊居吟草", "鸿飞集", "国学新声（第三辑）", "时代先锋", "狂飙“怪杰”高长虹",
            "职业生涯规划指南", "现代嫉妒心理学", "影响他人的45种方法", "一个女人的世界", "借梯登天袁建财著", "下一个老板就是你", "宇宙爆炸前是一颗豌豆吗？", "圆咕隆冬的家伙叫地球",
            "UFO——外星人的星际列车", "天文学发现之旅", "笑话一箩筐", "你鸭梨大吗", "陪我长大的经典笑话书", "这个时代的爱与痛", "我只是一只小白兔", "2012春节祝福短信", "近思录", "高适集",
            "岑参集", "小伤口", "情欢", "惊骇", "我厮守的终结", "中国同学", "为她准备的好躯壳", "证据游戏", "致命裁决", "粉红战争", "西施", "缉拿死神", "极速狙击", "假面鸳鸯", "倦",
            "昆仑秘史1：时间地轴", "乱世孤星：虎台太子传奇", "二战史·大漠厮杀", "谜语的左边", "藏地情人[精品]", "名人名言郁丹著", "玛格丽特 且行且珍惜[精品]", "2013语录", "幽默笑话短信",
            "男女情话短信", "我和这个世界不熟", "新笑死你不偿命1", "老茶客经典闲话[精品]", "码农（第十一期）[精品]", "名人名言录", "暴牙小鬼讲冷笑话", "2005年中国歌词精选", "谚语解析大全",
            "短信体微型小说78则", "短信小说30篇", "智趣短信1300条", "金融产品销售实务", "优秀中层要懂得的心理学", "职场女人花", "老年保健产业市场营销金典", "幻觉[精品]",
            "中国式领导智慧", "中国式领导艺术", "世界强企业顶尖留人之道", "突破学习", "召唤内心的巨人·火华著", "落实", "合同英语", "北大财商课", "钱途", "别跟我说你懂办公室政治"};
    /**
     * Six reminder strings, added in order remind1 to remind6 by initRemindsAndSizes.
     */
    ArrayList remindTexts = new ArrayList();
    int selectedIndex = 0;
    /**
     * Grid contents: after each refreshGridItems it holds exactly nine entries, eight titles
     * followed by the "书架为空" sentinel, which matches the adapter's fixed count of nine.
     */
    private ArrayList gridItems = new ArrayList();
    /**
     * Shelf book currently hidden in the grid; "书架为空" is the sentinel meaning the shelf has no
     * books.
     */
    String currentBook = "书架book";
    private List bookNames = new ArrayList();
    /**
     * Incremented on every advance, so successive refreshes walk through the shelf in order.
     */
    private int rotateCounter = 0;
    boolean closeAppLock;
    int tickCount = 0;
    /**
     * Seconds for the countdown; startCountdown resets it to 5 on every call.
     */
    int countdown = 5;
    private View.OnClickListener backClickListener = new FileUtil(this);// 点击返回的处理

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWriter.log("forget_code");
        Intent intent = getIntent();
        // Defaults to false when the launching intent carries no "close_app_lock" extra.
        closeAppLock = intent.getBooleanExtra("close_app_lock", false);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.forget_password);

        // Sizes must be computed before initViews, which reads gridMargin. Names must be loaded
        // before refreshGridItems picks a book. The adapter does not exist yet at this point, so
        // the first refresh skips notifying it.
        initRemindsAndSizes();
        loadBookNames();
        refreshGridItems();
        initViews();
    }

    /*
     * 初始化提示数组和Grid布局元素大小等
     */
    private void initRemindsAndSizes() {
        remindTexts.add(APP.getString(R.string.app_lock_forget_password_remind1));
        remindTexts.add(APP.getString(R.string.app_lock_forget_password_remind2));
        remindTexts.add(APP.getString(R.string.app_lock_forget_password_remind3));
        remindTexts.add(APP.getString(R.string.app_lock_forget_password_remind4));
        remindTexts.add(APP.getString(R.string.app_lock_forget_password_remind5));
        remindTexts.add(APP.getString(R.string.app_lock_forget_password_remind6));
        // Three 160-unit cells, two 55-unit gaps and two 64-unit margins add up to 718 design
        // units, so width divided by 718 converts design units to pixels. On a 1080-pixel-wide
        // screen the scale is about 1.504, giving cells of about 240 by 320 and margins of about
        // 96.
        float scaleRate = getWindowManager().getDefaultDisplay().getWidth()
                / (3f * 160 + 2f * 55 + 2f * 64);
        itemWidth = 160 * scaleRate;
        itemHeight = 213 * scaleRate;
        smallSpacing = 55 * scaleRate;
        largeSpacing = 60 * scaleRate;
        gridMargin = 64 * scaleRate;
    }

    /*
     * 获取书架上的书籍名称
     */
    private void loadBookNames() {
        bookDataSource = new BookDao();
        Cursor conn = bookDataSource.queryBooks();
        // Rows with a null name are skipped, so bookNames may be shorter than the row count; the
        // cursor is closed after the loop.
        while (conn.moveToNext()) {
            String name = conn.getString(conn.getColumnIndex("name"));
            if (null != name) {
                bookNames.add(PATH.getBookNameNoQuotation(name));
            }
        }
        conn.close();
    }

    private void advanceCurrentBook() {
        // Round robin: with three names, counter values 0, 1, 2, 3 pick books 0, 1, 2, 0. An empty
        // shelf yields the sentinel instead.
        if (bookNames.size() == 0) {
            currentBook = "书架为空";
        } else {
            currentBook = (String) bookNames.get(rotateCounter % bookNames.size());
        }
        rotateCounter++;
    }

    /*
     * 初始化界面元素
     */
    private void initViews() {
        forgetPasswordLayout = findViewById(R.id.ll_forget_password);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
        forgetPasswordLayout.setOnClickListener(this);
        forgetPasswordLayout.setVisibility(View.GONE);
        findViewById(R.id.iv_back_forget_password)
        .setOnClickListener(backClickListener);
        gridView = (GridView) findViewById(R.id.forget_password_gridview);
        LinearLayout.LayoutParams gridLayoutParams = (LinearLayout.LayoutParams) gridView.getLayoutParams();
        int leftRightMargin = (int) gridMargin;
        gridLayoutParams.leftMargin = leftRightMargin;
        gridLayoutParams.rightMargin = leftRightMargin;
        gridView.setLayoutParams(gridLayoutParams);
        remindView = (TextView) findViewById(R.id.tv_forget_remind);
        gridView.setOnItemClickListener(new ItemClickListener(this));
        adapter = new ForgetPasswordAdapter();
        // Posts the runnable 300 ms after the views are bound.
        handler.postDelayed(new RefreshRunnable(this), 300);
    }

    public void refreshGridItems() {
        Random random = new Random();
        // The old sentinel and the previous shelf book are both removed first, so neither carries
        // into the next round.
        gridItems.remove("书架为空");
        gridItems.remove(currentBook);
        advanceCurrentBook();
        // 去掉多余的书名
        while (gridItems.size() > 2) {
            int index = random.nextInt(gridItems.size());
            gridItems.remove(index);
        }
        // 动态生成一个书名插入位置
        int bookIndex = gridItems.size() + random.nextInt(8 - gridItems.size());
        while (gridItems.size() < 8) {
            // 插入书架上的书籍
            if (gridItems.size() == bookIndex && !"书架为空".equals(currentBook)) {
                gridItems.add(currentBook);
                continue;
            }
            int tmpPosition = random.nextInt(titles.length);
            boolean shouldAdd = true;
            // A decoy is added only when every existing entry differs from it and from the current
            // book; otherwise the outer loop draws again.
            for (Object name : gridItems) {
                if (!titles[tmpPosition].equals((String) name)
                        && !titles[tmpPosition].equals(currentBook)) {
                    shouldAdd &= true;
                } else {
                    shouldAdd &= false;
                }
            }
            if (shouldAdd) {
                gridItems.add(titles[tmpPosition]);
            }
        }
        // Appended after the loop, so the sentinel is always the ninth entry.
        gridItems.add("书架为空");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    public void startCountdown() {
        // Lock input is turned off before the countdown layout appears. countdown is reset before
        // scheduling, so the first tick, which runs immediately, sees 5.
        setLockInputEnabled(false);
        forgetPasswordLayout.setVisibility(View.VISIBLE);
        countdown = 5;
        Timer timer = new Timer();
        CountdownTask task = new CountdownTask(this, timer);
        // Runs at once, then with a one-second delay between runs; every call creates a new Timer.
        timer.schedule(task, 0, 1000);// 隔1秒执行一次
    }

    static class ViewHolder {
        private TextView titleView;
        private ImageView iconView;
    }

    /**
     * Renders gridItems into fixed-size cells; getItem always returns null, so each cell reads its
     * text straight from gridItems by position.
     */
    class ForgetPasswordAdapter extends BaseAdapter {

        private ForgetPasswordAdapter() {
        }

        @Override
        public int getCount() {
            // Fixed at nine, so gridItems must hold at least nine entries before the grid draws;
            // refreshGridItems guarantees this.
            return 9;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ActivityForgetPassword.this,
                        R.layout.forget_password_item, null);
                // Each newly inflated cell gets the scaled item size. Recycled cells keep that
                // size and only have their text and icon rebound.
                AbsListView.LayoutParams params = new AbsListView.LayoutParams((int) itemWidth,
                        (int) itemHeight);
                convertView.setLayoutParams(params);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.forget_password_textview);
                holder.iconView = (ImageView) convertView
                        .findViewById(R.id.forget_password_imageview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText((CharSequence) gridItems.get(position));
            // The sentinel cell shows the empty-book icon; every other cell shows the normal book
            // icon.
            if ("书架为空".equals(gridItems.get(position))) {
                holder.iconView
                        .setImageResource(R.drawable.forget_password_book_icon_null);
            } else {
                holder.iconView.setImageResource(R.drawable.forget_password_book_icon);
            }
            return convertView;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the countdown layout is visible, back is consumed, so the screen cannot be left
        // mid-countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK && forgetPasswordLayout.getVisibility() == View.VISIBLE) {
            return true;// 屏蔽返回键
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // The slide-right transition is set after super.finish so that it applies to this
        // activity's closing.
        ActivityAnimUtil.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

}
