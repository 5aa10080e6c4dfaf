/*
 * Lists one directory of the file chooser and serves it to the list through the inner TableRow
 * adapter, which reads the outer mDataSource and FileManager directly. updateDirectory swaps in a
 * new listing and redraws. Rows build each file's path from the manager's current directory, so
 * the listing and the manager's directory must change together. For image files a row starts a
 * scaled decode on one background thread; the result is posted to the main thread, cached by
 * absolute path, and set on the row only if the row still shows that file. TableRow also keeps the
 * multi-select choices as absolute paths.
 */
package com.syrinor.bbcloud.file.chooser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.utils.FileDrawbleParse;
import com.syrinor.bbcloud.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the entries of the directory the chooser shows and feeds them to its list through the
 * inner TableRow adapter. Image files get a thumbnail, decoded on a background thread.
 */
public class EventHandler {
    private static final int THUMBNAIL_SIZE = 96;

    private Context mContext;
    private FileManager mFileMag;
    private ArrayList<String> mDataSource;
    private TableRow mTable;
    /**
     * Set true here and not changed in this class.
     */
    private boolean mMultiSelected = true;

    /**
     * Created lazily by loadThumbnail and dropped by stopThumbnailThread.
     */
    private ExecutorService mThumbnailThread;
    /**
     * Keyed by absolute path and only touched on the main thread: getView reads it, and the decode
     * task writes to it through mMainHandler.
     */
    private Map<String, Bitmap> mThumbnails = new HashMap<String, Bitmap>();
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    public EventHandler(Context context, FileManager manager) {
        this(context, manager, manager.getCurrentDir());
    }

    public EventHandler(Context context, FileManager manager, String dir) {
        mContext = context;
        mFileMag = manager;
        // getNextDir also moves the manager to dir, so rows resolve names against it.
        mDataSource = manager.getNextDir(dir, true);
    }

    public void setListAdapter(TableRow adapter) {
        mTable = adapter;
    }

    /**
     * Shows a new listing; thumbnails of the old one are dropped.
     */
    public void updateDirectory(ArrayList<String> content) {
        mDataSource = content;
        // The cache belongs to the old listing, so it is emptied along with it.
        mThumbnails.clear();
        if (mTable != null) {
            mTable.notifyDataSetChanged();
        }
    }

    public String getData(int position) {
        return mDataSource.get(position);
    }

    public boolean isMultiSelected() {
        return mMultiSelected;
    }

    /**
     * Stops decoding thumbnails; a new thread starts when a row next needs one.
     */
    public void stopThumbnailThread() {
        if (mThumbnailThread != null) {
            // shutdownNow interrupts the running decode; the task checks for that and then posts
            // nothing.
            mThumbnailThread.shutdownNow();
            mThumbnailThread = null;
        }
    }

    private static boolean isImage(String name) {
        int dot = name.lastIndexOf('.');
        // A name with no dot has no extension and gets no thumbnail; the extension is lower-cased
        // so that JPG and jpg match.
        if (dot == -1) {
            return false;
        }
        String mime = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        return mime != null && mime.startsWith("image/");
    }

    private void loadThumbnail(final String path, final ImageView view) {
        if (mThumbnailThread == null) {
            mThumbnailThread = Executors.newSingleThreadExecutor();
        }
        mThumbnailThread.submit(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the size, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                int sample = 1;
                // Doubles the sample while halving again still leaves both sides at least
                // THUMBNAIL_SIZE. A 4000x3000 photo stops at 16, since 4000/32 is 125 but 3000/32
                // is 93, and it decodes to about 250x187.
                while (options.outWidth / (sample * 2) >= THUMBNAIL_SIZE
                        && options.outHeight / (sample * 2) >= THUMBNAIL_SIZE) {
                    sample *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sample;
                final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                // A failed decode or a stopped thread leaves the row on its type icon.
                if (bitmap == null || Thread.currentThread().isInterrupted()) {
                    return;
                }
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mThumbnails.put(path, bitmap);
                        // The row may show another file by now.
                        if (path.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * The chooser's list adapter; it also keeps the files picked in multi-select.
     */
    public class TableRow extends BaseAdapter {
        private ArrayList<String> mChoosedFiles = new ArrayList<String>();

        /**
         * Picks the file, or drops it when it is already picked.
         */
        public void addMultiPosition(String path) {
            // remove returns false when the path was not picked, so the same call toggles it in or
            // out.
            if (!mChoosedFiles.remove(path)) {
                mChoosedFiles.add(path);
            }
            notifyDataSetChanged();
        }

        public int getSelectedSize() {
            return mChoosedFiles.size();
        }

        public boolean hasChooseItem() {
            return !mChoosedFiles.isEmpty();
        }

        public ArrayList<String> getChoosedFiles() {
            return mChoosedFiles;
        }

        @Override
        public int getCount() {
            return mDataSource == null ? 0 : mDataSource.size();
        }

        @Override
        public String getItem(int position) {
            return mDataSource.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.tablerow, parent, false);
            }
            String name = getItem(position);
            File file = new File(mFileMag.getCurrentDir() + "/" + name);
            ImageView icon = (ImageView) convertView.findViewById(R.id.row_image);
            TextView tvName = (TextView) convertView.findViewById(R.id.top_view);
            TextView tvInfo = (TextView) convertView.findViewById(R.id.bottom_view);
            ImageView ivSelected = (ImageView) convertView.findViewById(R.id.multiselect_icon);

            tvName.setText(name);
            // The tag marks which file the recycled row shows; loadThumbnail checks it before
            // setting a late bitmap.
            icon.setTag(file.getAbsolutePath());
            if (file.isDirectory()) {
                icon.setImageResource(R.drawable.list_folder1);
                tvInfo.setText("");
            } else {
                Bitmap thumbnail = mThumbnails.get(file.getAbsolutePath());
                if (thumbnail != null) {
                    icon.setImageBitmap(thumbnail);
                } else {
                    // The type icon stays until the thumbnail, if there is one, is posted back.
                    icon.setImageResource(FileDrawbleParse.getResByName(name, -1));
                    if (isImage(name)) {
                        loadThumbnail(file.getAbsolutePath(), icon);
                    }
                }
                tvInfo.setText(Utils.getFileSize(file.length()));
            }
            // Picks must be absolute paths, since that is what is compared here.
            ivSelected.setVisibility(mChoosedFiles.contains(file.getAbsolutePath()) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
