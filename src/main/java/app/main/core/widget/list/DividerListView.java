/*
 * RecyclerView that installs one item decoration in its constructor, reading three fields at every
 * layout pass. The setters take dp, store pixels and invalidate the decorations so the new spacing
 * applies at once. Every item gets the same offsets whatever its column, and every item gets
 * bottom space, the last row included.
 */
package app.main.core.widget.list;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.common.util.DensityUtils;

/**
 * A list that spaces its items: dividerWidth between columns, dividerHeight between rows;
 * with drawCenter the column space is split between the two neighbours.
 */
public class DividerListView extends RecyclerView {
    private int dividerWidth;
    private int dividerHeight;
    private boolean drawCenter;

    public DividerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                if (drawCenter) {
                    // The column space is split so odd widths lose no pixel: 9 px gives left 4 and
                    // right 5, and two neighbours together get 9.
                    outRect.left = dividerWidth / 2;
                    outRect.right = dividerWidth - dividerWidth / 2;
                } else {
                    // Without drawCenter all column space goes to each item's right side.
                    outRect.right = dividerWidth;
                }
                outRect.bottom = dividerHeight;
            }
        });
    }

    public void setDividerWidth(float dp) {
        dividerWidth = DensityUtils.dp2px(dp);
        // Makes RecyclerView ask for the offsets again on the next layout.
        invalidateItemDecorations();
    }

    public void setDividerHeight(float dp) {
        dividerHeight = DensityUtils.dp2px(dp);
        invalidateItemDecorations();
    }

    public void setDrawCenter(boolean drawCenter) {
        this.drawCenter = drawCenter;
        invalidateItemDecorations();
    }
}
