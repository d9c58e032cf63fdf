/*
 * Keeps the offset between the view's position and the finger in screen coordinates, so moving the
 * view does not skew later moves.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

/** Drags the touched view with one finger. */
public class ImageTouchListener implements View.OnTouchListener {
    private float offsetX, offsetY;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Example: the view is at x 100 and the finger goes down at raw x 150, giving an
                // offset of -50; a move to raw 180 then puts the view at 130.
                offsetX = view.getX() - event.getRawX();
                offsetY = view.getY() - event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                view.setX(event.getRawX() + offsetX);
                view.setY(event.getRawY() + offsetY);
                return true;
            default:
                return false;
        }
    }
}
