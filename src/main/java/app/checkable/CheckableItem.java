/*
 * Marker interface that extends Checkable and adds no members of its own.
 */
package app.checkable;

import android.widget.Checkable;

public interface CheckableItem extends Checkable {

}
