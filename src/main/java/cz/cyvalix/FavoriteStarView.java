/*
 * A custom view that measures to a square of sizeDp and rebuilds its star path from the current
 * size every time it draws, so a change to checked shows on the next invalidate.
 */
package cz.cyvalix;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A star of the given point count that fills its box: filled amber when checked, a grey outline
 * when not.
 */
public final class FavoriteStarView extends View {
    public final int points;
    public final int sizeDp;
    // 0 draws the star
    public int drawMode;
    public boolean checked;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public FavoriteStarView(Context context, int points, AttributeSet attrs, int sizeDp) {
        super(context, attrs);
        this.points = points;
        this.sizeDp = sizeDp;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // dp are rounded to pixels, so 24 dp at density 2 asks for 48 px. resolveSize keeps that
        // size unless the parent's spec caps it or fixes it.
        int size = (int) (sizeDp * getResources().getDisplayMetrics().density + 0.5F);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = 2 * getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F;
        // Pulling the outer radius in by the stroke width keeps the outline inside the view. A 48
        // px view with a 4 px stroke gets radius 20, and the outline reaches out to 22.
        float outer = Math.min(cx, cy) - stroke;
        path.reset();
        // Alternates outer tips and inner corners, starting from the top tip
        for (int i = 0; i < 2 * points; i++) {
            // Inner corners sit at 45% of the outer radius, which sets how deep the notches are.
            float radius = i % 2 == 0 ? outer : outer * 0.45F;
            // Consecutive vertices are PI/points apart, starting at -PI/2, which points straight
            // up because y grows downward. For 5 points that is 36 degrees per step and 10
            // vertices in all.
            double angle = -Math.PI / 2 + i * Math.PI / points;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        // The stroke width is set for both styles, but only STROKE uses it.
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(checked ? 0xFFFFC107 : 0xFF9E9E9E);
        canvas.drawPath(path, paint);
    }
}
