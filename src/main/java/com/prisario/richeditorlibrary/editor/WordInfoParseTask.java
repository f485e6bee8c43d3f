/*
 * Runnable that, when run, hands a WordInfoUpdateTask for its editor to the shared ThreadPool
 * instead of doing the work itself.
 */
package com.prisario.richeditorlibrary.editor;

import app.thread.ThreadPool;

class WordInfoParseTask implements Runnable {

	final RichTextEditor editor;
	
	WordInfoParseTask(RichTextEditor editor) {
		this.editor = editor;
	}

	@Override
	public void run() {
		ThreadPool.getInstance().execute(new WordInfoUpdateTask(this));
	}

}
