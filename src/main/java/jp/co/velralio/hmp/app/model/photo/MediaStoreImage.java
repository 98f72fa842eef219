package jp.co.velralio.hmp.app.model.photo;

import android.net.Uri;

/**
 * One MediaStore row, or a placeholder that carries only a bucket name. Rows are equal when their
 * uris are, so a row read again by a reload matches the one hidden before; placeholders compare by
 * instance.
 */
public class MediaStoreImage {
    private String displayName, bucketName;
    private String date;
    private Uri uri;
    private boolean placeholder;
    private String id = null;
    public MediaStoreImage(String name, String bucketName, String date, Uri uri, long id) {
        this.displayName = name;
        this.bucketName = bucketName;
        this.date = date;
        this.uri = uri;
        this.placeholder = false;
        // The id is kept as a string because it keys the thumbnail cache.
        this.id = String.valueOf(id);
    }
    public String getDate() {
        return date;
    }
    public String getBucketName() {
        return bucketName;
    }
    public String getDisplayName() {
        return displayName;
    }
    public String getId() {
        return id;
    }
    public Uri getUri() {
        return uri;
    }
    public Boolean isPlaceholder() {
        return this.placeholder;
    }
    @Override
    public boolean equals(Object o) {
        return this == o || (uri != null && o instanceof MediaStoreImage && uri.equals(((MediaStoreImage) o).uri));
    }
    @Override
    public int hashCode() {
        return uri != null ? uri.hashCode() : super.hashCode();
    }
    /**
     * id and uri stay null, so the cache lookup for a placeholder returns null.
     */
    public MediaStoreImage(String bucketName) {  // placeholder entry that only carries a bucket name
        this.displayName = null;
        this.date = null;
        this.uri = null;
        this.bucketName = bucketName;
        this.placeholder = true;
    }
}
