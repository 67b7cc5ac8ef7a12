package com.base.socializelib.share.shareparam;

import java.io.File;
import java.io.Serializable;

/**
 * A share image: a network image (its URL) or a local file. A network image stays one after its
 * download, which sets its local file.
 */
public class ShareImage implements Serializable {
    private String mNetImageUrl;
    private File mLocalFile;

    public ShareImage(String netImageUrl) {
        mNetImageUrl = netImageUrl;
    }

    public ShareImage(File localFile) {
        mLocalFile = localFile;
    }

    public String getNetImageUrl() {
        return mNetImageUrl;
    }

    public boolean isNetImage() {
        return mNetImageUrl != null && !mNetImageUrl.isEmpty();
    }

    public boolean isLocalImage() {
        return !isNetImage() && mLocalFile != null;
    }

    public boolean isUnknowImage() {
        return !isNetImage() && !isLocalImage();
    }

    public File getLocalFile() {
        return mLocalFile;
    }

    public String getLocalPath() {
        return mLocalFile == null ? null : mLocalFile.getAbsolutePath();
    }

    public void setLocalFile(File localFile) {
        mLocalFile = localFile;
    }
}
