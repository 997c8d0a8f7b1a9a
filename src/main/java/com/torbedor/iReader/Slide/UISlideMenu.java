/*
 * Builds the side navigation panel from a list of menu groups, shows the account state and red-dot
 * states, and sizes itself as a percentage of its parent. Construction reads the width percentage
 * and creates both list adapters. bindViews must then run once the child views exist, because it
 * finds them by id, wires clicks and fills in the name, the message dot and the menu data.
 * setMenuData splits the groups across the two lists, saves them through FileUtil and notifies the
 * optional point listener. countRedPoints merges each item's PointManager state into a single
 * PointInfo.
 */
package com.torbedor.iReader.Slide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.point.PointInfo;
import com.torbedor.iReader.point.PointListener;
import com.torbedor.iReader.point.PointManager;
import com.torbedor.iReader.point.UIPointFrameLayout;
import com.torbedor.iReader.thirdplatform.push.MessageManager;
import com.torbedor.iReader.tools.LogUtil;

import imagecache.BitmapLoader;
import res.ResourceHolder;
import com.torbedor.iReader.tools.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Side menu holding the account header, the message center entry and two menu lists. It registers
 * its data and red-dot observers when constructed and on each attach, and removes them on detach.
 */
public class UISlideMenu extends LinearLayout
{
    FrameLayout msgCenterLayout;
    UIPointFrameLayout msgCenterPointView;

    private RelativeLayout headLayout;
    
    LinearLayout headContainer;
    
    private TextView userNameView;
    // 显示头像
    private SlideAccountView avatarView;
    private TextView loginView;

    private ListView mListSlide;
    private ListView mListSlide2;
    private MenuAdapter adapter;
    private MenuAdapter adapter2;

    private UIPointFrameLayout accountPointView;
    /**
     * Percentage of the parent width used by setMenuWidth. It stays 0 when the styled attribute is
     * absent.
     */
    private int widthPercent;
    /**
     * The same observer instances are added and later removed, so each removal matches its
     * registration.
     */
    private SlideDataListener slideDataListener = new SlideDataObserver(this);
    private PointListener redDotListener = new PointObserver(this);
    GestureHelper gestureDetector;
    /**
     * Optional callback, told with a null argument at the end of each setMenuData call.
     */
    PointListener pointListener;

    public UISlideMenu(Context context)
    {
        super(context);
        initAttributes(context, null);
    }

