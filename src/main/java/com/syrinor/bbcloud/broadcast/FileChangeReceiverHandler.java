package com.syrinor.bbcloud.broadcast;

/**
 * Receiver for changes to one file inside a file tree.
 */
public interface FileChangeReceiverHandler {

	/**
	 * @param fileId
	 *            发生变化的文件的Id
	 * @param treeId
	 *            发生变化的文件所属树Id
	 * @param action
	 *            文件变化的类型
	 */
	void onReceiveFileChange(int fileId, int treeId, int action);
}
