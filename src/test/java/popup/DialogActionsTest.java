/*
 * Tests the popup helpers: DialogActions closes a shown DialogHelper by the builder it was shown
 * with, or closes all of them at once. A ListDialog item click stores the row in the builder's
 * selectedIndex and reaches its itemClickListener.
 */
package popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import dialog.ListDialog;
import note.notepad.todo.notebook.R;

@RunWith(RobolectricTestRunner.class)
public class DialogActionsTest {

    @Test
    public void dialogsCloseByTheirBuilderOrAllAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogHelper.DialogBuilder first = DialogHelper.DialogBuilder.create(activity);
        first.title = "First";
        first.message = "Message";
        DialogHelper.DialogBuilder second = DialogHelper.DialogBuilder.create(activity);
        DialogHelper one = DialogHelper.show(activity, first);
        DialogHelper two = DialogHelper.show(activity, second);

        // Dialogs are found by builder, so only the one shown with first closes.
        DialogActions.dismiss(activity, first);
        assertFalse(one.isShowing());
        assertTrue(two.isShowing());

        // dismissAll closes what is still showing.
        DialogActions.dismissAll();
        assertFalse(two.isShowing());
    }

    @Test
    public void listItemClickSelectsTheRowAndReachesTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListDialog.Builder builder = ListDialog.Builder.create(activity, Arrays.asList("a", "b", "c"));
        int[] clicked = {-1};
        builder.itemClickListener = (parent, view, position, id) -> clicked[0] = position;
        ListDialog dialog = ListDialog.show(activity, builder);

        ListView list = dialog.findViewById(R.id.dialog_list);
        // Clicks row 2, "c", passing the row view the adapter builds for that position.
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);

        assertEquals(2, clicked[0]);
        assertEquals(2, builder.selectedIndex);
    }
}
