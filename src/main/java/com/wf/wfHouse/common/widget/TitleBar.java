/*
 * Builds a title bar with a centered title, a left image and text, a right image and text, and a
 * separator line, all inflated from title_bar_layout into this RelativeLayout. The constructors
 * lead into initView, which reads styled attributes into the fields, inflates the layout, looks up
 * the child views, and then pushes each field through the public setters. The setters change the
 * child views directly, so they work only after construction, and the fields keep the XML values
 * without tracking later changes. Clicking the left image finishes the hosting Activity and then
 * notifies an optional listener.
 */
package com.wf.wfHouse.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wf.wfHouse.R;
import com.wf.wfHouse.common.utils.DeviceUtils;

/**
 * Implements OnClickListener itself so the left image can send its clicks to onClick below without
 * a separate listener object.
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Typeface style flag such as Typeface.NORMAL or BOLD, read from titleTextStyle and combined
     * with the title view's current typeface in initView.
     */
    private int titleTextStyle;
    /**
     * 标题
     */
    private String title;
    /**
     * 标题颜色
     */
    private int titleColor;
    /**
     * 标题大小
     */
    private int titleSize;

    /**
     * 是否显示左边箭头
     */
    private boolean isLeftActionIvShow;
    /**
     * 左边箭头图标
     */
    private Drawable leftImg;
    /**
     * 左边文字
     */
    private String leftText;
    /**
     * 左边文字颜色
     */
    private int leftColor;
    /**
     * 左文字样式
     */
    private int leftTextStyle;
    /**
     * 左边字体大小
     */
    private int leftSize;
    /**
     * 左边文字左内边距
     */
    private int leftTextPaddingLeft;
    /**
     * 左边文字右内边距
     */
    private int leftTextPaddingRight;

    /**
     * 右边图片
     */
    private Drawable rightImg;
    /**
     * 右边文字
     */
    private String rightText;
    /**
     * 右边文字颜色
     */
    private int rightColor;
    /**
     * 右文字样式
     */
    private int rightTextStyle;
    /**
     * 右边字体大小
     */
    private int rightSize;
    /**
     * 右边文字左内边距
     */
    private int rightTextPaddingLeft;
    /**
     * 右边文字右内边距
     */
    private int rightTextPaddingRight;

    /**
     * 分隔线属性
     */
    private int separatorSize;
    /**
     * Separator color and size are applied only when isSeparatorLine is true at construction;
     * otherwise the line keeps whatever the layout gives it.
     */
    private int separatorColor;

    /**
     * Child views of title_bar_layout, looked up in initView; they are null until then, so every
     * public setter relies on the constructor having run.
     */
    private ImageView mLeftActionIV;
    private TextView mLeftActionTV;
    private ImageView mRightActionIV;
    private TextView mRightActionTV;
    private TextView mTitleTV;
    private View mSeparatorLineLy;

    /**
     * 是否显示分割线
     */
    private boolean isSeparatorLine;

    /**
     * 设置分割线颜色
     *
     * @param color
     */
    public void setSeparatorLineColor(int color) {
        mSeparatorLineLy.setBackgroundColor(color);
    }

    /**
     * 设置分割线颜色
     *
     * @param res
     */
    public void setSeparatorLineColorRes(int res) {
        mSeparatorLineLy.setBackgroundResource(res);
    }

    /**
     * 设置分割线大小
     *
     * @param size
     */
    public void setSeparatorLineSize(int size) {
        // Sizes of zero or less are ignored and the line keeps its current height; for example an
        // unset separatorSize of 0 leaves the layout's own height.
        if (size > 0) {
            // The height is changed on the existing params and then set back, because
            // setLayoutParams is what requests a new layout pass.
            ViewGroup.LayoutParams layoutParams = mSeparatorLineLy.getLayoutParams();
            layoutParams.height = size;
            mSeparatorLineLy.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置分割线的大小
     *
     * @param size
     */
    public void setSeparatorLineSizeRes(int size) {
        // Resolves the dimension resource to whole pixels, then uses the same positive-only rule
        // as setSeparatorLineSize.
        int separatorSize = getResources().getDimensionPixelSize(size);
        if (separatorSize > 0) {
            ViewGroup.LayoutParams layoutParams = mSeparatorLineLy.getLayoutParams();
            layoutParams.height = separatorSize;
            mSeparatorLineLy.setLayoutParams(layoutParams);
        }
    }

    /**
     * 设置标题的文字
     *
     * @param title 要设置的标题的文字
     */
    public void setTitle(String title) {
        mTitleTV.setText(title);
    }

    /**
     * 设置标题的文字
     *
     * @param titleId 要设置的标题的文字的资源的ID
     */
    public void setTitle(int titleId) {
        // Reads the string resource and delegates to setTitle(String); toString() drops any
        // styling spans the resource carried.
        setTitle(getResources().getText(titleId).toString());
    }

    /**
     * 设置标题字体的颜色
     *
     * @param color 要配置的颜色
     */
    public void setTitleColor(int color) {
        mTitleTV.setTextColor(color);
    }

    /**
     * 设置标题字体的颜色
     *
     * @param colorId 要配置的颜色id
     */
    public void setTitleColorRes(int colorId) {
        mTitleTV.setTextColor(getResources().getColor(colorId));
    }

    /**
     * 设置标题字体的大小
     *
     * @param sp 要配置的大小
     */
    public void setTitleSize(int sp) {
        // TextView.setTextSize(float) reads the value as sp.
        mTitleTV.setTextSize(sp);
    }

    /**
     * 设置标题字体的大小
     *
     * @param unit 设置字体的单位
     * @param size 要配置的大小
     */
    public void setTitleSize(int unit, int size) {
        // unit is a TypedValue COMPLEX_UNIT_* constant; for example COMPLEX_UNIT_PX with 36 gives
        // a 36-pixel size with no sp scaling.
        mTitleTV.setTextSize(unit, size);
    }


    /**
     * 设置左边自定义控件的图片
     *
     * @param leftImg 自定义控图片
     */
    public void setLeftActionDrawable(Drawable leftImg) {
        // A null drawable hides the image with GONE so it takes no space; a non-null one is shown
        // again even if it was hidden before.
        if (leftImg != null) {
            mLeftActionIV.setImageDrawable(leftImg);
            mLeftActionIV.setVisibility(VISIBLE);
        } else {
            mLeftActionIV.setVisibility(GONE);
        }
    }

    /**
     * 设置左边自定义控件的图片
     *
     * @param resourceId leftImageDrawable的资源的ID
     */
    public void setLeftActionDrawable(int resourceId) {
        // An unknown id makes getDrawable throw Resources.NotFoundException rather than hiding the
        // image.
        setLeftActionDrawable(getResources().getDrawable(resourceId));
    }

    /**
     * 设置左边自定义控件的文字
     *
     * @param leftName 自定义控件的名字
     */
    public void setLeftActionText(String leftName) {
        // Both null and the empty string hide the text view with GONE, and any other text shows
        // it, so the leftText attribute decides the initial visibility.
        if (!TextUtils.isEmpty(leftName)) {
            mLeftActionTV.setText(leftName);
            mLeftActionTV.setVisibility(VISIBLE);
        } else {
            mLeftActionTV.setVisibility(GONE);
        }
    }

    /**
     * 设置左边自定义控件的文字
     *
     * @param leftNameId 自定义控件的名字的资源的ID
     */
    public void setLeftActionText(int leftNameId) {
        setLeftActionText(getResources().getText(leftNameId).toString());
    }

    /**
     * 设置左边自定义控件文字的颜色
     *
     * @param color 自定义控件文字的颜色
     */
    public void setLeftActionTextColor(int color) {
        mLeftActionTV.setTextColor(color);
    }

    /**
     * 设置左边自定义控件文字的颜色
     *
     * @param colorId 自定义控件文字的颜色colorId
     */
    public void setLeftActionTextColorRes(int colorId) {
        mLeftActionTV.setTextColor(getResources().getColor(colorId));
    }

    /**
     * 设置左边自定义控件文字的字体的大小
     *
     * @param sp 自定义控件的文字的字体的大小
     */
    public void setLeftActionTextSize(int sp) {
        // setTextSize(float) reads the value as sp; initView passes the pixel size from the
        // attributes after converting it with DeviceUtils.px2sp.
        mLeftActionTV.setTextSize(sp);
    }

    /**
     * 设置左边自定义控件文字的字体的大小
     *
     * @param unit 配置的字体的单位
     * @param size 自定义控件的文字的字体的大小
     */
    public void setLeftActionTextSize(int unit, int size) {
        mLeftActionTV.setTextSize(unit, size);
    }

    /**
     * 设置左边文字内边距
     *
     * @param paddingLeft  左内边距
     * @param paddingRight 右内边距
     */
    public void setLeftTextPadding(int paddingLeft, int paddingRight) {
        // Top and bottom padding are forced to 0, which replaces any vertical padding the layout
        // set.
        mLeftActionTV.setPadding(paddingLeft, 0, paddingRight, 0);
    }


    /**
     * 设置右边自定义控件的图片
     *
     * @param rightImg 自定义控图片
     */
    public void setRightActionDrawable(Drawable rightImg) {
        if (rightImg != null) {
            mRightActionIV.setImageDrawable(rightImg);
            mRightActionIV.setVisibility(VISIBLE);
        } else {
            mRightActionIV.setVisibility(GONE);
        }
    }

    /**
     * 设置右边自定义控件的图片
     *
     * @param resourceId rightImageDrawable的资源的ID
     */
    public void setRightActionDrawable(int resourceId) {
        setRightActionDrawable(getResources().getDrawable(resourceId));
    }

    /**
     * 设置右边自定义控件的文字
     *
     * @param rightName 自定义控件的名字
     */
    public void setRightActionText(String rightName) {
        // Same rule as the left text: null or empty hides the view with GONE.
        if (!TextUtils.isEmpty(rightName)) {
            mRightActionTV.setText(rightName);
            mRightActionTV.setVisibility(VISIBLE);
        } else {
            mRightActionTV.setVisibility(GONE);
        }
    }

    /**
     * 设置右边自定义控件的文字
     *
     * @param rightNameId 自定义控件的名字的资源的ID
     */
    public void setRightActionText(int rightNameId) {
        setRightActionText(getResources().getText(rightNameId).toString());
    }

    /**
     * 设置右边自定义控件文字的颜色
     *
     * @param color 自定义控件文字的颜色
     */
    public void setRightActionTextColor(int color) {
        mRightActionTV.setTextColor(color);
    }

    /**
     * 设置右边自定义控件文字的颜色
     *
     * @param colorId 自定义控件文字的颜色color
     */
    public void setRightActionTextColorRes(int colorId) {
        mRightActionTV.setTextColor(getResources().getColor(colorId));
    }

    /**
     * 设置右边自定义控件文字的字体的大小
     *
     * @param sp 自定义控件的文字的字体的大小
     */
    public void setRightActionTextSize(int sp) {
        mRightActionTV.setTextSize(sp);
    }

    /**
     * 设置右边自定义控件文字的字体的大小
     *
     * @param unit 配置的字体的单位
     * @param size 自定义控件的文字的字体的大小
     */
    public void setRightActionTextSize(int unit, int size) {
        mRightActionTV.setTextSize(unit, size);
    }

    /**
     * 设置右边文字内边距
     *
     * @param paddingLeft  左内边距
     * @param paddingRight 右内边距
     */
    public void setRightTextPadding(int paddingLeft, int paddingRight) {
        // As on the left side, the vertical padding is reset to 0.
        mRightActionTV.setPadding(paddingLeft, 0, paddingRight, 0);
    }

    /**
     * A bar created in code goes through the same chain with null attrs, so only
     * TitleBarDefaultStyle can supply attribute values.
     */
    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr goes only to the superclass; initView reads the TitleBar attributes with
        // R.style.TitleBarDefaultStyle as the fallback instead.
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Attributes must be read before the setters below push the field values into the views;
        // any field with no value in the XML or the style keeps its Java default of 0, false or
        // null.
        getObtainStyleAttributes(attrs, R.style.TitleBarDefaultStyle);
        // Inflates the layout with this view as the root and attaches the result to it.
        LayoutInflater.from(getContext()).inflate(R.layout.title_bar_layout, this);

        // The lookups must come after inflation, because before it findViewById returns null and
        // every setter below would throw.
        mSeparatorLineLy = findViewById(R.id.separator_line_ly);
        mTitleTV = findViewById(R.id.tv_title);
        mLeftActionIV = findViewById(R.id.iv_left_action_img);
        mLeftActionTV = findViewById(R.id.tv_left_action_text);
        mRightActionIV = findViewById(R.id.iv_right_action_img);
        mRightActionTV = findViewById(R.id.tv_right_action_text);

        // Only the left image is wired to onClick; the left text and the right views get no click
        // handling from this class.
        mLeftActionIV.setOnClickListener(this);

        // Keeps the typeface family set by the layout and applies only the style flag; an unset
        // style stays 0, which is Typeface.NORMAL.
        mTitleTV.setTypeface(mTitleTV.getTypeface(), titleTextStyle);
        mLeftActionTV.setTypeface(mLeftActionTV.getTypeface(), leftTextStyle);
        mRightActionTV.setTypeface(mRightActionTV.getTypeface(), rightTextStyle);

        setTitle(title);
        setTitleColor(titleColor);
        // titleSize is in pixels from getDimensionPixelSize, so it is converted before
        // setTitleSize hands it to setTextSize(float), which reads sp.
        setTitleSize(DeviceUtils.px2sp(getContext(), titleSize));
        // When leftImg is unset it is null, so the left image is hidden with GONE here; the
        // visibility check at the end can still change that.
        setLeftActionDrawable(leftImg);
        setLeftActionText(leftText);
        setLeftActionTextColor(leftColor);
        setLeftActionTextSize(DeviceUtils.px2sp(getContext(), leftSize));
        setLeftTextPadding(leftTextPaddingLeft, leftTextPaddingRight);
        setRightActionDrawable(rightImg);
        setRightActionText(rightText);
        setRightActionTextColor(rightColor);
        setRightActionTextSize(DeviceUtils.px2sp(getContext(), rightSize));
        setRightTextPadding(rightTextPaddingLeft, rightTextPaddingRight);

        // With the flag off, neither size nor color is applied and the separator keeps the
        // layout's values.
        if (isSeparatorLine) {
            setSeparatorLineSize(separatorSize);
            setSeparatorLineColor(separatorColor);
        }
        // Runs after setLeftActionDrawable, so it wins: the image becomes INVISIBLE and keeps its
        // space, even if a drawable was set or it had been GONE. The flag stays false unless the
        // XML or TitleBarDefaultStyle sets isLeftActionIvShow.
        if (!isLeftActionIvShow) {
            mLeftActionIV.setVisibility(INVISIBLE);
        }
    }

    /**
     * The second argument is passed to obtainStyledAttributes as the default style resource, not
     * as a theme attribute, so values in the XML tag override those in that style.
     */
    private void getObtainStyleAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TitleBar, 0, defStyleAttr);
        // getIndexCount counts only attributes that actually have a value, so absent attributes
        // leave their fields untouched and the fallback arguments below hardly ever apply.
        int n = a.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            if (attr == R.styleable.TitleBar_isSeparatorLine) {
                isSeparatorLine = a.getBoolean(attr, true);
            } else if (attr == R.styleable.TitleBar_isLeftActionIvShow) {
                isLeftActionIvShow = a.getBoolean(attr, true);
            } else if (attr == R.styleable.TitleBar_separatorColor) {
                separatorColor = a.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.TitleBar_separatorSize) {
                separatorSize = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.TitleBar_titleText) {
                title = a.getString(attr);
            } else if (attr == R.styleable.TitleBar_titleTextColor) {
                titleColor = a.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.TitleBar_titleTextSize) {
                titleSize = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.TitleBar_titleTextStyle) {
                titleTextStyle = a.getInt(attr, Typeface.NORMAL);
            } else if (attr == R.styleable.TitleBar_leftImg) {
                leftImg = a.getDrawable(attr);
            } else if (attr == R.styleable.TitleBar_leftText) {
                leftText = a.getString(attr);
            } else if (attr == R.styleable.TitleBar_leftTextColor) {
                leftColor = a.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.TitleBar_leftTextSize) {
                // leftSize and the four padding values use getDimensionPixelOffset, which
                // truncates, while the other sizes use getDimensionPixelSize, which rounds; for
                // example 10.6px becomes 10 here but 11 for titleSize.
                leftSize = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.TitleBar_leftTextStyle) {
                leftTextStyle = a.getInt(attr, Typeface.NORMAL);
            } else if (attr == R.styleable.TitleBar_rightImg) {
                rightImg = a.getDrawable(attr);
            } else if (attr == R.styleable.TitleBar_rightText) {
                rightText = a.getString(attr);
            } else if (attr == R.styleable.TitleBar_rightTextColor) {
                rightColor = a.getColor(attr, Color.BLACK);
            } else if (attr == R.styleable.TitleBar_rightTextSize) {
                rightSize = a.getDimensionPixelSize(attr, 0);
            } else if (attr == R.styleable.TitleBar_rightTextStyle) {
                rightTextStyle = a.getInt(attr, Typeface.NORMAL);
            } else if (attr == R.styleable.TitleBar_leftTextPaddingLeft) {
                leftTextPaddingLeft = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.TitleBar_leftTextPaddingRight) {
                leftTextPaddingRight = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.TitleBar_rightTextPaddingLeft) {
                rightTextPaddingLeft = a.getDimensionPixelOffset(attr, 0);
            } else if (attr == R.styleable.TitleBar_rightTextPaddingRight) {
                rightTextPaddingRight = a.getDimensionPixelOffset(attr, 0);
            }
        }
        // The TypedArray comes from a pool and must be recycled after the last read, so nothing
        // may read a after this line.
        a.recycle();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left_action_img) {  // 左边控件点击事件
            Context context = getContext();
            // Both the finish and the listener call depend on the context being an Activity; a bar
            // inflated with a plain wrapper context does neither.
            if (context instanceof Activity) {
                ((Activity) context).finish();
                // 实现左边控件的点击响应事件
                if (mOnTitleLeftActionClickListener != null) {
                    // The listener runs after finish() has been requested, so it cannot keep the
                    // Activity from closing.
                    mOnTitleLeftActionClickListener.onClick(v);
                }
            }
        }
    }

    /**
     * Stays null until the setter below is called, which is why onClick checks it before use.
     */
    private OnTitleLeftActionClickListener mOnTitleLeftActionClickListener;

    public void setOnTitleLeftActionClickListener(OnTitleLeftActionClickListener l) {
        // A null argument is ignored, so once a listener is set this method cannot clear it.
        if (l != null) {
            mOnTitleLeftActionClickListener = l;
        }
    }

    public interface OnTitleLeftActionClickListener {
        void onClick(View v);
    }

    /**
     * These getters return the live child views, so callers can add listeners or styling the
     * setters don't cover; such changes are not copied back into the fields.
     */
    public TextView getTitleTextView() {
        return mTitleTV;
    }

    public TextView getLeftTextView() {
        return mLeftActionTV;
    }

    public TextView getRightTextView() {
        return mRightActionTV;
    }

    public ImageView getLeftImageView() {
        return mLeftActionIV;
    }

    public ImageView getRightImageView() {
        return mRightActionIV;
    }
}
