/*
 * Runs NoteTitleHelper.update on the editor's word info and exported entities, then posts a
 * callback to the main thread that reports that word info.
 */
package com.prisario.richeditorlibrary.editor;

import app.common.MainThreadHandler;

class WordInfoUpdateTask implements Runnable {
	final WordInfoParseTask parseTask;

	WordInfoUpdateTask(WordInfoParseTask task) {
		this.parseTask = task;
	}

	@Override
	public void run() {
		NoteTitleHelper.update(parseTask.editor.wordInfo, parseTask.editor.getExportEntities());
		MainThreadHandler.getInstance().post(() -> {
			// The listener is read when the posted callback runs, not before posting, and may be
			// null by then.
			EditorListener listener = parseTask.editor.listener;
			if (listener != null) {
				listener.onWordInfoChanged(parseTask.editor.wordInfo);
			}
		});
	}

}
