package com.torbedor.iReader.ui.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.nortetec.smagazine.R;

/**
 * A dialog that shows one content view where and how its builder says (gravity, offsets,
 * width, dim, animation, format, background). Built with ZYDialog.newDialog(context)....create().
 * Item lists inside the content that were marked with setTagOnZYItemClick report their taps to
 * the builder's item click listener, with the dialog.
 */
public class ZYDialog extends Dialog
{
    /**
     * A key pressed while the dialog shows; true when it was used.
     */
    public interface OnZYKeyCallbackListener
    {
        boolean onKeyCallback(ZYDialog dialog, int keyCode, KeyEvent event);
    }

    /**
     * A tap on an item of a marked list in the dialog's content.
     */
    public interface OnZYItemClickListener
    {
        void onItemClick(ZYDialog dialog, AdapterView<?> parent, View view, int position, long id);
    }

    private ZYDialog(Context context, int theme)
    {
        super(context, theme);
    }

    public static Builder newDialog(Context context)
    {
        return new Builder(context);
    }

    /**
     * Marks an item list (an AdapterView) so that the dialog holding it reports its item taps.
     */
    public static void setTagOnZYItemClick(View list)
    {
        list.setTag(R.id.zy_dialog_item_click, Boolean.TRUE);
    }

    private void bindItemClicks(View view, final OnZYItemClickListener listener)
    {
        if (view instanceof AdapterView && Boolean.TRUE.equals(view.getTag(R.id.zy_dialog_item_click)))
        {
            ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View item, int position, long id)
                {
                    listener.onItemClick(ZYDialog.this, parent, item, position, id);
                }
            });
        }
        else if (view instanceof ViewGroup && !(view instanceof AdapterView))
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                bindItemClicks(group.getChildAt(i), listener);
            }
        }
    }

    public static class Builder
    {
        private final Context context;
        private int theme;
        private int windowFormat;
        private int animationId;
        private int gravity = Gravity.CENTER;
        private View content;
        private boolean transparent;
        private float dimAmount = -1;
        private int offsetX;
        private int offsetY;
        private int windowWidth;
        private int backgroundResource;
        private boolean canceledOnTouchOutside = true;
        private OnZYKeyCallbackListener keyCallbackListener;
        private OnZYItemClickListener itemClickListener;
        private DialogInterface.OnDismissListener dismissListener;

        Builder(Context context)
        {
            this.context = context;
        }

        public Builder setTheme(int theme)
        {
            this.theme = theme;
            return this;
        }

        public Builder setWindowFormat(int format)
        {
            windowFormat = format;
            return this;
        }

        public Builder setAnimationId(int styleId)
        {
            animationId = styleId;
            return this;
        }

        public Builder setGravity(int gravity)
        {
            this.gravity = gravity;
            return this;
        }

        public Builder setContent(View content)
        {
            this.content = content;
            return this;
        }

        public Builder setTransparent(boolean transparent)
        {
            this.transparent = transparent;
            return this;
        }

        public Builder setDimAmount(float amount)
        {
            dimAmount = amount;
            return this;
        }

        public Builder setOffsetX(int x)
        {
            offsetX = x;
            return this;
        }

        public Builder setOffsetY(int y)
        {
            offsetY = y;
            return this;
        }

        /**
         * A width in pixels, or a LayoutParams constant (MATCH_PARENT, WRAP_CONTENT).
         */
        public Builder setWindowWidth(int width)
        {
            windowWidth = width;
            return this;
        }

        public Builder setBackgroundResource(int resId)
        {
            backgroundResource = resId;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel)
        {
            canceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setOnZYKeyCallbackListener(OnZYKeyCallbackListener listener)
        {
            keyCallbackListener = listener;
            return this;
        }

        public Builder setOnZYItemClickListener(OnZYItemClickListener listener)
        {
            itemClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener)
        {
            dismissListener = listener;
            return this;
        }

        public ZYDialog create()
        {
            final ZYDialog dialog = new ZYDialog(context, theme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (content != null)
            {
                dialog.setContentView(content);
                if (itemClickListener != null)
                {
                    dialog.bindItemClicks(content, itemClickListener);
                }
            }
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            if (dismissListener != null)
            {
                dialog.setOnDismissListener(dismissListener);
            }
            if (keyCallbackListener != null)
            {
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                {
                    @Override
                    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event)
                    {
                        return keyCallbackListener.onKeyCallback(dialog, keyCode, event);
                    }
                });
            }
            Window window = dialog.getWindow();
            if (transparent)
            {
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
            if (backgroundResource != 0)
            {
                window.setBackgroundDrawableResource(backgroundResource);
            }
            if (windowFormat != 0)
            {
                window.setFormat(windowFormat);
            }
            if (animationId != 0)
            {
                window.setWindowAnimations(animationId);
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = gravity;
            params.x = offsetX;
            params.y = offsetY;
            if (windowWidth != 0)
            {
                params.width = windowWidth;
            }
            if (dimAmount >= 0)
            {
                params.dimAmount = dimAmount;
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.setAttributes(params);
            return dialog;
        }
    }
}
