/*
 * Button-like label for a skin list entry that shows a download state, a progress fill and an
 * in-use mode, and mirrors its text onto a second TextView. setSkinState picks the label for
 * states 0 to 4, and setInUse switches to the in-use text and colors. onDraw paints an outline
 * plus a fill whose width follows progress over maxProgress. setSubLabel must run before
 * setSkinState or setInUse, since both write to subLabel.
 */
package com.torbedor.iReader.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.app.APP;

public class GuiSkinTextView extends TextView
{

    private Paint paint;
    private Context context;
    /**
     * Fill amount in the same units as maxProgress. setProgress does not invalidate, so a new
     * value shows on the next redraw.
     */
    private double progress;
    private double maxProgress = 100;

    public GuiSkinTextView(Context context)
    {
        super(context);
        init(context);
    }

    public GuiSkinTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        this.paint = getPaint();
    }

    public void setProgress(double prog)
    {
        progress = prog;
    }

    public void setMaxProgress(int mProg)
    {
        maxProgress = mProg;
    }

    /**
     * State 0 draws with the red outline and fill, and every other value with the green one. State
     * 4 also clears progress.
     */
    private int skinState = 0;

    public void setSkinState(int state)
    {
        skinState = state;
        // Values outside 0 to 4 keep the current texts but still store the state and redraw.
        switch (skinState)
        {
            case 0:
            {
                setText(APP.getString(R.string.skin_list_free_download));
                subLabel.setText(APP.getString(R.string.skin_list_free_download));
                break;
            }
            case 3:
            {
                setText(APP.getString(R.string.skin_list_waiting));
                subLabel.setText(APP.getString(R.string.skin_list_waiting));
                break;
            }
            case 1:
            {
                setText(APP.getString(R.string.skin_list_pause));
                subLabel.setText(APP.getString(R.string.skin_list_pause));
                // Only state 1 sets the sub-label color here; the other states keep whatever color
                // setInUse last applied.
                subLabel.setTextColor(APP.getAppResources().getColor(R.color.skin_list_text_color));
                break;
            }
            case 2:
            {
                setText(APP.getString(R.string.skin_list_resume));
                subLabel.setText(APP.getString(R.string.skin_list_resume));
                break;
            }
            case 4:
            {
                progress = 0;
                setText(APP.getString(R.string.skin_list_use));
                subLabel.setText(APP.getString(R.string.skin_list_use));
                break;
            }
            default:
                break;
        }
        invalidate();
    }

    private TextView subLabel;
    private boolean inUse;

    public void setInUse(boolean use)
    {

        inUse = use;
        // In use, the main text is replaced and the sub-label cleared. Leaving in-use mode
        // restores colors but not the text, so setSkinState has to be called again to bring back a
        // state label.
        if (use)
        {
            setTextColor(APP.getAppResources().getColor(R.color.skin_list_usetext_color));
            setText(APP.getString(R.string.skin_list_useing));
            subLabel.setText("");
        }
        else
        {
            setTextColor(APP.getAppResources().getColor(R.color.public_white));
            if (skinState == 0)
            {
                subLabel.setTextColor(APP.getAppResources().getColor(R.color.skin_list_text_color2));
            }
            else
            {
                subLabel.setTextColor(APP.getAppResources().getColor(R.color.skin_list_text_color));
            }
        }
        invalidate();
    }

    protected void onDraw(Canvas canvas)
    {
        // Outside in-use mode the outline is drawn first at full width, then the clip limits the
        // filled rectangle to the progress fraction. Width 200 with progress 30 of 100 clips at x
        // = 60. A corner radius of 0 makes these plain rectangles.
        if (!inUse)
        {
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3);
            if (skinState == 0)
            {
                paint.setARGB(255, 232, 85, 77);
            }
            else
            {
                paint.setARGB(255, 139, 185, 0);
            }
            paint.setStyle(Paint.Style.STROKE);
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, 0, 0, paint);
            canvas.clipRect(0, 0, (int) (getWidth() * progress / maxProgress), getHeight());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(rect, 0, 0, paint);
            // getPaint() returns the text paint, so the stroke width (and in the in-use branch the
            // FILL style) is restored before super.onDraw draws the text with it.
            paint.setStrokeWidth(0);
        }
        else
        {
            paint.setAntiAlias(true);
            paint.setStrokeWidth(3);
            paint.setARGB(255, 153, 153, 153);
            paint.setStyle(Paint.Style.STROKE);
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, 0, 0, paint);
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }

    public void setSubLabel(TextView view)
    {
        subLabel = view;
    }
}
