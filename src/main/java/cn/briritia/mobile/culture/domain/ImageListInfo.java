/*
 * Maps the photo-album answer down three levels to a list of pictures, each with a URL and pixel
 * size. Only the innermost ImgsBean is Parcelable, so a list of pictures, not the whole answer,
 * can travel in an Intent: writeToParcel and the Parcel constructor move the same three fields in
 * the same order, and CREATOR rebuilds them on the other side.
 */
package cn.briritia.mobile.culture.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The infoGet answer of a photo album: data.PhotoData.imgs (the key is capitalised, like
 * VideoInfo's ArticleData).
 */
public class ImageListInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The field name must stay spelled this way; renaming it breaks the match with the
         * answer's key.
         */
        private PhotoDataBean PhotoData;

        public PhotoDataBean getPhotoData() {
            return PhotoData;
        }

        public void setPhotoData(PhotoDataBean PhotoData) {
            this.PhotoData = PhotoData;
        }

        public static class PhotoDataBean {

            /**
             * Null when the album answer has no imgs key.
             */
            private List<ImgsBean> imgs;

            public List<ImgsBean> getImgs() {
                return imgs;
            }

            public void setImgs(List<ImgsBean> imgs) {
                this.imgs = imgs;
            }

            /**
             * One picture with its size in pixels. Parcelable: the list goes to the big-image
             * viewer as an Intent extra.
             */
            public static class ImgsBean implements Parcelable {
                private String url;
                private int width;
                private int height;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }

                public int getWidth() {
                    return width;
                }

                public void setWidth(int width) {
                    this.width = width;
                }

                public int getHeight() {
                    return height;
                }

                public void setHeight(int height) {
                    this.height = height;
                }

                @Override
                public int describeContents() {
                    // No file descriptors are written, so no content flags are reported.
                    return 0;
                }

                /**
                 * The order must match ImgsBean(Parcel).
                 */
                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(this.url);
                    dest.writeInt(this.width);
                    dest.writeInt(this.height);
                }

                /**
                 * Declaring the Parcel constructor removes Java's implicit one, so this keeps a
                 * public no-argument constructor.
                 */
                public ImgsBean() {
                }

                protected ImgsBean(Parcel in) {
                    this.url = in.readString();
                    this.width = in.readInt();
                    this.height = in.readInt();
                }

                /**
                 * Parcelable requires a public static field named CREATOR; Android looks it up by
                 * that name to rebuild each element, for example when getParcelableArrayListExtra
                 * reads the list.
                 */
                public static final Parcelable.Creator<ImgsBean> CREATOR = new Parcelable.Creator<ImgsBean>() {
                    @Override
                    public ImgsBean createFromParcel(Parcel source) {
                        return new ImgsBean(source);
                    }

                    @Override
                    public ImgsBean[] newArray(int size) {
                        // Only allocates; the elements start as null.
                        return new ImgsBean[size];
                    }
                };
            }
        }
    }
}
