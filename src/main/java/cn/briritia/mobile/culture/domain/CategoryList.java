/*
 * Holds a list reply, made of a status code, a message, a total and a list of category entries,
 * all filled through setters. Each DataEntity can be flattened into an Android Parcel:
 * writeToParcel and the protected Parcel constructor must walk the same fields in the same order,
 * because a Parcel stores values by position with no names. Only the String fields named in those
 * two methods make the trip. The int fields, the relation list, id and cross_image come back at 0
 * or null after a round trip.
 */
package cn.briritia.mobile.culture.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CategoryList {

    private int code;
    private String message;
    private int total;

    /**
     * Null until setData is called; getData hands back this same list, not a copy.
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
     * One category entry. Most fields are strings exactly as delivered, with no parsing or
     * validation here.
     */
    public static class DataEntity implements Parcelable {
        /**
         * These twenty-two strings, from catid through link, are the first values written to and
         * read from the parcel, in this declared order.
         */
        private String catid;
        private String module;
        private String type;
        private String modelid;
        private String domain;
        private String parentid;
        private String arrparentid;
        private String child;
        private String arrchildid;
        private String catname;
        private String image;
        private String description;
        private String parentdir;
        private String catdir;
        private String url;
        private String hits;
        private String setting;
        private String listorder;
        private String ismenu;
        private String sethtml;
        private String letter;
        private String link;
        private String ischild;
        private String modelType;

        /**
         * tel, address, qq, pro_url and support come after modelType at the end of the parcel.
         * Their position there, not their place in this class, decides the read order.
         */
        private String tel;

        private String address;

        private String qq;

        private String pro_url;

        /**
         * tempshow, catestyle, unittemp, tempstyle and isunit are ints that writeToParcel never
         * writes, so an entity rebuilt from a parcel reads 0 for each.
         */
        private int tempshow;

        private String support;

        private int catestyle;

        /**
         * Not parcelled: after a round trip this is null. Each RelationBean here is the kind of
         * object that AllRelationInfo wraps for the adapter.
         */
        private List<RelationBean> relation;

        /**
         * Like cross_image below, id is kept only in memory; a parcelled copy has id null.
         */
        private String id;

        private int unittemp;

        private String cross_image;

        private int tempstyle;

        private int isunit;

        public String getCross_image() {
            return cross_image;
        }

        public void setCross_image(String cross_image) {
            this.cross_image = cross_image;
        }

        public int getUnittemp() {
            return unittemp;
        }

        public void setUnittemp(int unittemp) {
            this.unittemp = unittemp;
        }

        /**
         * Returns null on an entity that came from a parcel, because id is not carried.
         */
        public String getId() {

            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getIsunit() {
            return isunit;
        }

        public void setIsunit(int isunit) {
            this.isunit = isunit;
        }

        public int getTempshow() {
            return tempshow;
        }

        public void setTempshow(int tempshow) {
            this.tempshow = tempshow;
        }

        public int getCatestyle() {
            return catestyle;
        }

        public void setCatestyle(int catestyle) {
            this.catestyle = catestyle;
        }

        public List<RelationBean> getRelation() {
            return relation;
        }

        public void setRelation(List<RelationBean> relation) {
            this.relation = relation;
        }

        public int getTempstyle() {
            return tempstyle;
        }

        public void setTempstyle(int tempstyle) {
            this.tempstyle = tempstyle;
        }

        public String getSupport() {
            return support;
        }

        public void setSupport(String support) {
            this.support = support;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getPro_url() {
            return pro_url;
        }

        public void setPro_url(String pro_url) {
            this.pro_url = pro_url;
        }

        public String getIschild() {
            return ischild;
        }

        public void setIschild(String ischild) {
            this.ischild = ischild;
        }

        public String getModelType() {
            return modelType;
        }

        public void setModelType(String modelType) {
            this.modelType = modelType;
        }

        public void setCatid(String catid) {
            this.catid = catid;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setModelid(String modelid) {
            this.modelid = modelid;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public void setParentid(String parentid) {
            this.parentid = parentid;
        }

        public void setArrparentid(String arrparentid) {
            this.arrparentid = arrparentid;
        }

        public void setChild(String child) {
            this.child = child;
        }

        public void setArrchildid(String arrchildid) {
            this.arrchildid = arrchildid;
        }

        public void setCatname(String catname) {
            this.catname = catname;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setParentdir(String parentdir) {
            this.parentdir = parentdir;
        }

        public void setCatdir(String catdir) {
            this.catdir = catdir;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setHits(String hits) {
            this.hits = hits;
        }

        public void setSetting(String setting) {
            this.setting = setting;
        }

        public void setListorder(String listorder) {
            this.listorder = listorder;
        }

        public void setIsmenu(String ismenu) {
            this.ismenu = ismenu;
        }

        public void setSethtml(String sethtml) {
            this.sethtml = sethtml;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public String getCatid() {
            return catid;
        }

        public String getModule() {
            return module;
        }

        public String getType() {
            return type;
        }

        public String getModelid() {
            return modelid;
        }

        public String getDomain() {
            return domain;
        }

        public String getParentid() {
            return parentid;
        }

        public String getArrparentid() {
            return arrparentid;
        }

        public String getChild() {
            return child;
        }

        public String getArrchildid() {
            return arrchildid;
        }

        public String getCatname() {
            return catname;
        }

        public String getImage() {
            return image;
        }

        public String getDescription() {
            return description;
        }

        public String getParentdir() {
            return parentdir;
        }

        public String getCatdir() {
            return catdir;
        }

        public String getUrl() {
            return url;
        }

        public String getHits() {
            return hits;
        }

        public String getSetting() {
            return setting;
        }

        public String getListorder() {
            return listorder;
        }

        public String getIsmenu() {
            return ismenu;
        }

        public String getSethtml() {
            return sethtml;
        }

        public String getLetter() {
            return letter;
        }

        public String getLink() {
            return link;
        }

        /**
         * 0 means the flattened data holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.catid);
            dest.writeString(this.module);
            dest.writeString(this.type);
            dest.writeString(this.modelid);
            dest.writeString(this.domain);
            dest.writeString(this.parentid);
            dest.writeString(this.arrparentid);
            dest.writeString(this.child);
            dest.writeString(this.arrchildid);
            dest.writeString(this.catname);
            dest.writeString(this.image);
            dest.writeString(this.description);
            dest.writeString(this.parentdir);
            dest.writeString(this.catdir);
            dest.writeString(this.url);
            dest.writeString(this.hits);
            dest.writeString(this.setting);
            dest.writeString(this.listorder);
            dest.writeString(this.ismenu);
            dest.writeString(this.sethtml);
            dest.writeString(this.letter);
            dest.writeString(this.link);
            // The last six writes must stay in step with the last six reads in the Parcel
            // constructor; adding a field means appending it to both in the same spot.
            dest.writeString(this.modelType);
            dest.writeString(this.tel);
            dest.writeString(this.address);
            dest.writeString(this.qq);
            dest.writeString(this.pro_url);
            dest.writeString(this.support);
        }

        /**
         * Used when an entity is built up field by field through the setters.
         */
        public DataEntity() {
        }

        /**
         * Reads back in the exact write order. If one method gained a field after catid and the
         * other did not, every later value would shift by one slot, so catname would land in image
         * and so on.
         */
        protected DataEntity(Parcel in) {
            this.catid = in.readString();
            this.module = in.readString();
            this.type = in.readString();
            this.modelid = in.readString();
            this.domain = in.readString();
            this.parentid = in.readString();
            this.arrparentid = in.readString();
            this.child = in.readString();
            this.arrchildid = in.readString();
            this.catname = in.readString();
            this.image = in.readString();
            this.description = in.readString();
            this.parentdir = in.readString();
            this.catdir = in.readString();
            this.url = in.readString();
            this.hits = in.readString();
            this.setting = in.readString();
            this.listorder = in.readString();
            this.ismenu = in.readString();
            this.sethtml = in.readString();
            this.letter = in.readString();
            this.link = in.readString();
            this.modelType = in.readString();
            this.tel = in.readString();
            this.address = in.readString();
            this.qq = in.readString();
            this.pro_url = in.readString();

            // The final read matches the final write of support; nothing further is read, so
            // fields outside the parcel keep their defaults.
            this.support = in.readString();
        }

        /**
         * Android finds this public static CREATOR field by reflection to rebuild entities, for
         * example from a Bundle or an Intent extra.
         */
        public static final Creator<DataEntity> CREATOR = new Creator<DataEntity>() {
            @Override
            public DataEntity createFromParcel(Parcel source) {
                // Hands off to the protected constructor so the read order lives in one place.
                return new DataEntity(source);
            }

            @Override
            public DataEntity[] newArray(int size) {
                // Returns an array of the given size with every slot null; the framework fills it.
                return new DataEntity[size];
            }
        };
    }
}
