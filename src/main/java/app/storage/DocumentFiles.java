package app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import app.delete.DeleteTask;
import app.document.DocumentEntry;
import app.scan.UriResolver;
import app.text.StorageUtils;
import app.util.Logger;

import androidx.documentfile.provider.DocumentFile;

import com.bumptech.glide.AppFunctions;

import java.io.File;
import java.util.ArrayList;

public abstract class DocumentFiles {
    public static final int DEFAULT_FLAG = 0;

    static {
        "robin_".concat(DocumentFiles.class.getSimpleName());
    }

    /**
     * Maps a path on the second storage volume to a tree document URI string built from the stored
     * tree id. Returns null for an empty path, fewer than two volumes, no stored id, or no match.
     */
    public static String toDocumentUri(Context context, String path) {
        String documentUri = null;
        if (!TextUtils.isEmpty(path)) {
            ArrayList<String> volumePaths = (ArrayList<String>) AppFunctions.getStorageVolumes(context);
            String treeId = ((SharedPreferences) ObjectHolder.getInstance().primary).getString("key_document_uri", null);
            if (volumePaths != null && volumePaths.size() >= 2 && !TextUtils.isEmpty(treeId)) {
                String externalPath = volumePaths.get(1);
                // The volume root gets a trailing separator, so the substring below leaves "/"
                // instead of an empty string, which would give null.
                if (externalPath.equals(path)) {
                    path = StorageUtils.newBuilder(path).append(File.separator).toString();
                }
                if (!path.startsWith(externalPath.endsWith(File.separator) ? externalPath : externalPath + File.separator)) {
                    return null;
                }
                try {
                    // Cuts off the volume root, which path is known to start with at this point.
                    path = path.substring(externalPath.length()).replaceAll(File.separator, "%2F");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(path)) {
                    // %3A is a URL-encoded colon. With no colon the whole encoded path is
                    // appended. With one colon the text after it is located in path, and only what
                    // follows is appended. For example, tree "vol%3AMusic" and path
                    // "%2FMusic%2Fa.mp3" give document "vol%3AMusic%2Fa.mp3". Three or more parts
                    // give null.
                    String[] split = treeId.split("%3A");
                    if (split.length != 0) {
                        if (split.length == 1) {
                            documentUri = "content://com.android.externalstorage.documents/tree/" + treeId + "/document/" + treeId + path;
                        } else if (split.length == 2) {
                            String storageVolume = split[1];
                            int index = path.indexOf(storageVolume);
                            if (index >= 0) {
                                documentUri = "content://com.android.externalstorage.documents/tree/" + treeId + "/document/" + treeId
                                        + path.substring(storageVolume.length() + index);
                            }
                        }
                        boolean inCompany = Logger.inCompany;
                    }
                }
            }
        }
        return documentUri;
    }

    /**
     * Creates each missing folder of path through the granted document tree. The callers create a
     * document or rename into path right after, so the folder must stay.
     */
    public static void createDocumentFolders(Context context, String path) {
        DocumentFile documentFile;
        String externalPath = AppFunctions.getExternalSdCardPath(context) + File.separator;
        // path must start with the volume root plus a separator. The remainder is split on "/".
        String[] split = path.substring(externalPath.length()).split("/");
        String documentUri = toDocumentUri(context, externalPath);
        try {
            Uri uri = Uri.parse(documentUri);
            String treeDocumentId = DocumentsContract.getTreeDocumentId(uri);
            // A tree URI is not a document URI, so the tree's own document id is used as the
            // starting point.
            documentFile = DocumentFile.fromTreeUri(context, DocumentsContract.buildDocumentUriUsingTree(uri, DocumentsContract.isDocumentUri(context, uri) ? DocumentsContract.getDocumentId(uri) : treeDocumentId));
        } catch (Exception e) {
            e.printStackTrace();
            documentFile = null;
        }
        if (documentFile != null) {
            for (String segment : split) {
                // Empty segments from leading or doubled slashes are skipped.
                if (!TextUtils.isEmpty(segment) && documentFile != null) {
                    // Reuse an existing child with this name, otherwise create it
                    DocumentFile child = null;
                    for (DocumentFile candidate : documentFile.listFiles()) {
                        if (segment.equals(candidate.getName())) {
                            child = candidate;
                            break;
                        }
                    }
                    documentFile = child == null ? documentFile.createDirectory(segment) : child;
                }
            }
        }
    }

    /**
     * Returns true only if at least one file was deleted. Cancelling midway returns false even
     * though earlier files are already gone. The directory is emptied file by file.
     */
    public static boolean deleteFilesCancellable(Context context, String item, DeleteTask task) {
        File file = new File(item);
        if (!file.exists()) {
            return false;
        }
        if (!file.isDirectory()) {
            return deleteFile(context, item);
        }
        ArrayList<String> files = UriResolver.getInstance().collectFiles(item);
        if (!files.isEmpty()) {
            int deleted = 0;
            for (String path : files) {
                if (DeleteTask.isCancelled(task)) {
                    return false;
                }
                if (deleteFile(context, path)) {
                    deleted++;
                }
            }
            return deleted > 0;
        }
        return false;
    }

    /**
     * Returns true when the file existed and its document delete succeeded; false when no
     * document URI could be made for it. A failed delete of the emptied parent folder is swallowed.
     */
    public static boolean deleteFile(Context context, String item) {
        if (!TextUtils.isEmpty(item)) {
            File file = new File(item);
            if (file.exists()) {
                DocumentEntry parentDocument = null;
                DocumentEntry document;
                String documentUri;
                if (!TextUtils.isEmpty(item) && !TextUtils.isEmpty(documentUri = toDocumentUri(context, item))) {
                    Uri parse = Uri.parse(documentUri);
                    document = new DocumentEntry();
                    document.context = context;
                    document.uri = parse;
                } else {
                    document = null;
                }
                boolean deleted = false;
                if (document != null) {
                    try {
                        deleted = DocumentsContract.deleteDocument(document.context.getContentResolver(), document.uri);
                    } catch (Exception ignored) {
                        deleted = false;
                    }
                }
                // Remove the parent folder as well once it is empty
                File parentFile = new File(file.getParent());
                if (parentFile.exists()) {
                    File[] children = parentFile.listFiles();
                    // A null listing counts as empty too. Only the direct parent is considered,
                    // never higher folders.
                    if (children == null || children.length == 0) {
                        String parentPath = parentFile.getPath();
                        if (!TextUtils.isEmpty(parentPath)) {
                            String parentUri = toDocumentUri(context, parentPath);
                            if (!TextUtils.isEmpty(parentUri)) {
                                Uri parse = Uri.parse(parentUri);
                                parentDocument = new DocumentEntry();
                                parentDocument.context = context;
                                parentDocument.uri = parse;
                            }
                        }
                        if (parentDocument != null) {
                            try {
                                DocumentsContract.deleteDocument(parentDocument.context.getContentResolver(), parentDocument.uri);
                            } catch (Exception ignored) {}
                        }
                    }
                }
                return deleted;
            }
        }
        return false;
    }

}
