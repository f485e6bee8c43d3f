package app.wheel;

import com.prisario.view.wheelview.WheelView;

import java.util.TimerTask;

/**
 * Timer task that animates the wheel's fling (scroll) over time, decelerating
 * until the velocity has decayed.
 */
public final class WheelFlingTask extends TimerTask {

    /** The wheel view being scrolled. */
    private final WheelView wheelView;
    /** Initial fling velocity. */
    private final float startVelocity;
    /** Current fling velocity; {@link Integer#MAX_VALUE} until initialized. */
    private float velocity;


    /**
     * Creates a fling task for the given wheel view.
     *
     * @param wheelView the wheel view to scroll
     * @param velocity  the initial scroll velocity
     */
    public WheelFlingTask(WheelView wheelView, float velocity) {
        this.wheelView = wheelView;
        startVelocity = velocity;
        // MAX_VALUE means not yet set. The first run replaces it with startVelocity clamped to
        // ±2000.
        this.velocity = Integer.MAX_VALUE;
    }

    /**
     * Advances the scroll one step: moves the wheel by the current velocity,
     * clamps at the scroll bounds, applies friction, and posts a redraw
     * message. Stops (sending message 2000) once the velocity has decayed
     * below the threshold.
     */
    @Override
    public final void run() {
        if (velocity == Integer.MAX_VALUE) {
            float velocityMVPS;
            if (Math.abs(startVelocity) > 2000.0F) {
                velocityMVPS = startVelocity > 0.0F ? 2000.0F : -2000.0F;
            } else {
                velocityMVPS = startVelocity;
            }

            velocity = velocityMVPS;
        }

        // Once |velocity| is 20 or less the fling ends, and message 2000 makes the handler finish
        // with a FLING smooth scroll.
        if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20.0F) {
            wheelView.cancelScroll();
            wheelView.getHandler().sendEmptyMessage(2000);
            return;
        }

        // Each step moves velocity/100 pixels, truncated. For example, 2000 moves 20, and anything
        // under 100 moves 0, so those steps only decay.
        int totalY = (int) (velocity / 100.0F);
        wheelView.setTotalScrollY(wheelView.getTotalScrollY() - totalY);
        boolean isCyclic = wheelView.isCyclic();
        if (!isCyclic) {
            float itemHeight = wheelView.getItemHeight();
            float top = -wheelView.getInitPosition() * itemHeight;
            float bottom = (wheelView.getItemsCount() - 1 - wheelView.getInitPosition()) * itemHeight;
            // Within a quarter item of an end, that end becomes the position before this step, so
            // moving further out is undone by the clamp below.
            if (wheelView.getTotalScrollY() - itemHeight * 0.25D < top) {
                top = wheelView.getTotalScrollY() + totalY;
            } else if (wheelView.getTotalScrollY() + itemHeight * 0.25D > bottom) {
                bottom = wheelView.getTotalScrollY() + totalY;
            }

            // At an end the wheel is pinned and velocity set to ±40. After the decay of 20 it is
            // ±20, so the next run stops.
            if (wheelView.getTotalScrollY() <= top) {
                velocity = 40.0F;
                wheelView.setTotalScrollY((int) top);
            } else if (wheelView.getTotalScrollY() >= bottom) {
                wheelView.setTotalScrollY((int) bottom);
                velocity = -40.0F;
            }
        }

        // Friction removes 20 per run, so a start of 2000 moves for 99 runs before stopping.
        if (velocity < 0.0F) {
            velocity += 20.0F;
        } else {
            velocity -= 20.0F;
        }

        wheelView.getHandler().sendEmptyMessage(1000);
    }
}
