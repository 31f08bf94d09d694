// Stand-in for com.github.baoyachi:StepView (HorizontalStepView), served only by JitPack.
// Draws the steps in a row, each as the icon for its state joined by lines, names underneath.
package com.baoyachi.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.baoyachi.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

public class HorizontalStepView extends View {
    private final List<StepBean> steps = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int completedLineColor = Color.WHITE;
    private int unCompletedLineColor = Color.LTGRAY;
    private Drawable completeIcon;
    private Drawable defaultIcon;
    private Drawable attentionIcon;

    public HorizontalStepView(Context context) {
        this(context, null);
    }

    public HorizontalStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStrokeWidth(dp(2));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(sp(14));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    public HorizontalStepView setStepViewTexts(List<StepBean> stepBeans) {
        steps.clear();
        steps.addAll(stepBeans);
        requestLayout();
        invalidate();
        return this;
    }

    /** Size of the step names in sp; 0 leaves the names out. */
    public HorizontalStepView setTextSize(int textSize) {
        textPaint.setTextSize(sp(textSize));
        requestLayout();
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompletedLineColor(int color) {
        completedLineColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorUnCompletedLineColor(int color) {
        unCompletedLineColor = color;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorCompleteIcon(Drawable icon) {
        completeIcon = icon;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorDefaultIcon(Drawable icon) {
        defaultIcon = icon;
        invalidate();
        return this;
    }

    public HorizontalStepView setStepsViewIndicatorAttentionIcon(Drawable icon) {
        attentionIcon = icon;
        invalidate();
        return this;
    }

    private float iconSize() {
        return dp(24);
    }

    private float textHeight() {
        return textPaint.getTextSize() > 0 ? textPaint.getFontSpacing() + dp(4) : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getPaddingTop() + iconSize() + textHeight() + getPaddingBottom());
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = steps.size();
        if (count == 0) return;
        float size = iconSize();
        float left = getPaddingLeft();
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float centerY = getPaddingTop() + size / 2;
        for (int i = 0; i < count; i++) {
            float centerX = left + slot * i + slot / 2;
            if (i < count - 1) {
                // The line to the next step counts as done once that step is reached.
                boolean done = steps.get(i + 1).getState() != StepBean.STEP_UNDO;
                linePaint.setColor(done ? completedLineColor : unCompletedLineColor);
                canvas.drawLine(centerX + size / 2, centerY, centerX + slot - size / 2, centerY, linePaint);
            }
            Drawable icon = iconFor(steps.get(i).getState());
            if (icon != null) {
                icon.setBounds((int) (centerX - size / 2), (int) (centerY - size / 2),
                        (int) (centerX + size / 2), (int) (centerY + size / 2));
                icon.draw(canvas);
            }
            String name = steps.get(i).getName();
            if (textPaint.getTextSize() > 0 && name != null && !name.isEmpty()) {
                canvas.drawText(name, centerX, centerY + size / 2 + textPaint.getFontSpacing(), textPaint);
            }
        }
    }

    private Drawable iconFor(int state) {
        if (state == StepBean.STEP_COMPLETED) return completeIcon;
        if (state == StepBean.STEP_CURRENT) return attentionIcon;
        return defaultIcon;
    }
}
