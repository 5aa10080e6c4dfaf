/*
 * Takes a file offered by another app, either opened through a VIEW intent with a file URI or sent
 * through a SEND intent, and turns it into UploadFile entries. A non-empty list is forwarded to
 * MainIndexAct with notify action 10004, the uploads under "data" and space choice enabled. The
 * activity finishes in every case.
 */
package com.syrinor.bbcloud.act;

import android.content.Intent;
import android.os.Bundle;

import com.syrinor.bbcloud.MainActivity;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.UploadFile;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class SendReceiveActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(
                R.drawable.bg_dialog_add_type);
        String action = getIntent().getAction();
        List<UploadFile> uploads = null;
        if (Intent.ACTION_VIEW.equals(action)) {
            // String.valueOf turns a missing data string into the text "null" instead of throwing.
            String filePath = new StringBuilder(String.valueOf(getIntent().getDataString()))
                    .toString();
            // Strips the file URI scheme so the rest is a plain path, from its leading slash.
            if (filePath.startsWith("file:///")) {
                filePath = filePath.substring("file://".length());
            }

            filePath = URLDecoder.decode(filePath);
            // A path that resolves into the app's own data directory is not uploaded.
            if (!isInsideAppData(filePath)) {
                UploadFile uploadFile = new UploadFile(filePath,
                        0, 0,
                        FileUtil.getFileNameWithOutSubfix(filePath),
                        0);

                uploads = new ArrayList<UploadFile>();
                uploads.add(uploadFile);
            }

        } else if (Intent.ACTION_SEND.equals(action)) {
            uploads = FileUtil.getUploads(this, getIntent(), 0,0, 0);
        }

        if (!Utils.isListEmpty(uploads)) {
            Intent intent = new Intent(this, MainIndexAct.class);
            intent.putExtra("notify_action",
                    10004);
            intent.putExtra("data", (Serializable) uploads);
            intent.putExtra("can_shoose_space",true);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * check, and a relative path is taken from the filesystem root. Appending the separator stops
     * a sibling directory whose name merely begins with the data directory's name from matching.
     * If resolution fails the path counts as inside, so nothing is uploaded.
     */
    private boolean isInsideAppData(String path) {
        try {
            String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
            File file = new File(path);
            if (!file.isAbsolute()) {
                file = new File(File.separator, path);
            }
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return true;
        }
    }
}
