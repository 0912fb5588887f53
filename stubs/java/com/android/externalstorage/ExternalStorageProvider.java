// Stand-in for Android's external storage documents provider
// (com.android.externalstorage.documents), which Robolectric lacks: the root "primary" is the
// external storage folder, a document id is "primary:" and a path under it. It answers the
// documents protocol as DocumentFile reaches it through a resolver (a document or a folder's
// children, creating a document, opening one), as a plain ContentProvider: Robolectric's resolver
// queries a provider in the form that DocumentsProvider refuses. A new document with the name of
// an existing one gets a free name, "custom (1).png" beside "custom.png", as on a device; a
// missing parent folder is an error. The host registers it (tests and the launcher do).
package com.android.externalstorage;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExternalStorageProvider extends ContentProvider {
    private static final String ROOT = "primary";
    private static final String[] DOCUMENT_COLUMNS = {Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_MIME_TYPE, Document.COLUMN_FLAGS, Document.COLUMN_SIZE, Document.COLUMN_LAST_MODIFIED};

    @Override
    public boolean onCreate() {
        return true;
    }

    private File file(String documentId) throws FileNotFoundException {
        if (!documentId.startsWith(ROOT + ":")) throw new FileNotFoundException(documentId);
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(ROOT.length() + 1));
    }

    private String documentId(File file) {
        String path = file.getAbsolutePath().substring(Environment.getExternalStorageDirectory().getAbsolutePath().length());
        return ROOT + ":" + path.replaceFirst("^/", "");
    }

    private void addRow(MatrixCursor cursor, File file) {
        boolean dir = file.isDirectory();
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        cursor.newRow()
                .add(Document.COLUMN_DOCUMENT_ID, documentId(file))
                .add(Document.COLUMN_DISPLAY_NAME, file.getName())
                .add(Document.COLUMN_MIME_TYPE, dir ? Document.MIME_TYPE_DIR : mime != null ? mime : "application/octet-stream")
                .add(Document.COLUMN_FLAGS, dir ? Document.FLAG_DIR_SUPPORTS_CREATE : Document.FLAG_SUPPORTS_WRITE)
                .add(Document.COLUMN_SIZE, file.length())
                .add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : DOCUMENT_COLUMNS);
        try {
            File file = file(DocumentsContract.getDocumentId(uri));
            File[] rows = uri.getPath().endsWith("/children") ? file.listFiles() : file.exists() ? new File[]{file} : null;
            if (rows == null) return null;
            for (File row : rows) addRow(cursor, row);
        } catch (FileNotFoundException e) {
            return null;
        }
        return cursor;
    }

    // DocumentsContract.createDocument: "android:createDocument" with the parent's uri ("uri"),
    // the new document's type and name; answers the new document's uri under the same tree
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"android:createDocument".equals(method)) return null;
        Uri parent = extras.getParcelable("uri");
        String mimeType = extras.getString(Document.COLUMN_MIME_TYPE);
        String displayName = extras.getString(Document.COLUMN_DISPLAY_NAME);
        Bundle out = new Bundle();
        try {
            File folder = file(DocumentsContract.getDocumentId(parent));
            File file = new File(folder, displayName);
            for (int n = 1; file.exists(); n++) {
                file = new File(folder, displayName.replaceFirst("(\\.[^.]*)?$", " (" + n + ")$1"));
            }
            boolean made = Document.MIME_TYPE_DIR.equals(mimeType) ? file.mkdir() : file.createNewFile();
            if (made) out.putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(parent, documentId(file)));
        } catch (IOException e) {
            // not made: createDocument answers null, as on a device
        }
        return out;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
