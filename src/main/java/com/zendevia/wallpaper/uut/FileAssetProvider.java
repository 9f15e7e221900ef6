/*
 * Serves files bundled in the app's assets to other apps through content Uris, taking the Uri path
 * without its leading slash as the asset path. onCreate caches the AssetManager that the open and
 * query methods share, so it must run before them. Both open methods return a descriptor from
 * openFd and turn an empty path or an I/O failure into FileNotFoundException with a localized
 * message. query reports one row of name, optional size and type. getType answers image/jpeg for
 * every Uri.
 */
package com.zendevia.wallpaper.uut;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Implements a basic ContentProvider for streaming asset files (e.g. images)
 * to applications that can receive Uris.
 *
 */
public class FileAssetProvider extends ContentProvider {

    /**
     * Set once in onCreate; the open and query methods use it without a null check.
     */
    private AssetManager assetManager;

    /**
     * Formats the Uri into an application string resource, so the message follows the device
     * locale.
     */
    private static String getOpenErrorMessage(final Uri uri) {
        return AndromoApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public boolean onCreate() {
        assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode)
            throws FileNotFoundException {
        // Drops the leading slash so the path is relative to the assets root, e.g. "/img/a.jpg"
        // becomes "img/a.jpg". A Uri with no path gives null.
        String assetUri = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (assetUri == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        try {
            // The asset's IOException is rethrown as FileNotFoundException because this override
            // may only declare that type.
            return assetManager.openFd(assetUri);
        } catch (IOException ex) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter,
            final Bundle opts)
            throws FileNotFoundException {
        // Resolves the path exactly as openAssetFile does; mimeTypeFilter and opts are not
        // consulted.
        String assetUri = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (assetUri == null) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
        try {
            return assetManager.openFd(assetUri);
        } catch (IOException e) {
            throw new FileNotFoundException(getOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        String assetUri = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        // Size stays 0 when the path is empty, the asset cannot be opened, or the asset is empty;
        // each of these cases leaves out the _size column.
        long size = 0;
        if (assetUri != null) {
            AssetFileDescriptor afd = null;
            try {
                afd = assetManager.openFd(assetUri);
                if (afd != null) {
                    size = afd.getLength();
                    // Only the length is needed, so the descriptor is closed straight away.
                    afd.close();
                }
            } catch (IOException e) {
                // ignore
            }
        }
        // For a 2048-byte asset the cursor has four columns with _size 2048; if the lookup fails
        // it has three.
        String[] cols = (size == 0)
                ? new String[]{"_display_name", "mime_type", "_data"}
                : new String[]{"_display_name", "_size", "mime_type", "_data"};
        MatrixCursor cr = new MatrixCursor(cols);

        if (size == 0) {
            // For /img/a.jpg both _display_name and _data hold "a.jpg", the last segment, not a
            // filesystem path.
            cr.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        } else {
            cr.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    size,
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        }
        return cr;
    }

    @Override
    public String getType(final Uri uri) {
        return "image/jpeg";
    }

    /**
     * delete, insert and update change nothing: two report zero rows and insert returns null.
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        return 0;
    }
}
