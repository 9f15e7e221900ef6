/*
 * The arguments carry the page's strings and its first caption state, so they survive recreation,
 * while the cache travels in a plain field. onCreateView fills the views and asks ImageCache for
 * the photo, tagging the view with its path so that a late load can find it. The host toggles the
 * panel afterwards through setCaptionsVisible.
 */
package com.zendevia.wallpaper.uut;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, and below it a panel with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreateView.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache imageCache;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page recreated from saved state has no cache handed in.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before the load so ImageCache's callback can match it; a miss returns
        // null and the photo arrives later.
        photo.setTag(path);
        BitmapDrawable drawable = imageCache.loadBitmap(path, new ImageLoadRequest(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a hit the tag is cleared, so no pending load can match this view and set the
            // photo again.
            photo.setTag(null);
        }
        // A long-press on the photo opens the activity's context menu.
        registerForContextMenu(photo);
        return view;
    }

    public void setCaptionsVisible(boolean visible, boolean animated) {
        // Does nothing before onCreateView has made the panel, or when the panel already shows the
        // asked state, so the fade plays only on a real change. The new state is not written to
        // the arguments, and a recreated view shows the state newInstance was given.
        if (captionPanel != null && (captionPanel.getVisibility() == View.VISIBLE) != visible) {
            if (animated) {
                captionPanel.startAnimation(AnimationUtils.loadAnimation(captionPanel.getContext(),
                        visible ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
