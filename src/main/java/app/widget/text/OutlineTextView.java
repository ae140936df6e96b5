/*
 * A text view that draws its own text without TextView's onDraw. Each frame the text position is
 * reset to zero, the onDrawExtra hook may place things using the measured text width and content
 * size, and the text is then painted in the colour for the current drawable state. Helpers place a
 * compound drawable and write a drawable's declared size fields by reflection.
 */
package app.widget.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.reflect.Field;

import app.core.common.StringDecoder;

public class OutlineTextView extends AppCompatTextView{
	public int textY;
	public int textX;

	public OutlineTextView(Context context) {
		super(context);
	}

	public OutlineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// super.onDraw is never called, so compound drawables and the normal laid-out text appear
		// only if this class or a subclass draws them.
		float textWidth = getPaint().measureText(getText().toString());
		// Reset every frame, so any offset must be set again in onDrawExtra; textY is used as the
		// drawText baseline.
		textX = 0;
		textY = 0;

		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();

		onDrawExtra(canvas, textWidth, contentWidth, contentHeight);

		drawStrokedText(canvas);
	}


	public void drawStrokedText(Canvas canvas){
		if(getText() != null){
			ColorStateList textColor = getTextColor();
			Paint textPaint = getPaint();
			applyTextColor(textPaint, textColor);

			canvas.drawText(getText(), 0, getText().length(), textX, textY, textPaint);
		}
	}

	public ColorStateList getTextColor() {
		return getTextColors();
	}

	public void applyTextColor(Paint paint, ColorStateList textColor) {
		// Also syncs the paint's size with the view's text size before the state colour is
		// applied.
		getPaint().setTextSize(getTextSize());
		int curColor = textColor.getColorForState(getState(), textColor.getDefaultColor());
		paint.setColor(curColor);
	}

	public int[] getState() {
		return getDrawableState();
	}

	public void onDrawExtra(Canvas canvas, float textWidth, int contentWidth, int contentHeight) {
	}

	public int computeDrawableX(Drawable drawable, float textWidth) {
		// Centres text and drawable together: width 200, text 100, padding 10 and drawable 20 give
		// x = 35.
		float intervalWidth = getWidth() - textWidth - getCompoundDrawablePadding() - drawable.getIntrinsicWidth();
		return (int) (intervalWidth / 2);
	}

	public Drawable getCompoundDrawable(int i) {
		return getCompoundDrawables()[i];
	}

	public int computeDrawableY(Drawable drawable) {
		// Puts the drawable against the bottom edge, without regard to padding.
		return getHeight() - drawable.getIntrinsicHeight();
	}

	public void setDrawableWidth(Drawable drawable, int width){
		setFieldValue(drawable, drawable.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}), width);
	}

	public void setDrawableHeight(Drawable drawable, int height){
		setFieldValue(drawable, drawable.getClass(), StringDecoder.decode(new byte[]{}, new byte[]{}), height);
	}

	public void setFieldValue(Object target, Class<?> clazz, String fieldName, Object newValue){
		try {
			// getDeclaredField searches only the given class, not its superclasses; any failure is
			// printed and the field is left unchanged.
			Field field = clazz.getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(target, newValue);
		} catch (Exception e) {
            e.printStackTrace();
		}
	}
}
