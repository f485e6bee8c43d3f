/*
 * Callback interface for the left and right icon clicks, each receiving the clicked view.
 */
package listener;

import android.view.View;

public interface TitleLayoutClickListener {

    void onLeftIconClick(View view);

    void onRightIconClick(View view);
}
