/*
 * Holds a list reply of content items: a status code, a message, a total and a list of entries,
 * all filled through setters. Each DataEntity can be written to an Android Parcel and rebuilt from
 * it. writeToParcel and the protected Parcel constructor must visit the same fields in the same
 * order, since a Parcel keeps values by position only. Counts and times stay as strings
 * throughout, and no conversion happens in this class.
 */
package cn.briritia.mobile.culture.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InfoList {

    private int code;
    private String message;
    private int total;

    /**
     * Null until setData is called; getData returns this same list object.
     */
    private List<DataEntity> data;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getTotal() {
        return total;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One content item, with every value stored as a string. Only the fields named in
     * writeToParcel survive a parcel round trip.
     */
    public static class DataEntity implements Parcelable {
        /**
         * id through letvclouds, in this declared order, are the 27 strings that go through the
         * parcel.
         */
        private String id;
        private String catid;
        private String typeid;
        private String title;
        private String style;
        private String thumb;
        private String keywords;
        private String tags;
        private String description;
        private String posid;
        private String url;
        private String listorder;
        /**
         * status is kept as text; nothing here checks or converts its value.
         */
        private String status;
        private String sysadd;
        private String islink;
        private String username;
        private String inputtime;
        private String updatetime;
        /**
         * The view counts and viewsupdatetime are strings, so callers must parse them before doing
         * any arithmetic.
         */
        private String views;
        private String yesterdayviews;
        private String dayviews;
        private String weekviews;
        private String monthviews;
        private String viewsupdatetime;
        private String letvcloud;
        private String support;
        private String letvclouds;
        /**
         * modelid and the three live_ fields are not written to the parcel; an entity rebuilt from
         * one has them all null.
         */
        private String modelid;
        private String live_url;
        private String live_url_m3u8;
        private String live_status;

        /**
         * Null on an entity that was rebuilt from a parcel, because live_url is not carried.
         */
        public String getLive_url() {
            return live_url;
        }

        public void setLive_url(String live_url) {
            this.live_url = live_url;
        }

        public String getLive_url_m3u8() {
            return live_url_m3u8;
        }

        public void setLive_url_m3u8(String live_url_m3u8) {
            this.live_url_m3u8 = live_url_m3u8;
        }

        public String getLive_status() {
            return live_status;
        }

        public void setLive_status(String live_status) {
            this.live_status = live_status;
        }

        /**
         * Like the live_ getters, this gives null after a parcel round trip.
         */
        public String getModelid() {
            return modelid;
        }

        public void setModelid(String modelid) {
            this.modelid = modelid;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setCatid(String catid) {
            this.catid = catid;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setStyle(String style) {
            this.style = style;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setPosid(String posid) {
            this.posid = posid;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setListorder(String listorder) {
            this.listorder = listorder;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setSysadd(String sysadd) {
            this.sysadd = sysadd;
        }

        public void setIslink(String islink) {
            this.islink = islink;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setInputtime(String inputtime) {
            this.inputtime = inputtime;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setViews(String views) {
            this.views = views;
        }

        public void setYesterdayviews(String yesterdayviews) {
            this.yesterdayviews = yesterdayviews;
        }

        public void setDayviews(String dayviews) {
            this.dayviews = dayviews;
        }

        public void setWeekviews(String weekviews) {
            this.weekviews = weekviews;
        }

        public void setMonthviews(String monthviews) {
            this.monthviews = monthviews;
        }

        public void setViewsupdatetime(String viewsupdatetime) {
            this.viewsupdatetime = viewsupdatetime;
        }

        public void setLetvcloud(String letvcloud) {
            this.letvcloud = letvcloud;
        }

        public void setSupport(String support) {
            this.support = support;
        }

        public void setLetvclouds(String letvclouds) {
            this.letvclouds = letvclouds;
        }

        /**
         * Set through setId and carried as the first string in the parcel.
         */
        public String getId() {

            return id;
        }

        public String getCatid() {
            return catid;
        }

        public String getTypeid() {
            return typeid;
        }

        public String getTitle() {
            return title;
        }

        public String getStyle() {
            return style;
        }

        /**
         * thumb is the item's image reference, stored as text and carried in the parcel at
         * position six.
         */
        public String getThumb() {
            return thumb;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getTags() {
            return tags;
        }

        public String getDescription() {
            return description;
        }

        public String getPosid() {
            return posid;
        }

        public String getUrl() {
            return url;
        }

        public String getListorder() {
            return listorder;
        }

        public String getStatus() {
            return status;
        }

        public String getSysadd() {
            return sysadd;
        }

        public String getIslink() {
            return islink;
        }

        public String getUsername() {
            return username;
        }

        public String getInputtime() {
            return inputtime;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getViews() {
            return views;
        }

        public String getYesterdayviews() {
            return yesterdayviews;
        }

        public String getDayviews() {
            return dayviews;
        }

        public String getWeekviews() {
            return weekviews;
        }

        public String getMonthviews() {
            return monthviews;
        }

        public String getViewsupdatetime() {
            return viewsupdatetime;
        }

        public String getLetvcloud() {
            return letvcloud;
        }

        public String getSupport() {
            return support;
        }

        public String getLetvclouds() {
            return letvclouds;
        }

        /**
         * 0 means nothing in the flattened data is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.catid);
            dest.writeString(this.typeid);
            dest.writeString(this.title);
            dest.writeString(this.style);
            dest.writeString(this.thumb);
            dest.writeString(this.keywords);
            dest.writeString(this.tags);
            dest.writeString(this.description);
            dest.writeString(this.posid);
            dest.writeString(this.url);
            dest.writeString(this.listorder);
            dest.writeString(this.status);
            dest.writeString(this.sysadd);
            dest.writeString(this.islink);
            dest.writeString(this.username);
            dest.writeString(this.inputtime);
            dest.writeString(this.updatetime);
            dest.writeString(this.views);
            dest.writeString(this.yesterdayviews);
            dest.writeString(this.dayviews);
            dest.writeString(this.weekviews);
            dest.writeString(this.monthviews);
            dest.writeString(this.viewsupdatetime);
            dest.writeString(this.letvcloud);
            // support comes before letvclouds here, and the constructor must read them in the same
            // order, or the two values would swap.
            dest.writeString(this.support);
            dest.writeString(this.letvclouds);
        }

        /**
         * Used when an item is built through its setters rather than from a parcel.
         */
        public DataEntity() {
        }

        /**
         * Reads the 27 strings in the same order they were written. Inserting a field in only one
         * of the two methods would shift every later value, so title would land in style and so
         * on.
         */
        protected DataEntity(Parcel in) {
            this.id = in.readString();
            this.catid = in.readString();
            this.typeid = in.readString();
            this.title = in.readString();
            this.style = in.readString();
            this.thumb = in.readString();
            this.keywords = in.readString();
            this.tags = in.readString();
            this.description = in.readString();
            this.posid = in.readString();
            this.url = in.readString();
            this.listorder = in.readString();
            this.status = in.readString();
            this.sysadd = in.readString();
            this.islink = in.readString();
            this.username = in.readString();
            this.inputtime = in.readString();
            this.updatetime = in.readString();
            this.views = in.readString();
            this.yesterdayviews = in.readString();
            this.dayviews = in.readString();
            this.weekviews = in.readString();
            this.monthviews = in.readString();
            this.viewsupdatetime = in.readString();
            this.letvcloud = in.readString();
            this.support = in.readString();
            // Reading stops after letvclouds; modelid and the live_ fields keep their null
            // defaults.
            this.letvclouds = in.readString();
        }

        /**
         * The framework finds this public static CREATOR by reflection when it unparcels an
         * InfoList.DataEntity.
         */
        public static final Parcelable.Creator<DataEntity> CREATOR = new Parcelable.Creator<DataEntity>() {
            @Override
            public DataEntity createFromParcel(Parcel source) {
                // Hands off to the protected constructor, which holds the read order.
                return new DataEntity(source);
            }

            @Override
            public DataEntity[] newArray(int size) {
                // Gives an array of nulls of the requested size for the framework to fill.
                return new DataEntity[size];
            }
        };
    }
}
