/*
 * Opens a ZCYXFile from local storage, first checking its local copy against the expected length.
 * An encrypted file whose decrypted copy is missing is decrypted through DecrypInUI. While that
 * runs, a wait dialog from the host Activity is shown if the Activity implements
 * AlertDialogManagerImpl and the file is over 512 KB. On success the file's decrypted fields are
 * set and it is opened. Success and failure both close the dialog. open() sends the file to
 * FilePreviewActivity or FileOpenUtil by its extension.
 */
package com.syrinor.bbcloud.local;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.syrinor.bbcloud.act.FilePreviewActivity;
import com.syrinor.bbcloud.cipher.DecrypInUI;
import com.syrinor.bbcloud.cipher.DecrypStateListener;
import com.syrinor.bbcloud.cipher.Decryptor;
import com.syrinor.bbcloud.listener.AlertDialogManagerImpl;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.utils.FileOpenUtil;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.TBSUtil;
import com.syrinor.bbcloud.utils.ToastUtil;
import com.syrinor.bbcloud.utils.VirtualFilePathUtil;

public class FileOpener implements View.OnClickListener {
    /**
     * 512 * 1024 = 524288 bytes; only files strictly larger than this show the wait dialog, so a
     * file of exactly 524288 bytes shows none.
     */
    private static final long SHOW_DIALOG_FILE_SIZE = 512 * 1024;
    private Activity mAct;
    /**
     * Dialog for the current decryption; it stays null until one is shown, and a later shown
     * dialog replaces it.
     */
    private Dialog alertDialog = null;

    public FileOpener(Activity act) {
        mAct = act;
    }

    /**
     * 打开文件
     *
     * @param file
     */
    public void openFile(ZCYXFile file) {
        // Files that cannot be edited are opened directly with no local file check, unless they
        // are encrypted: those open from their decrypted copy.
        boolean isFileEncryped = VirtualFilePathUtil.isFileEncryped(file);
        if (file.canEdit || isFileEncryped) {
            String decrypedPath ;
            if (isFileEncryped) {
                decrypedPath = file.getDecrypPath();
            } else {
                decrypedPath = file.getPath();
            }
            // The local copy is checked against file.Length, and the result picks delete, open or
            // decrypt below; any other value does nothing.
            int decrypFileStatu = FileUtil.checkDecrypFileExist(decrypedPath, file.Length);
            switch (decrypFileStatu) {
                // Deletes the decrypted copy (only if encrypted) and the stored file itself, and
                // opens nothing.
                case 0:
                    if (isFileEncryped) {
                        FileUtil.delFile(decrypedPath);
                    }
                    FileUtil.delFile(file.getPath());
                    break;
                case 1:
                    open(file);
                    break;
                // Only an encrypted file can be rebuilt from its stored file; a plain file with no
                // usable copy just gets a toast.
                case -1:
                    if (isFileEncryped) {
                        reqDecryp(file, decrypedPath, file.Length);
                    } else {
                        ToastUtil.toast("文件丢失，请重试...");
                    }
                    break;
            }
        } else {
            open(file);
        }
    }

    /**
     * The reader's types open in the app's reader, others in another app; an encrypted file is
     * given as its decrypted copy.
     */
    private void open(ZCYXFile file) {
        if (TBSUtil.canOpenInTBS(FileUtil.getSubfix(file.getPath()))) {
            FilePreviewActivity.startPreview(mAct, file.Filename,
                    VirtualFilePathUtil.isFileEncryped(file) ? file.getDecrypPath() : file.getPath());
        } else {
            FileOpenUtil.getInstance().openInPolaris(mAct, file);
        }
    }

    /**
     * Decrypts the stored file at file.getPath() into outPath; fileSize only decides whether the
     * wait dialog appears.
     */
    private void reqDecryp(final ZCYXFile file, String outPath, long fileSize) {
        showAlertDialog(fileSize);
        Decryptor decryptor = new DecrypInUI(new DecrypStateListener() {
            @Override
            public void onSuccess(String path) {
                // Marks the file as decrypted, its copy at decrpedPath.
                file.isDecrpedFile = true;
                file.decrpedPath = path;
                // The file is opened before the dialog is dismissed, so the dialog stays up until
                // the viewer has been launched.
                open(file);
                dismissAlertDialog();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFail() {
                // On failure only the dialog closes; nothing is opened and no message is shown.
                dismissAlertDialog();
            }

        });
        decryptor.reqDecryp(file.getPath(), outPath);
    }

    private void showAlertDialog(long fileSize){
        // Both conditions are needed, a host that supplies dialogs and a large file; otherwise
        // alertDialog keeps its earlier value.
        if (mAct instanceof AlertDialogManagerImpl && fileSize > SHOW_DIALOG_FILE_SIZE) {
            alertDialog = ((AlertDialogManagerImpl)mAct).getAlertDialog("正在解密，请稍等...", this);
            alertDialog.show();
        }
    }

    private void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Click handler of the wait dialog: a tap closes the dialog, but the decryption already
     * requested keeps running.
     */
    @Override
    public void onClick(View v) {
        dismissAlertDialog();
    }
}