    public UISlideMenu(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);

    }

    private void initAttributes(Context context, AttributeSet attrs)
    {

        TypedArray array = context.obtainStyledAttributes(attrs, ResourceHolder.styleable.SLIDE_MENU);
        // index 2: width percentage of the menu
        if (array.hasValue(2))
        {
            widthPercent = array.getInt(2, 1);
        }
        array.recycle();
        // The detector wraps an empty SimpleOnGestureListener, so no gesture callback acts; the
        // touch listener only returns what the detector reports as handled.
        gestureDetector = new GestureHelper(new GestureDetector.SimpleOnGestureListener());
        setOnTouchListener(new OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                return gestureDetector.onTouchEvent(event);
            }
        });
        setDrawingCacheEnabled(true);
        // Both observers are built with this view, so the singletons keep a reference to it until
        // onDetachedFromWindow removes them; onAttachedToWindow registers them again.
        FileUtil.getInstance().addListener(slideDataListener);
        PointManager.getInstance().addListener(redDotListener);
        // The adapters exist from construction on, so setMenuData, updateFilter and countRedPoints
        // can use them before or after bindViews attaches them.
        adapter = new MenuAdapter(context);
        adapter2 = new MenuAdapter(context);
    }

    class GestureHelper extends GestureDetector
    {

        public GestureHelper(OnGestureListener listener)
        {
            super(listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev)
        {

            return super.onTouchEvent(ev);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Needs the layout holding these ids to be present, since setUser and the point methods use
     * the fields found here. The tags let the single onClickListener tell the login text from the
     * avatar. The adapters are attached before setMenuData fills them.
     */
    public void bindViews(OnClickListener onClickListener)
    {
        accountPointView = (UIPointFrameLayout)findViewById(R.id.point_layout_account);
        // 头像
        headContainer = (LinearLayout) findViewById(R.id.ll_slideLeft_head);
        headLayout = (RelativeLayout) findViewById(R.id.slideLeft_head);
        avatarView = (SlideAccountView) findViewById(R.id.img_head);
        userNameView = (TextView) findViewById(R.id.user);
        // 登陆
        loginView = (TextView) findViewById(R.id.person_longin);
        // 菜单列表
        mListSlide = (ListView) findViewById(R.id.lvSlide);
        mListSlide2 = (ListView) findViewById(R.id.lvSlide2);
        msgCenterLayout = (FrameLayout) findViewById(R.id.fl_msg_center);
        msgCenterPointView = (UIPointFrameLayout) findViewById(R.id.point_msg_center);
        
        loginView.setTag("Login");
        avatarView.setTag("HeadPic");
        loginView.setOnClickListener(onClickListener);
        avatarView.setOnClickListener(onClickListener);
        mListSlide.setAdapter(adapter);
        mListSlide2.setAdapter(adapter2);
        initMessageCenter();
        setUser(AccountManager.getInstance().getUserName());
        refreshAccountPoint();
        setMenuData(FileUtil.getInstance().getMenuData());
    }

    /**
     * Loads the head picture URL stored by FileUtil as ARGB_8888, keyed by the cache path derived
     * from that URL, and hands the result to a HeadPicCallback built with this menu. An empty URL
     * loads nothing and leaves the current image.
     */
    private void loadHeadPic()
    {
        String url = FileUtil.getInstance().getHeadPicUrl();
        if (!StringUtil.isEmpty(url))
        {
        	String key = PATH.getCachePath(url);
        	BitmapLoader.getInstance().load(url, key, new HeadPicCallback(this), Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * The message center entry is a SlideMenuItem with empty fields except its url. It is stored
     * as the layout's tag, and the click handler is built with this menu.
     */
    private void initMessageCenter()
    {
        SlideMenuItem item = new SlideMenuItem("", "", "");
        item.url = "http://app.example/app/app.php?ca=Message.Index";
        msgCenterLayout.setTag(item);
        msgCenterLayout.setOnClickListener(new MessageClickHandler(this));
        updateMessagePoint();
    }

    /**
     * Maps the unread count to a dot state: a count below 1, including a negative one, gives
     * status -1, and anything else gives status 0. The number itself is not passed on, so 1 and 5
     * unread produce the same PointInfo.
     */
    public void updateMessagePoint(){
        int count = MessageManager.getInstance().getUnreadCount(); 
        PointInfo info = new PointInfo();
        if(count < 1){
            info.status = -1;
            msgCenterPointView.setPointInfo(info);
        }
        else{
            info.status = 0;
            msgCenterPointView.setPointInfo(info);
        }
    }

    /**
     * Returns early until bindViews has found the views. A blank name hides the name view, shows
     * the login entry and leaves the avatar alone. A non-blank name while not logged in still
     * shows the login entry, and the hidden text is the person_user_tmp string with the rest of a
     * name starting with "i" appended, so "i123" gives that string plus "123". When logged in, a
     * non-blank nickname replaces the name. Both non-blank branches refresh the avatar.
     */
    public void setUser(String userName)
    {
      LogUtil.debug("LOG", "setUser:" + userName);
    	if(userNameView == null){
    		return;
    	}
        if (StringUtil.isBlank(userName))
        {
            userNameView.setText(getContext().getString(R.string.person_user_tmp));
            userNameView.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
        }
        else
        {
            String user = userName;
            if (!AccountManager.getInstance().isLogin())
            {
            	
                user = APP.getString(R.string.person_user_tmp);
                if(userName.startsWith("i")){
                	user = user + userName.substring(1);
                }
                
                userNameView.setText(user);
                loginView.setVisibility(View.VISIBLE);
                userNameView.setVisibility(View.GONE);
                avatarView.refreshAvatar();
            }
            else
            {
                String nick = AccountManager.getInstance().getNickName();
                loginView.setVisibility(View.GONE);
                userNameView.setVisibility(View.VISIBLE);
                if(!StringUtil.isBlank(nick)){
                    userName = nick;
                }
                userNameView.setText(userName);
                avatarView.refreshAvatar();
            }
        }
    }

    public void refreshAccountPoint()
    {
        // The account dot is bound to point id "2" whatever the account state.
        accountPointView.setPointId("2");
    }

    /**
     * The second adapter is filtered only when the first adapter's filter returns false for the
     * title.
     */
    public final void updateFilter(String title)
    {
        if (!adapter.filter(title))
        {
            adapter2.filter(title);
        }
    }

    /**
     * Walks every item of the first adapter and then the second with identical loops. It skips
     * items whose point is missing or has status -1. An item with a red number sets the status and
     * adds its number, so items with 3 and 2 give redNum 5 and the later item's status. An item
     * without a number sets the status only while info.hasCount() is false. Null adapters or null
     * data count as empty.
     */
    public final PointInfo countRedPoints()
    {
        ArrayList<SlideMenuGroup> list1 = adapter == null ? null : adapter.getData();
        ArrayList<SlideMenuGroup> list2 = adapter2 == null ? null : adapter2.getData();
        int i, count, j;
        count = list1 == null ? 0 : list1.size();
        int count2 = list2 == null ? 0 : list2.size();
        PointInfo info = new PointInfo();
        info.reset();
        for (i = 0; i < count; i++)
        {
            SlideMenuGroup group = list1.get(i);
            int size = group.size();
            for (j = 0; j < size; j++)
            {
                SlideMenuItem item = group.getItem(j);
                PointInfo temp = PointManager.getInstance().getPointInfo(item.id);
                if (temp == null || temp.status == -1)
                {
                    continue;
                }

                if (temp.hasRedNum())
                {
                    info.status = temp.status;
                    info.redNum = info.redNum + temp.redNum;
                } else{
                    if(!info.hasCount()){
                        info.status = temp.status;
                    }
                }
            }
        }

        for (i = 0; i < count2; i++)
        {
            SlideMenuGroup group = list2.get(i);
            int size = group.size();
            for (j = 0; j < size; j++)
            {
                SlideMenuItem item = group.getItem(j);
                PointInfo temp = PointManager.getInstance().getPointInfo(item.id);
                if (temp == null || temp.status == -1)
                {
                    continue;
                }

                if (temp.hasRedNum())
                {
                    info.status = temp.status;
                    info.redNum = info.redNum + temp.redNum;
                } else{
                    if(!info.hasCount()){
                        info.status = temp.status;
                    }
                }
            }
        }
        LogUtil.debug("LOG", "Points mRedNum:" + info.redNum + " point:" + info.status);
        return info;
    }

    public void setMenuWidth(int parentWidth)
    {
        // Integer math with the multiplication first, e.g. widthPercent 80 and parentWidth 1080 give 80
        // * 1080 / 100 = 864 px. The params are FrameLayout ones, so the parent is expected to be
        // a FrameLayout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthPercent * parentWidth / 100, LayoutParams.MATCH_PARENT);
        super.setLayoutParams(lp);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    public void setPointListener(PointListener listener){
        this.pointListener = listener;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        FileUtil.getInstance().addListener(slideDataListener);
        PointManager.getInstance().addListener(redDotListener);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Removing the observers stops FileUtil and PointManager from holding and calling this
        // view once it leaves the window.
        FileUtil.getInstance().removeListener(slideDataListener);
        PointManager.getInstance().removeListener(redDotListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return super.onTouchEvent(ev);
    }

    /**
     * The groups are saved first, even when null. Group 0 goes to adapter2 and groups 1 onward go
     * to adapter, so [A, B, C] gives adapter [B, C] and adapter2 [A]. A null or empty list clears
     * both. Then the head picture is reloaded and the point listener, if set, is called.
     */
    void setMenuData(ArrayList<SlideMenuGroup> groups)
    {
        FileUtil.getInstance().saveMenuData(groups);
        final ArrayList<SlideMenuGroup> data = new ArrayList<SlideMenuGroup>();
        final ArrayList<SlideMenuGroup> data2 = new ArrayList<SlideMenuGroup>();
        int size = groups == null ? 0 : groups.size();
        SlideMenuGroup first = size < 1 ? null : groups.get(0);
        if (first != null)
        {
            data.add(first);
        }
        if (size > 1)
        {
            for (int i = 1; i < size; i++)
            {
                data2.add(groups.get(i));
            }
        }
        adapter.setData(data2);
        adapter2.setData(data);
        loadHeadPic();
        if(pointListener != null){
            pointListener.onPointChanged(null);
        }
    }
    
    /**
     * Both adapters receive the same item map, and the account dot is bound again.
     */
    void setMenuDataMap(HashMap<String, SlideMenuItem> map)
    {
        adapter.setMap(APP.getAppContext(),map);
        adapter2.setMap(APP.getAppContext(),map);
        refreshAccountPoint();
    }
}
