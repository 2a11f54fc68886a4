/*
 * Builds one attachment row per position, caches it, and sorts each file into video, image or
 * other by the lower-cased text after the last dot of its path. getView gives the row's image,
 * action icon and player view to the model before it wires the action. On a video row a tap swaps
 * the preview for a newly created player, and on any other row a tap queues a DownloadManager
 * request. fullUrl and displayName feed both branches, so the row, the player and the download all
 * use the same URL and title strings.
 */
package com.dalbenia.vikas.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalbenia.vikas.R;
import com.dalbenia.vikas.model.FilePathModelClass;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * One row per attachment of an announcement or event. An image is shown, a video plays in the
 * row's PlayerView when its play icon is tapped, and any other file is downloaded to the public
 * Download folder. Each row's views are handed to its model, where the activities find them on
 * pause and destroy.
 */
public class DetailAdapter extends BaseAdapter {
    /**
     * Matched against the extension exactly, so these lists hold lower-case entries only; the
     * extension is lower-cased in Locale.US before lookup.
     */
    private static final List<String> VIDEOS = Arrays.asList("avi", "mp4", "m4p", "m4v", "wmv", "mov", "webm",
            "mpg", "mp2", "mpeg", "mpe", "mpv", "ogg", "flv", "mkv");
    private static final List<String> IMAGES = Arrays.asList("png", "jpg", "jpeg");
    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<FilePathModelClass> mFileList;
    private String moduleName;
    /**
     * Rows keyed by position, filled by getView as positions are first shown; this class only adds
     * entries and never removes them, so a position keeps its first row for the life of the
     * adapter.
     */
    private final SparseArray<View> rows = new SparseArray<>();

    public DetailAdapter(Context context, Activity activity, ArrayList<FilePathModelClass> fileList, String moduleName) {
        this.mContext = context;
        this.mFileList = fileList;
        this.moduleName = moduleName;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // One row is kept per position, so each model holds the views of the row on screen.
        View view = rows.get(position);
        if (view != null) {
            return view;
        }
        // Inflated against viewGroup with attachToRoot false, so the row gets layout params from
        // the list but the list attaches it itself.
        view = inflater.inflate(R.layout.row_detail_attachment, viewGroup, false);
        rows.put(position, view);
        final FilePathModelClass file = mFileList.get(position);
        final ImageView image = view.findViewById(R.id.attachment_image);
        final ImageView action = view.findViewById(R.id.attachment_action);
        final PlayerView playerView = view.findViewById(R.id.attachment_player);
        TextView name = view.findViewById(R.id.attachment_name);
        // The model receives this row's views before any branch runs, and the one PlayerView is
        // stored as both its video view and its player view.
        file.setImage(image);
        file.setDownloadImage(action);
        file.setVideoView(playerView);
        file.setPlayerView(playerView);

        final String url = fullUrl(file.getFilePath());
        final String title = displayName(file);
        name.setText(title);
        String path = file.getFilePath() == null ? "" : file.getFilePath();
        // Example: "docs/Report.PDF" gives "pdf", which is in neither list, so the row gets the
        // document icon and a download action; a path with no dot has lastIndexOf -1, so the whole
        // path becomes the extension.
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        if (VIDEOS.contains(extension)) {
            // A video row shows a placeholder until it is tapped; nothing is loaded beforehand.
            image.setImageResource(R.drawable.placeholder);
            action.setImageResource(R.drawable.video_icon);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player is attached and started first, then the preview and the icon are
                    // hidden so the PlayerView takes their place.
                    playVideo(playerView, url);
                    image.setVisibility(View.GONE);
                    action.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            if (IMAGES.contains(extension)) {
                // Loaded with the application context, so the request follows the app's lifecycle
                // and not the activity's; the placeholder shows while loading and no_preview shows
                // on failure.
                Glide.with(mContext.getApplicationContext()).load(url).placeholder(R.drawable.placeholder).error(R.drawable.no_preview).into(image);
            } else {
                // Every file that is neither video nor image gets this same document icon.
                image.setImageResource(R.drawable.pdf_icon);
            }
            action.setImageResource(android.R.drawable.stat_sys_download);
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download(url, title);
                }
            });
        }
        return view;
    }

    private void playVideo(PlayerView playerView, String url) {
        // A paused player may have been released by the activity, so each tap starts a new one.
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
        }
        SimpleExoPlayer player = new SimpleExoPlayer(mContext, Uri.parse(url));
        playerView.setPlayer(player);
        // setPlayWhenReady(true) starts playback as soon as the new player has buffered.
        player.setPlayWhenReady(true);
    }

    private void download(String url, String fileName) {
        // Any exception while building or queueing the request is caught and reported with a
        // toast, for example DownloadManager.Request rejecting a URI that is not http or https.
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(fileName);
            // The module name becomes the description in the download notification, and the title
            // is the display name.
            request.setDescription(moduleName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The display title is also the saved file name in the public Download folder.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);
            Toast.makeText(mContext, "Downloading " + fileName, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Download failed", Toast.LENGTH_SHORT).show();
        }
    }

    // A path without a scheme is taken as relative to the school's file server.
    private String fullUrl(String path) {
        // A null path comes back as null; any path starting with "http", https included, is used
        // as given.
        if (path == null || path.startsWith("http")) {
            return path;
        }
        // Every tilde is removed, not only a leading one. Example: "~/Uploads/a.pdf" becomes
        // "/Uploads/a.pdf", then "Uploads/a.pdf", which is appended to the vikas_dps string
        // resource.
        String relative = path.replace("~", "");
        return mContext.getString(R.string.vikas_dps) + (relative.startsWith("/") ? relative.substring(1) : relative);
    }

    private String displayName(FilePathModelClass file) {
        String name = file.getDisplayFileName();
        // A blank display name, or the literal text "null" in any case, falls back to the file
        // name.
        if (name == null || name.trim().length() == 0 || name.equalsIgnoreCase("null")) {
            name = file.getFileName();
        }
        // Uri.decode turns percent escapes into characters, so "My%20File.pdf" is shown and saved
        // as "My File.pdf".
        return name == null ? "" : Uri.decode(name);
    }
}
