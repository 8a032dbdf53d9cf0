package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.ViewAnimator;

/**
 * Turns a card over: the shown child of a ViewAnimator rotates away to its edge and the next child
 * rotates in from the other side, each taking half of the duration.
 */
public class FlipAnimator {

    public enum Direction {
        /**
         * Turns about the horizontal axis, for landscape.
         */
        BOTTOM_TOP,
        /**
         * Turns about the vertical axis, for portrait.
         */
        LEFT_RIGHT
    }

    /**
     * Shows the next child of the animator with the flip animation.
     */
    public static void flip(ViewAnimator viewAnimator, Direction direction, long duration) {
        boolean aboutX = direction == Direction.BOTTOM_TOP;
        long half = duration / 2;

        Animation outAnimation = new FlipAnimation(0, 90, aboutX);
        outAnimation.setDuration(half);
        outAnimation.setInterpolator(new AccelerateInterpolator());

        Animation inAnimation = new FlipAnimation(-90, 0, aboutX);
        inAnimation.setDuration(half);
        inAnimation.setStartOffset(half);
        inAnimation.setInterpolator(new DecelerateInterpolator());

        viewAnimator.setOutAnimation(outAnimation);
        viewAnimator.setInAnimation(inAnimation);
        viewAnimator.showNext();
    }

    /**
     * Rotates a view in 3D about its centre, from one angle to another. A view turned past 90
     * degrees either way is edge on, so it is hidden until the rotation brings it back.
     */
    private static class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private final boolean aboutX;
        private float centerX;
        private float centerY;
        private Camera camera;

        FlipAnimation(float fromDegrees, float toDegrees, boolean aboutX) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
            this.aboutX = aboutX;
            setFillAfter(false);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            centerX = width / 2f;
            centerY = height / 2f;
            camera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
            // The incoming side stays invisible while it waits for its start offset.
            t.setAlpha(Math.abs(degrees) >= 90 ? 0f : 1f);

            Matrix matrix = t.getMatrix();
            camera.save();
            if (aboutX) {
                camera.rotateX(degrees);
            } else {
                camera.rotateY(degrees);
            }
            camera.getMatrix(matrix);
            camera.restore();

            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
