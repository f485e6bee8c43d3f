/*
 * Marker interface that adds no members to Android's Checkable, so implementers provide isChecked,
 * setChecked and toggle.
 */
package app.widget;

import android.widget.Checkable;

public interface CheckableItem extends Checkable {
}
