package app.wheel;

import android.os.Handler;
import android.os.Message;

import com.prisario.view.wheelview.WheelView;

/**
 * Handler for messages posted during wheel fling animation. It forwards each
 * message to the attached {@link WheelView} to run the requested action.
 */
public final class WheelHandler extends Handler {

    /**
     * The wheel view this handler forwards messages to.
     */
    private final WheelView wheelView;

    /**
     * Creates a handler bound to the given wheel view.
     *
     * @param wheelView the wheel view that receives the forwarded messages
     */
    public WheelHandler(WheelView wheelView) {
        this.wheelView = wheelView;
    }

    @Override
    public final void handleMessage(Message msg) {
        // These codes must match what WheelFlingTask sends: 1000 redraws each fling step and 2000
        // settles the wheel when a fling ends. 3000 reports the selection, and other codes are
        // ignored.
        switch (msg.what) {
            case 1000:
                wheelView.invalidate();
                break;
            case 2000:
                wheelView.smoothScroll(WheelView.ScrollAction.FLING);
                break;
            case 3000:
                wheelView.notifySelected();
                break;
            default:
                break;
        }

    }

}
