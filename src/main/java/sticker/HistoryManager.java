/*
 * Keeps a process-wide undo and redo history of sticker actions in two stacks. push records an
 * action and empties the redo stack, deleting the files of any FileActions in it. undo and redo
 * move one action across and return it for the caller to apply. An optional listener gets both
 * stack sizes after each change.
 */
package sticker;

import java.util.Stack;

public class HistoryManager {
    private static HistoryManager instance;
    private Stack<StickerAction> undoStack;
    private Stack<StickerAction> redoStack;
    private int hash;
    private HistoryListener listener;

    private HistoryManager() {
        undoStack = new Stack<>();
        redoStack = new Stack<>();
    }

    private void discardRedoFiles() {
        for (StickerAction action: redoStack) {
            if(action instanceof FileAction) {
                ((FileAction)action).deleteFile();
            }
        }

        redoStack.clear();
    }

    /**
     * Creates the single instance on the first call; the second check inside the lock stops two
     * racing callers from each creating one.
     */
    public static HistoryManager getInstance() {
        if (instance == null) {
            synchronized(HistoryManager.class) {
                if (instance == null) {
                    instance = new HistoryManager();
                }
            }
        }

        return instance;
    }

    /**
     * Unlike push, this clears redo entries without deleting their files, and it also drops the
     * listener.
     */
    public void reset() {
        hash = 0;
        undoStack.clear();
        redoStack.clear();
        setListener(null);
    }

    public int getHash() {
        return this.hash;
    }

    public int getUndoSize() {
        return undoStack.size();
    }

    public boolean isEmpty() {
        return undoStack.isEmpty() && redoStack.isEmpty();
    }

    public boolean hasRedoOnly() {
        return undoStack.isEmpty() && !redoStack.isEmpty();
    }

    public interface HistoryListener {
        void onHistoryChanged(int undoCount, int redoCount);

        void onActionAdded(StickerAction action);
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onHistoryChanged(undoStack.size(), redoStack.size());
        }
    }

    /**
     * Pushing before discarding keeps the new action while losing every redo entry: after undoing
     * B from [A, B], pushing C leaves [A, C] and deletes B's file if B is a FileAction.
     */
    public void push(StickerAction action) {
        if(action instanceof FileAction) {
            hash = ((FileAction)action).getPath().hashCode();
        }

        undoStack.push(action);
        discardRedoFiles();

        if (listener != null) {
            listener.onHistoryChanged(undoStack.size(), redoStack.size());
            listener.onActionAdded(action);
        }
    }

    /**
     * Stack.pop throws EmptyStackException when there is nothing to redo.
     */
    public StickerAction redo() {
        StickerAction action = redoStack.pop();
        undoStack.push(action);

        if (listener != null) {
            listener.onHistoryChanged(undoStack.size(), redoStack.size());
        }

        return action;
    }

    public void setListener(HistoryListener listener) {
        this.listener = listener;
    }

    /**
     * Likewise throws EmptyStackException on an empty undo stack.
     */
    public StickerAction undo() {
        StickerAction action = undoStack.pop();
        redoStack.push(action);

        if (listener != null) {
            listener.onHistoryChanged(undoStack.size(), redoStack.size());
        }

        return action;
    }
}
