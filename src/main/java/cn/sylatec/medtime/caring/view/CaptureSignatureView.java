/*
 * Records finger strokes into one Path, drawn on screen and in the exported image with the same
 * black, 6-pixel, round-ended paint. Touch events add to the path and set the signed flag.
 * getBytes renders the path onto a white bitmap the size of the view, and ClearCanvas empties both
 * the path and the flag.
 */
package cn.sylatec.medtime.caring.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * A pad the doctor signs on with a finger. getBytes gives the signature as PNG bytes, or null while
 * nothing is drawn; ClearCanvas wipes it.
 */
public class CaptureSignatureView extends View {

    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean signed;

    public CaptureSignatureView(Context context) {
        this(context, null);
    }

    public CaptureSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // A down only starts a new stroke. Returning true is what lets the view receive the
            // moves and the up that follow.
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // Set on the first move or lift after a down, so even a tap counts as signed.
                signed = true;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    public byte[] getBytes() {
        // Before layout the size is 0 and Bitmap.createBitmap would throw, so null is returned
        // then as well.
        if (!signed || getWidth() == 0 || getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap is transparent, so the white fill gives the PNG an opaque
        // background. The quality value 100 has no effect on lossless PNG.
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    public void ClearCanvas() {
        path.reset();
        signed = false;
        invalidate();
    }
}
